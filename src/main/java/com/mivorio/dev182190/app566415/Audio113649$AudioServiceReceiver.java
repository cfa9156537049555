/*
 * Turns broadcasts from the audio service into updates of the Audio113649 player controls. A
 * broadcast is acted on only while the activity's playlist is the one the service is playing;
 * otherwise it is dropped. The action string picks the branch. State changes drive the play/pause
 * buttons, the current-time display and the seek bar. Position changes move the seek bar, and text
 * changes and errors set the track title. The receiver keeps the activity given to its constructor
 * and works on its package-visible fields, such as seekBar, statusText and audioService, directly.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio113649$AudioServiceReceiver extends BroadcastReceiver
{
    final Audio113649 activity;

    public Audio113649$AudioServiceReceiver(Audio113649 theActivity)
    {
        super();
        activity = theActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // This is read once for each broadcast, so a broadcast about another playlist leaves these
        // controls unchanged.
        boolean playingPlaylist = activity.isPlayingPlaylist();

        if (playingPlaylist)
        {
            if ("com.mivorio.dev182190.app566415.broadcast.STATE_CHANGED".equals(action))
            {
                String playerState = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.STATE");
                int playerType = intent.getIntExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE",
                        0);

                // The STATE extra has to name a PlayerState constant exactly for valueOf to
                // succeed.
                switch (PlayerState.valueOf(playerState))
                {
                case Playing:
                    activity.updateControls();
                    activity.updatePlayPauseButtons(true);
                    activity.showCurrentTime();
                    break;

                case Paused:
                    activity.updatePlayPauseButtons(false);
                    activity.blinkCurrentTime();
                    break;

                // A new track is starting, so the title comes from the service and the time
                // display is reset to zero before any position broadcast arrives.
                case Preparing:
                    if (activity.audioService != null)
                    {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayPauseButtons(true);
                    activity.showCurrentTime();
                    if (activity.seekBar != null)
                    {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTime("0:00");
                    break;

                case Stopped:
                    activity.resetSeekBar();

                    activity.updatePlayPauseButtons(false);
                    activity.showCurrentTime();

                    // The title is cleared only when it is not already the no-track text, so that
                    // message stays on screen after a stop.
                    if (activity.statusText != null)
                    {
                        if (!activity.statusText.equals(activity
                                .getString(R.string.no_track)))
                        {
                            activity.setTrackTitle("");
                        }
                    }
                    break;

                default:
                    break;
                }

                // The list is redrawn after every STATE_CHANGED broadcast, including states the
                // switch above ignores.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.mivorio.dev182190.app566415.broadcast.POSITION_CHANGED".equals(action))
            {
                if (activity.seekBar != null)
                {
                    // The position is used both as seek bar progress and, through TimeFormatter,
                    // as the time text, in the same unit as the duration that updateControls sets
                    // as the seek bar maximum.
                    int seekPosition = intent.getIntExtra("com.mivorio.dev182190.app566415.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setCurrentTime(TimeFormatter.format(seekPosition));
                }
            }
            else if ("com.mivorio.dev182190.app566415.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                String nowPlayingText = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.NOW_PLAYING_TEXT");
                // Null or empty text is replaced by the no-track string, and that replacement
                // skips the stopped-state check below.
                if (nowPlayingText == null || nowPlayingText.length() == 0)
                {
                    nowPlayingText = activity
                            .getString(R.string.no_track);
                }
                else if (activity.audioService != null)
                {
                    if (activity.audioService.getState() == PlayerState.Stopped
                            && activity.statusText != null
                            && !activity.statusText.equals(activity
                                    .getString(R.string.no_track)))
                    {
                        // Once playback has stopped, the track info is cleared.
                        nowPlayingText = "";
                    }
                }

                activity.setTrackTitle(nowPlayingText);
            }
            else if ("com.mivorio.dev182190.app566415.broadcast.TRACK_CHANGED".equals(action))
            {
                // Track changes are reflected by the state and text broadcasts.
            }
            else if ("com.mivorio.dev182190.app566415.broadcast.ERROR".equals(action))
            {
                String errorMessage = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.ERROR_MESSAGE");
                // A broadcast without a message leaves the current title in place.
                if (errorMessage != null)
                {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
