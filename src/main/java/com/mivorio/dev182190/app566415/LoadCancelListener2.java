/*
 * On cancel of its dialog, cancels the info task with interruption, resets the info request,
 * clears the task and removes dialog 3.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class LoadCancelListener2 implements DialogInterface.OnCancelListener
{
	final Audio113655 activity;

	LoadCancelListener2 (Audio113655 activity)
	{
	    this.activity = activity;
	}

	public final void onCancel (DialogInterface dialog)
	{
		// With no info task running, the cancel does nothing, and dialog 3 is not removed here.
		if (activity.infoTask != null)
		{
			activity.infoTask.cancel (true);
        	activity.resetInfoRequest ();
	        activity.clearInfoTask ();
        	activity.removeDialog (3);
		}
	}
}
