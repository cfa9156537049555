/*
 * Seek-bar listener that reacts only to user drags, and only while the activity's audio service
 * exists. On a drag it moves playback and refreshes the current-time label; progress set from code
 * does nothing here, so timer-driven setProgress calls never feed back into seekTo.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class AltSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final Audio113645 activity;

    AltSeekBarListener(final Audio113645 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(final SeekBar bar, final int position, final boolean fromUser)
    {
        if (fromUser && this.activity.audioService != null)
        {
            // When this activity's playlist is not the one playing, the seek is skipped, but the
            // label still follows the thumb.
            if (this.activity.isPlayingPlaylist())
            {
                this.activity.audioService.seekTo(position);
            }

            this.activity.setTimeCurrent(Audio113645.formatTime(position));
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
