package com.mivorio.dev182190.app566415;

final class TrackCallbackA implements PlaybackListener {
    final Audio113661 activity;
    final AudioItem item;

    TrackCallbackA(Audio113661 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public void onMetadataReady(StreamMetadata md) {
        activity.handleTrackMetadata(item, md);
    }

    /**
     * Only codes -3 and -1 store the message in lastErrorUrl; other codes are ignored.
     */
    public void onError(String message, int errorCode) {
        String msg = "onError: " + errorCode + " for: " + message;
        switch (errorCode) {
            case -3:
            case -1:
                activity.lastErrorUrl = message;
                break;
        }
    }
}
