/*
 * Receives load results for one item. A ready track passes its stream metadata, with the item, to
 * the activity. Error codes -1 and -3 store the failing URL in failedTrackUrl, and other codes are
 * ignored.
 */
package com.mivorio.dev182190.app566415;

final class TrackLoadListener implements PlaybackListener {
    final AudioActivity activity;
    final AudioItem item;

    TrackLoadListener(AudioActivity audioActivity, AudioItem audioItem) {
        this.activity = audioActivity;
        this.item = audioItem;
    }

    @Override
    public final void onTrackReady(StreamMetadata streamMetadata) {
        AudioActivity.onStreamInfoReady(this.activity, this.item, streamMetadata);
    }

    @Override
    public final void onError(String str, int i) {
        String stringBuilder = new StringBuilder("onError: ").append(i).append(" for: ").append(str).toString();
        switch (i) {
            case -3:
            case -1:
                // A later error overwrites the stored URL; nothing in this class clears it.
                this.activity.failedTrackUrl = str;
                return;
            default:
                return;
        }
    }
}
