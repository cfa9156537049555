/*
 * Reacts to playlist-manager broadcasts for the activity. On LOADED or EXPANDED it takes the
 * playlist the manager published in its static current playlist, reapplies the stored shuffle and
 * repeat modes, hands it to the service, then rebuilds the list and indicators. LOADED also saves
 * the list and restores the seek bar and blinking; EXPANDED ends the refresh spinner. NOT_LOADED
 * starts an expansion, whose completion returns here as EXPANDED.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113664$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio113664 activity;

	public Audio113664$PlaylistManagerReceiver(Audio113664 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.mivorio.dev182190.app566415.Audio113664.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before the activity's playlist is replaced. It is true when the service
			// exists and holds either no playlist or one the same as the activity's old list, so
			// the service is switched only when it was not on some other list.
			boolean currentNeedsUpdate = ((activity.audioService != null) && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist()
					.isSamePlaylist(activity.playlist)));

			// Stored modes override whatever the loaded playlist carried, so the user's latest
			// choices survive a reload.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getShuffleMode();

			Playlist newPlaylist = Audio113664_PlaylistManager.getCurrentPlaylist();

			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				activity.syncServicePlaylist(activity.playlist);

				// Update the list
				activity.updateList(activity.getListView());

				activity.updateIndicators();
				// Writes the loaded list back through the manager's SAVE action.
				activity.savePlaylist();

				if (currentNeedsUpdate) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.saveState();
				}
				activity.updateSeekBar();

				// Restart the blink if the service is paused on this playlist, since rebuilding
				// the list does not restore it.
				if ((activity.audioService != null) && activity.isPlayingPlaylist()
						&& activity.audioService.getState() == PlayerState.Paused) {
					activity.startBlinking();
				}
			}
		} else if("com.mivorio.dev182190.app566415.Audio113664.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// The saved playlist could not be loaded, so expand it instead
			activity.expandPlaylist();
		} else if("com.mivorio.dev182190.app566415.Audio113664.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean currentNeedsUpdate = ((activity.audioService != null) && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist()
					.isSamePlaylist(activity.playlist)));

			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getShuffleMode();

			Playlist newPlaylist = Audio113664_PlaylistManager.getCurrentPlaylist();

			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				activity.syncServicePlaylist(activity.playlist);

				// Update the list
				activity.updateList(activity.getListView());

				activity.updateIndicators();
				
				if (currentNeedsUpdate) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.saveState();
				}
			}
			// Runs even when no playlist was published, so the spinner from expandPlaylist is
			// cleared on every EXPANDED broadcast.
			activity.hideProgress();
		} else if(!"com.mivorio.dev182190.app566415.Audio113664.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "com.mivorio.dev182190.app566415.Audio113664.PlaylistManager.broadcast.ERROR".equals(action)) {
			// Only ERROR reaches here; PLAYLIST_SAVED gets no handling. valueOf throws
			// IllegalArgumentException for a status name that is not a PlaylistStatus constant.
			String statusText = intent.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS");
			if(statusText != null) {
				PlaylistStatus status = PlaylistStatus.valueOf(statusText);
				switch(status) {
					// A failed expansion ends the spinner; other error statuses leave it as it is.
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
