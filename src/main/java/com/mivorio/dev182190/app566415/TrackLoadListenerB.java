/*
 * Load listener for one item in the B activity. Ready metadata is forwarded with the item to the
 * activity's static handler. Only error codes -1 and -3 record their URL in failedTrackUrl.
 */
package com.mivorio.dev182190.app566415;

final class TrackLoadListenerB implements PlaybackListener {
    final AudioActivityB activity;
    final AudioItem item;

    TrackLoadListenerB(AudioActivityB audioActivityB, AudioItem audioItem) {
        this.activity = audioActivityB;
        this.item = audioItem;
    }

    @Override
    public final void onTrackReady(StreamMetadata streamMetadata) {
        AudioActivityB.onStreamInfoReady(this.activity, this.item, streamMetadata);
    }

    @Override
    public final void onError(String str, int i) {
        String stringBuilder = new StringBuilder("onError: ").append(i).append(" for: ").append(str).toString();
        switch (i) {
            case -3:
            case -1:
                // Any later matching error replaces the stored URL, and this class never clears
                // it.
                this.activity.failedTrackUrl = str;
                return;
            default:
                return;
        }
    }
}
