package com.mivorio.dev182190.app566415;

/**
 * Listener for a track load. Success hands the metadata to the owner for display. Error codes -1
 * and -3 store the failing URL in errorUrl, and other codes change nothing.
 */
final class TrackLoadCallback implements ItemListener {
    final Audio113658 owner;
    final AudioItem item;

    TrackLoadCallback(Audio113658 owner, AudioItem item) {
        super();
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata metadata) {
        Audio113658.showTrackMetadata(this.owner, this.item, metadata);
    }

    @Override
    public final void onError(String url, int code) {
        // The message string is built for every error code, but only the two listed codes change
        // owner state.
        String message = "onError: " + code + " for: " + url;
        switch (code) {
            case -3:
            case -1: {
                this.owner.errorUrl = url;
                break;
            }
            default:
                break;
        }
    }
}
