/*
 * Links a PlayerActivityTwo to the cache service: connecting stores the binder's service, sets the
 * bound flag and selects a fixed cache file, while disconnecting clears that flag and cancels
 * cache synchronization.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt4 implements ServiceConnection
{
    final PlayerActivityTwo activity;

    CacheServiceConnectionAlt4(PlayerActivityTwo activity)
    {
        this.activity = activity;
    }

    @Override public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // A binder that is not a ServiceBinder, or that wraps something other than an
        // AudioCacheService, fails these casts.
        activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        activity.cacheBound = true;

        activity.cacheService.selectAudio("Audio113671_cache.dat");


        PlayerActivityTwo.getPlayOrder();
    }

    @Override public final void onServiceDisconnected(ComponentName name)
    {
        // The cacheService field is not cleared, only the flag.
        activity.cacheBound = false;

        activity.cancelCacheSynchronization();

        PlayerActivityTwo.getPlayOrder();
    }
}
