/*
 * Turns user drags of the seek bar into seeks on the playback service and keeps the position text
 * in step with the thumb.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class Audio113649SeekListener implements SeekBar.OnSeekBarChangeListener
{
    final Audio113649 audio;

    Audio113649SeekListener(Audio113649 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // fromUser filters out the setProgress calls from Audio113649ProgressUpdater. Without it,
        // the once-a-second refresh would seek back to the current position.
        if (fromUser && this.audio.audioService != null)
        {
            // A seek is sent only while isPlayingPlaylist reports true.
            if (this.audio.isPlayingPlaylist())
            {
                this.audio.audioService.seekTo(progress);
            }

            // The position text follows the thumb even when isPlayingPlaylist refuses the seek.
            this.audio.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        // Not used.
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // Not used.
    }
}
