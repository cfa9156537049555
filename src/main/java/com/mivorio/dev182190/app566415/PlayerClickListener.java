/*
 * Clears the owner's showingTrackInfo flag when any button of the attached dialog is clicked,
 * whatever the which value.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class PlayerClickListener implements DialogInterface.OnClickListener {
    final Audio113667 owner;

    PlayerClickListener(Audio113667 audio113667) {
        this.owner = audio113667;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.showingTrackInfo = false;
    }
}
