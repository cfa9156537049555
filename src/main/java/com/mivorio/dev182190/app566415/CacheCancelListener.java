/*
 * When the dialog is cancelled while a track-info task exists, cancels that task with interruption
 * allowed, clears the activity's info task, releases its loader and removes dialog 3; with no task
 * it does nothing.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CacheCancelListener implements DialogInterface.OnCancelListener {
    final AudioActivity activity;

    CacheCancelListener(AudioActivity audioActivity) {
        this.activity = audioActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.activity.trackInfoTask != null) {
            this.activity.trackInfoTask.cancel(true);
            AudioActivity.clearInfoTask(this.activity);
            AudioActivity.releaseInfoLoader(this.activity);
            this.activity.removeDialog(3);
        }
    }
}
