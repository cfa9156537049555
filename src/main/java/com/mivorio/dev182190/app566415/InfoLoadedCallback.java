/*
 * Finishes a track-info load for one playlist item. It removes dialog 3, releases the loader and
 * fills the activity's info fields from the loaded TrackInfo and the item. It then marks the info
 * dialog as shown, clears the info task and shows dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class InfoLoadedCallback implements InfoCallback {
    final AudioActivity activity;
    final AudioItem item;

    InfoLoadedCallback(AudioActivity audioActivity, AudioItem audioItem) {
        this.activity = audioActivity;
        this.item = audioItem;
    }

    @Override
    public final void onInfoLoaded(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        AudioActivity.releaseInfoLoader(this.activity);
        this.activity.infoTitle = this.item.getTitle();
        // A null result still opens the dialog, with artist, album and year blank and only the
        // item's title and description filled.
        if (trackInfo != null) {
            this.activity.infoArtist = trackInfo.getArtist();
            this.activity.infoAlbum = trackInfo.getAlbum();
            this.activity.infoYear = trackInfo.getYear();
        } else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoYear = "";
        }
        this.activity.infoComment = "";
        this.activity.infoDescription = this.item.getDescription();
        AudioActivity.resetInfoScroll(this.activity);
        this.activity.infoDialogShown = true;
        AudioActivity.clearInfoTask(this.activity);
        // Every info field is set before this last step, so dialog 2 is shown with complete
        // values.
        this.activity.showDialog(2);
    }
}
