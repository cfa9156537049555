/*
 * Opens dialog 2 for an item with no track info on the player screen: after closing dialog 3 and
 * resetting loading, it keeps the item's name and URL and blanks all four metadata fields.
 */
package com.mivorio.dev182190.app566415;

final class TrackInfoUpdaterAlt implements Runnable {
   final AudioPlayerActivity owner;
   final AudioItem item;

   TrackInfoUpdaterAlt(AudioPlayerActivity owner, AudioItem item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void run() {
      owner.removeDialog(3);
      AudioPlayerActivity.resetLoading(owner);
      AudioPlayerActivity.clearTrackDisplay(owner);
      owner.itemName = item.getName();
      owner.metaTitle = "";
      owner.metaArtist = "";
      owner.metaAlbum = "";
      owner.metaExtra = "";
      owner.itemUrl = item.getUrl();
      AudioPlayerActivity.refreshTrackInfo(owner);
      // Raised before showDialog; the click and cancel listeners clear it.
      owner.dialogShowing = true;
      owner.showDialog(2);
   }
}
