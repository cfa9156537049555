/*
 * Makes the activity's blinking view blink by switching it between visible and invisible each time
 * the runnable runs.
 */
package com.mivorio.dev182190.app566415;

import android.view.View;

final class BlinkRunnableB implements Runnable
{
	final Audio113656 activity;

	BlinkRunnableB (Audio113656 activity)
	{
		this.activity = activity;
	}

	public final void run ()
	{
		if (activity.blinkingView != null)
		{
			if (activity.blinkOn)
				activity.blinkingView.setVisibility (View.VISIBLE);
			else
				activity.blinkingView.setVisibility (View.INVISIBLE);
			// Because the flag flips after use, alternate runs show and hide the view; with no
			// view set, nothing changes.
			activity.blinkOn = !activity.blinkOn;
		}
	}
}
