/*
 * Copies the audio service's progress into the seek bar and position text, then reposts the
 * activity's progress updater 1000 ms later while playback continues.
 */
package com.mivorio.dev182190.app566415;

final class ProgressUpdateRunnable2 implements Runnable {
    @Override
    public final void run() {
    	if (activity.audioService != null) {
	    	if (activity.seekBar != null) {
	    		int progress = activity.audioService.getProgress();

	    		// A progress of -1 is still passed to the seek bar, but the text shows 0:00
	    		// instead of a formatted -1.
	    		if (progress != -1) {
	            	activity.seekBar.setProgress(progress);
	                activity.setPositionText(Audio113652.formatTime(progress));
	    		} else {
	    			activity.seekBar.setProgress(progress);
	    			activity.setPositionText("0:00");
	            }
	
	    		if (activity.audioService.isPlaying()) {
	    			// The loop ends on the first run where the service reports it is not playing.
	    			activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
	    		}
	    	} else {
	    		Audio113652.logState();
	    	}
    	}
    }

    ProgressUpdateRunnable2(Audio113652 activity) {
    	this.activity = activity;
    }
    
	private final Audio113652 activity;
}
