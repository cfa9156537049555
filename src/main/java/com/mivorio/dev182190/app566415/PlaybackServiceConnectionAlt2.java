/*
 * Binds an Audio113668 screen to the playback service and reconciles their playlists. After
 * storing the service and marking it bound, it updates the seek bar and refreshes the paused state
 * when the player is paused. An empty or missing service playlist is replaced by the owner's. An
 * equal-content playlist is adopted by the owner and adapter, and a differing one is left alone.
 * finishServiceSetup is called on each path, the early return included.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionAlt2 implements ServiceConnection {
    final Audio113668 owner;

    PlaybackServiceConnectionAlt2(Audio113668 audio113668) {
        this.owner = audio113668;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.owner.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.owner.serviceBound = true;
        this.owner.updateSeekBar();
        Audio113668.syncPlaybackState();
        if (this.owner.audioService.getState() == PlayerState.Paused) {
            Audio113668.refreshPausedState(this.owner);
        }
        // Without an owner playlist there is nothing to reconcile, yet setup must still be
        // finished.
        if (this.owner.playlist == null || this.owner.audioService == null) {
            Audio113668.finishServiceSetup(this.owner);
            return;
        }
        Playlist current = this.owner.audioService.getPlaylist();
        // The service gets the owner's playlist when it has none or it is empty, followed by a
        // reload and the playback key.
        if (current == null || current.size() == 0) {
            this.owner.audioService.setPlaylist(this.owner.playlist);
            this.owner.audioService.reload();
            this.owner.audioService.setPlaybackKey(Audio113668.getPlaybackKey());
        } else if (this.owner.playlist.hasSameContent(current)) {
            this.owner.playlist = current;
            this.owner.audioService.reload();
            this.owner.audioService.setPlaybackKey(Audio113668.getPlaybackKey());
            Audio113668.getPlaybackKey();
            PlaylistAdapter adapter = (PlaylistAdapter) this.owner.getListAdapter();
            if (adapter != null) {
                adapter.setPlaylist(current);
            }
        }
        Audio113668.getPlaybackKey();
        // Restoring the selection and scroll waits until the playlist is settled, and happens only
        // if a restore is pending.
        if (this.owner.pendingSelectionRestore) {
            Audio113668.restoreListSelection(this.owner);
            Audio113668.scrollToRestoredPosition(this.owner);
        }
        Audio113668.finishServiceSetup(this.owner);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only serviceBound is cleared here; the audioService reference stays set.
        this.owner.serviceBound = false;
    }
}
