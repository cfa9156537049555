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
		// The cast assumes the binder is a ServiceBinder wrapping an AudioService.
		owner.audioService = (AudioService)(((ServiceBinder)localBinder).getService());
		owner.bound = true;
		owner.updateSeekBar();

		Audio113665.access$4000();

		if (owner.audioService.getState() == PlayerState.Paused) {
			Audio113665.access$6800(owner);
		}

		if (owner.playlist != null && owner.audioService != null) {
			Playlist st = owner.audioService.getPlaylist();
			// If service has no playlist, hand it ours
			if (st == null || st.size() == 0) {
				owner.audioService.setPlaylist(owner.playlist);
				owner.audioService.reload();
				owner.audioService.configure(Audio113665.access$4800());
			// If it has a compatible playlist, adopt it
			} else if (owner.playlist.isCompatibleWith(st)) {
				// Adopting the service's instance puts the activity, service and adapter on one
				// playlist object.
				owner.playlist = st;
				owner.audioService.reload();
				owner.audioService.configure(Audio113665.access$4800());
				Audio113665.access$4800();
				PlaylistAdapter ad = (PlaylistAdapter)owner.getListAdapter();
				if (ad != null) {
					ad.setPlaylist(st);
				}
			}
			Audio113665.access$4800();
			if (owner.needsPlaylistRefresh) {
				Audio113665.access$7600(owner);
				Audio113665.access$7700(owner);
			}
		}

		Audio113665.access$7100(owner);
	}

	public final void onServiceDisconnected(ComponentName arg0) {
		// Only the flag is cleared; audioService keeps its last reference.
		owner.bound = false;
	}
}
