/*
 * Tracks the B activity's binding to the audio cache service. On connect it takes the service from
 * the binder, marks it bound and selects a fixed cache file name. On disconnect it clears the
 * bound flag and the activity's cache state.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection {
    final AudioActivityB activity;

    CacheConnection(AudioActivityB audioActivityB) {
        this.activity = audioActivityB;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Expects a ServiceBinder holding an AudioCacheService; any other binder fails here with
        // ClassCastException before the bound flag is set.
        this.activity.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        this.activity.cacheServiceBound = true;
        this.activity.cacheService.selectAudio("Audio113657_cache.dat");
        AudioActivityB audioActivityB = this.activity;
        AudioActivityB.getPlaybackListener();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.activity.cacheServiceBound = false;
        AudioActivityB.clearCacheState(this.activity);
        AudioActivityB audioActivityB = this.activity;
        AudioActivityB.getPlaybackListener();
    }
}
