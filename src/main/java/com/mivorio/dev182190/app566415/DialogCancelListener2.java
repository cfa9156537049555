/*
 * Clears the activity's infoDialogShown flag when the dialog is cancelled, so the flag stays in
 * step with the dialog.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener
{
	final Audio113655 activity;

	DialogCancelListener2 (Audio113655 activity)
	{
	    this.activity = activity;
	}

	public final void onCancel (DialogInterface dialog)
	{
		activity.infoDialogShown = false;
	}
}
