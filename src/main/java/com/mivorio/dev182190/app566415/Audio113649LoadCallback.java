package com.mivorio.dev182190.app566415;

/**
 * Fills the info fields from loaded track info and then shows the info dialog.
 */
final class Audio113649LoadCallback implements InfoCallback
{
    final Audio113649 audio;
    final AudioItem item;

    Audio113649LoadCallback(Audio113649 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onInfoLoaded(TrackInfo info)
    {
        this.audio.removeDialog(3);

        this.audio.loadTask = null;
        this.audio.trackInfoItem = null;

        // A null result leaves title, artist and album empty, but the dialog still opens with the
        // item's name and description.
        if (info != null)
        {
            this.audio.trackInfoTitle = info.getTitle();
            this.audio.trackInfoArtist = info.getArtist();
            this.audio.trackInfoAlbum = info.getAlbum();
        }
        else
        {
            this.audio.trackInfoTitle = "";
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
        }

        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();

        this.audio.showingTrackInfo = true;

        this.audio.trackInfoScrollY = 0;
        this.audio.showDialog(2);
    }
}
