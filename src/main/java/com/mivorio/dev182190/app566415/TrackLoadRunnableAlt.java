/*
 * For an Audio113668 owner, removes dialog 3 and applies the item's stream metadata before
 * refreshing the views. It then sets showingTrackInfo, shows dialog 2 and finally sets the track
 * title from the item's id.
 */
package com.mivorio.dev182190.app566415;

final class TrackLoadRunnableAlt implements Runnable {
    final Audio113668 owner;
    final AudioItem item;
    final StreamMetadata callback;

    TrackLoadRunnableAlt(Audio113668 audio113668, AudioItem audioItem, StreamMetadata streamMetadata) {
        this.owner = audio113668;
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
