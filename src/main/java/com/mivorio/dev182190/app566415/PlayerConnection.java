/*
 * Links the B activity to the bound audio playback service. On connect it stores the service, lets
 * the activity and UI react and restores a paused state, then reconciles playlists. An empty
 * service takes the activity's playlist, while a service already holding a playlist from the same
 * source is adopted by the activity and its adapter. Play order and repeat mode are reapplied only
 * when restorePlaybackModes is set, and playback controls are refreshed last; disconnect only
 * clears the bound flag.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerConnection implements ServiceConnection {
    final AudioActivityB activity;

    PlayerConnection(AudioActivityB audioActivityB) {
        this.activity = audioActivityB;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.activity.audioService = (AudioService) ((ServiceBinder) iBinder).getService();
        this.activity.audioServiceBound = true;
        this.activity.onAudioServiceConnected();
        AudioActivityB.updatePlaybackUi();
        // Checked right after connecting, so a pause from before the bind is reflected in the
        // activity.
        if (this.activity.audioService.getState() == PlayerState.Paused) {
            AudioActivityB.restorePausedState(this.activity);
        }
        // Reconciling needs the activity's own playlist; without it only the controls refresh
        // below runs.
        if (!(this.activity.playlist == null || this.activity.audioService == null)) {
            Playlist servicePlaylist = this.activity.audioService.getPlaylist();
            // A missing or empty service playlist is replaced by the activity's, then synced and
            // given the activity's playback listener.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.syncPlaylist();
                this.activity.audioService.addPlaybackListener(AudioActivityB.getPlaybackListener());
            } else if (this.activity.playlist.hasSameSource(servicePlaylist)) {
                // Adopt the playlist the service is already playing.
                this.activity.playlist = servicePlaylist;
                this.activity.audioService.syncPlaylist();
                AudioService service = this.activity.audioService;
                AudioActivityB audioActivityB = this.activity;
                service.addPlaybackListener(AudioActivityB.getPlaybackListener());
                AudioActivityB audioActivityB2 = this.activity;
                AudioActivityB.getPlaybackListener();
                PlaylistAdapter listAdapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(servicePlaylist);
                }
            }
            // When the sources differ, neither playlist is changed and no listener is added in
            // this method.
            AudioActivityB audioActivityB3 = this.activity;
            AudioActivityB.getPlaybackListener();
            if (this.activity.restorePlaybackModes) {
                AudioActivityB.applyPlayOrder(this.activity);
                AudioActivityB.applyRepeatMode(this.activity);
            }
        }
        // Runs on every connect, including when the activity has no playlist.
        AudioActivityB.refreshPlaybackControls(this.activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // The service field is kept; only the flag records the loss.
        this.activity.audioServiceBound = false;
    }
}
