package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

/**
 * For PlayerActivityTwo, seeks the playback service as the user drags the bar and updates the time
 * label; changes not made by the user, and touch start or stop, are ignored.
 */
final class SeekBarListenerAlt2 implements SeekBar.OnSeekBarChangeListener
{
    final PlayerActivityTwo activity;

    SeekBarListenerAlt2(PlayerActivityTwo activity)
    {
        this.activity = activity;
    }

    @Override public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser && (activity.playbackService != null))
        {
            if (activity.isSeekAllowed())
            {
                activity.playbackService.seekTo(progress);
            }

            // Updated whether or not the seek was allowed, so the label may show a time the
            // service did not seek to.
            activity.setTimeLabel(PlayerActivityTwo.getTimeLabel(progress));
        }
    }
    @Override public final void onStopTrackingTouch (SeekBar seekBar) {}
    @Override public final void onStartTrackingTouch(SeekBar seekBar) {}
}
