/*
 * Reacts to broadcasts from Audio113666_PlaylistManager on behalf of the Audio113666 activity. A
 * loaded or expanded playlist is taken from the manager's static current-playlist slot and given
 * the shuffle and repeat modes stored in preferences. It is then handed to the audio service and
 * shown in the list. A failed load falls back to expanding from resources, and the refresh
 * progress is hidden once expansion ends or fails.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113666$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio113666 activity;

    public Audio113666$PlaylistManagerReceiver(Audio113666 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        String temp;
        boolean isCurrentPlaylist;
        RepeatMode repeatMode;
        PlayOrder playOrder;
        Playlist streamPlaylist;
        PlaylistStatus playlistStatus;

        action = intent.getAction();

        if ("com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // True when the service is bound and either has no playlist or holds one matching the
            // activity's playlist. It is computed before activity.playlist is replaced below, so
            // it compares against the previous playlist. When it is true, audioService is known to
            // be non-null at the setPlaylist call.
            isCurrentPlaylist = !(this.activity.audioService == null || (this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)));
            // Modes come from preferences and overwrite whatever the loaded playlist carried, so
            // the user's choices survive a reload.
            repeatMode = this.activity.getRepeatMode();
            playOrder = this.activity.getPlaylistMode();
            streamPlaylist = Audio113666_PlaylistManager.getCurrentPlaylist();
            if (streamPlaylist != null) {
                this.activity.playlist = streamPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                // syncServicePlaylist runs after activity.playlist has been replaced, so inside it
                // this.playlist already is the new playlist.
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshList(this.activity.getListView());
                this.activity.updateIndicators();
                // The loaded playlist is written back through the manager, which saves it again to
                // the same file.
                this.activity.savePlaylist();
                if (isCurrentPlaylist) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.saveState();
                }
                this.activity.updateSeekBar();
                // A paused service on this playlist restarts the blink indicator, which neither
                // refreshList nor updateSeekBar does.
                if (this.activity.audioService != null && this.activity.isPlayingPlaylist()
                        && this.activity.audioService.getState() == PlayerState.Paused) {
                    this.activity.startPlayIndicator();
                }
            }
        } else if ("com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With no usable saved playlist, it is rebuilt from resources; the result comes back
            // here as PLAYLIST_EXPANDED.
            this.activity.expandPlaylist();
        } else if ("com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            isCurrentPlaylist = !(this.activity.audioService == null || (this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)));
            repeatMode = this.activity.getRepeatMode();
            playOrder = this.activity.getPlaylistMode();
            streamPlaylist = Audio113666_PlaylistManager.getCurrentPlaylist();
            if (streamPlaylist != null) {
                this.activity.playlist = streamPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshList(this.activity.getListView());
                this.activity.updateIndicators();
                if (isCurrentPlaylist) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.saveState();
                }
            }
            // Hidden even when the manager's slot held no playlist, so the progress view never
            // stays up after an expansion.
            this.activity.hideRefreshProgress();
        } else if ("com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // nothing to do once the playlist is saved
        } else if ("com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.ERROR".equals(action)) {
            temp = intent.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS");
            if (temp != null) {
                // valueOf throws IllegalArgumentException for a STATUS that is not a constant
                // name; only ERROR_EXPANDING changes the screen.
                playlistStatus = PlaylistStatus.valueOf(temp);
                switch (playlistStatus) {
                    case ERROR_EXPANDING:
                        this.activity.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
