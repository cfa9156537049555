package com.mivorio.dev182190.app566415;

/**
 * Shows the info dialog with only the item's name (as its title) and description. Artist, album,
 * year and comment are cleared so values from an earlier load do not show.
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
        this.audio.loadTask = null;
        this.audio.trackInfoItem = null;
        this.audio.trackInfoScrollY = 0;

        this.audio.trackInfoTitle = this.item.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();

        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
