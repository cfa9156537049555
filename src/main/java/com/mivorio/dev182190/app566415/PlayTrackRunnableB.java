/*
 * Swaps the progress dialog 3 for the track-info dialog 2 once an item's stream metadata is ready,
 * and sets the title from the item's URI.
 */
package com.mivorio.dev182190.app566415;

final class PlayTrackRunnableB implements Runnable {
    final Audio113660 activity;
    final AudioItem item;
    final StreamMetadata metadata;

    PlayTrackRunnableB(Audio113660 activity, AudioItem item, StreamMetadata metadata) {
        this.activity = activity;
        this.item = item;
        this.metadata = metadata;
    }

    public void run() {
        // Dialog 3 is removed first so the progress view does not stay under the info dialog.
        activity.removeDialog(3);
        activity.setTrackInfo(item, metadata);
        // Set before showDialog(2); the OK and dismiss listeners reset it.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        activity.setTrackTitle(item.getUri());
    }
}
