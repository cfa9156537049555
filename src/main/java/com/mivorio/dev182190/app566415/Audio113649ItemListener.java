package com.mivorio.dev182190.app566415;

/**
 * Receives playback callbacks for one item and passes stream metadata on to the activity.
 */
final class Audio113649ItemListener implements PlaybackListener
{
    final Audio113649 audio;
    final AudioItem item;

    Audio113649ItemListener(Audio113649 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata info)
    {
        this.audio.showTrackInfo(this.item, info);
    }

    @Override
    public final void onError(String url, int error)
    {
        switch (error)
        {
            // Only these two error codes record the url in lastBadHtml. Other codes are
            // ignored.
            case -3:
            case -1:
                this.audio.lastBadHtml = url;
                break;
        }
    }
}
