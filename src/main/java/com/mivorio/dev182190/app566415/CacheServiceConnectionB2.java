package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionB2 implements ServiceConnection {
    final Audio113661 activity;

    CacheServiceConnectionB2(Audio113661 activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ServiceBinder binder = (ServiceBinder) iBinder;
        activity.audioCacheService = (AudioCacheService) binder.getService();
        activity.cacheBound = true;
        // Each activity selects its own cache file, so Audio113661 and Audio113662 keep separate
        // cache data.
        activity.audioCacheService.selectAudio("Audio113661_cache.dat");
        activity.syncPlaylistState();
    }

    public void onServiceDisconnected(ComponentName componentName) {
        activity.cacheBound = false;
        // Cache state is cleared and the playlist resynced, so no stale cache marks remain.
        activity.clearCacheState();
        activity.syncPlaylistState();
    }
}
