/*
 * Passes item-lookup callbacks to the Audio113645 activity. A result goes to
 * Audio113645.applyMetadata together with the stored item, and some errors record the failing key
 * on the activity.
 */
package com.mivorio.dev182190.app566415;

final class AudioItemListener implements ItemListener {

  final Audio113645 activity;
  final AudioItem item;

  AudioItemListener(final Audio113645 audio, final AudioItem audioItem) {
    this.activity = audio;
    this.item = audioItem;
  }

  @Override
  public final void onResult(final TrackMetadata trackMetadata) {
    Audio113645.applyMetadata(this.activity, this.item,
        trackMetadata);
  }

  @Override
  public final void onError(final String key, final int errorCode) {
    final String message = "onError: " + errorCode + " for: " + key;
    // Only codes -3 and -1 store the key in errorItemKey; any other code leaves the activity
    // unchanged.
    switch (errorCode) {
      case -3:
      case -1:
        this.activity.errorItemKey = key;
        break;

      default:
        break;
    }
  }
}
