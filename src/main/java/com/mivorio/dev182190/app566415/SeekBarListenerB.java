/*
 * Turns user drags on the seek bar into service seeks and time-label updates for Audio113660.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class SeekBarListenerB implements SeekBar.OnSeekBarChangeListener {
    final Audio113660 activity;

    SeekBarListenerB(Audio113660 activity) {
        this.activity = activity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic progress changes have fromUser false and are ignored, so the progress
        // updater does not trigger seeks.
        if (fromUser && activity.audioService != null) {
            // Seeks only while the playlist is playing, but the label still follows the drag.
            if (activity.isPlayingPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            activity.setTimeCurrent(TimeFormatter.format(progress));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
