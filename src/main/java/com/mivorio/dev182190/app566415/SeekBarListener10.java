package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

/**
 * Turns user drags of the seek bar into seeks on the playback service and a new time label;
 * programmatic progress changes and touch start/stop events do nothing.
 */
final class SeekBarListener10 implements SeekBar.OnSeekBarChangeListener
{
    final PlayerActivityOne activity;

    SeekBarListener10(PlayerActivityOne activity)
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

            // The label follows the drag even when isSeekAllowed refuses the seek, so it can
            // differ from the actual playback position.
            activity.setTimeLabel(PlayerActivityOne.getTimeLabel(progress));
        }
    }
    @Override public final void onStopTrackingTouch (SeekBar seekBar) {}
    @Override public final void onStartTrackingTouch(SeekBar seekBar) {}
}
