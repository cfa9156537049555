/*
 * Turns the audio service's broadcasts into updates of the Audio113647 screen: play state, seek
 * position, now-playing text and error messages. The activity registers this receiver in onStart
 * and unregisters it in onStop. It reads and writes the activity's package-visible fields
 * (seekBar, positionTimer, currentTimeView, statusText, audioService) directly. Every broadcast is
 * dropped unless the service is playing the playlist this screen shows, so events for another
 * playlist never touch these controls.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio113647$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Keeps the activity so onReceive can update its views; the reference is final and is set only
     * here.
     */
    public Audio113647$AudioServiceReceiver(Audio113647 activity) {
        this.activity = activity;
    }

    
    final Audio113647 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // isPlayingThisPlaylist is false while audioService is null, for example before the
        // binding connects, so broadcasts that arrive that early are ignored.
        if (activity.isPlayingThisPlaylist()) {
            if ("com.mivorio.dev182190.app566415.broadcast.STATE_CHANGED".equals(action)) {
                String stateString = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.STATE");
                intent.getIntExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws IllegalArgumentException for a name that is not a
                // PlayerState constant, and NullPointerException when the STATE extra is missing.
                PlayerState state = PlayerState.valueOf(stateString);
                switch (state) {
                    case Preparing: {
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);
                        // Stops the position timer and leaves the current time visible; in this
                        // switch only Paused starts the timer.
                        if (activity.positionTimer != null && activity.currentTimeView != null) {
                            activity.positionTimer.stop();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTime("0:00");
                        break;
                    }
                    case Stopped: {
                        // onStop clears seekBar, so the Stopped state looks the bar up again
                        // before resetting it; the other states skip the bar while it is null.
                        if (activity.seekBar == null) {
                            activity.seekBar = (SeekBar) activity.findViewById(com.mivorio.dev182190.app566415.R.id.seekbar);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTime("0:00");
                        activity.updatePlayPauseButtons(false);
                        if (activity.positionTimer != null && activity.currentTimeView != null) {
                            activity.positionTimer.stop();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        // The title is cleared only when it is not already the no-track string, so
                        // that message stays visible after a stop.
                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(com.mivorio.dev182190.app566415.R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    }
                    case Playing: {
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);                        
                        if (activity.positionTimer != null && activity.currentTimeView != null) {
                            activity.positionTimer.stop();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case Paused: {
                        activity.updatePlayPauseButtons(false);                        
                        if (activity.positionTimer != null) {
                            activity.positionTimer.start();
                        }
                        break;
                    }
                }
                // Redraws the list rows after every STATE_CHANGED broadcast, whatever the new
                // state is.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.mivorio.dev182190.app566415.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {                
                    // The position is in the same units as the seek bar maximum, which
                    // updateSeekBar takes from getDuration; a missing extra resets the bar to 0.
                    int position = intent.getIntExtra("com.mivorio.dev182190.app566415.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    String time = TimeFormatter.format(position);
                    activity.setCurrentTime(time);
                }
            }
            else if ("com.mivorio.dev182190.app566415.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.NOW_PLAYING_TEXT");
                // An empty or missing text shows the no-track string. A non-empty text is blanked
                // when the service is stopped and the title is not already the no-track string.
                if (text == null || text.length() == 0) {                    
                    text = activity.getString(com.mivorio.dev182190.app566415.R.string.no_track);
                }
                else if (activity.audioService != null) {
                    if (activity.audioService.getState() == PlayerState.Stopped) {
                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(com.mivorio.dev182190.app566415.R.string.no_track))) {
                            text = "";
                        }
                    }
                }
                activity.setTrackTitle(text);
            }
            else if ("com.mivorio.dev182190.app566415.broadcast.TRACK_CHANGED".equals(action)) {
                // A track change needs no update here.
            }
            else if ("com.mivorio.dev182190.app566415.broadcast.ERROR".equals(action)) {
                // Only a present message replaces the title; an ERROR broadcast without one leaves
                // the title unchanged.
                String message = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.ERROR_MESSAGE");
                if (message != null) {
                    activity.setTrackTitle(message);
                }
            }
        }
    }
}
