/*
 * Audio113659's version of the track-loaded step: it closes the loading dialog, copies the
 * metadata into the owner, shows dialog 2, and then asks for details for the item's URL.
 */
package com.mivorio.dev182190.app566415;

final class TrackLoadedRunnableAlt2 implements Runnable {
    final Audio113659 owner;
    final AudioItem item;
    final TrackMetadata callback;

    TrackLoadedRunnableAlt2(Audio113659 owner, AudioItem item, TrackMetadata callback) {
        super();
        this.owner = owner;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Audio113659.setTrackInfo(this.owner, this.item, this.callback);
        Audio113659.resetInfoDialogState(this.owner);
        // The flag is raised before the dialog is shown, so the dialog listeners can clear it when
        // it closes.
        this.owner.infoDialogShowing = true;
        this.owner.showDialog(2);
        Audio113659.requestTrackDetails(this.owner, this.item.getUrl());
    }
}
