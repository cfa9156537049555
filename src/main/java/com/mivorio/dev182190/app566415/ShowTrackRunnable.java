package com.mivorio.dev182190.app566415;

/**
 * Replaces whatever dialog 3 showed with basic details of one item and opens dialog 2. Only the
 * title and path come from the item; artist, album, year and shoutcast are blanked. The fields are
 * set before refreshTrackInfoViews, so the views show this item, and showingTrackInfo is set
 * before the dialog opens.
 */
final class ShowTrackRunnable implements Runnable {
    final Audio113667 owner;
    final AudioItem item;

    ShowTrackRunnable(Audio113667 audio113667, AudioItem audioItem) {
        this.owner = audio113667;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Audio113667.clearTrackInfo(this.owner);
        Audio113667.resetTrackInfoDialog(this.owner);
        this.owner.trackInfoTitle = this.item.getTitle();
        this.owner.trackInfoArtist = "";
        this.owner.trackInfoAlbum = "";
        this.owner.trackInfoYear = "";
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoPath = this.item.getPath();
        this.owner.refreshTrackInfoViews();
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(2);
    }
}
