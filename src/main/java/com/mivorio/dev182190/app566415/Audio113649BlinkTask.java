package com.mivorio.dev182190.app566415;

import android.view.View;

/**
 * Alternates currentTimeView between visible and invisible on each run. Does nothing while
 * currentTimeView is null.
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
        if (audio.currentTimeView != null)
        {
            if (audio.blinkShow)
            {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            }
            else
            {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }

            // Flipped after applying, so the next run shows the opposite state.
            audio.blinkShow = !audio.blinkShow;
        }
    }
}
