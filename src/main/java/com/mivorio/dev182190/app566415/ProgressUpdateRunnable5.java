/*
 * Copies the service's position into the seek bar and time label, and reposts itself every 1000 ms
 * while playing. A position of -1 still goes to the seek bar, but the label shows 0:00.
 */
package com.mivorio.dev182190.app566415;

final class ProgressUpdateRunnable5 implements Runnable {

	final Audio113666 activity;

	ProgressUpdateRunnable5(Audio113666 anActivity) {
		activity = anActivity;
	}

	public final void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				final int pos = activity.audioService.getPosition();
				if (pos != -1) {
					activity.seekBar.setProgress(pos);
					activity.setTimeCurrent(TimeFormatter.format(pos));
				} else {
					activity.seekBar.setProgress(pos);
					activity.setTimeCurrent("0:00");
				}
				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(activity.progressRunnable, 1000);
				}
			}
		}
	}
}
