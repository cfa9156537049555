/*
 * Marks Audio113661's track-info dialog as not showing when it is cancelled.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class PlayerDismissListenerB implements DialogInterface.OnCancelListener {
    final Audio113661 activity;

    PlayerDismissListenerB(Audio113661 activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        // Resets the flag that the show path sets to true.
        activity.showingTrackInfo = false;
    }
}
