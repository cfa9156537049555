/*
 * Links an Audio113668 screen to its cache service connection. On connect it stores the service
 * taken from the binder, sets playerStarted and selects that screen's own cache file. On
 * disconnect it clears the flag and has the owner reset its cache state.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt3 implements ServiceConnection {
    final Audio113668 owner;

    CacheServiceConnectionAlt3(Audio113668 audio113668) {
        this.owner = audio113668;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder; any other binder type fails this cast.
        this.owner.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.owner.playerStarted = true;
        this.owner.audioCacheService.selectAudio("Audio113668_cache.dat");
        Audio113668.getPlaybackKey();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.owner.playerStarted = false;
        Audio113668.clearCacheServiceState(this.owner);
        Audio113668.getPlaybackKey();
    }
}
