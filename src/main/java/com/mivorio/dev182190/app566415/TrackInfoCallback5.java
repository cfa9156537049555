/*
 * Fills the owner's track-info fields from a TrackInfo result and opens dialog 2 after removing
 * dialog 3. The title and path always come from the item. Artist, album and year come from
 * trackInfo, or are empty strings when it is null. Shoutcast is always empty.
 */
package com.mivorio.dev182190.app566415;

final class TrackInfoCallback5 implements InfoCallback {
    final Audio113667 owner;
    final AudioItem item;

    TrackInfoCallback5(Audio113667 audio113667, AudioItem audioItem) {
        this.owner = audio113667;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.owner.removeDialog(3);
        Audio113667.clearTrackInfo(this.owner);
        this.owner.trackInfoTitle = this.item.getTitle();
        if (trackInfo != null) {
            String tiTitle = trackInfo.getArtist();
            String tiArtist = trackInfo.getAlbum();
            String tiAlbum = trackInfo.getYear();
            // The values go into owner fields with matching names, whatever the local names say:
            // artist to trackInfoArtist, album to trackInfoAlbum and year to trackInfoYear.
            this.owner.trackInfoArtist = tiTitle;
            this.owner.trackInfoAlbum = tiArtist;
            this.owner.trackInfoYear = tiAlbum;
        } else {
            this.owner.trackInfoArtist = "";
            this.owner.trackInfoAlbum = "";
            this.owner.trackInfoYear = "";
        }
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoPath = this.item.getPath();
        // The views are refreshed after every field is set, and the dialog is reset before
        // showDialog(2), so it opens with the new values.
        this.owner.refreshTrackInfoViews();
        this.owner.showingTrackInfo = true;
        Audio113667.resetTrackInfoDialog(this.owner);
        this.owner.showDialog(2);
    }
}
