/*
 * Turns user drags of the seek bar into seeks on AudioActivity2's audio service and keeps the time
 * label in step with the thumb.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class SeekBarListener3 implements SeekBar.OnSeekBarChangeListener
{
    SeekBarListener3(AudioActivity2 audio)
    {
        activity = audio;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Changes not made by the user are ignored, so setProgress calls from code cause no seek.
        if(fromUser)
            if(activity.mAudioService != null)
            {
                if(activity.canSeek())
                {
                	activity.mAudioService.seekTo(progress);
                }
                // The label follows the thumb even when canSeek() is false and no seek happens.
                activity.setTimeLabel(AudioActivity2.access$3000(progress));
            }
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    final AudioActivity2 activity;
}
