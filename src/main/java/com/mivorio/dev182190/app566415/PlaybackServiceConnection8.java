/*
 * Wires a PlayerActivityOne to the playback service when it binds: it stores the service,
 * refreshes the views, reconciles the activity's playlist with the service's, resumes playback if
 * a resume is pending, and then schedules cache synchronization. Disconnecting only clears the
 * bound flag.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection8 implements ServiceConnection
{
    final PlayerActivityOne activity;

    PlaybackServiceConnection8(PlayerActivityOne activity)
    {
        this.activity = activity;
    }

    @Override public final void onServiceConnected(ComponentName name, IBinder service)
    {
        Playlist serviceList;
        PlaylistAdapter listAdapter;
        
        // The service reference and bound flag are set first, before updateViews and the state
        // check read them.
        activity.playbackService = (AudioService)((ServiceBinder)service).getService();
        activity.serviceBound = true;

        activity.updateViews();

        PlayerActivityOne.getDebugState();

        // Of the player states, only Paused triggers showPaused here.
        if (activity.playbackService.getState() == PlayerState.Paused)
        {
            activity.showPaused();
        }


        // Reconciling needs the activity's own playlist; without one, neither playlist changes and
        // no pending resume is acted on.
        if ((activity.playlist    != null) &&
            (activity.playbackService != null))
        {
            serviceList = activity.playbackService.getPlaylist();

            // A null or empty service list goes to the else branch, so a service holding 0 items
            // receives the activity's playlist.
            if (serviceList != null && serviceList.size() != 0)
            {
                // The service already holds a playlist; adopt it if it differs.
                if (activity.playlist.hasChanged(serviceList))
                {
                    // After adoption the activity, the service and the list adapter all reference
                    // the service's list, and the service is refreshed and reordered.
                    activity.playlist = serviceList;

                    activity.playbackService.refresh();
                    activity.playbackService.applyOrder(PlayerActivityOne.getPlayOrder());

                    PlayerActivityOne.getPlayOrder();


                    listAdapter = (PlaylistAdapter)activity.getListAdapter();

                    if (listAdapter != null)
                    {
                        listAdapter.setPlaylist(serviceList);
                    }
                }
            }
            else
            {
                // setPlaylist comes before refresh and applyOrder, the same refresh-then-order
                // sequence as the adopt branch.
                activity.playbackService.setPlaylist(activity.playlist);
                activity.playbackService.refresh();
                activity.playbackService.applyOrder(PlayerActivityOne.getPlayOrder());
            }


            PlayerActivityOne.getPlayOrder();

            // The pending flag is cleared before play(), so each pending request plays once, and
            // only after the playlist is reconciled.
            if (activity.resumePending)
            {
                activity.clearResumePending();
                activity.play();
            }
        }


        // Scheduled on every connect, whether or not the playlist block ran.
        activity.scheduleCacheSynchronization();
    }
    @Override public final void onServiceDisconnected(ComponentName name)
    {
        // playbackService keeps its last reference; checks for null elsewhere still see it set.
        activity.serviceBound = false;
    }
}
