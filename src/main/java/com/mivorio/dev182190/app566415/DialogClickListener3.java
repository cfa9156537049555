/*
 * Clears the activity's infoDialogShown flag when any button of the attached dialog is clicked,
 * whatever button index is passed.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DialogClickListener3 implements DialogInterface.OnClickListener {
    final AudioActivity activity;

    DialogClickListener3(AudioActivity audioActivity) {
        this.activity = audioActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.infoDialogShown = false;
    }
}
