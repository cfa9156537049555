/*
 * Resets the activity's dialog-showing flag to false on any button click; the which index is
 * ignored.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DialogOkListener3 implements DialogInterface.OnClickListener
{
    final PlayerActivityOne activity;
    
    DialogOkListener3(PlayerActivityOne activity)
    {
        this.activity = activity;
    }

    @Override public final void onClick(DialogInterface dialog, int which)
    {
        activity.dialogShowing = false;
    }
}
