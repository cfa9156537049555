/*
 * On cancel, interrupts a running info task, clears it and the pending item, and removes dialog 3;
 * with no task nothing happens.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelTaskListenerAlt implements DialogInterface.OnCancelListener {

	final Audio113666 activity;

	CancelTaskListenerAlt(Audio113666 anActivity) {
		activity = anActivity;
	}

	public final void onCancel(DialogInterface dialog) {
		if (activity.infoTask != null) {
			activity.infoTask.cancel(true);
			activity.clearInfoTask();
			activity.clearPendingItem();
			activity.removeDialog(3);
		}
	}
}
