package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionB2 implements ServiceConnection {
    final Audio113660 activity;

    CacheServiceConnectionB2(Audio113660 activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ServiceBinder binder = (ServiceBinder) iBinder;
        activity.audioCacheService = (AudioCacheService) binder.getService();
        // Each activity selects its own cache file, so Audio113660 and Audio113662 keep separate
        // cache data.
        activity.audioCacheService.selectAudio("Audio113660_cache.dat");
    }

    public void onServiceDisconnected(ComponentName componentName) {
        // The cache reference is cleared, so no stale cache marks remain.
        activity.audioCacheService = null;
    }
}
