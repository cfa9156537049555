/*
 * When the dialog is cancelled while a track-info task exists, the task is cancelled with true,
 * the owner's track-info state is reset and cleared, and dialog 3 is removed. With no task,
 * cancelling changes nothing.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final Audio113667 owner;

    TaskCancelListener(Audio113667 audio113667) {
        this.owner = audio113667;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.owner.trackInfoTask != null) {
            this.owner.trackInfoTask.cancel(true);
            Audio113667.resetTrackInfoDialog(this.owner);
            Audio113667.clearTrackInfo(this.owner);
            this.owner.removeDialog(3);
        }
    }
}
