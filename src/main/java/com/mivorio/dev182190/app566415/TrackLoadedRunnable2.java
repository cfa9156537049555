/*
 * Runnable that closes dialog 3, stores the loaded track info, resets and shows info dialog 2, and
 * then requests further details for the item's URL.
 */
package com.mivorio.dev182190.app566415;

final class TrackLoadedRunnable2 implements Runnable {
    final Audio113658 owner;
    final AudioItem item;
    final TrackMetadata callback;

    TrackLoadedRunnable2(Audio113658 owner, AudioItem item, TrackMetadata callback) {
        super();
        this.owner = owner;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Audio113658.setTrackInfo(this.owner, this.item, this.callback);
        Audio113658.resetInfoDialogState(this.owner);
        this.owner.infoDialogShowing = true;
        this.owner.showDialog(2);
        // The details request is sent only after the dialog is on screen.
        Audio113658.requestTrackDetails(this.owner, this.item.getUrl());
    }
}
