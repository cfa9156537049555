/*
 * Cancels a running metadata load when its progress dialog is cancelled and resets the activity's
 * loading state.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelTrackTaskListenerA implements DialogInterface.OnCancelListener {
    final Audio113660 activity;

    CancelTrackTaskListenerA(Audio113660 activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        // With no loader running nothing happens, so a repeated cancel is harmless.
        if (activity.metadataLoader != null) {
            activity.metadataLoader.cancel(true);
            // Clearing the loader and the pending item lets a later info request start fresh;
            // dialog 3 is removed so it is rebuilt next time.
            activity.metadataLoader = null;
            activity.pendingItem = null;
            activity.removeDialog(3);
        }
    }
}
