/*
 * Clears the track-info showing flag when the dialog's button is clicked.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class PlayerOkListenerA implements DialogInterface.OnClickListener {
    final Audio113660 activity;

    PlayerOkListenerA(Audio113660 activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored; any click clears the flag.
        activity.showingTrackInfo = false;
    }
}
