/*
 * Reacts to binding with the playback service. It stores the service, refreshes the controls and
 * starts the time blink when paused. It then reconciles the activity's playlist with the
 * service's, may start track 0, and finally launches a fresh cache sync task.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio113649ServiceConnection implements ServiceConnection
{
    final Audio113649 audio;

    Audio113649ServiceConnection(Audio113649 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        this.audio.audioService = (AudioService)((ServiceBinder) service).getService();
        this.audio.serviceBound = true;

        this.audio.updateControls();

        if (this.audio.audioService.getState() == PlayerState.Paused)
        {
            this.audio.blinkCurrentTime();
        }

        if (this.audio.playlist != null && this.audio.audioService != null)
        {
            Playlist actualList = this.audio.audioService.getPlaylist();
            // If the service has no playlist, or an empty one, it takes the activity's list and
            // saves its state.
            if (actualList != null && actualList.size() != 0)
            {
                // When both lists are the same playlist, the activity adopts the service's
                // instance, so the activity, the adapter and the service share one object. A
                // different playlist leaves everything as it is.
                if (this.audio.playlist.isSamePlaylist(actualList))
                {
                    this.audio.playlist = actualList;
                    this.audio.audioService.saveState();

                    PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
                    if (adapter != null)
                    {
                        adapter.setPlaylist(actualList);
                    }
                }
            }
            else
            {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.saveState();
            }

            // Playback starts automatically only when pendingSelection is set and a local playlist
            // exists.
            if (this.audio.pendingSelection)
            {
                this.audio.playTrack(0);
                this.audio.updateControls();
            }
        }

        // A new task is created on each connect, and it runs after audioService is set. That way
        // it takes its branch that compares cache states with the current item.
        this.audio.cacheSyncTask = new Audio113649CacheSyncTask();
        this.audio.cacheSyncTask.audio = this.audio;
        this.audio.cacheSyncTask.execute();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // Only the flag is cleared here; audioService keeps its old reference.
        this.audio.serviceBound = false;
    }
}
