/*
 * Completes binding to the audio service. It stores the service, refreshes the controls and blinks
 * if playback is paused. It then syncs playlists: an empty or missing service playlist is replaced
 * by the activity's, while a service playlist that can replace the activity's is adopted by the
 * activity and its list adapter. Auto-play then starts and shows the player if requested, and the
 * buttons are updated in every case.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionB implements ServiceConnection
{
	final Audio113656 activity;

	PlaybackServiceConnectionB (Audio113656 activity)
	{
	    this.activity = activity;
	}

	public final void onServiceConnected (ComponentName p_name, IBinder p_service)
	{
		activity.audioService = (AudioService) ((ServiceBinder) p_service).getService ();
		activity.audioServiceBound = true;
		activity.onAudioServiceBound ();
		Audio113656.refreshControls ();

		if (activity.audioService.getState () == PlayerState.Paused)
			activity.startBlinking ();
		if ((activity.playlist != null) && (activity.audioService != null))
		{
			final Playlist itemPlaylist = activity.audioService.getPlaylist ();
			if ((itemPlaylist == null) || (itemPlaylist.size () == 0))
			{
				// Service has no playlist yet - hand it the one loaded by the activity
				activity.audioService.setPlaylist (activity.playlist);
				activity.audioService.update ();
				activity.audioService.setCacheStatus (Audio113656.refreshCacheStatus ());
			}
			else if (activity.playlist.canBeReplacedBy (itemPlaylist))
			{
				// The field changes first and the adapter follows, so the displayed list matches
				// the playlist the activity now holds.
				activity.playlist = itemPlaylist;
				activity.audioService.update ();
				activity.audioService.setCacheStatus (Audio113656.refreshCacheStatus ());
				Audio113656.refreshCacheStatus ();
				final PlaylistAdapter listAdapter =  (PlaylistAdapter) activity.getListAdapter ();
				if (listAdapter != null)
					listAdapter.setPlaylist (itemPlaylist);
			}
			Audio113656.refreshCacheStatus ();
			if (activity.autoPlay)
			{
				activity.startAutoPlay ();
				activity.showPlayer ();
			}
		}
		activity.updateButtons ();
	}
	
	public final void onServiceDisconnected (ComponentName p_name)
	{
		activity.audioServiceBound = false;
	}
}
