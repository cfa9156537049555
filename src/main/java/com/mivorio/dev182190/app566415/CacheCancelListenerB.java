/*
 * Cancel handling for the B activity: if a track-info task exists it is cancelled with
 * interruption allowed, the task is cleared, the loader released and dialog 3 removed; otherwise
 * the cancel is ignored.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CacheCancelListenerB implements DialogInterface.OnCancelListener {
    final AudioActivityB activity;

    CacheCancelListenerB(AudioActivityB audioActivityB) {
        this.activity = audioActivityB;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.activity.trackInfoTask != null) {
            this.activity.trackInfoTask.cancel(true);
            AudioActivityB.clearInfoTask(this.activity);
            AudioActivityB.releaseInfoLoader(this.activity);
            this.activity.removeDialog(3);
        }
    }
}
