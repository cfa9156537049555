/*
 * Clears infoDialogShown when the attached dialog is cancelled, for example by the back key; it
 * does not stop any running task.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final AudioActivity activity;

    LoadingCancelListener(AudioActivity audioActivity) {
        this.activity = audioActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.infoDialogShown = false;
    }
}
