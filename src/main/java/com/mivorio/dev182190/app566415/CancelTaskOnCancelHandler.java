/*
 * When the dialog is cancelled, cancels the activity's cache update task, allowing its thread to
 * be interrupted, runs two activity steps and removes dialog 3. With no task it does nothing.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelTaskOnCancelHandler implements DialogInterface.OnCancelListener
{
	CancelTaskOnCancelHandler(AudioActivity2 audio)
	{
		activity = audio;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
		if(activity.mUpdateCacheTask != null)
		{
			activity.mUpdateCacheTask.cancel(true);
			AudioActivity2.access$5300(activity);
			AudioActivity2.access$5000(activity);
			activity.removeDialog(3);
		}
	}

	final AudioActivity2 activity;
}
