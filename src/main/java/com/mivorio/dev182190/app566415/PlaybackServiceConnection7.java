/*
 * Connects the player screen to the playback service and reconciles their playlists. On connect it
 * stores the service, syncs playback state and restores a paused session. It then either gives an
 * empty service the screen's playlist or adopts the service's differing playlist into the screen
 * and its adapter. A pending restore of queue and seek position runs next, and controls are
 * updated last. Disconnecting only clears the bound flag.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection7 implements ServiceConnection {
   final AudioPlayerActivity owner;

   PlaybackServiceConnection7(AudioPlayerActivity owner) {
      this.owner = owner;
   }

   @Override
   public final void onServiceConnected(ComponentName cName, IBinder service) {
      owner.audioService = (AudioService)((ServiceBinder)service).getService();
      owner.serviceBound = true;
      owner.syncPlaybackState();
      AudioPlayerActivity.resetPlaybackView();
      if (owner.audioService.getState() == PlayerState.Paused) {
         AudioPlayerActivity.restoreIfPaused(owner);
      }
      if (owner.playlist != null && owner.audioService != null) {
         Playlist serviceList = owner.audioService.getPlaylist();
         // A null or size-0 service playlist takes this branch, so the screen's list is pushed to
         // the service.
         if (serviceList == null || serviceList.size() == 0) {
            owner.audioService.setPlaylist(owner.playlist);
            owner.audioService.refresh();
            owner.audioService.setPlayMode(AudioPlayerActivity.currentPlayMode());
         } else if (owner.playlist.isDifferentFrom(serviceList)) {
            owner.playlist = serviceList;
            owner.audioService.refresh();
            owner.audioService.setPlayMode(AudioPlayerActivity.currentPlayMode());
            AudioPlayerActivity.currentPlayMode();
            TrackListAdapter adapter = (TrackListAdapter)owner.getListAdapter();
            if (adapter != null) {
               adapter.setPlaylist(serviceList);
            }
         }
         AudioPlayerActivity.currentPlayMode();
         // The queue and seek restore runs only after the playlists are reconciled above.
         if (owner.restoreOnConnect) {
            AudioPlayerActivity.restoreQueue(owner);
            AudioPlayerActivity.restoreSeekPosition(owner);
         }
      }
      // Runs even with no playlist, so the controls are refreshed on every connect.
      AudioPlayerActivity.updateControls(owner);
   }

   @Override
   public final void onServiceDisconnected(ComponentName cName) {
      // audioService keeps its reference; only the bound flag records the loss.
      owner.serviceBound = false;
   }
}
