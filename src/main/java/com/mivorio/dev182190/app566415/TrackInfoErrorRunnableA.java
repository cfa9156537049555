/*
 * Closes progress dialog 3 and shows a long toast saying the track info could not be loaded.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class TrackInfoErrorRunnableA implements Runnable {
    final Audio113660 activity;

    TrackInfoErrorRunnableA(Audio113660 activity) {
        this.activity = activity;
    }

    public void run() {
        activity.removeDialog(3);
        // The message comes from a string resource; the activity serves as the context.
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
