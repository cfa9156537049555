/*
 * Routes the playback callbacks for one item. Metadata goes to Audio113650.handleStreamMetadata
 * along with the stored item. Errors -1 and -3 record the item key.
 */
package com.mivorio.dev182190.app566415;

final class Audio113650ItemListener implements PlaybackListener
{
    final Audio113650 audio;
    final AudioItem item;

    Audio113650ItemListener(Audio113650 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata info)
    {
        Audio113650.handleStreamMetadata(this.audio, this.item, info);
    }

    @Override
    public final void onError(String itemKey, int error)
    {
        String message = "onError: " + error + " for: " + itemKey;
        // Other error codes leave failedUrl unchanged, so it keeps the last key that failed with
        // -1 or -3.
        switch (error)
        {
            case -3:
            case -1:
                this.audio.failedUrl = itemKey;
                break;
        }
    }
}
