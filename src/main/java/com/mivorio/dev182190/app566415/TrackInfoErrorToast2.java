/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info text; as a Runnable it
 * can be posted to the UI thread.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class TrackInfoErrorToast2 implements Runnable {
    final AudioActivity activity;

    TrackInfoErrorToast2(AudioActivity audioActivity) {
        this.activity = audioActivity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
    }
}
