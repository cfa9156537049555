/*
 * Performs one blink step on the activity's blink view: it applies the current phase, flips
 * mBlinkOn for the next run and does not reschedule itself.
 */
package com.mivorio.dev182190.app566415;

final class BlinkRunnable3 implements Runnable
{
	BlinkRunnable3(AudioActivity2 audio)
	{
		activity = audio;
	}

	public final void run()
	{
		if(activity.mBlinkView != null)
		{
			// 0 is View.VISIBLE and 4 is View.INVISIBLE, so the view keeps its layout space while
			// hidden.
			if(activity.mBlinkOn)
			{
				activity.mBlinkView.setVisibility(0);
			} else
			{
				activity.mBlinkView.setVisibility(4);
			}
			AudioActivity2 _tmpaudioactivity2 = activity;
			boolean flag;
			if(!activity.mBlinkOn)
			{
				flag = true;
			} else
			{
				flag = false;
			}
			_tmpaudioactivity2.mBlinkOn = flag;
		}
	}

	final AudioActivity2 activity;
}
