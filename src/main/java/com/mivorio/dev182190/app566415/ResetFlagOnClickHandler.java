/*
 * Sets AudioActivity2's mDialogVisible back to false on any dialog button click; the button index
 * is ignored.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class ResetFlagOnClickHandler implements DialogInterface.OnClickListener
{
	ResetFlagOnClickHandler(AudioActivity2 audio)
	{
		activity = audio;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		activity.mDialogVisible = false;
	}

	final AudioActivity2 activity;
}
