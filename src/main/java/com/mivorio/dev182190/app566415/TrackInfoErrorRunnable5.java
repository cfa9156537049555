/*
 * Removes dialog 3 and shows a long toast saying the track info could not be obtained.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class TrackInfoErrorRunnable5 implements Runnable
{
    final PlayerActivityOne activity;
    
    TrackInfoErrorRunnable5(PlayerActivityOne activity)
    {
        this.activity = activity;
    }

    @Override public final void run()
    {
        activity.removeDialog(3);

        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
