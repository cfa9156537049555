/*
 * Sets AudioActivity2's mDialogVisible back to false when the dialog it listens to is cancelled.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class ResetFlagOnCancelHandler implements DialogInterface.OnCancelListener
{
	ResetFlagOnCancelHandler(AudioActivity2 audio)
	{
		activity = audio;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
		activity.mDialogVisible = false;
	}

	final AudioActivity2 activity;
}
