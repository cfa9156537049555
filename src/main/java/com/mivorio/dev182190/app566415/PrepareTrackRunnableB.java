/*
 * Replaces dialog 3 with dialog 2 for a track. It fills info from the item and stream metadata,
 * prepares and shows the dialog with the shown flag set, then updates that item's info by id.
 */
package com.mivorio.dev182190.app566415;

final class PrepareTrackRunnableB implements Runnable
{
	final Audio113656 activity;
	final AudioItem item;
    final StreamMetadata callback;

	PrepareTrackRunnableB (Audio113656 activity, AudioItem item, StreamMetadata callback)
	{
	    this.activity = activity;
	    this.item = item;
	    this.callback = callback;
	}

	public final void run ()
	{
		activity.removeDialog (3);
		activity.fillTrackInfo (item, callback);
		
		activity.prepareInfoDialog ();
        activity.infoDialogShown = true;
        activity.showDialog (2);
		activity.updateItemInfo (item.getId ());
	}
}
