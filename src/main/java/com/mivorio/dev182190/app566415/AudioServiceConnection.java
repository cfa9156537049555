package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection
{
    final Audio113647 activity;

    AudioServiceConnection(final Audio113647 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service)
    {
        // The binder must be a ServiceBinder; any other type throws ClassCastException.
        this.activity.audioService = (AudioService)((ServiceBinder)service).getService();
        this.activity.serviceConnected = true;
        this.activity.updateSeekBar();

        // A paused service restores the activity's playing state.
        if (this.activity.audioService.getState() == PlayerState.Paused)
        {
            this.activity.positionTimer.start();
        }

        if (this.activity.playlist != null && this.activity.audioService != null)
        {
            final Playlist playlist = this.activity.audioService.getPlaylist();
            // An empty service playlist is filled from the activity's one. If the service already
            // holds this same playlist, the service's instance wins and the activity and adapter
            // adopt it.
            if (playlist == null || playlist.size() == 0)
            {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.saveState();
            }
            else if (this.activity.playlist.isSamePlaylist(playlist))
            {
                this.activity.playlist = playlist;
                this.activity.audioService.saveState();

                final PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (adapter != null)
                {
                    adapter.setPlaylist(playlist);
                }
            }

            // Shuffle and repeat controls are refreshed while a list refresh is pending, and once
            // the service is bound in any case.
            if (this.activity.pendingSeek)
            {
                this.activity.updateShuffleIndicator(this.activity.getPlaylistMode());
                this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
            }
        }

        this.activity.updateShuffleIndicator(this.activity.getPlaylistMode());
        this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name)
    {
        // Only the bound flag is cleared; the audioService reference stays set.
        this.activity.serviceConnected = false;
    }
}
