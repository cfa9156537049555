/*
 * For Audio113653, this removes progress dialog 3 when stream metadata arrives, applies it for the
 * item and shows info dialog 2. It then asks for the item's track details by id.
 */
package com.mivorio.dev182190.app566415;

final class TrackLoadedRunnableAlt implements Runnable {
    @Override
    public final void run() {
    	// dismiss progress dialog
    	activity.removeDialog(3);
    	
		// set track information
		activity.applyMetadata(item, callback);

		// The info dialog is filled and shown before the detail request is made.
		activity.updateInfoDialog();
    	activity.infoDialogVisible = true;
    	activity.showDialog(2);
    	
    	// load track details
    	activity.loadTrackDetails(item.getId());
    }
	
	TrackLoadedRunnableAlt(Audio113653 activity,
			AudioItem item, StreamMetadata metadata) {
		this.activity = activity;
		this.item = item;
		callback = metadata;
	}
	
    private final Audio113653 activity;
    private final AudioItem item;
    private final StreamMetadata callback;
}
