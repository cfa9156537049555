/*
 * Shows track info once it has loaded: removes dialog 3, fills the info dialog from the item and
 * metadata, prepares it, sets the showing flag, shows dialog 2, and then calls rebuildLink with
 * the item's id.
 */
package com.mivorio.dev182190.app566415;

final class TrackLoadedRunnable3 implements Runnable
{
    final PlayerActivityOne  activity;
    final AudioItem      item;
    final StreamMetadata trackInfo;

    TrackLoadedRunnable3(PlayerActivityOne activity, AudioItem item, StreamMetadata trackInfo)
    {
        this.activity = activity;
        this.item     = item;
        this.trackInfo   = trackInfo;
    }

    @Override public final void run()
    {
        activity.removeDialog(3);

        activity. infoDialog(item, trackInfo);
        activity.prepareInfoDialog();
        activity.dialogShowing = true;
        activity. showDialog(2);
        activity.rebuildLink(item.getId());
    }
}
