/*
 * Clears the activity's infoDialogShown flag on a dialog click, whichever button index arrives in
 * which.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DialogClickListener2 implements DialogInterface.OnClickListener
{
	final Audio113655 activity;

	DialogClickListener2 (Audio113655 activity)
	{
	    this.activity = activity;
	}

	public final void onClick (DialogInterface dialog, int which)
	{
		activity.infoDialogShown = false;
	}
}
