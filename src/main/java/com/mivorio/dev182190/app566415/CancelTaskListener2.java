package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelTaskListener2 implements DialogInterface.OnCancelListener {

	final Audio113665 activity;

	CancelTaskListener2(Audio113665 anActivity) {
		activity = anActivity;
	}

	/**
	 * Does nothing without an infoTask; otherwise interrupts it, clears track info and removes
	 * dialog 3.
	 */
	public final void onCancel(DialogInterface dialog) {
		if (activity.infoTask != null) {
			activity.infoTask.cancel(true);
			Audio113665.updateTrackInfoView(activity);
			Audio113665.resetTrackInfo(activity);
			activity.removeDialog(3);
		}
	}
}
