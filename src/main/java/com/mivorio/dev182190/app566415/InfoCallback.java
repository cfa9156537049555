package com.mivorio.dev182190.app566415;

/**
 * Receives the tags an AssetInfoTask or FileInfoTask read, on the main thread.
 */
interface InfoCallback
{
    void onInfoLoaded(TrackInfo info);
}
