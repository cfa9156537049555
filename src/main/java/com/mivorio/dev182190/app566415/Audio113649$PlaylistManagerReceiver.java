/*
 * Reacts to Audio113649_PlaylistManager broadcasts about loading, expanding and saving the
 * activity's playlist. After a load or an expansion it takes the manager's current playlist,
 * reapplies the repeat mode and play order the activity stores, refreshes the list and indicators,
 * and hands the playlist to the audio service when that is wanted. That choice is made before the
 * activity's playlist field is replaced, because it compares the service's playlist with the old
 * one. A failed load falls back to expansion. The progress indicator is hidden when expansion ends
 * or fails with ERROR_EXPANDING.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113649$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Audio113649 activity;

    public Audio113649$PlaylistManagerReceiver(Audio113649 theActivity)
    {
        super();
        activity = theActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev182190.app566415.Audio113649.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // This is true when a service is bound and either has no playlist or plays the same
            // playlist as the activity, and false with no service. For example, a bound service
            // with a null playlist gives true, so the new playlist is installed in it below.
            boolean playingPlaylist = activity.audioService != null ? activity
                    .audioService
                    .getPlaylist() != null ? activity.audioService.getPlaylist()
                    .isSamePlaylist(activity.playlist) : true : false;

            // The modes are read before the swap, and because getRepeatMode and getPlayOrder read
            // preferences first, the stored choices override those the loaded playlist carried.
            RepeatMode initialRepeatMode = activity.getRepeatMode();
            PlayOrder initialPlayOrder = activity.getPlayOrder();

            Playlist loadedPlaylist = Audio113649_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null)
            {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(initialRepeatMode);

                activity.playlist.setPlayOrder(initialPlayOrder);
                // applyPlaylist can carry the service's current track index into the new playlist
                // before the list is redrawn.
                activity.applyPlaylist(activity.playlist);

                activity.updateListAdapter(activity.getListView());
                activity.updateIndicators();

                // Only the loaded branch saves here; an expansion already asks the manager to save
                // after expanding.
                activity.savePlaylist();

                if (playingPlaylist)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.saveState();
                }

                activity.updateControls();

                // If the service is paused on this playlist, the current time starts blinking
                // again once the controls have been redrawn.
                if (activity.audioService != null
                        && activity.isPlayingPlaylist()
                        && activity.audioService.getState() == PlayerState.Paused)
                {
                    activity.blinkCurrentTime();
                }
            }
        }
        else if ("com.mivorio.dev182190.app566415.Audio113649.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
            // Without a usable saved playlist, the playlist is built again from the track
            // resources.
            activity.expandPlaylist();
        }
        else if ("com.mivorio.dev182190.app566415.Audio113649.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            boolean playingPlaylist = activity.audioService != null ? activity
                    .audioService
                    .getPlaylist() != null ? activity.audioService.getPlaylist()
                    .isSamePlaylist(activity.playlist) : true : false;

            RepeatMode initialRepeatMode = activity.getRepeatMode();
            PlayOrder initialPlayOrder = activity.getPlayOrder();

            Playlist loadedPlaylist = Audio113649_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null)
            {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(initialRepeatMode);

                activity.playlist.setPlayOrder(initialPlayOrder);
                activity.applyPlaylist(activity.playlist);

                activity.updateListAdapter(activity.getListView());
                activity.updateIndicators();

                if (playingPlaylist)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.saveState();
                }
            }

            // The spinner is hidden whether or not the manager returned a playlist.
            activity.hideProgress();
        }
        else if ("com.mivorio.dev182190.app566415.Audio113649.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
        {
            // Nothing to do once the playlist has been saved.
        }
        else if ("com.mivorio.dev182190.app566415.Audio113649.PlaylistManager.broadcast.ERROR".equals(action))
        {
            String status = intent.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS");
            if (status != null)
            {
                // The STATUS extra has to name a PlaylistStatus constant, and only ERROR_EXPANDING
                // leads to any action.
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                switch (playlistStatus)
                {
                case ERROR_EXPANDING:
                    activity.hideProgress();
                    break;

                default:
                    break;
                }
            }
        }
    }
}
