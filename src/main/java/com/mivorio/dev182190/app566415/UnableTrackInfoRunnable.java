/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string in its place.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class UnableTrackInfoRunnable implements Runnable
{
	final Audio113655 activity;

	UnableTrackInfoRunnable (Audio113655 activity)
	{
	    this.activity = activity;
	}

	public final void run ()
	{
		activity.removeDialog (3);
		Toast.makeText (activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show ();
	}
}
