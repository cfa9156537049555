/*
 * Closes dialog 3 and shows a toast that the track info could not be obtained; duration 1 is
 * Toast.LENGTH_LONG.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class ShowTrackInfoErrorRunnable implements Runnable
{
	ShowTrackInfoErrorRunnable(AudioActivity2 audio)
	{
		activity = audio;
	}

	public final void run()
	{
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
	}

	final AudioActivity2 activity;
}
