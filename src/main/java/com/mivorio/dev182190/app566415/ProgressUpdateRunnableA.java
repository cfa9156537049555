package com.mivorio.dev182190.app566415;

final class ProgressUpdateRunnableA implements Runnable {
    final Audio113661 activity;

    ProgressUpdateRunnableA(Audio113661 activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.audioService != null) {
            if (activity.seekBar == null) {
                activity.refreshPlaybackUi();
                return;
            }
            int currentPosition = activity.audioService.getPosition();
            // A position of -1 still goes to the bar, but the label shows 0:00.
            if (currentPosition != -1) {
                activity.seekBar.setProgress(currentPosition);
                activity.setTimeCurrent(Audio113661.formatTime(currentPosition));
            } else {
                activity.seekBar.setProgress(currentPosition);
                activity.setTimeCurrent("0:00");
            }
            // Reschedules progressUpdater one second later only while playing; otherwise the
            // updates stop.
            if (activity.audioService.isPlaying()) {
                activity.seekBar.postDelayed(activity.progressUpdater, 1000);
            }
        }
    }
}
