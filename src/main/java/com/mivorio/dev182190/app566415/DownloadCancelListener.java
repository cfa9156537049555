/*
 * Handles cancellation of the dialog tied to a pending cache task, leaving all state untouched
 * when no task exists.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener
{
    final PlayerActivityOne activity;
    
    DownloadCancelListener(PlayerActivityOne activity)
    {
        this.activity = activity;
    }

    @Override public final void onCancel(DialogInterface dialog)
    {
        if (activity.cacheTask != null)
        {
            // Order: cancel(true) runs before clearCacheTask drops the reference, and then the
            // track fields are reset and dialog 3 is removed.
            activity.cacheTask.cancel(true);

            activity.clearCacheTask();
            activity.resetTrackInfo();
            activity.removeDialog(3);
        }
    }
}
