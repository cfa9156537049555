/*
 * Runs when an item's metadata load finishes. It removes dialog 3, resets the load state, and
 * fills the activity's item key, title, artist, album, error text and URL from the item and the
 * metadata. It then updates the track display and shows dialog 2 with showDialogRequested set.
 */
package com.mivorio.dev182190.app566415;

final class PlaylistLoadCallback implements LoadCallback2 {

  final Audio113645 activity;
  final AudioItem item;

  PlaylistLoadCallback(final Audio113645 audio, final AudioItem audioItem) {
    this.activity = audio;
    this.item = audioItem;
  }

  @Override
  public final void onLoaded(final Metadata metadata) {
    this.activity.removeDialog(3);
    Audio113645.resetLoadState(this.activity);
    this.activity.itemKey = this.item.getName();
    // A null metadata sets all three text fields to empty, so no values are kept from an earlier
    // item.
    if (metadata != null) {
      this.activity.title = metadata.c();
      this.activity.artist = metadata.d();
      this.activity.album = metadata.e();
    } else {
      this.activity.title = "";
      this.activity.artist = "";
      this.activity.album = "";
    }
    this.activity.errorText = "";
    this.activity.itemUrl = this.item.getLink();
    Audio113645.updateTrackDisplay(this.activity);
    this.activity.showDialogRequested = true;
    Audio113645.stopLoading(this.activity);
    this.activity.showDialog(2);
  }
}
