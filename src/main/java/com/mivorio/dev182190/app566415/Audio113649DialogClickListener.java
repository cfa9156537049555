package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when any dialog button is pressed, whichever one it is.
 */
final class Audio113649DialogClickListener implements DialogInterface.OnClickListener
{
    final Audio113649 audio;

    Audio113649DialogClickListener(Audio113649 audio)
    {
        this.audio = audio;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        this.audio.showingTrackInfo = false;
    }
}
