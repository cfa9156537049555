/*
 * Removes dialog 3, applies the stream metadata to the owner for this item, refreshes the views,
 * marks the info as showing and opens dialog 2. It then sets the owner's track title from the
 * item's id.
 */
package com.mivorio.dev182190.app566415;

final class TrackLoadRunnable3 implements Runnable {
    final Audio113667 owner;
    final AudioItem item;
    final StreamMetadata callback;

    TrackLoadRunnable3(Audio113667 audio113667, AudioItem audioItem, StreamMetadata streamMetadata) {
        this.owner = audio113667;
        this.item = audioItem;
        this.callback = streamMetadata;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        this.owner.applyTrackInfo(this.item, this.callback);
        this.owner.refreshTrackInfoViews();
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(2);
        this.owner.setTrackTitle(this.item.getId());
    }
}
