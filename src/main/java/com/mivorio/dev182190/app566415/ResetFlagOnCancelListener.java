/*
 * Sets AudioActivity's mDialogVisible back to false when the dialog it listens to is cancelled.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class ResetFlagOnCancelListener implements DialogInterface.OnCancelListener
{
    ResetFlagOnCancelListener(AudioActivity audio)
    {
        activity = audio;
    }

    public final void onCancel(DialogInterface dialogInterface)
    {
        activity.mDialogVisible = false;
    }

    final AudioActivity activity;
}
