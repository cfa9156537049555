/*
 * Moves the seek bar and time label to the service's playback position, and reposts the activity's
 * progressRunnable one second later while playing; it stops reposting once playback stops or the
 * seek bar is missing.
 */
package com.mivorio.dev182190.app566415;

final class ProgressUpdateRunnable8 implements Runnable
{
    final PlayerActivityOne activity;

    ProgressUpdateRunnable8(PlayerActivityOne activity)
    {
        this.activity = activity;
    }

    @Override public final void run()
    {
        int position;
        
        if (activity.playbackService != null)
        {
            if (activity.seekBar != null)
            {
                position = activity.playbackService.getPosition();
                
                // A position of -1 is still passed to the bar, but the label shows "0:00" instead
                // of a formatted time.
                if (position != -1)
                {
                    activity.seekBar.setProgress(position);
                    activity.setTimeLabel(PlayerActivityOne.getTimeLabel(position));
                }
                else
                {
                    activity.seekBar.setProgress(position);
                    activity.setTimeLabel("0:00");
                }

                // Keep updating once a second while playing.
                if (activity.playbackService.isPlaying())
                {
                    // The repost is the only loop: when playback stops, or with no playback
                    // service, no further update is queued.
                    activity.seekBar.postDelayed(activity.progressRunnable, 1000);
                }
            }
            else
            {
                // Without a seek bar, getDebugState is called and nothing is reposted.
                PlayerActivityOne.getDebugState();
            }
        }
    }
}
