/*
 * User drags on the seek bar update the time label, and they also seek the audio service when this
 * activity's playlist is the one playing. Progress changes made from code are ignored, so position
 * updates never trigger seeks.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final Audio113647 activity;

    SeekBarListener(final Audio113647 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(final SeekBar bar, final int position, final boolean fromUser)
    {
        if (fromUser && this.activity.audioService != null)
        {
            // Without this check, dragging while another playlist plays would move that playlist's
            // track.
            if (this.activity.isPlayingThisPlaylist())
            {
                this.activity.audioService.seekTo(position);
            }

            this.activity.setCurrentTime(TimeFormatter.format(position));
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar bar)
    {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar bar)
    {
    }
}
