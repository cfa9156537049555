/*
 * Binds an Audio113667 screen to the playback service and reconciles their playlists. On connect
 * it stores the service, marks it bound, updates the seek bar and refreshes the paused state if
 * needed. If the service has no tracks, it is given the owner's playlist. If the service holds a
 * playlist with the same content, the owner and adapter take the service's instance, while a
 * different playlist is left untouched. finishServiceSetup runs on every path through
 * onServiceConnected, including the early return.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection6 implements ServiceConnection {
    final Audio113667 owner;

    PlaybackServiceConnection6(Audio113667 audio113667) {
        this.owner = audio113667;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.owner.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.owner.serviceBound = true;
        this.owner.updateSeekBar();
        Audio113667.syncPlaybackState();
        if (this.owner.audioService.getState() == PlayerState.Paused) {
            Audio113667.refreshPausedState(this.owner);
        }
        // A null playlist skips all reconciling, but setup is still finished.
        if (this.owner.playlist == null || this.owner.audioService == null) {
            Audio113667.finishServiceSetup(this.owner);
            return;
        }
        Playlist current = this.owner.audioService.getPlaylist();
        // A service with a null or empty playlist takes the owner's playlist, then reloads and
        // receives the playback key.
        if (current == null || current.size() == 0) {
            this.owner.audioService.setPlaylist(this.owner.playlist);
            this.owner.audioService.reload();
            this.owner.audioService.setPlaybackKey(Audio113667.getPlaybackKey());
        } else if (this.owner.playlist.hasSameContent(current)) {
            this.owner.playlist = current;
            this.owner.audioService.reload();
            this.owner.audioService.setPlaybackKey(Audio113667.getPlaybackKey());
            Audio113667.getPlaybackKey();
            PlaylistAdapter adapter = (PlaylistAdapter) this.owner.getListAdapter();
            if (adapter != null) {
                adapter.setPlaylist(current);
            }
        }
        Audio113667.getPlaybackKey();
        // The saved list selection and scroll position are restored only when the owner flagged
        // them as pending, and only after the playlist has been settled.
        if (this.owner.pendingSelectionRestore) {
            Audio113667.restoreListSelection(this.owner);
            Audio113667.scrollToRestoredPosition(this.owner);
        }
        Audio113667.finishServiceSetup(this.owner);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService keeps its last reference.
        this.owner.serviceBound = false;
    }
}
