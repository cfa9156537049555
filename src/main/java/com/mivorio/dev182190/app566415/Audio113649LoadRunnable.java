package com.mivorio.dev182190.app566415;

/**
 * Shows the info dialog with only the item's name and description. Title, artist, album and
 * comment are cleared so values from an earlier load do not show.
 */
final class Audio113649LoadRunnable implements Runnable
{
    final Audio113649 audio;
    final AudioItem item;

    Audio113649LoadRunnable(Audio113649 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }

    public final void run()
    {
        this.audio.removeDialog(3);

        // The pending info task is cleared before the fields are reset.
        Audio113649.clearInfoTask(this.audio);
        Audio113649.resetInfoScroll(this.audio);

        this.audio.infoName = this.item.getName();
        this.audio.infoTitle = "";
        this.audio.infoArtist = "";
        this.audio.infoAlbum = "";
        this.audio.infoComment = "";
        this.audio.infoDescription = this.item.getDescription();

        Audio113649.prepareInfoDialog(this.audio);
        this.audio.infoDialogShown = true;
        this.audio.showDialog(2);
    }
}
