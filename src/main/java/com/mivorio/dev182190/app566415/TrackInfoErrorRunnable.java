/*
 * Closes dialog 3 on the Audio113645 activity and shows a long toast with the
 * unable_to_get_track_info message.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {

  final Audio113645 activity;

  TrackInfoErrorRunnable(final Audio113645 audio) {
    this.activity = audio;
  }

  @Override
  public final void run() {
    this.activity.removeDialog(3);
    Toast.makeText(this.activity, R.string.unable_to_get_track_info,
        Toast.LENGTH_LONG).show();
  }
}
