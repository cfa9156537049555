/*
 * Marks the track-info dialog as no longer showing when it is cancelled.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class PlayerDismissListenerA implements DialogInterface.OnCancelListener {
    final Audio113660 activity;

    PlayerDismissListenerA(Audio113660 activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        // Cleared here, the flag stops the activity from treating the dialog as open.
        activity.showingTrackInfo = false;
    }
}
