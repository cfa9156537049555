package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the info dialog is cancelled, for example with back.
 */
final class DialogDismissListener implements DialogInterface.OnCancelListener
{
    final Audio113644 activity;

    DialogDismissListener(final Audio113644 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        this.activity.showingTrackInfo = false;
    }
}
