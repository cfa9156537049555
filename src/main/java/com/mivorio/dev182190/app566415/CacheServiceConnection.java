package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection
{
    final Audio113644 activity;

    CacheServiceConnection(final Audio113644 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service)
    {
        // The binder must be a ServiceBinder; any other type throws ClassCastException.
        this.activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        this.activity.cacheAvailable = true;

        // The cache data file is selected by its fixed name right after binding.
        this.activity.cacheService.selectAudio("Audio113644_cache.dat");
        Audio113644.currentPlaylistOffset();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name)
    {
        // Availability is cleared before the binding state is reset.
        this.activity.cacheAvailable = false;
        Audio113644.clearCacheBinding(this.activity);
        Audio113644.currentPlaylistOffset();
    }
}
