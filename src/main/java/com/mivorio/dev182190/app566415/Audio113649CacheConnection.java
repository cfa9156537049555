/*
 * Binds the activity to the audio cache service. On connect it takes the service from the binder,
 * marks it bound and selects "Audio113649_cache.dat". On disconnect it clears both the flag and
 * the reference.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio113649CacheConnection implements ServiceConnection
{
    final Audio113649 audio;

    Audio113649CacheConnection(Audio113649 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // The cast fails with ClassCastException unless the binder is a ServiceBinder that returns
        // an AudioCacheService.
        this.audio.audioCacheService = (AudioCacheService)((ServiceBinder) service).getService();
        this.audio.cacheServiceBound = true;
        this.audio.audioCacheService.selectAudio("Audio113649_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        this.audio.cacheServiceBound = false;
        // Once this is null, Audio113649CacheSyncTask returns false without touching the cache.
        this.audio.audioCacheService = null;
    }
}
