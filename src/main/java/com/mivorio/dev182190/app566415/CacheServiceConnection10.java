/*
 * Links an Audio113667 screen to its cache service connection. On connect it stores the service
 * taken from the binder, sets playerStarted and selects that screen's cache file. On disconnect it
 * clears the flag and lets the owner reset its cache state.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection10 implements ServiceConnection {
    final Audio113667 owner;

    CacheServiceConnection10(Audio113667 audio113667) {
        this.owner = audio113667;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder; any other binder type fails the cast with a
        // ClassCastException.
        this.owner.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.owner.playerStarted = true;
        this.owner.audioCacheService.selectAudio("Audio113667_cache.dat");
        Audio113667.getPlaybackKey();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.owner.playerStarted = false;
        Audio113667.clearCacheServiceState(this.owner);
        Audio113667.getPlaybackKey();
    }
}
