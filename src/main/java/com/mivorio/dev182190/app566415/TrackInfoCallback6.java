/*
 * Handles fetched track info for an item on the list screen: it closes dialog 3, resets loading,
 * fills the name, URL, title, artist and album fields, then opens dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class TrackInfoCallback6 implements InfoCallback {
   final AudioListActivity owner;
   final AudioItem item;

   TrackInfoCallback6(AudioListActivity owner, AudioItem item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void onTrackInfoReady(TrackInfo trackInfo) {
      owner.removeDialog(3);
      AudioListActivity.resetLoading(owner);
      owner.itemName = item.getName();
      // A null result blanks title, artist and album instead of failing, and metaExtra is blanked
      // in either case.
      if (trackInfo != null) {
         owner.metaTitle = trackInfo.getTitle();
         owner.metaArtist = trackInfo.getArtist();
         owner.metaAlbum = trackInfo.getAlbum();
      } else {
         owner.metaTitle = "";
         owner.metaArtist = "";
         owner.metaAlbum = "";
      }
      owner.metaExtra = "";
      owner.itemUrl = item.getUrl();
      AudioListActivity.refreshTrackInfo(owner);
      // The flag is raised before dialog 2 opens, and the click and cancel listeners clear it
      // again.
      owner.dialogShowing = true;
      AudioListActivity.clearTrackDisplay(owner);
      owner.showDialog(2);
   }
}
