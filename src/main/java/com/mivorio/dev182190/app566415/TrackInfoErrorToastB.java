/*
 * In the B activity, closes dialog 3 and shows the unable_to_get_track_info message as a long
 * toast when run.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class TrackInfoErrorToastB implements Runnable {
    final AudioActivityB activity;

    TrackInfoErrorToastB(AudioActivityB audioActivityB) {
        this.activity = audioActivityB;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
    }
}
