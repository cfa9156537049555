/*
 * Connects the activity to the playback service and reconciles the two playlists once bound. On
 * connect it stores the service, updates the seek bar and starts the play indicator when playback
 * is paused. It then adopts the service's playlist if it is the same one, or hands the activity's
 * playlist to a service holding none, saving state in both cases. Indicators are refreshed at the
 * end, and disconnect only clears the bound flag.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection5 implements ServiceConnection {

	final Audio113666 activity;

	PlaybackServiceConnection5(Audio113666 anActivity) {
		activity = anActivity;
	}

	public final void onServiceConnected(ComponentName className, IBinder service) {
		activity.audioService = (AudioService) ((ServiceBinder) service).getService();
		activity.serviceBound = true;
		activity.updateSeekBar();
		if (activity.audioService.getState() == PlayerState.Paused) {
			activity.startPlayIndicator();
		}
		if ((activity.playlist != null) && (activity.audioService != null)) {
			final Playlist list = activity.audioService.getPlaylist();
			// An empty service playlist is treated like a missing one, so the activity's list
			// replaces it.
			if ((list != null) && (list.size() != 0)) {
				if (activity.playlist.isSamePlaylist(list)) {
					// Taking the service's own instance keeps the activity and the adapter on the
					// list the service plays.
					activity.playlist = list;
					activity.audioService.saveState();
					final PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(list);
					}
				}
			} else {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.saveState();
			}
			// A pending sync refreshes the indicators only after the playlists are reconciled.
			if (activity.pendingSync) {
				activity.updateIndicators();
			}
		}
		activity.updateIndicators();
	}

	public final void onServiceDisconnected(ComponentName className) {
		activity.serviceBound = false;
	}
}
