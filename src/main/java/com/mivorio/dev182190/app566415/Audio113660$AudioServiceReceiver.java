/*
 * Turns player-service broadcasts into updates of the activity's controls. State changes set the
 * play and pause buttons, the seek bar, the time blinking and the title. Position changes move the
 * seek bar, text changes set the title, and errors show their message as the title. Every
 * broadcast is ignored unless the activity's isPlayingPlaylist is true, so events for another
 * playlist leave the screen alone.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio113660$AudioServiceReceiver extends BroadcastReceiver {
  /**
   * Set once by the constructor; every branch reads and writes the activity's fields through it.
   */
  final Audio113660 activity;

  public Audio113660$AudioServiceReceiver(Audio113660 activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent){
    String action = intent.getAction();
    if (activity.isPlayingPlaylist()) {
      if ("com.mivorio.dev182190.app566415.broadcast.STATE_CHANGED".equals(action)) {
        String stateText = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.STATE");
        int playerType = intent.getIntExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE", 0);
        // valueOf needs the STATE extra to name a PlayerState constant, and throws for null or any
        // other text.
        PlayerState state = PlayerState.valueOf(stateText);
        switch (state) {
          case Paused:
            activity.updatePlayPauseButtons(false);
            activity.startTimeBlinking();
            break;
          case Playing:
            activity.updateSeekBar();
            activity.updatePlayPauseButtons(true);
            activity.stopTimeBlinking();
            break;
          case Stopped:
            activity.resetSeekBar();
            activity.updatePlayPauseButtons(false);
            activity.stopTimeBlinking();
            String status = activity.statusText;
            // The title is blanked only when it holds text other than the no_track message; a null
            // status or the no_track text itself is left as it is.
            if (status != null && status.equals(activity.getString(R.string.no_track)) == false) {
              activity.setTrackTitle("");
            }
            break;
          case Preparing:
            if (activity.audioService != null) {
              activity.setTrackTitle(activity.audioService.getNowPlayingText());
            }
            activity.updatePlayPauseButtons(true);
            activity.stopTimeBlinking();
            if (activity.seekBar != null) {
              activity.seekBar.setProgress(0);
            }
            activity.setTimeCurrent("0:00");
            break;
          default:
            break;
        }
        // Rows are redrawn after every state change, whichever case ran.
        BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      } else if ("com.mivorio.dev182190.app566415.broadcast.POSITION_CHANGED".equals(action)) {
        if (activity.seekBar != null) {
          int position = intent.getIntExtra("com.mivorio.dev182190.app566415.extra.SEEK_POSITION", 0);
          activity.seekBar.setProgress(position);
          activity.setTimeCurrent(TimeFormatter.format(position));
        }
      } else if ("com.mivorio.dev182190.app566415.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        String stateText = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.NOW_PLAYING_TEXT");
        // Empty or null text shows the no_track message. Non-empty text is blanked when the
        // service is Stopped and the status holds something other than no_track. For example, a
        // status holding a track name gives an empty title, while a status equal to no_track lets
        // the text show.
        if ((stateText == null) || (stateText.length() == 0)) {
          stateText = activity.getString(R.string.no_track);
        } else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped) {
          String status = activity.statusText;
          if (status != null && status.equals(activity.getString(R.string.no_track)) == false) {
            stateText = "";
          }
        }
        activity.setTrackTitle(stateText);
      } else if (!"com.mivorio.dev182190.app566415.broadcast.TRACK_CHANGED".equals(action)
          && "com.mivorio.dev182190.app566415.broadcast.ERROR".equals(action)) {
        // Only ERROR reaches here: TRACK_CHANGED fails the first test of the condition and does
        // nothing. A missing message leaves the title as it is.
        String errorMessage = intent.getStringExtra("com.mivorio.dev182190.app566415.extra.ERROR_MESSAGE");
        if (errorMessage != null) {
          activity.setTrackTitle(errorMessage);
        }
      }
    }
  }
}
