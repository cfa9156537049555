package com.mivorio.dev182190.app566415;

/**
 * Receives a MetadataFetchTask's result on the main thread. A failed fetch first reports
 * onError(url, code) with code -1 (the status page could not be read) or -3 (it did not parse),
 * then onMetadata(StreamMetadata.empty()).
 */
interface PlaybackListener
{
    void onMetadata(StreamMetadata metadata);

    void onError(String url, int code);
}
