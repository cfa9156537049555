/*
 * Closes loading dialog 3, ends the loading state and info task, and opens info dialog 2 showing
 * only the item's title and description.
 */
package com.mivorio.dev182190.app566415;

final class TrackInfoResetRunnable implements Runnable {
    @Override
    public final void run() {
    	// hide dialog
    	activity.removeDialog(3);
    	activity.stopInfoLoading();
    	activity.clearInfoTask();
    	
    	// update values
    	activity.infoTitle = item.getTitle();
    	// Artist, album, genre and comment are blanked, so nothing from a previous track is
    	// displayed.
    	activity.infoArtist = "";
    	activity.infoAlbum = "";
    	activity.infoGenre = "";
    	activity.infoComment = "";
    	activity.infoDescription = item.getDescription();
  	
    	// update view
    	activity.updateInfoDialog();
    	activity.infoDialogVisible = true;

    	// show dialog
    	activity.showDialog(2);
    }
    
    TrackInfoResetRunnable(Audio113652 activity, AudioItem item) {
    	this.activity = activity;
    	this.item = item;
    }

    private final Audio113652 activity;
    private final AudioItem item;
}
