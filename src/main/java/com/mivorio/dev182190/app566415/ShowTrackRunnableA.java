package com.mivorio.dev182190.app566415;

final class ShowTrackRunnableA implements Runnable {
    final Audio113661 activity;
    final AudioItem item;

    ShowTrackRunnableA(Audio113661 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Shows dialog 2 with only the item's title and file name; artist, album, year and shoutcast
     * are left blank.
     */
    public void run() {
        activity.removeDialog(3);
        activity.clearTrackInfo();
        activity.updateTrackInfoState();
        activity.trackInfoTitle = this.item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoFileName = this.item.getFileName();
        activity.refreshTrackInfoViews();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
