/*
 * Prepares the activity to show an item without any metadata. It closes dialog 3, clears the load
 * state, records the item's name and link, blanks the title, artist, album and error text, updates
 * the display and opens dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class PrepareTrackRunnable implements Runnable {

  final Audio113645 activity;
  final AudioItem item;

  PrepareTrackRunnable(final Audio113645 audio, final AudioItem audioItem) {
    this.activity = audio;
    this.item = audioItem;
  }

  @Override
  public final void run() {
    this.activity.removeDialog(3);
    Audio113645.resetLoadState(this.activity);
    Audio113645.stopLoading(this.activity);
    this.activity.itemKey = this.item.getName();
    this.activity.title = "";
    this.activity.artist = "";
    this.activity.album = "";
    this.activity.errorText = "";
    this.activity.itemUrl = this.item.getLink();
    Audio113645.updateTrackDisplay(this.activity);
    this.activity.showDialogRequested = true;
    this.activity.showDialog(2);
  }
}
