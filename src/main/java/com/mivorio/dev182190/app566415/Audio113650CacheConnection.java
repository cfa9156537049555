/*
 * Connects Audio113650 to the audio cache service. On connect it stores the service, marks it
 * bound and selects "Audio113650_cache.dat". On disconnect it clears the flag and hands the
 * activity to handleCacheDisconnected.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio113650CacheConnection implements ServiceConnection
{
    final Audio113650 audio;

    Audio113650CacheConnection(Audio113650 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        this.audio.cacheService = (AudioCacheService)((ServiceBinder) service).getService();
        this.audio.cacheServiceBound = true;
        this.audio.cacheService.selectAudio("Audio113650_cache.dat");

        Audio113650.getOwnerId();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        this.audio.cacheServiceBound = false;
        // Unlike the connect path, this class does not clear the cacheService field itself.
        Audio113650.handleCacheDisconnected(this.audio);
        Audio113650.getOwnerId();
    }
}
