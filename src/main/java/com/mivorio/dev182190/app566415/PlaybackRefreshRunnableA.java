/*
 * Runs on the presenter's activity to expand the playlist and then redraw its view.
 */
package com.mivorio.dev182190.app566415;

final class PlaybackRefreshRunnableA implements Runnable {
    final PlaybackController presenter;

    PlaybackRefreshRunnableA(PlaybackController presenter) {
        this.presenter = presenter;
    }

    public void run() {
        // Expansion comes first, so the refresh draws the expanded list.
        presenter.activity.expandPlaylist();
        presenter.activity.refreshPlaylistView();
    }
}
