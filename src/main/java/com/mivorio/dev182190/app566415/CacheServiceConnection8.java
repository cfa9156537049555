/*
 * Connects the owner to the audio cache service. On connect it takes the service out of the
 * binder, marks it bound and selects the cache file named after the owner. On disconnect it clears
 * the bound flag and hands the loss to the owner.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection8 implements ServiceConnection {
    final Audio113658 owner;

    CacheServiceConnection8(Audio113658 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder that returns an AudioCacheService; any other binder
        // throws ClassCastException here.
        this.owner.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.owner.cacheServiceBound = true;
        // The service is stored and flagged as bound before the file is selected, so owner code
        // that checks the flag already sees a usable service.
        this.owner.cacheService.selectAudio("Audio113658_cache.dat");
        Audio113658.getPlaybackOrder();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.owner.cacheServiceBound = false;
        Audio113658.onCacheServiceLost(this.owner);
        Audio113658.getPlaybackOrder();
    }
}
