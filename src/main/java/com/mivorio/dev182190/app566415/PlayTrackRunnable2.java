/*
 * Runs once an item's metadata is resolved on the player screen: it drops dialog 3, applies and
 * refreshes the track info, raises dialogShowing, opens dialog 2 and marks the item as now
 * playing.
 */
package com.mivorio.dev182190.app566415;

final class PlayTrackRunnable2 implements Runnable {
   final AudioPlayerActivity owner;
   final AudioItem item;
   final StreamMetadata metadata;

   PlayTrackRunnable2(AudioPlayerActivity owner, AudioItem item, StreamMetadata metadata) {
      this.owner = owner;
      this.item = item;
      this.metadata = metadata;
   }

   @Override
   public final void run() {
      owner.removeDialog(3);
      AudioPlayerActivity.applyTrackMetadata(owner, item, metadata);
      AudioPlayerActivity.refreshTrackInfo(owner);
      owner.dialogShowing = true;
      owner.showDialog(2);
      AudioPlayerActivity.setNowPlaying(owner, item.getId());
   }
}
