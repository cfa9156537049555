package com.mivorio.dev182190.app566415;

/**
 * Shows the info dialog from stream metadata, then starts a track info lookup for the item's URL.
 */
final class Audio113650LoadRunnable implements Runnable
{
    final Audio113650 audio;
    final AudioItem item;
    final StreamMetadata result;

    Audio113650LoadRunnable(Audio113650 audio, AudioItem item, StreamMetadata result)
    {
        this.audio = audio;
        this.item = item;
        this.result = result;
    }

    public final void run()
    {
        this.audio.removeDialog(3);
        Audio113650.applyStreamMetadata(this.audio, this.item, this.result);
        Audio113650.prepareInfoDialog(this.audio);
        this.audio.infoDialogShown = true;
        this.audio.showDialog(2);

        // The lookup starts only after the dialog is shown.
        Audio113650.loadTrackInfo(this.audio, this.item.getUrl());
    }
}
