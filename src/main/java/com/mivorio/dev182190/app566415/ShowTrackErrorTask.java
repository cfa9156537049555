/*
 * Runnable that ends a failed track-info load by removing the loading dialog and showing the
 * unable-to-get-track-info message as a long toast.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class ShowTrackErrorTask implements Runnable
{
    final Audio113647 activity;

    ShowTrackErrorTask(final Audio113647 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        this.activity.removeDialog(3);
        // The loading dialog is removed before the message appears.
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
