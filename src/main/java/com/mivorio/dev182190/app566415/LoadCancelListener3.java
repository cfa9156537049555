/*
 * Cancelling the loading dialog cancels the owner's running info task, stops the loading state,
 * clears the task reference and removes dialog 3; if no task exists, nothing happens and the
 * dialog is left as it is.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class LoadCancelListener3 implements DialogInterface.OnCancelListener {
    final Audio113658 owner;

    LoadCancelListener3(Audio113658 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.owner.infoTask != null) {
            // Passing true lets AsyncTask interrupt the worker thread if it is already running.
            this.owner.infoTask.cancel(true);
            Audio113658.stopInfoLoading(this.owner);
            Audio113658.clearInfoTask(this.owner);
            this.owner.removeDialog(3);
        }
    }
}
