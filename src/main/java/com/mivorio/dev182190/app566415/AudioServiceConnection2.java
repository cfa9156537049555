/*
 * Wires an AudioActivity2 to its bound audio service. On connection it stores the service, syncs
 * playlists between the two and runs the activity's follow-up steps; on disconnection it only
 * clears the bound flag.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection
{
	AudioServiceConnection2(AudioActivity2 audio)
	{
		activity = audio;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		activity.mAudioService = (AudioService)((ServiceBinder)ibinder).getService();
		activity.mAudioBound = true;
		activity.updateServiceState();
		AudioActivity2.access$4000();
		// A paused service triggers the activity's extra handling before the playlists are
		// compared.
		if(activity.mAudioService.getState() == PlayerState.Paused)
		{
			AudioActivity2.access$6800(activity);
		}
		if(activity.mPlaylist != null && activity.mAudioService != null)
		{
			Playlist playlist = activity.mAudioService.getPlaylist();
			// A non-empty service playlist from the same source replaces the activity's, so the
			// activity shows what the service holds. A null or empty one is filled from the
			// activity's playlist. A non-empty playlist from another source is left alone.
			if(playlist != null && playlist.getCount() != 0)
			{
				if(activity.mPlaylist.hasSameSource(playlist))
				{
					activity.mPlaylist = playlist;
					activity.mAudioService.refresh();
					activity.mAudioService.setClientTag(AudioActivity2.access$4800());
					AudioActivity2.access$4800();
					PlaylistAdapter _tmpplaylistadapter = (PlaylistAdapter)activity.getListAdapter();
					if(_tmpplaylistadapter != null)
					{
						_tmpplaylistadapter.setPlaylist(playlist);
					}
				}
			} else
			{
				activity.mAudioService.setPlaylist(activity.mPlaylist);
				activity.mAudioService.refresh();
				activity.mAudioService.setClientTag(AudioActivity2.access$4800());
			}
			AudioActivity2.access$4800();
			if(activity.mPendingRestore)
			{
				AudioActivity2.access$7600(activity);
				AudioActivity2.access$7700(activity);
			}
		}
		AudioActivity2.access$7100(activity);
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		// mAudioService is not cleared here, so it still points at the old service after
		// disconnection.
		activity.mAudioBound = false;
	}

	final AudioActivity2 activity;
}
