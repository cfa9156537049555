/*
 * Sets AudioActivity's mDialogVisible back to false on any dialog button click; the button index
 * is ignored.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class ResetFlagOnClickListener implements DialogInterface.OnClickListener
{
    ResetFlagOnClickListener(AudioActivity audio)
    {
        activity = audio;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        activity.mDialogVisible = false;
    }

    final AudioActivity activity;
}
