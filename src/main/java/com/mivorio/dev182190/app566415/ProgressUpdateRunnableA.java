/*
 * Copies the playback service's position into the seek bar and current-time label, reposting
 * activity.progressUpdater every 1000 ms while the service is playing.
 */
package com.mivorio.dev182190.app566415;

final class ProgressUpdateRunnableA implements Runnable {
    final Audio113660 activity;

    ProgressUpdateRunnableA(Audio113660 activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.audioService != null) {
            if (activity.seekBar == null) {
                // With no seek bar the method returns before reposting, so the update cycle stops.
                return;
            }
            int currentPosition = activity.audioService.getPosition();
            // A position of -1 still goes to the seek bar, but the label shows 0:00.
            if (currentPosition != -1) {
                activity.seekBar.setProgress(currentPosition);
                activity.setTimeCurrent(TimeFormatter.format(currentPosition));
            } else {
                activity.seekBar.setProgress(currentPosition);
                activity.setTimeCurrent("0:00");
            }
            if (activity.audioService.isPlaying()) {
                // Nothing is reposted once playback stops, so the updates end until something
                // posts the runnable again.
                activity.seekBar.postDelayed(activity.progressUpdater, 1000);
            }
        }
    }
}
