/*
 * Clears the owner's showingTrackInfo flag when the dialog it is attached to is cancelled, for
 * example by the back key.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class PlayerCancelListener implements DialogInterface.OnCancelListener {
    final Audio113667 owner;

    PlayerCancelListener(Audio113667 audio113667) {
        this.owner = audio113667;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.owner.showingTrackInfo = false;
    }
}
