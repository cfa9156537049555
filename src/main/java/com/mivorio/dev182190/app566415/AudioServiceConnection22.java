/*
 * Wires Audio113665 to the playback service once bound: stores it, sets serviceBound, syncs the
 * seek bar, starts positionTimer when paused, and reconciles playlists. A service with a null or
 * empty playlist receives the owner's; a matching one replaces the owner's copy and the adapter's,
 * and state is saved in both cases. Shuffle and repeat indicators are refreshed at the end.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection22 implements ServiceConnection {
	final Audio113665 owner;

	AudioServiceConnection22(Audio113665 owner) {
		this.owner = owner;
	}

	public final void onServiceConnected(ComponentName className, IBinder localBinder) {
		owner.audioService = (AudioService)(((ServiceBinder)localBinder).getService());
		owner.serviceBound = true;
		owner.updateSeekBar();

		if (owner.audioService.getState() == PlayerState.Paused) {
			owner.positionTimer.start();
		}

		if (owner.playlist != null && owner.audioService != null) {
			Playlist servicePlaylist = owner.audioService.getPlaylist();
			// If service has no playlist, hand it ours
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				owner.audioService.setPlaylist(owner.playlist);
				owner.audioService.saveState();
			// If it has a compatible playlist, adopt it
			} else if (owner.playlist.isSamePlaylist(servicePlaylist)) {
				owner.playlist = servicePlaylist;
				owner.audioService.saveState();
				PlaylistAdapter adapter = (PlaylistAdapter)owner.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			// With pendingSelection set, the indicators are refreshed here as well, so they update
			// twice in that case.
			if (owner.pendingSelection) {
				owner.updateShuffleIndicator(owner.getPlayOrder());
				owner.updateRepeatIndicator(owner.getRepeatMode());
			}
		}

		owner.updateShuffleIndicator(owner.getPlayOrder());
		owner.updateRepeatIndicator(owner.getRepeatMode());
	}

	public final void onServiceDisconnected(ComponentName arg0) {
		owner.serviceBound = false;
	}
}
