/*
 * Refreshes the activity's progress bar and time label from the audio service's position. While
 * playback continues, it posts the activity's mProgressRunnable again after one second.
 */
package com.mivorio.dev182190.app566415;

final class ProgressUpdateRunnable implements Runnable
{
	ProgressUpdateRunnable(AudioActivity2 audio)
	{
		activity = audio;
	}

	public final void run()
	{
		int trackPosition;
		if(activity.mAudioService != null)
		{
			if(activity.mProgressBar != null)
			{
				trackPosition = activity.mAudioService.getPosition();
				// A position of -1 is passed to setProgress as is, and the label shows 0:00
				// instead of a formatted time.
				if(trackPosition != -1)
				{
					activity.mProgressBar.setProgress(trackPosition);
					activity.setTimeLabel(AudioActivity2.access$3000(trackPosition));
				} else
				{
					activity.mProgressBar.setProgress(trackPosition);
					activity.setTimeLabel("0:00");
				}
				if(activity.mAudioService.isPlaying())
				{
					// Nothing is posted once playback stops, so updates end until something posts
					// the runnable again.
					activity.mProgressBar.postDelayed(activity.mProgressRunnable, 1000L);
				}
			} else
			{
				AudioActivity2.access$4000();
			}
		}
	}

	final AudioActivity2 activity;
}
