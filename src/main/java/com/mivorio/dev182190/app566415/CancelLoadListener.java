/*
 * Cancel listener for the loading dialog that stops a running track-info load and resets the
 * pending item and the saved scroll position.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener
{
    final Audio113647 activity;

    CancelLoadListener(final Audio113647 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        // With no load running, a cancel changes nothing, and dialog 3 is not removed either.
        if (this.activity.infoLoadTask != null)
        {
            // cancel(true) allows the task's thread to be interrupted while it runs.
            this.activity.infoLoadTask.cancel(true);
            this.activity.trackInfoScrollY = 0;
            this.activity.infoLoadTask = null;
            this.activity.pendingTrackItem = null;
            this.activity.removeDialog(3);
        }
    }
}
