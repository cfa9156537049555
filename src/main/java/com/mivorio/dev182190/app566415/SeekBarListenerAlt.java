/*
 * Seeks the audio service when the user moves the Audio113653 seek bar and updates the position
 * label. The touch start and stop callbacks are empty.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class SeekBarListenerAlt implements SeekBar.OnSeekBarChangeListener {
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	// Progress set from code comes with fromUser false and is ignored here, so updater ticks
    	// do not trigger seeks.
    	if (fromUser) {
	    	if (activity.audioService != null) {
	    		if (activity.canSeek()) {
	    			activity.audioService.seekTo(progress);
	    		}
	
	    		// The position text is updated whether or not canSeek allowed the seek.
	    		activity.setPositionText(Audio113653.formatTime(progress));
	    	}
    	}
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

	SeekBarListenerAlt(Audio113653 activity) {
		this.activity = activity;
	}

	private final Audio113653 activity;
}
