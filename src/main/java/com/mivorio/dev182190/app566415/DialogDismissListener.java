/*
 * Cancel listener that clears showingTrackInfo when the dialog is cancelled, the same effect as a
 * button click.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnCancelListener
{
    final Audio113647 activity;

    DialogDismissListener(final Audio113647 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        this.activity.showingTrackInfo = false;
    }
}
