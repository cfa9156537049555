/*
 * On binding to the audio service, this stores the service in the activity, refreshes the controls
 * and shows the paused state if needed. It then reconciles playlists. If the service holds a
 * non-empty playlist from the same source, the activity and adapter adopt it. If the service holds
 * none or an empty one, it receives the activity's. Any playback requested before the bind is
 * started and cleared, and play controls are refreshed last. A disconnect only clears the bound
 * flag.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection3 implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
        activity.audioServiceBound = true;

        activity.updateControls();
        Audio113652.logState();

        if (activity.audioService.getState() == PlayerState.Paused) {
        	activity.showPausedState();
    	}

        if (activity.playlist != null && activity.audioService != null) {
	        Playlist playlist = activity.audioService.getPlaylist();
	        if (playlist != null && playlist.size() != 0) {
	        	// When the sources differ, neither playlist is changed and the service keeps its
	        	// own.
	        	if (activity.playlist.hasSameSource(playlist)) {
		        	// The activity takes the service's instance, and the adapter is given the same
		        	// one below.
		        	activity.playlist = playlist;
		        	
		    		activity.audioService.refresh();
		    		activity.audioService.setClientTag(Audio113652.getTag());

		    		Audio113652.getTag();
		    		
		        	PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
			        if (adapter != null) {
			        	adapter.setPlaylist(playlist);
			        }
	        	}
			} else {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refresh();
				activity.audioService.setClientTag(Audio113652.getTag());
			}
	        
	        Audio113652.getTag();
	        
	        if (activity.pendingPlayback) {
	        	// This runs only once the service is bound and the playlists are settled; clearing
	        	// the flag afterwards keeps it from starting twice.
	        	activity.startPendingPlayback();
	        	activity.clearPendingPlayback();
	    	}
        }

        activity.updatePlayControls();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.audioServiceBound = false;
    }

    PlaybackServiceConnection3(Audio113652 activity) {
    	this.activity = activity;
    }

	private final Audio113652 activity;
}
