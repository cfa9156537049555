package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final Audio113644 activity;

    SeekBarListener(final Audio113644 activity)
    {
        this.activity = activity;
    }

    /**
     * Acts only on user drags, so the updater's own setProgress calls never seek. Seeking needs a
     * playing playlist, but the time label always follows the thumb.
     */
    @Override
    public final void onProgressChanged(final SeekBar bar, final int position, final boolean fromUser)
    {
        if (fromUser && this.activity.audioService != null)
        {
            if (this.activity.isPlayingPlaylist())
            {
                this.activity.audioService.seekTo(position);
            }

            this.activity.setTimeCurrent(Audio113644.formatTime(position));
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
