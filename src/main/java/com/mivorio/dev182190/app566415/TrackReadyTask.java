/*
 * Closes dialog 3, fills the info fields from the item and its stream metadata, resets the scroll,
 * marks the dialog shown and opens dialog 2. Only then does it start loading further track info
 * for the item's URL.
 */
package com.mivorio.dev182190.app566415;

final class TrackReadyTask implements Runnable {
    final AudioActivityB activity;
    final AudioItem item;
    final StreamMetadata metadata;

    TrackReadyTask(AudioActivityB audioActivityB, AudioItem audioItem, StreamMetadata streamMetadata) {
        this.activity = audioActivityB;
        this.item = audioItem;
        this.metadata = streamMetadata;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        AudioActivityB.applyStreamInfo(this.activity, this.item, this.metadata);
        AudioActivityB.resetInfoScroll(this.activity);
        this.activity.infoDialogShown = true;
        this.activity.showDialog(2);
        // Started after the dialog is shown, so the dialog first displays what the stream metadata
        // gave.
        AudioActivityB.loadTrackInfo(this.activity, this.item.getUrl());
    }
}
