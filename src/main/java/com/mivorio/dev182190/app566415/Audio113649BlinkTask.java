package com.mivorio.dev182190.app566415;

import android.view.View;

/**
 * Alternates blinkView between visible and invisible on each run. Does nothing while blinkView is
 * null.
 */
final class Audio113649BlinkTask implements Runnable
{
    final Audio113649 audio;

    Audio113649BlinkTask(Audio113649 audio)
    {
        this.audio = audio;
    }

    public final void run()
    {
        if (audio.blinkView != null)
        {
            if (audio.blinkShow)
            {
                audio.blinkView.setVisibility(View.VISIBLE);
            }
            else
            {
                audio.blinkView.setVisibility(View.INVISIBLE);
            }

            // Flipped after applying, so the next run shows the opposite state.
            audio.blinkShow = !audio.blinkShow;
        }
    }
}
