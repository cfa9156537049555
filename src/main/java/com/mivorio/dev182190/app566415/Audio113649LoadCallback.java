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

        this.audio.trackInfoTitle = this.item.getTitle();
        // A null result leaves artist, album and year empty, and a missing title tag the item's
        // name: the dialog still opens with the item's name and description.
        if (info != null)
        {
            if (info.getTitle() != null && info.getTitle().length() > 0)
            {
                this.audio.trackInfoTitle = info.getTitle();
            }
            this.audio.trackInfoArtist = info.getArtist();
            this.audio.trackInfoAlbum = info.getAlbum();
            this.audio.trackInfoYear = info.getYear();
        }
        else
        {
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
            this.audio.trackInfoYear = "";
        }

        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();

        this.audio.showingTrackInfo = true;

        this.audio.trackInfoScrollY = 0;
        this.audio.showDialog(2);
    }
}
