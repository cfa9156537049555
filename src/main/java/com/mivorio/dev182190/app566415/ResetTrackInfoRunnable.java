/*
 * Shows info dialog 2 for an item without loaded metadata: it closes dialog 3, ends any info load,
 * and fills in only the item's title and description, blanking the other fields.
 */
package com.mivorio.dev182190.app566415;

final class ResetTrackInfoRunnable implements Runnable {
    final Audio113658 owner;
    final AudioItem item;

    ResetTrackInfoRunnable(Audio113658 owner, AudioItem item) {
        super();
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Audio113658.clearInfoTask(this.owner);
        Audio113658.stopInfoLoading(this.owner);
        this.owner.infoTitle = this.item.getTitle();
        this.owner.infoArtist = "";
        this.owner.infoAlbum = "";
        this.owner.infoGenre = "";
        this.owner.infoComment = "";
        this.owner.infoDescription = this.item.getDescription();
        Audio113658.resetInfoDialogState(this.owner);
        // The showing flag is set before showDialog, matching the listeners that clear it when the
        // dialog closes.
        this.owner.infoDialogShowing = true;
        this.owner.showDialog(2);
    }
}
