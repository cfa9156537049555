/*
 * Relays one audio item's load result to the list screen: resolved metadata goes to the screen's
 * handler along with the item, and some error codes record the failing id.
 */
package com.mivorio.dev182190.app566415;

final class AudioLoadListener2 implements ItemListener {
   final AudioListActivity owner;
   final AudioItem item;

   AudioLoadListener2(AudioListActivity owner, AudioItem item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void onTrackResolved(StreamMetadata metadata) {
      AudioListActivity.onTrackMetadataReceived(owner, item, metadata);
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
