/*
 * Listens to playback for one item, forwarding stream metadata to the activity with that item and
 * recording the URL for selected error codes.
 */
package com.mivorio.dev182190.app566415;

final class TrackCallbackA implements PlaybackListener {
    final Audio113660 activity;
    final AudioItem item;

    TrackCallbackA(Audio113660 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public void onMetadata(StreamMetadata md) {
        // The item fixed at construction is passed along, so the metadata is tied to the item that
        // was requested.
        activity.postTrackInfo(item, md);
    }

    /**
     * Only codes -3 and -1 store the message in lastBad7Html; other codes are ignored.
     */
    public void onError(String url, int errorCode) {
        switch (errorCode) {
            case -3:
            case -1:
                activity.lastBad7Html = url;
                break;
        }
    }
}
