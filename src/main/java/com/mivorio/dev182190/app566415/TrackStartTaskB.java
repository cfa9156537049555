/*
 * For the B activity, drops dialog 3, the info loader and the info task, then fills the info
 * fields with just the item's title and description. Artist, album, year and comment are left
 * blank before the scroll is reset and dialog 2 opens.
 */
package com.mivorio.dev182190.app566415;

final class TrackStartTaskB implements Runnable {
    final AudioActivityB activity;
    final AudioItem item;

    TrackStartTaskB(AudioActivityB audioActivityB, AudioItem audioItem) {
        this.activity = audioActivityB;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        AudioActivityB.releaseInfoLoader(this.activity);
        AudioActivityB.clearInfoTask(this.activity);
        this.activity.infoTitle = this.item.getTitle();
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoYear = "";
        this.activity.infoComment = "";
        this.activity.infoDescription = this.item.getDescription();
        AudioActivityB.resetInfoScroll(this.activity);
        this.activity.infoDialogShown = true;
        this.activity.showDialog(2);
    }
}
