/*
 * Binding callback for the audio cache service. On connect it stores the service on the activity,
 * marks it bound and selects the cache file. On disconnect it clears both, so readers of
 * audioCacheService must handle null.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection
{
    final Audio113647 activity;

    CacheServiceConnection(final Audio113647 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service)
    {
        this.activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
        this.activity.cacheServiceBound = true;

        // Because selection sits here, the file is selected again on each reconnect.
        this.activity.audioCacheService.selectAudio("Audio113647_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name)
    {
        this.activity.cacheServiceBound = false;
        this.activity.audioCacheService = null;
    }
}
