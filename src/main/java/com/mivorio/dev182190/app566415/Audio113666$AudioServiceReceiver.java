/*
 * Turns playback broadcasts from the audio service into screen updates on the Audio113666 activity
 * passed to the constructor. Each broadcast is matched by its action string. Its state, position,
 * now-playing text or error extra is then pushed into the title, play and pause buttons, seek bar,
 * time label and blink indicator. Every broadcast is ignored while the service is not playing the
 * activity's own playlist.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio113666$AudioServiceReceiver extends BroadcastReceiver {
    final Audio113666 activity;

    public Audio113666$AudioServiceReceiver(Audio113666 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        String temp;
        PlayerState state;
        int position;
        BaseAdapter adapter;

        action = intent.getAction();

        // isPlayingPlaylist is false until the service is bound and holds the same playlist, so
        // broadcasts about another playlist never touch this screen.
        if (this.activity.isPlayingPlaylist()) {
            if ("com.mivorio.dev182190.app566415.broadcast.STATE_CHANGED".equals(action)) {
                temp = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.STATE");
                intent.getIntExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE", 0);
                // valueOf needs an exact enum constant name: a missing STATE extra throws
                // NullPointerException and an unknown name throws IllegalArgumentException, both
                // out of onReceive.
                state = PlayerState.valueOf(temp);
                switch (state) {
                    // Preparing shows the pause button, stops the blink indicator and zeroes the
                    // seek bar and time label before the new track has a position.
                    case Preparing:
                        if (this.activity.audioService != null) {
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }
                        this.activity.updatePlayButtons(true);
                        this.activity.stopPlayIndicator();
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setTimeCurrent("0:00");
                        break;
                    case Stopped:
                        this.activity.resetSeekBar();
                        this.activity.updatePlayButtons(false);
                        this.activity.stopPlayIndicator();
                        // The title is blanked only when it does not already show the no-track
                        // text, so that message stays visible after a stop.
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            this.activity.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        this.activity.updateSeekBar();
                        this.activity.updatePlayButtons(true);
                        this.activity.stopPlayIndicator();
                        break;
                    case Paused:
                        this.activity.updatePlayButtons(false);
                        this.activity.startPlayIndicator();
                        break;
                    default:
                        break;
                }
                // The list is redrawn after every state change so its rows can reflect the new
                // player state.
                adapter = (BaseAdapter) this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev182190.app566415.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.activity.seekBar != null) {
                    // The position is in the same units as the seek bar maximum, which
                    // updateSeekBar takes from getDuration; a missing extra moves the bar to 0.
                    position = intent.getIntExtra("com.mivorio.dev182190.app566415.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    this.activity.setTimeCurrent(TimeFormatter.format(position));
                }
            } else if ("com.mivorio.dev182190.app566415.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                temp = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.NOW_PLAYING_TEXT");
                // Empty or missing text shows the no-track string. Non-empty text that arrives
                // while the service is stopped blanks the title instead, unless the title already
                // reads no-track. For example, a stop followed by a text broadcast leaves the
                // title empty.
                if (temp == null || temp.length() == 0) {
                    temp = this.activity.getString(R.string.no_track);
                } else if (this.activity.audioService != null && this.activity.audioService.getState() == PlayerState.Stopped
                        && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                    temp = "";
                }
                this.activity.setTrackTitle(temp);
            } else if ("com.mivorio.dev182190.app566415.broadcast.TRACK_CHANGED".equals(action)) {
                // track changes need no update here
            } else if ("com.mivorio.dev182190.app566415.broadcast.ERROR".equals(action)) {
                // A null message leaves the current title untouched.
                temp = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.ERROR_MESSAGE");
                if (temp != null) {
                    this.activity.setTrackTitle(temp);
                }
            }
        }
    }
}
