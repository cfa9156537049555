/*
 * Copies the audio service's progress into the seek bar and position label of Audio113653, and
 * schedules the activity's progress updater again after 1000 ms while playing.
 */
package com.mivorio.dev182190.app566415;

final class ProgressUpdateRunnableAlt implements Runnable {
    @Override
    public final void run() {
    	if (activity.audioService != null) {
	    	if (activity.seekBar != null) {
	    		int progress = activity.audioService.getProgress();

	    		// For -1, the bar still receives -1 but the label falls back to 0:00.
	    		if (progress != -1) {
	            	activity.seekBar.setProgress(progress);
	                activity.setPositionText(Audio113653.formatTime(progress));
	    		} else {
	    			activity.seekBar.setProgress(progress);
	    			activity.setPositionText("0:00");
	            }
	
	    		if (activity.audioService.isPlaying()) {
	    			// Nothing is reposted once playback stops, so the updates stop until something
	    			// posts the updater again.
	    			activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
	    		}
	    	} else {
	    		Audio113653.logState();
	    	}
    	}
    }

    ProgressUpdateRunnableAlt(Audio113653 activity) {
    	this.activity = activity;
    }
    
	private final Audio113653 activity;
}
