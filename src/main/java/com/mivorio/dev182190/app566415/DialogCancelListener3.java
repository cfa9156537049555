/*
 * Sets the activity's dialog-showing flag back to false whenever the dialog it is attached to is
 * cancelled.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DialogCancelListener3 implements DialogInterface.OnCancelListener
{
    final PlayerActivityOne activity;

    DialogCancelListener3(PlayerActivityOne activity)
    {
        this.activity = activity;
    }

    @Override public final void onCancel(DialogInterface dialog)
    {
        activity.dialogShowing = false;
    }
}
