/*
 * Applies loaded track metadata for an item on the Audio113646 activity. It closes dialog 3,
 * stores the result through applyTrackMetadata, refreshes the display and opens dialog 2 with
 * showDialogRequested set. Only then does it call loadTrackInfo with the item's URL.
 */
package com.mivorio.dev182190.app566415;

final class TrackLoadRunnable implements Runnable {

  final Audio113646 activity;
  final AudioItem item;
  final TrackMetadata result;

  TrackLoadRunnable(final Audio113646 audio, final AudioItem audioItem,
      final TrackMetadata trackMetadata) {
    this.activity = audio;
    this.item = audioItem;
    this.result = trackMetadata;
  }

  @Override
  public final void run() {
    this.activity.removeDialog(3);
    Audio113646.applyTrackMetadata(this.activity,
        this.item, this.result);
    Audio113646.updateTrackDisplay(this.activity);
    this.activity.showDialogRequested = true;
    this.activity.showDialog(2);
    Audio113646.loadTrackInfo(this.activity, this.item.getUrl());
  }
}
