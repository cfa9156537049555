/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class TrackInfoErrorRunnableAlt implements Runnable {

	final Audio113666 activity;

	TrackInfoErrorRunnableAlt(Audio113666 anActivity) {
		activity = anActivity;
	}

	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
