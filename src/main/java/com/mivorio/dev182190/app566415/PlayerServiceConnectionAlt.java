/*
 * Connection for Audio113659 to the audio service, reconciling playlists on connect. The service
 * gets the owner's playlist when it has none; if the tracks match, the owner switches to the
 * service's playlist instance. Either way the playlist is prepared and given the playback order.
 * After that, pending playback starts once and the cache status is refreshed.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnectionAlt implements ServiceConnection {
    final Audio113659 owner;

    PlayerServiceConnectionAlt(Audio113659 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.owner.audioService = (AudioService) ((ServiceBinder) binder).getService();
        this.owner.audioServiceBound = true;
        this.owner.syncWithService();
        Audio113659.updatePlaybackControls();
        // The paused display is applied right after the controls are refreshed, so it is not
        // overwritten by that refresh.
        if (this.owner.audioService.getState() == PlaybackState.Paused) {
            Audio113659.showPausedState(this.owner);
        }

        if ((this.owner.playlist != null) && (this.owner.audioService != null)) {
            Playlist playlist = this.owner.audioService.getPlaylist();
            if ((playlist == null) || (playlist.size() == 0)) {
                this.owner.audioService.setPlaylist(this.owner.playlist);
                this.owner.audioService.prepare();
                this.owner.audioService.setPlaybackOrder(Audio113659.getPlaybackOrder());
            }
            else if (this.owner.playlist.hasSameTracks(playlist)) {
                this.owner.playlist = playlist;
                this.owner.audioService.prepare();
                this.owner.audioService.setPlaybackOrder(Audio113659.getPlaybackOrder());
                Audio113659.getPlaybackOrder();
                TrackListAdapter listAdapter = (TrackListAdapter) this.owner.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(playlist);
                }
            }

            Audio113659.getPlaybackOrder();
            // The pending playback starts only when playOnConnect is set and is cleared right
            // away, so a reconnect does not start it again.
            if (this.owner.playOnConnect) {
                Audio113659.startPendingPlayback(this.owner);
                Audio113659.clearPendingPlayback(this.owner);
            }
        }

        Audio113659.refreshCacheStatus(this.owner);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Disconnect leaves the stored service reference in place and clears only the bound flag.
        this.owner.audioServiceBound = false;
    }
}
