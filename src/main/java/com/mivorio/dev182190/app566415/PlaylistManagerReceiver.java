/*
 * Applies the playlist manager's replies to the list activity. A load or an expansion takes the
 * manager's current playlist, stamps it with the stored repeat mode and play order, attaches it to
 * the audio service through syncServicePlaylist, and redraws the list and indicators. A load also
 * saves the playlist and refreshes the seek bar, while an expansion hides the refresh spinner.
 * PLAYLIST_NOT_LOADED starts an expansion, and an ERROR with status ERROR_EXPANDING hides the
 * spinner.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives notifications from the playlist manager service.
 */
public class PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio113665 audio;

    public PlaylistManagerReceiver(Audio113665 audio) {
        this.audio = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev182190.app566415.Audio113665.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // The playlist is loaded, so update the list and then save it.
            boolean needsReloadAudio = (audio.audioService != null &&
                    (audio.audioService.getPlaylist() == null ||
                            audio.audioService.getPlaylist().isSamePlaylist(audio.playlist)));
            // Read from preferences so the loaded playlist follows the stored choices rather than
            // whatever it was saved with.
            RepeatMode mode = audio.getRepeatMode();
            PlayOrder order = audio.getPlayOrder();
            Playlist playlist = Audio113665_PlaylistManager.getCurrentPlaylist();
            // A null current playlist leaves the activity as it was.
            if (playlist != null) {
                audio.playlist = playlist;
                audio.playlist.setRepeatMode(mode);
                audio.playlist.setPlayOrder(order);
                audio.syncServicePlaylist(audio.playlist);
                audio.updateList(audio.getListView());
                audio.updateShuffleIndicator(audio.getPlayOrder());
                audio.updateRepeatIndicator(audio.getRepeatMode());

                // Save this playlist
                audio.savePlaylistState();

                // Audio was re-selected - re-attach to where it's playing
                if (needsReloadAudio) {
                    // Attaches the new playlist even in cases where syncServicePlaylist returned
                    // early without doing so.
                    audio.audioService.setPlaylist(audio.playlist);
                    audio.audioService.saveState();
                }
                audio.updateSeekBar();
                // If this playlist is paused, the position timer is restarted, as
                // AudioServiceReceiver does on Paused.
                if (audio.audioService != null &&
                        audio.isPlayingPlaylist() &&
                        audio.audioService.getState() == PlayerState.Paused) {
                    if (audio.positionTimer != null) {
                        audio.positionTimer.start();
                    }
                }
            }
        } else if ("com.mivorio.dev182190.app566415.Audio113665.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // No playlist yet - ask the manager to expand
            // what's been defined
            audio.expandPlaylist();
        } else if ("com.mivorio.dev182190.app566415.Audio113665.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // The playlist is expanded, so update the list.
            boolean needsReloadAudio = (audio.audioService != null &&
                    (audio.audioService.getPlaylist() == null ||
                            audio.audioService.getPlaylist().isSamePlaylist(audio.playlist)));
            RepeatMode mode = audio.getRepeatMode();
            PlayOrder order = audio.getPlayOrder();
            Playlist playlist = Audio113665_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                audio.playlist = playlist;
                audio.playlist.setRepeatMode(mode);
                audio.playlist.setPlayOrder(order);
                audio.syncServicePlaylist(audio.playlist);

                // Now that everything is in sync, update the UI for
                // the addition of the new records.
                audio.updateList(audio.getListView());
                audio.updateShuffleIndicator(audio.getPlayOrder());
                audio.updateRepeatIndicator(audio.getRepeatMode());

                // Audio was re-selected - re-attach to where it's playing
                if (needsReloadAudio) {
                    audio.audioService.setPlaylist(audio.playlist);
                    audio.audioService.saveState();
                }
            }
            // The spinner is hidden even when the manager had no playlist to hand over.
            audio.hideRefreshProgress();
        }
        else if ("com.mivorio.dev182190.app566415.Audio113665.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Nothing to do once the playlist is saved
        } else if ("com.mivorio.dev182190.app566415.Audio113665.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS");
            if (status != null) {
                // An unknown status name makes valueOf throw; only ERROR_EXPANDING changes the UI.
                PlaylistStatus s = PlaylistStatus.valueOf(status);
                switch (s) {
                    case ERROR_EXPANDING:
                        audio.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
