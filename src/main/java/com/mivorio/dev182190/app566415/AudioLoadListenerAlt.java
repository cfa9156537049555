/*
 * Relays one audio item's load result to the player screen: resolved metadata goes to the screen's
 * handler along with the item, and some error codes record the failing id.
 */
package com.mivorio.dev182190.app566415;

final class AudioLoadListenerAlt implements ItemListener {
   final AudioPlayerActivity owner;
   final AudioItem item;

   AudioLoadListenerAlt(AudioPlayerActivity owner, AudioItem item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void onTrackResolved(StreamMetadata metadata) {
      AudioPlayerActivity.onTrackMetadataReceived(owner, item, metadata);
   }

   @Override
   public final void onLoadError(String itemId, int errorCode) {
      String logItem = "onError: " + errorCode + " for: " + itemId;
      // Only codes -3 and -1 set errorItemId, and any other code changes nothing.
      switch (errorCode) {
         case -3:
         case -1: {
            owner.errorItemId = itemId;
            break;
         }
      }
   }
}
