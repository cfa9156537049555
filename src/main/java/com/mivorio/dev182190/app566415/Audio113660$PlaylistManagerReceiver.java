/*
 * Applies the results of playlist-manager work to the activity. A loaded or expanded playlist
 * replaces the activity's playlist, takes the stored shuffle and repeat modes, is synced into the
 * service and shown. A failed load starts an expansion. Expansion finishing, or failing with
 * ERROR_EXPANDING, hides the refresh progress, and PLAYLIST_SAVED causes no change.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113660$PlaylistManagerReceiver extends BroadcastReceiver {
  final Audio113660 activity;

  public Audio113660$PlaylistManagerReceiver(Audio113660 activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent){
    String action = intent.getAction();
    if ("com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
      // Computed before the playlist field is replaced, so the service gets the new playlist below
      // only if it had none or held the old local one.
      boolean audioCurrent = (activity.audioService != null) &&
        (activity.audioService.getPlaylist() == null ||
          activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
      // Modes are read from preferences before the swap and reapplied, so the stored settings
      // replace whatever the loaded playlist carried.
      RepeatMode repeatMode = activity.getRepeatMode();
      PlayOrder playOrder = activity.getPlaylistMode();
      Playlist tmp = Audio113660_PlaylistManager.getPlaylist();
      // A null result from the manager leaves the current playlist and list untouched.
      if (tmp != null) {
        activity.playlist = tmp;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlayOrder(playOrder);
        activity.syncServicePlaylist(activity.playlist);

        activity.refreshList(activity.getListView());
        activity.updateIndicators();
        // Only the load path saves here and then refreshes the seek bar and the blink state.
        activity.savePlaylist();
        if (audioCurrent) {
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.saveState();
        }
        activity.updateSeekBar();
        if (activity.audioService != null && activity.isPlayingPlaylist()) {
          PlayerState state = activity.audioService.getState();
          // A paused track restarts the blinking time display after the reload.
          if (state == PlayerState.Paused) {
            activity.startTimeBlinking();
          }
        }
      }
    } else if ("com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
      activity.expandPlaylist();
    } else if ("com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
      boolean audioCurrent = (activity.audioService != null) &&
        (activity.audioService.getPlaylist() == null ||
          activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
      RepeatMode repeatMode = activity.getRepeatMode();
      PlayOrder playOrder = activity.getPlaylistMode();
      Playlist tmp = Audio113660_PlaylistManager.getPlaylist();
      if (tmp != null) {
        activity.playlist = tmp;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlayOrder(playOrder);
        activity.syncServicePlaylist(activity.playlist);

        activity.refreshList(activity.getListView());
        activity.updateIndicators();
        if (audioCurrent) {
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.saveState();
        }
      }
      // Progress is hidden even when the manager returned no playlist.
      activity.hideRefreshProgress();
    } else if (!"com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
        && "com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.broadcast.ERROR".equals(action)) {
      String statusString = intent.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS");
      if (statusString != null) {
        // valueOf throws for a status name that is not a PlaylistStatus constant; any status other
        // than ERROR_EXPANDING is ignored.
        PlaylistStatus status = PlaylistStatus.valueOf(statusString);
        switch (status) {
          case ERROR_EXPANDING:
            activity.hideRefreshProgress();
            break;
          default:
            break;
        }
      }
    }
  }
}
