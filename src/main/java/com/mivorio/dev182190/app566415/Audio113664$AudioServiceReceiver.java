/*
 * Relays player broadcasts to the activity's playback controls. A broadcast is ignored unless the
 * activity's playlist is the one the bound service is playing. Otherwise the action picks the
 * handler. State changes refresh the seek bar, play/pause buttons, blinking time and title, then
 * redraw the list. Position changes move the seek bar and elapsed time. Now-playing text changes
 * set the title, and errors show their message as the title. The receiver reads and writes the
 * activity's package-private fields and views directly; registerReceiver with no handler delivers
 * on the main thread.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio113664$AudioServiceReceiver extends BroadcastReceiver {

        final Audio113664 activity;

        public Audio113664$AudioServiceReceiver(Audio113664 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // isPlayingPlaylist is false while the service is unbound, the activity has no
            // playlist, or the service plays a different list, so broadcasts arriving then leave
            // the screen untouched.
            if (activity.isPlayingPlaylist()) {
                if ("com.mivorio.dev182190.app566415.broadcast.STATE_CHANGED".equals(action)) {
                    String stateText = intent
                            .getStringExtra("com.mivorio.dev182190.app566415.extra.STATE");
                    int type = intent.getIntExtra(
                            "com.mivorio.dev182190.app566415.extra.PLAYER_TYPE",
                            0);
                    // Enum.valueOf throws NullPointerException when the STATE extra is missing,
                    // and IllegalArgumentException when it names no PlayerState constant.
                    PlayerState state = PlayerState.valueOf(stateText);
                    switch (state) {
                    // A track is starting: take its title from the service, show the pause button,
                    // stop any pause blinking and restart the elapsed time from zero.
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);
                        activity.stopBlinking();
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTime("0:00");
                        break;
                    case Stopped:
                        activity.resetSeekBar();
                        activity.updatePlayPauseButtons(false);
                        activity.stopBlinking();
                        // The title is blanked only if it is not already the no-track text, so a
                        // "no track" message stays visible after stopping.
                        if ((activity.statusText != null)
                                && !activity.statusText
                                        .equals(activity
                                                .getString(R.string.no_track))) {
                            // Blank it
                            activity.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        // updateSeekBar re-reads duration and position from the service and
                        // reschedules the one-second progress updater.
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);
                        activity.stopBlinking();
                        break;
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        // Paused swaps back to the play button and starts the elapsed-time blink,
                        // which every other handled state stops.
                        activity.startBlinking();
                        break;
                    default:
                        break;
                    }
                    // Every state change redraws the rows so per-track indicators follow the new
                    // state.
                    BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.mivorio.dev182190.app566415.broadcast.POSITION_CHANGED"
                        .equals(action)) {
                    if (activity.seekBar != null) {
                        // The position is used both as progress and as formatted elapsed time, so
                        // it must be in the same units as the duration updateSeekBar sets as the
                        // bar's maximum; a missing extra gives 0.
                        int position = intent.getIntExtra(
                                "com.mivorio.dev182190.app566415.extra.SEEK_POSITION", 0);
                        activity.seekBar.setProgress(position);
                        activity.setCurrentTime(TimeFormatter
                                .format(position));
                    }
                } else if ("com.mivorio.dev182190.app566415.broadcast.NOW_PLAYING_TEXT_CHANGED"
                        .equals(action)) {
                    String text = intent
                            .getStringExtra("com.mivorio.dev182190.app566415.extra.NOW_PLAYING_TEXT");
                    // Missing or empty text falls back to the no-track string. Non-empty text
                    // becomes an empty title when the service is stopped and the title is not the
                    // no-track string, matching the Stopped case above.
                    if ((text == null) || (text.length() == 0)) {
                        text = activity.getString(R.string.no_track);
                    } else {
                        // Only blank it if the current state is stopped
                        if ((activity.audioService != null)
                                && (activity.audioService
                                        .getState() == PlayerState.Stopped)
                                && (activity.statusText != null)
                                && !activity.statusText
                                        .equals(activity
                                                .getString(R.string.no_track))) {
                            // Make the title blank
                            text = "";
                        }
                    }
                    activity.setTrackTitle(text);
                } else if (!"com.mivorio.dev182190.app566415.broadcast.TRACK_CHANGED".equals(action)
                        && "com.mivorio.dev182190.app566415.broadcast.ERROR".equals(action)) {
                    // Only the ERROR action reaches this branch, and TRACK_CHANGED gets no
                    // handling; a missing message leaves the title unchanged.
                    String text = intent
                            .getStringExtra("com.mivorio.dev182190.app566415.extra.ERROR_MESSAGE");
                    if (text != null) {
                        activity.setTrackTitle(text);
                    }
                }
            }
        }

    }
