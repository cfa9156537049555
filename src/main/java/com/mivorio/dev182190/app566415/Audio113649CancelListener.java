package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

/**
 * On cancel, stops the pending info task, resets the scroll and removes dialog 3. Does nothing
 * when no task is pending.
 */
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
        if (this.audio.infoTask != null)
        {
            this.audio.infoTask.cancel(true);
            Audio113649.resetInfoScroll(this.audio);
            Audio113649.clearInfoTask(this.audio);
            this.audio.removeDialog(3);
        }
    }
}
