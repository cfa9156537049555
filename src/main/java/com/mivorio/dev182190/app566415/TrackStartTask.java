/*
 * Opens the info dialog with only the item's title and description. Any dialog 3, loader and info
 * task are dropped first. Artist, album, year and comment are blanked, then the scroll offset is
 * reset and dialog 2 is shown.
 */
package com.mivorio.dev182190.app566415;

final class TrackStartTask implements Runnable {
    final AudioActivity activity;
    final AudioItem item;

    TrackStartTask(AudioActivity audioActivity, AudioItem audioItem) {
        this.activity = audioActivity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        AudioActivity.releaseInfoLoader(this.activity);
        AudioActivity.clearInfoTask(this.activity);
        this.activity.infoTitle = this.item.getTitle();
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoYear = "";
        this.activity.infoComment = "";
        this.activity.infoDescription = this.item.getDescription();
        AudioActivity.resetInfoScroll(this.activity);
        this.activity.infoDialogShown = true;
        this.activity.showDialog(2);
    }
}
