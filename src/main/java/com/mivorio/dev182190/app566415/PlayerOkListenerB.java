/*
 * Clears Audio113661's track-info showing flag on a dialog button click.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class PlayerOkListenerB implements DialogInterface.OnClickListener {
    final Audio113661 activity;

    PlayerOkListenerB(Audio113661 activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed does not matter here.
        activity.showingTrackInfo = false;
    }
}
