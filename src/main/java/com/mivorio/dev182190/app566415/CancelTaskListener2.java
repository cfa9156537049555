package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelTaskListener2 implements DialogInterface.OnCancelListener {

	final Audio113665 activity;

	CancelTaskListener2(Audio113665 anActivity) {
		activity = anActivity;
	}

	/**
	 * Does nothing without a currentTask; otherwise interrupts it, clears track info and removes
	 * dialog 3.
	 */
	public final void onCancel(DialogInterface dialog) {
		if (activity.currentTask != null) {
			activity.currentTask.cancel(true);
			activity.currentTask = null;
			activity.pendingItem = null;
			activity.removeDialog(3);
		}
	}
}
