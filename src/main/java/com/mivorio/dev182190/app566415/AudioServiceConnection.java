package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection
{
    final Audio113644 activity;

    AudioServiceConnection(final Audio113644 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service)
    {
        // The binder must be a ServiceBinder; any other type throws ClassCastException.
        this.activity.audioService = (AudioService)((ServiceBinder)service).getService();
        this.activity.serviceBound = true;
        this.activity.updateSeekBar();
        Audio113644.refreshPlayerUi();

        // A paused service restores the activity's playing state.
        if (this.activity.audioService.getState() == PlayerState.Paused)
        {
            Audio113644.restorePlayingState(this.activity);
        }

        if (this.activity.playlist != null && this.activity.audioService != null)
        {
            final Playlist playlist = this.activity.audioService.getPlaylist();
            // An empty service playlist is filled from the activity's one. If the service already
            // holds a different playlist, the service's wins and the activity and adapter adopt
            // it.
            if (playlist == null || playlist.size() == 0)
            {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.applyPlaylist();
                this.activity.audioService.setPlaylistOffset(Audio113644.currentPlaylistOffset());
            }
            else if (this.activity.playlist.differsFrom(playlist))
            {
                this.activity.playlist = playlist;
                this.activity.audioService.applyPlaylist();
                this.activity.audioService.setPlaylistOffset(Audio113644.currentPlaylistOffset());

                Audio113644.currentPlaylistOffset();
                final PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (adapter != null)
                {
                    adapter.setPlaylist(playlist);
                }
            }

            Audio113644.currentPlaylistOffset();
            // Shuffle and repeat controls are refreshed only while a list refresh is pending.
            if (this.activity.listRefreshPending)
            {
                Audio113644.refreshShuffleState(this.activity);
                Audio113644.refreshRepeatState(this.activity);
            }
        }

        Audio113644.onPlaybackRestored(this.activity);
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name)
    {
        // Only the bound flag is cleared; the audioService reference stays set.
        this.activity.serviceBound = false;
    }
}
