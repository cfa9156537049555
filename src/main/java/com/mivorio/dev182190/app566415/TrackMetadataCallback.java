/*
 * Receives loaded metadata for an item, closes dialog 3 and clears the info task, then fills the
 * info fields and shows dialog 2. Title and description always come from the item; artist, album
 * and genre come from the metadata.
 */
package com.mivorio.dev182190.app566415;

final class TrackMetadataCallback implements LoadCallback2 {
    final Audio113658 owner;
    final AudioItem item;

    TrackMetadataCallback(Audio113658 owner, AudioItem item) {
        super();
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(Metadata metadata) {
        this.owner.removeDialog(3);
        Audio113658.clearInfoTask(this.owner);
        this.owner.infoTitle = this.item.getTitle();
        // With null metadata, artist, album and genre are set to empty strings, so the dialog
        // still opens with only the title and description.
        if (metadata != null) {
            this.owner.infoArtist = metadata.getArtist();
            this.owner.infoAlbum = metadata.getAlbum();
            this.owner.infoGenre = metadata.getGenre();
        }
        else {
            this.owner.infoArtist = "";
            this.owner.infoAlbum = "";
            this.owner.infoGenre = "";
        }

        // The comment field is cleared on every call, whatever the metadata holds.
        this.owner.infoComment = "";
        this.owner.infoDescription = this.item.getDescription();
        Audio113658.resetInfoDialogState(this.owner);
        this.owner.infoDialogShowing = true;
        // Loading stops after the fields are filled but before dialog 2 is shown.
        Audio113658.stopInfoLoading(this.owner);
        this.owner.showDialog(2);
    }
}
