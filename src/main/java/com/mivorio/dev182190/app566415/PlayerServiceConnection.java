/*
 * On connect it stores the AudioService, marks it bound, updates controls and reconciles playlists
 * between the activity and the service. An empty service takes the activity's playlist. A service
 * holding the same tracks has its own Playlist adopted by the activity and adapter. Disconnect
 * only clears the bound flag.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
	final Audio113654 audio;
	
	PlayerServiceConnection(Audio113654 audio){
		this.audio = audio;
	}
	
	@Override
	public final void onServiceConnected(ComponentName comp, IBinder binder) {
		audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        audio.audioServiceBound = true;
        audio.updateControls();
        Audio113654.access$4000();
        // A paused service gets access$6800 right after controls are updated.
        if (audio.audioService.getState() == PlayerState.Paused) {
            Audio113654.access$6800(audio);
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist1 = audio.audioService.getPlaylist();
            // Example: a service holding zero tracks receives the activity's playlist and the
            // cache flag from access$4800. A service with a different non-empty playlist matches
            // neither branch and is left as is.
            if (playlist1 == null || playlist1.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refreshPlaylist();
                AudioService service = audio.audioService;
                service.setUseCache(Audio113654.access$4800());
            } else if (audio.playlist.hasSameTracks(playlist1)) {
                // Points the activity field and, when present, the adapter at the service's
                // Playlist instance.
                audio.playlist = playlist1;
                audio.audioService.refreshPlaylist();
                AudioService service = audio.audioService;
                service.setUseCache(Audio113654.access$4800());
                Audio113654.access$4800();
                PlaylistAdapter listAdapter = (PlaylistAdapter) audio.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(playlist1);
                }
            }
            Audio113654.access$4800();
            // startOnConnect is only consulted when the activity has a playlist; access$7600 then
            // runs before access$7700.
            if (audio.startOnConnect) {
            	Audio113654.access$7600(audio);
            	Audio113654.access$7700(audio);
            }
        }
        
		// Runs on every connect, even when the activity has no playlist.
		Audio113654.access$7100(audio);
	}

	@Override
	public final void onServiceDisconnected(ComponentName component) {
		// Only the bound flag is cleared, and audioService keeps its reference.
		audio.audioServiceBound = false;
	}

}
