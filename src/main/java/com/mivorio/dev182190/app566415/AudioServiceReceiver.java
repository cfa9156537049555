/*
 * Reacts to the audio service's broadcasts on behalf of the list activity, ignoring every one
 * unless isPlayingPlaylist reports that the service is playing this list's playlist. STATE_CHANGED
 * maps the player state onto the play/pause buttons, seek bar, elapsed time and blinking position
 * timer, then redraws the list. POSITION_CHANGED moves the seek bar, while
 * NOW_PLAYING_TEXT_CHANGED and ERROR replace the title text. The activity registers it in onStart
 * and unregisters it in onStop, and the receiver reads and writes the activity's package-visible
 * fields directly.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Handles receiving broadcasts for the audio service.
 */
public class AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Activity whose fields and views this receiver updates; set once at construction.
     */
    final Audio113665 audio;

    public AudioServiceReceiver(Audio113665 audio) {
        this.audio = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Process the broadcasts only if this playlist is the one
        // being played.
        if (audio.isPlayingPlaylist()) {
            if ("com.mivorio.dev182190.app566415.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.STATE");
                intent.getIntExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE", 0);

                // A missing or unknown STATE extra makes valueOf throw, so the state names sent
                // must match PlayerState constants.
                switch (PlayerState.valueOf(stateName)) {
                    // Paused shows the play button and starts the position timer, which runs the
                    // activity's blink task.
                    case Paused:
                        audio.updatePlayPauseButtons(false);
                        if (audio.positionTimer != null) {
                            audio.positionTimer.start();
                        }
                        break;
                    // Playing refreshes the seek bar, shows pause, stops the timer and makes the
                    // elapsed time visible. The timer is stopped only once the time view has been
                    // found.
                    case Playing:
                        audio.updateSeekBar();
                        audio.updatePlayPauseButtons(true);
                        if (audio.positionTimer != null &&
                                audio.timeCurrent != null) {
                            audio.positionTimer.stop();
                            audio.timeCurrent.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Preparing puts the service's now-playing text in the title and resets the
                    // position to 0:00 before playback begins.
                    case Preparing:
                        if (audio.audioService != null) {
                            audio.setTrackTitle(audio.audioService.getNowPlayingText());
                        }
                        audio.updatePlayPauseButtons(true);
                        if (audio.positionTimer != null &&
                                audio.timeCurrent != null) {
                            audio.positionTimer.stop();
                            audio.timeCurrent.setVisibility(View.VISIBLE);
                        }
                        if (audio.seekBar != null) {
                            audio.seekBar.setProgress(0);
                        }
                        audio.setTimeCurrent("0:00");
                        break;
                    case Stopped:
                        // The seek bar may be null after onStop or before any updateSeekBar call,
                        // so it is looked up here.
                        if (audio.seekBar == null) {
                            audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
                        }

                        if (audio.seekBar != null) {
                            audio.seekBar.setProgress(0);
                        }
                        audio.setTimeCurrent("0:00");
                        audio.updatePlayPauseButtons(false);
                        if (audio.positionTimer != null &&
                                audio.timeCurrent != null) {
                            audio.positionTimer.stop();
                            audio.timeCurrent.setVisibility(View.VISIBLE);
                        }
                        // The title is blanked unless it already shows the no-track text.
                        if (audio.statusText != null &&
                                !audio.statusText.equals(audio.getString(R.string.no_track))) {
                            audio.setTrackTitle("");
                        }
                        break;
                    default:
                        break;
                }

                // Rows are redrawn after every state change so the list shows the new state.
                BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev182190.app566415.broadcast.POSITION_CHANGED".equals(action)) {
                // Position updates are dropped while no seek bar is cached; a missing extra counts
                // as 0.
                if (audio.seekBar != null) {
                    int seek = intent.getIntExtra("com.mivorio.dev182190.app566415.extra.SEEK_POSITION", 0);
                    audio.seekBar.setProgress(seek);
                    audio.setTimeCurrent(TimeFormatter.format(seek));
                }
            }
            else if ("com.mivorio.dev182190.app566415.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.NOW_PLAYING_TEXT");
                // Empty text shows the no-track string. Non-empty text arriving while the service
                // is stopped blanks the title instead, unless the title already shows no-track.
                if (text == null || text.length() == 0) {
                    text = audio.getString(R.string.no_track);
                } else if (audio.audioService != null &&
                        audio.audioService.getState() == PlayerState.Stopped &&
                        audio.statusText != null &&
                        !audio.statusText.equals(audio.getString(R.string.no_track))) {
                    text = "";
                }
                audio.setTrackTitle(text);
            } else if ("com.mivorio.dev182190.app566415.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to update for a track change
            } else if ("com.mivorio.dev182190.app566415.broadcast.ERROR".equals(action)) {
                String error = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.ERROR_MESSAGE");
                // A null error message leaves the title unchanged.
                if (error != null) {
                    audio.setTrackTitle(error);
                }
            }
        }
    }
}
