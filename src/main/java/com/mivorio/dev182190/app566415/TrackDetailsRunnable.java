/*
 * Shows the info dialog for an item without metadata: it removes dialog 3, resets track fields and
 * the cache task, sets title and path from the item with the other fields empty, and then shows
 * dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class TrackDetailsRunnable implements Runnable
{
    final PlayerActivityOne activity;
    final AudioItem item;

    TrackDetailsRunnable(PlayerActivityOne activity, AudioItem item)
    {
        this.activity = activity;
        this.item     = item;
    }

    @Override public final void run()
    {
        activity.removeDialog(3);

        activity.resetTrackInfo();
        activity.clearCacheTask();


        activity.title    = item.getTitle();
        activity.artist   = "";
        activity.album    = "";
        activity.genre    = "";
        activity.subtitle = "";
        activity.path        = item.getPath();


        // prepareInfoDialog runs after the fields are set and before showDialog, with the flag set
        // in between.
        activity.prepareInfoDialog();
        activity.dialogShowing = true;
        activity.showDialog(2);
    }
}
