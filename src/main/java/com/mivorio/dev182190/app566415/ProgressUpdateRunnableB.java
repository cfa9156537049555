/*
 * Mirrors the audio service's position on the seek bar and in the time text, and reposts
 * progressUpdater every second while playing.
 */
package com.mivorio.dev182190.app566415;

final class ProgressUpdateRunnableB implements Runnable
{
	final Audio113656 activity;

	ProgressUpdateRunnableB (Audio113656 activity)
	{
		this.activity = activity;
	}

	public final void run ()
	{
		if (activity.audioService != null)
		{
			if (activity.seekBar != null)
			{
				int iPosition;
				iPosition = activity.audioService.getPosition ();
				// For -1 the bar still receives -1, but the text is fixed at 0:00 instead of being
				// formatted.
				if (iPosition != -1)
				{
					activity.seekBar.setProgress (iPosition);
					activity.setTimeText (Audio113656.formatTime (iPosition));
				}
				else
				{
					activity.seekBar.setProgress (iPosition);
					activity.setTimeText ("0:00");
				}
				// The loop stops itself once the service stops playing; a missing seek bar
				// triggers refreshControls instead.
				if (activity.audioService.isPlaying ())
					activity.seekBar.postDelayed (activity.progressUpdater, 1000);
			}
			else
				Audio113656.refreshControls ();
		}
	}
}
