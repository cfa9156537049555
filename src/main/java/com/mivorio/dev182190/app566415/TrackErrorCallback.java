/*
 * Receives playback callbacks for one item. onError keeps the html text in the owner's
 * lastFetchedHtml only for error codes -3 and -1, and other codes leave it unchanged. onMetadata
 * passes the metadata, with the item given at construction, to the owner's handleStreamMetadata.
 */
package com.mivorio.dev182190.app566415;

final class TrackErrorCallback implements PlaybackListener {
    final Audio113667 owner;
    final AudioItem item;

    TrackErrorCallback(Audio113667 audio113667, AudioItem audioItem) {
        this.owner = audio113667;
        this.item = audioItem;
    }

    @Override
    public final void onError(String html, int errorCode) {
        new StringBuilder().append("onError: ").append(errorCode).append(" for: ").append(html).toString();
        switch (errorCode) {
            case -3:
                this.owner.lastFetchedHtml = html;
                return;
            case -1:
                this.owner.lastFetchedHtml = html;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onMetadata(StreamMetadata callback) {
        this.owner.handleStreamMetadata(this.item, callback);
    }
}
