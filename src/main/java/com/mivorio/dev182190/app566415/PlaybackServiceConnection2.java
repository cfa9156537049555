/*
 * Handles the playback-service connection for Audio113646. After storing the service and updating
 * the controls, it reports a paused state if there is one. It then takes over the service's
 * playlist when the source matches, or hands the activity's playlist to the service when the
 * service's list is null or empty. restorePending then triggers the queue and playback sync, and
 * Audio113646.onServiceBound always runs at the end.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {

  final Audio113646 owner;

  PlaybackServiceConnection2(final Audio113646 activity) {
    this.owner = activity;
  }

  @Override
  public final void onServiceConnected(final ComponentName name,
      final IBinder service) {
    this.owner.playbackService = (AudioService) ((ServiceBinder) service)
        .getService();
    this.owner.serviceBound = true;
    this.owner.updateControls();
    Audio113646.refreshPlaybackUi();
    if (this.owner.playbackService.getState() == PlaybackState.Paused) {
      Audio113646.onPlaybackPaused(this.owner);
    }
    if (this.owner.playlist != null && this.owner.playbackService != null) {
      final Playlist loaded = this.owner.playbackService.getPlaylist();
      // A non-empty service playlist from another source is left untouched; only a null or empty
      // one is overwritten with the activity's playlist.
      if (loaded != null && loaded.getCount() != 0) {
        if (this.owner.playlist.isSameSource(loaded)) {
          this.owner.playlist = loaded;
          this.owner.playbackService.onPlaylistChanged();
          this.owner.playbackService.setMode(Audio113646
              .getCurrentMode());
          Audio113646.getCurrentMode();
          final TrackListAdapter adapter = ((TrackListAdapter) this.owner
              .getListAdapter());
          if (adapter != null) {
            adapter.setPlaylist(loaded);
          }
        }
      } else {
        this.owner.playbackService.setPlaylist(this.owner.playlist);
        this.owner.playbackService.onPlaylistChanged();
        this.owner.playbackService.setMode(Audio113646
            .getCurrentMode());
      }
      Audio113646.getCurrentMode();
      if (this.owner.restorePending) {
        Audio113646.syncQueue(this.owner);
        Audio113646.syncPlayback(this.owner);
      }
    }
    Audio113646.onServiceBound(this.owner);
  }

  @Override
  public final void onServiceDisconnected(final ComponentName name) {
    this.owner.serviceBound = false;
  }
}
