package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the info dialog is cancelled, for example with the back key.
 */
final class Audio113649DialogCancelListener implements DialogInterface.OnCancelListener
{
    final Audio113649 audio;

    Audio113649DialogCancelListener(Audio113649 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        this.audio.showingTrackInfo = false;
    }
}
