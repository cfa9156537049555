/*
 * Handles track info once it arrives. It removes dialog 3, clears the info task, fills the
 * activity's info fields from the item and the track info, prepares and shows dialog 2, and resets
 * the info request just before showing.
 */
package com.mivorio.dev182190.app566415;

final class TrackInfoCallback4 implements InfoCallback
{
	final Audio113655 activity;
	final AudioItem item;

	TrackInfoCallback4 (Audio113655 activity, AudioItem item)
	{
	    this.activity = activity;
	    this.item = item;
	}

	public final void onTrackInfo (TrackInfo trackInfo)
	{
		activity.removeDialog (3);
		
		activity.clearInfoTask ();
	    // Set track information
	    activity.infoTitle = item.getTitle ();
	    // With a null trackInfo, artist, album and genre are blanked, so values from an earlier
	    // track don't carry over.
	    if (trackInfo != null)
        {
        	activity.infoArtist = trackInfo.getArtist ();
        	activity.infoAlbum = trackInfo.getAlbum ();
        	activity.infoGenre = trackInfo.getGenre ();
        }
        else
        {
        	activity.infoArtist = "";
        	activity.infoAlbum = "";
        	activity.infoGenre = "";
        }
	    activity.infoExtra = "";
	    activity.infoDescription = item.getDescription ();
	    activity.prepareInfoDialog ();
	    activity.infoDialogShown = true;
	    activity.resetInfoRequest ();
	    activity.showDialog (2);
	}
}
