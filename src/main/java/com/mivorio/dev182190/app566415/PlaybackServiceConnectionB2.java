package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionB2 implements ServiceConnection {
    final Audio113661 activity;

    PlaybackServiceConnectionB2(Audio113661 activity) {
        this.activity = activity;
    }

    /**
     * Runs on the main thread after binding. The service reference and bound flag are set before
     * any UI refresh reads them.
     */
    public void onServiceConnected(ComponentName className, IBinder service) {
        ServiceBinder binder = (ServiceBinder) service;
        activity.audioService = (AudioService) binder.getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        activity.refreshPlaybackUi();
        // A paused service is resumed as soon as the activity connects.
        if (activity.audioService.getState() == PlayerState.Paused) {
            activity.resumePlayback();
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist existingPlaylist = activity.audioService.getPlaylist();
            // A non-empty playlist already held by the service replaces the activity's own when
            // they differ.
            if (existingPlaylist != null && existingPlaylist.size() != 0) {
                if (activity.playlist.isDifferentFrom(existingPlaylist)) {
                    activity.playlist = existingPlaylist;
                    activity.audioService.prepare();
                    activity.audioService.setPlaybackMode(activity.syncPlaylistState());
                    activity.syncPlaylistState();
                    PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.updatePlaylist(existingPlaylist);
                    }
                }
            } else {
                // A service with no playlist, or an empty one, takes the activity's playlist.
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.prepare();
                activity.audioService.setPlaybackMode(activity.syncPlaylistState());
            }
            activity.syncPlaylistState();
            // The pending restore runs only once the service holds a playlist.
            if (activity.playlistPending) {
                activity.restorePlaylist();
                activity.restorePlaybackState();
            }
        }
        activity.syncServiceState();
    }

    public void onServiceDisconnected(ComponentName className) {
        // Only the bound flag is cleared here.
        activity.serviceBound = false;
    }
}
