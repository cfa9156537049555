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

        Audio113649.clearInfoTask(this.audio);

        this.audio.infoName = this.item.getName();
        // A null result leaves title, artist and album empty, but the dialog still opens with the
        // item's name and description.
        if (info != null)
        {
            this.audio.infoTitle = info.getTitle();
            this.audio.infoArtist = info.getArtist();
            this.audio.infoAlbum = info.getAlbum();
        }
        else
        {
            this.audio.infoTitle = "";
            this.audio.infoArtist = "";
            this.audio.infoAlbum = "";
        }

        this.audio.infoComment = "";
        this.audio.infoDescription = this.item.getDescription();

        // The dialog is prepared only after every info field has been assigned.
        Audio113649.prepareInfoDialog(this.audio);
        this.audio.infoDialogShown = true;

        Audio113649.resetInfoScroll(this.audio);
        this.audio.showDialog(2);
    }
}
