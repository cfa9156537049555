package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

/**
 * Restores the saved trackInfoScrollY offset in the given scroll view. The x offset is always 0.
 */
final class Audio113649ScrollTask implements Runnable
{
    final Audio113649 audio;
    final ScrollView view;

    Audio113649ScrollTask(Audio113649 audio, ScrollView view)
    {
        this.audio = audio;
        this.view  = view;
    }

    public final void run()
    {
        this.view.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
