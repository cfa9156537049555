/*
 * Does for AudioActivity what CancelTaskOnCancelHandler does for AudioActivity2: on dialog cancel
 * it cancels mUpdateCacheTask with interruption allowed, then runs the same two steps and removes
 * dialog 3.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener
{
    CancelTaskOnCancelListener(AudioActivity audio)
    {
        activity = audio;
    }

    public final void onCancel(DialogInterface dialogInterface)
    {
        // With no task nothing happens, and removeDialog is not called.
        if(activity.mUpdateCacheTask != null)
        {
            activity.mUpdateCacheTask.cancel(true);
            AudioActivity.access$5300(activity);
            AudioActivity.access$5000(activity);
            activity.removeDialog(3);
        }
    }

    final AudioActivity activity;
}
