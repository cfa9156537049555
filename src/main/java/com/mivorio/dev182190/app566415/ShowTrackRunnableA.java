package com.mivorio.dev182190.app566415;

final class ShowTrackRunnableA implements Runnable {
    final Audio113660 activity;
    final AudioItem item;

    ShowTrackRunnableA(Audio113660 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Shows dialog 2 with only the item's title and description; artist, album, year and shoutcast
     * are left blank.
     */
    public void run() {
        activity.removeDialog(3);
        activity.pendingItem = null;
        activity.metadataLoader = null;
        activity.trackInfoTitle = this.item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = this.item.getDescription();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
