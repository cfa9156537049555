/*
 * Handles the playback service binding for Audio113660: stores the service, updates the seek bar,
 * and starts blinking the time when the service is paused. It then reconciles playlists between
 * the activity and the service, refreshes the list if a refresh was pending, and updates the
 * indicators. A disconnect only clears the bound flag.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionB2 implements ServiceConnection {
    final Audio113660 activity;

    PlaybackServiceConnectionB2(Audio113660 activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        ServiceBinder binder = (ServiceBinder) service;
        activity.audioService = (AudioService) binder.getService();
        // The bound flag and seek bar are set before any playlist work.
        activity.serviceBound = true;
        activity.updateSeekBar();
        // A paused service sets the current time blinking as soon as the activity connects.
        if (activity.audioService.getState() == PlayerState.Paused) {
            activity.startTimeBlinking();
        }
        // audioService was assigned just above, so only the playlist check can skip this block.
        if (activity.playlist != null && activity.audioService != null) {
            Playlist existingPlaylist = activity.audioService.getPlaylist();
            // A non-empty playlist already held by the service replaces the activity's own when
            // it is the same playlist, so both share one instance.
            if (existingPlaylist != null && existingPlaylist.size() != 0) {
                // When the playlists differ, each side keeps its own and nothing is saved.
                if (activity.playlist.isSamePlaylist(existingPlaylist)) {
                    activity.playlist = existingPlaylist;
                    activity.audioService.saveState();
                    PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(existingPlaylist);
                    }
                }
            } else {
                // An empty or missing service playlist is replaced by the activity's and saved at
                // once.
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.saveState();
            }
            // A list refresh deferred until connection runs now.
            if (activity.playlistPending) {
                activity.refreshList(activity.getListView());
            }
        }
        // Runs on every connect, whether or not a playlist exists.
        activity.updateIndicators();
    }

    public void onServiceDisconnected(ComponentName className) {
        // Only the flag is cleared; the audioService field keeps its value.
        activity.serviceBound = false;
    }
}
