/*
 * Self-rescheduling runnable that copies the service's playback position to the seek bar and time
 * label every second while playing. Once playback has stopped, it updates the views one last time
 * and posts nothing more.
 */
package com.mivorio.dev182190.app566415;

final class ProgressUpdater implements Runnable
{
    final Audio113647 activity;

    ProgressUpdater(final Audio113647 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if (this.activity.audioService != null)
        {
            if (this.activity.seekBar != null)
            {
                final int position = this.activity.audioService.getPosition();

                // A position of -1 is still written to the bar, but the label shows "0:00"
                // instead.
                if (position != -1)
                {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(TimeFormatter.format(position));
                }
                else
                {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime("0:00");
                }

                if (this.activity.audioService.isPlaying())
                {
                    // The next tick posts the activity's progressRunnable rather than this object.
                    this.activity.seekBar.postDelayed(this.activity.progressRunnable, 1000L);
                }
            }
        }
    }
}
