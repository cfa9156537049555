/*
 * Receives loaded track info for one item, fills the activity's track-info fields, and replaces
 * progress dialog 3 with info dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class TrackInfoCallbackA implements InfoCallback {
    final Audio113660 activity;
    final AudioItem item;

    TrackInfoCallbackA(Audio113660 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public void onInfoLoaded(TrackInfo info) {
        activity.removeDialog(3);
        activity.pendingItem = null;
        activity.trackInfoTitle = this.item.getTitle();
        // A null info leaves artist, album and year blank instead of failing.
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // The shoutcast field is always blank on this path.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = this.item.getDescription();
        activity.showingTrackInfo = true;
        // The loader is cleared before dialog 2 is shown, so a new info request can start
        // afterwards.
        activity.metadataLoader = null;
        activity.showDialog(2);
    }
}
