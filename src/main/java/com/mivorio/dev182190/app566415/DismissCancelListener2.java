/*
 * Cancelling the info dialog clears the owner's showing flag in the same way as the confirm
 * button, so either way of closing leaves the flag false.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DismissCancelListener2 implements DialogInterface.OnCancelListener {
    final Audio113658 owner;

    DismissCancelListener2(Audio113658 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.owner.infoDialogShowing = false;
    }
}
