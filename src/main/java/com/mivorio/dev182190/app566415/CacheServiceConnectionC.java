/*
 * Binds Audio113662 to the cache service, choosing that activity's own cache file and re-syncing
 * the playlist state both when the service connects and when it drops.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionC implements ServiceConnection {
    final Audio113662 activity;

    CacheServiceConnectionC(Audio113662 activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ServiceBinder binder = (ServiceBinder) iBinder;
        activity.audioCacheService = (AudioCacheService) binder.getService();
        // cacheBound is already true when syncPlaylistState runs, and selectAudio picks the file
        // before the sync reads cache data.
        activity.cacheBound = true;
        activity.audioCacheService.selectAudio("Audio113662_cache.dat");
        activity.syncPlaylistState();
    }

    public void onServiceDisconnected(ComponentName componentName) {
        // The flag and cache state are cleared before the sync, so the sync sees no bound cache.
        activity.cacheBound = false;
        activity.clearCacheState();
        activity.syncPlaylistState();
    }
}
