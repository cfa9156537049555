/*
 * For the B activity, clears infoDialogShown on any button click of the attached dialog, ignoring
 * which button index was pressed.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DialogClickListenerB implements DialogInterface.OnClickListener {
    final AudioActivityB activity;

    DialogClickListenerB(AudioActivityB audioActivityB) {
        this.activity = audioActivityB;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.infoDialogShown = false;
    }
}
