/*
 * Toggles blinkView between visible and invisible on each run; nothing happens while blinkView is
 * null.
 */
package com.mivorio.dev182190.app566415;

import android.view.View;

final class Audio113650BlinkTask implements Runnable
{
    final Audio113650 audio;

    Audio113650BlinkTask(Audio113650 audio)
    {
        this.audio = audio;
    }

    public final void run()
    {
        if (this.audio.blinkView != null)
        {
            if (this.audio.blinkShow)
            {
                this.audio.blinkView.setVisibility(View.VISIBLE);
            }
            else
            {
                this.audio.blinkView.setVisibility(View.INVISIBLE);
            }

            // The flip comes after the visibility is applied. For example, blinkShow true gives
            // VISIBLE now and INVISIBLE on the next run. The run does not repost itself.
            this.audio.blinkShow = !this.audio.blinkShow;
        }
    }
}
