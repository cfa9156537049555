/*
 * Receives track info for an item, removes loading dialog 3 and fills the activity's info fields
 * from the item and the track info. It then shows dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class TrackInfoCallback3 implements InfoCallback {
    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
    	// hide dialog
    	activity.removeDialog(3);
    	activity.stopInfoLoading();
    	
    	// update values
		activity.infoTitle = item.getTitle();
    	// With a null trackInfo, artist, album and genre are set to empty strings, so no values
    	// from an earlier track remain.
    	if (trackInfo != null) {
        	activity.infoArtist = trackInfo.getArtist();
        	activity.infoAlbum = trackInfo.getAlbum();
        	activity.infoGenre = trackInfo.getGenre();
    	} else {
    		activity.infoArtist = "";
        	activity.infoAlbum = "";
        	activity.infoGenre = "";
    	}
    	activity.infoComment = "";
    	activity.infoDescription = item.getDescription();
    	
    	// update view
    	activity.updateInfoDialog();
    	// The fields are filled and updateInfoDialog is called before showDialog(2) opens the
    	// dialog.
    	activity.infoDialogVisible = true;
    	activity.clearInfoTask();

    	// show dialog
    	activity.showDialog(2);
    }
    
    TrackInfoCallback3(Audio113652 activity, AudioItem item) {
    	this.activity = activity;
    	this.item = item;
    }

    private final Audio113652 activity;
    private final AudioItem item;
}
