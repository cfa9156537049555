/*
 * Sends prepared stream metadata, with its item, on to the activity. For reason codes -1 and -3 it
 * records the failing id on the activity; other reasons are ignored.
 */
package com.mivorio.dev182190.app566415;

final class TrackErrorHandler implements PlaybackListener
{
	final Audio113655 activity;
	final AudioItem item;

	TrackErrorHandler (Audio113655 activity, AudioItem item)
	{
	    this.activity = activity;
	    this.item = item;
	}
	
	public final void onPrepared (StreamMetadata metadata)
	{
		activity.handleStreamMetadata (item, metadata);
	}
	
	public final void onError (String strFailId, int iReason)
	{
		final String strLogMsg = "onError: " + iReason + " for: " + strFailId;

		switch (iReason)
		{
			case -1:
			case -3:

				activity.failedItemId = strFailId;
				break;
		}
	}
}
