package com.mivorio.dev182190.app566415;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An ordered list of AudioItems with a current index (-1 for none), a play order, a repeat mode
 * and the player state shown on its rows. Shuffling keeps the items where they are and keeps a
 * separate order that moveToNext and moveToPrevious follow. The id doubles as the playlist's
 * asset folder. Built by PlaylistExpander, saved by PlaylistStore.
 */
final class Playlist {

    final String id, name;
    String owner;
    PlaylistLoadMode loadMode = PlaylistLoadMode.AUTOMATIC;
    final List<AudioItem> tracks;
    final Map<String, String> properties;
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private PlayerState playerState = PlayerState.Stopped;
    private int currentIndex = -1;
    private List<Integer> order = new ArrayList<Integer>();

    Playlist(String id, String name, List<AudioItem> tracks, Map<String, String> properties) {
        this.id = id;
        this.name = name;
        this.tracks = tracks;
        this.properties = properties;
        for (int i = 0; i < tracks.size(); i++) {
            order.add(i);
        }
    }

    /**
     * True when some entry is a remote playlist or feed, whose entries become tracks only after
     * PlaylistExpander fetches it on a worker thread.
     */
    static boolean isExpandable(Context c, int trackTypesResId, int filesResId) {
        Resources res = c.getResources();
        String[] types = res.getStringArray(trackTypesResId);
        String[] files = res.getStringArray(filesResId);
        for (int i = 0; i < types.length && i < files.length; i++) {
            if (isExpandable(TrackType.valueOf(types[i]), files[i])) {
                return true;
            }
        }
        return false;
    }

    /** A remote entry named as an M3U or PLS playlist or an RSS feed. */
    static boolean isExpandable(TrackType type, String file) {
        return type == TrackType.REMOTE && file.toLowerCase(Locale.US).matches(".*\\.(m3u|pls|rss|xml)");
    }

    /** Called by the screens before they compare their playlist with the service's; nothing to do. */
    static void prepare() {
    }

    String getId() {
        return id;
    }

    String getName() {
        return name;
    }

    /** The asset folder of the playlist's ASSET tracks: its id. */
    String getFolder() {
        return id;
    }

    List<AudioItem> getTracks() {
        return tracks;
    }

    private String property(String key) {
        String value = properties.get(key);
        return value != null ? value : "";
    }

    String getTitle() {
        return property("title");
    }

    String getDescription() {
        return property("description");
    }

    String getImage() {
        return property("image");
    }

    String getOptions() {
        return property("options");
    }

    String getGenre() {
        return property("genre");
    }

    String getLanguage() {
        return property("language");
    }

    String getArtist() {
        return property("artist");
    }

    long getCreatedTime() {
        String value = property("createdTime");
        return value.length() > 0 ? Long.parseLong(value) : 0;
    }

    int size() {
        return tracks.size();
    }

    boolean isValidIndex(int i) {
        return i >= 0 && i < tracks.size();
    }

    AudioItem getItem(int i) {
        return isValidIndex(i) ? tracks.get(i) : null;
    }

    /** The key of item i for the cache. */
    String getUri(int i) {
        return isValidIndex(i) ? tracks.get(i).getUri() : null;
    }

    int indexOf(AudioItem item) {
        return tracks.indexOf(item);
    }

    int indexOfUri(String uri) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    void setCurrentIndex(int i) {
        currentIndex = isValidIndex(i) ? i : -1;
    }

    boolean isCurrentIndex(int i) {
        return currentIndex != -1 && currentIndex == i;
    }

    AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    /**
     * Moves along the play order. At the end a skip wraps around, and so does a finished track
     * when all tracks repeat; otherwise no track is current. A finished track under ONE_TRACK
     * stays current.
     */
    void moveToNext(AdvanceReason reason) {
        if (reason == AdvanceReason.COMPLETED && repeatMode == RepeatMode.ONE_TRACK) {
            return;
        }
        int pos = order.indexOf(currentIndex) + 1;
        if (pos >= order.size()) {
            pos = (reason == AdvanceReason.MANUAL || repeatMode == RepeatMode.ALL_TRACKS) ? 0 : -1;
        }
        currentIndex = pos >= 0 && pos < order.size() ? order.get(pos) : -1;
    }

    void moveToPrevious() {
        int pos = order.indexOf(currentIndex) - 1;
        if (pos < 0) {
            pos = order.size() - 1;
        }
        currentIndex = pos >= 0 ? order.get(pos) : -1;
    }

    PlayOrder getPlayOrder() {
        return playOrder;
    }

    /**
     * SEQUENTIAL puts the order back to the item order; turning SHUFFLE on makes a random order,
     * which it keeps until shuffle().
     */
    void setPlayOrder(PlayOrder o) {
        if (o == PlayOrder.SHUFFLE && playOrder != PlayOrder.SHUFFLE) {
            shuffle();
        }
        playOrder = o;
        if (o == PlayOrder.SEQUENTIAL) {
            Collections.sort(order);
        }
    }

    /** Makes a new random play order; the items keep their positions. */
    void shuffle() {
        Collections.shuffle(order);
    }

    /** The other is the same playlist and plays in the same order. */
    boolean hasSameOrder(Playlist p) {
        return isSamePlaylist(p) && order.equals(p.order);
    }

    RepeatMode getRepeatMode() {
        return repeatMode;
    }

    void setRepeatMode(RepeatMode m) {
        repeatMode = m;
    }

    PlayerState getPlayerState() {
        return playerState;
    }

    void setPlayerState(PlayerState s) {
        playerState = s;
    }

    /** The same logical playlist: same id and the same tracks. p may be null. */
    boolean isSamePlaylist(Playlist p) {
        if (p == null || !id.equals(p.id) || p.size() != size()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            if (!tracks.get(i).isSameAs(p.tracks.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** This very instance (the service still holds the screen's playlist). */
    boolean matches(Object o) {
        return this == o;
    }
}
