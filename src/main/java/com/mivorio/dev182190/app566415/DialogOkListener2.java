/*
 * The dialog's confirm button clears the owner's info-dialog-showing flag, so the owner stops
 * treating that dialog as open.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DialogOkListener2 implements DialogInterface.OnClickListener {
    final Audio113658 owner;

    DialogOkListener2(Audio113658 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.infoDialogShowing = false;
    }
}
