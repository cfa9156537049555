/*
 * Applies playlist manager broadcasts to the Audio113647 screen. After a load or an expansion it
 * takes the manager's current playlist, reapplies the saved repeat mode and play order, hands it
 * to the audio service, and refreshes the list and both indicators. A failed load falls back to
 * expanding the playlist. Expansion results and expansion errors both hide the refresh progress
 * that expandPlaylist shows.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113647$PlaylistManagerReceiver extends BroadcastReceiver {

    public Audio113647$PlaylistManagerReceiver(Audio113647 activity) {
        this.activity = activity;
    }

    
    final Audio113647 activity;

    @Override
    public void onReceive(Context context, Intent intent) { 
        String action = intent.getAction();
        if ("com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // samePlaylist is computed before activity.playlist is replaced, so it compares the
            // service's playlist with the one shown before this load. It is false when no service
            // is bound or the service holds a different playlist, and stays true when the service
            // has no playlist.
            boolean samePlaylist = true;
            if (activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                samePlaylist = false;
            }
            // The stored repeat mode and play order are read first and written onto the loaded
            // playlist, so the user's saved choices win over whatever it carries.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playMode = activity.getPlaylistMode();
            Playlist newPlaylist = Audio113647_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.updatePlaylistAdapter(activity.getListView());
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                // Saves the loaded playlist back through the manager. The expanded branch below
                // skips this, because expandPlaylist already sends SAVE_AFTER_EXPANDING set to
                // true.
                activity.savePlaylist();
                if (samePlaylist && activity.audioService != null) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.saveState();
                }      
                activity.updateSeekBar();
                // A paused playback of this playlist restarts the position timer, the same step
                // the Paused state broadcast takes.
                if (activity.audioService != null && activity.isPlayingThisPlaylist() && activity.audioService.getState() == PlayerState.Paused) {
                    if (activity.positionTimer != null) {
                        activity.positionTimer.start();
                    }
                }
            }
        }
        else if ("com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // When the playlist is reported as not loaded, an expand request is sent instead,
            // which also shows the refresh progress.
            activity.expandPlaylist();
        }
        else if ("com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean samePlaylist = true;
            if (activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                samePlaylist = false;
            }
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playMode = activity.getPlaylistMode();
            Playlist newPlaylist = Audio113647_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.updatePlaylistAdapter(activity.getListView());
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                if (samePlaylist && activity.audioService != null) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.saveState();
                }
            }
            // Runs even when no playlist came back, so the progress indicator does not stay on
            // after an expansion ends.
            activity.hideRefreshProgress();
        }
        else if ("com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Nothing to update once the playlist is saved.
        }
        else if ("com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusString = intent.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS");
            if (statusString != null) {
                // Only ERROR_EXPANDING is acted on; other statuses leave the screen unchanged, and
                // a stored name that is not a PlaylistStatus constant makes valueOf throw.
                PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                switch (status) {
                    case ERROR_EXPANDING: {
                        activity.hideRefreshProgress();
                        break;
                    }
                }
            }
        }
    }
}
