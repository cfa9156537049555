/*
 * When dialog 3 is cancelled, stops the running track-info load and clears its state.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class Audio113649CancelListener implements DialogInterface.OnCancelListener
{
    final Audio113649 audio;

    Audio113649CancelListener(Audio113649 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // With no load running, the cancel leaves every field and the dialog untouched.
        if (this.audio.loadTask != null)
        {
            // Passing true lets the task's background thread be interrupted.
            this.audio.loadTask.cancel(true);
            this.audio.trackInfoScrollY = 0;
            this.audio.loadTask = null;
            this.audio.trackInfoItem = null;
            this.audio.removeDialog(3);
        }
    }
}
