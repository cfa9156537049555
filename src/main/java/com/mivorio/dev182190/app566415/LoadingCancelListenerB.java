/*
 * For the B activity, resets infoDialogShown to false on cancel of the attached dialog and leaves
 * every task alone.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class LoadingCancelListenerB implements DialogInterface.OnCancelListener {
    final AudioActivityB activity;

    LoadingCancelListenerB(AudioActivityB audioActivityB) {
        this.activity = audioActivityB;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.infoDialogShown = false;
    }
}
