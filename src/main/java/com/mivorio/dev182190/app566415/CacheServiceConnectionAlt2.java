/*
 * Service connection for Audio113659 that stores the cache service, marks it bound and selects
 * that owner's own cache file. Disconnect clears the bound flag before passing the loss to the
 * owner.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt2 implements ServiceConnection {
    final Audio113659 owner;

    CacheServiceConnectionAlt2(Audio113659 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // Casting requires the binder to be a ServiceBinder wrapping an AudioCacheService;
        // anything else fails with ClassCastException.
        this.owner.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.owner.cacheServiceBound = true;
        this.owner.cacheService.selectAudio("Audio113659_cache.dat");
        Audio113659.getPlaybackOrder();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.owner.cacheServiceBound = false;
        // The bound flag is already false when the owner handles the loss.
        Audio113659.onCacheServiceLost(this.owner);
        Audio113659.getPlaybackOrder();
    }
}
