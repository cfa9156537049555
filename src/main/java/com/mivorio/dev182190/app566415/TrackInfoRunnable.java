/*
 * Shows dialog 2 for a track without any fetched info. It removes dialog 3, clears the task and
 * request, then fills only the title and description.
 */
package com.mivorio.dev182190.app566415;

final class TrackInfoRunnable implements Runnable
{
	final Audio113655 activity;
	final AudioItem item;

	TrackInfoRunnable (Audio113655 activity, AudioItem item)
	{
	    this.activity = activity;
	    this.item = item;
	}

	public final void run ()
	{
		activity.removeDialog (3);
		activity.clearInfoTask ();
		activity.resetInfoRequest ();
		activity.infoTitle = item.getTitle ();
        // Blanked so fields from a previously shown track don't appear in this dialog.
        activity.infoArtist = "";
    	activity.infoAlbum = "";
    	activity.infoGenre = "";
	    activity.infoExtra = "";
	    activity.infoDescription = item.getDescription ();
        
        activity.prepareInfoDialog ();
        activity.infoDialogShown = true;
        activity.showDialog (2);
	}
}
