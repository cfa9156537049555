/*
 * For AudioActivity, closes dialog 3 and shows a long toast saying the track info could not be
 * obtained.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class TrackInfoErrorToast implements Runnable
{
    TrackInfoErrorToast(AudioActivity audio)
    {
        this.activity = audio;
    }

    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

        final AudioActivity activity;
}
