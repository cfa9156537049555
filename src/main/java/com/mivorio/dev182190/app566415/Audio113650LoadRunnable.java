/*
 * Acts on an Audio113649 activity. It removes dialog 3, passes the item and metadata to
 * setTrackInfo, and opens dialog 2.
 */
package com.mivorio.dev182190.app566415;

/**
 * Shows the info dialog from stream metadata.
 */
final class Audio113650LoadRunnable implements Runnable
{
    final Audio113649 audio;
    final AudioItem item;
    final StreamMetadata result;

    Audio113650LoadRunnable(Audio113649 audio, AudioItem item, StreamMetadata result)
    {
        this.audio = audio;
        this.item = item;
        this.result = result;
    }

    public final void run()
    {
        this.audio.removeDialog(3);
        this.audio.setTrackInfo(this.item, this.result);
        // Audio113649's dialog cancel and click listeners clear this flag again.
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
