/*
 * Checks how playlists are built, expanded, stored and moved through, under Robolectric and
 * against the local HTTP server that StationServer starts once before any test in the class runs.
 * Tests build playlists through PlaylistExpander, from resource arrays or from parallel arrays of
 * files, titles, descriptions and type names, and read the result back through Playlist's
 * accessors. The store test writes to and reads from the app's private files. The shuffle test
 * drives one playlist through shuffle, sequential order and repeat modes in turn, so each step
 * starts from the index the previous step left.
 */
package com.mivorio.dev182190.app566415;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import station.StationServer;

/** The rules of Playlist, PlaylistExpander and PlaylistStore. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistModelTest {

    /**
     * Matches the port StationServer binds, so URLs built from it reach that server's files and
     * its /live path.
     */
    static final String STATION = "http://localhost:8765/";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * StationServer.start creates the server only on its first call in the process, so any other
     * test class that calls it shares this server.
     */
    @BeforeClass
    public static void station() throws IOException {
        StationServer.start();
    }

    /**
     * Returns its varargs as an array, so literal arrays can be passed inline.
     */
    private static String[] strings(String... s) {
        return s;
    }

    /**
     * Builds a playlist of REMOTE files whose titles and descriptions are all empty, with one
     * array serving as both. The tests expect build() to return null when expansion fails.
     */
    private static Playlist build(String... remoteFiles) {
        String[] none = new String[remoteFiles.length];
        String[] types = new String[remoteFiles.length];
        Arrays.fill(none, "");
        Arrays.fill(types, "REMOTE");
        return new PlaylistExpander("id", "").addTracks(remoteFiles, none, none, types).build();
    }

    @Test
    public void isExpandableOnlyForARemotePlaylistOrFeed() {
        // Only the first resource set is expected to need expansion. An asset named like a
        // playlist and a plain remote audio file are both not expandable, so both the type and the
        // file decide.
        assertTrue(Playlist.isExpandable(app, R.array.Audio113647_track_types, R.array.Audio113647_track_files));
        assertFalse(Playlist.isExpandable(app, R.array.Audio113664_track_types, R.array.Audio113664_track_files));
        assertFalse(Playlist.isExpandable(TrackType.ASSET, "list.m3u"));
        assertFalse(Playlist.isExpandable(TrackType.REMOTE, STATION + "remote.mp3"));
    }

    @Test
    public void expansionReplacesFeedsAndPlaylistsByTheirEntries() {
        // The count of four comes from expansion, which replaces a feed or playlist by its
        // entries: index 1 and index 2 are feed items and index 3 is the live stream.
        Playlist p = new PlaylistExpander(app).setId("Audio113647/playlist_566415_182190_113647")
                .setResources(app, R.array.Audio113647_track_files, R.array.Audio113647_track_titles,
                        R.array.Audio113647_track_descriptions, R.array.Audio113647_track_types)
                .build();
        // The asset, the feed's two items with an enclosure, the live stream.
        assertEquals(4, p.size());
        // The first feed item supplies the title and album checked here. The next item is expected
        // to be cacheable and the last to be a live stream.
        assertEquals(STATION + "remote.mp3", p.getUri(1));
        assertEquals("Episode 1: Rock & Roll", p.getItem(1).getTitle());
        assertEquals("Station Podcast", p.getItem(1).getAlbum());
        assertTrue(p.getItem(2).isCacheable());
        assertTrue(p.getItem(3).getTrackType().isLiveStream());

        // The M3U and PLS forms of the same station list must both expand to the same two
        // channels.
        for (String list : strings("stations.m3u", "stations.pls")) {
            Playlist channels = build(STATION + list);
            assertEquals(list, 2, channels.size());
            assertEquals(list, STATION + "live?bitrate=64", channels.getUri(1));
            assertEquals(list, "Stand-in Station (low bitrate)", channels.getItem(1).getTitle());
            assertTrue(list, channels.getItem(0).getTrackType().isLiveStream());
        }
        // A missing file, and an audio file named like a playlist.
        assertNull(build(STATION + "missing.m3u"));
        // The server looks only at the URL path and ignores the query, so this URL ends in .m3u
        // but serves remote.mp3. Expansion must reject the audio content instead of reading it as
        // a playlist.
        assertNull(build(STATION + "remote.mp3?as=.m3u"));
    }

    @Test
    public void storeRoundTripsThePlaylist() throws IOException {
        List<AudioItem> tracks = new ArrayList<AudioItem>();
        tracks.add(new AudioItem("a.wav", "A", "first", TrackType.ASSET, "artist", "album", "1999", "sub"));
        // One fully tagged asset track followed by a stream track given by its type name, so the
        // round trip covers both ways of adding tracks. Current index 1 points at the stream.
        Playlist p = new PlaylistExpander("folder", "name").setTracks(tracks)
                .addTracks(strings(STATION + "live"), strings("Live"), strings("d"), strings("STREAM"))
                .setOwner("Owner").setPlayOrder(PlayOrder.SHUFFLE).setRepeatMode(RepeatMode.ALL_TRACKS)
                .setCurrentIndex(1).setImage("img").setCreatedTime(42).build();
        // save and load use the same name in the app's private files.
        new PlaylistStore(p).save(app, "p.json");
        PlaylistStore store = new PlaylistStore();
        store.load(app, "p.json");
        Playlist q = store.toPlaylist(app);
        assertTrue(q.isSamePlaylist(p));
        assertEquals("name", q.getName());
        assertEquals(PlayOrder.SHUFFLE, q.getPlayOrder());
        assertEquals(RepeatMode.ALL_TRACKS, q.getRepeatMode());
        assertEquals(1, q.getCurrentIndex());
        assertEquals("img", q.getImage());
        assertEquals(42, q.getCreatedTime());
        assertEquals("1999", q.getItem(0).getYear());
        assertTrue(q.getItem(1).getTrackType().isLiveStream());
        // The store's timestamp is expected within a minute of now, so it is not the playlist's
        // created time of 42.
        assertTrue(Math.abs(System.currentTimeMillis() - store.timestamp) < 60000);

        // A file that is not a playlist fails the store and throws nothing.
        app.openFileOutput("bad.json", 0).write("[1]".getBytes());
        // The file holds valid JSON, but it is an array and not a playlist. load is expected to
        // mark the store failed instead of throwing.
        store = new PlaylistStore();
        store.load(app, "bad.json");
        assertTrue(store.isFailed());
    }

    @Test
    public void audioItemTravelsAsParcel() {
        // Every field has a distinct value, so a field written or read in the wrong order would
        // show up in the copy.
        AudioItem item = new AudioItem("u", "t", "d", TrackType.REMOTE, "ar", "al", "y", "s");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(item, 0);
        // Rewinds the parcel so the read starts at the written item.
        parcel.setDataPosition(0);
        AudioItem copy = parcel.readParcelable(AudioItem.class.getClassLoader());
        assertTrue(AudioItem.isSame(item, copy));
        assertEquals("s", copy.getSubtitle());
        assertTrue(copy.isCacheable());
        // Two empty items are expected not to match, so isSameAs does not treat blank items as
        // equal.
        assertFalse(AudioItem.empty().isSameAs(AudioItem.empty()));
    }

    @Test
    public void shuffleVisitsEveryTrackOnceAndRepeatModesEndTheList() {
        // Files, titles and descriptions share one array, and six asset tracks give indices 0 to
        // 5.
        String[] files = strings("0", "1", "2", "3", "4", "5");
        Playlist p = new PlaylistExpander("id", "").addTracks(files, files, files,
                strings("ASSET", "ASSET", "ASSET", "ASSET", "ASSET", "ASSET")).build();
        p.setPlayOrder(PlayOrder.SHUFFLE);
        p.shuffle();
        Set<Integer> seen = new HashSet<Integer>();
        // Six manual moves after the shuffle must land on six distinct indices, so one shuffle
        // pass visits each track once.
        for (int i = 0; i < 6; i++) {
            p.moveToNext(AdvanceReason.MANUAL);
            seen.add(p.getCurrentIndex());
        }
        assertEquals(6, seen.size());
        // A seventh move starts the next pass. Moving back and then forward must return to the
        // same index, so stepping back does not reshuffle.
        p.moveToNext(AdvanceReason.MANUAL);
        int first = p.getCurrentIndex();
        p.moveToPrevious();
        p.moveToNext(AdvanceReason.MANUAL);
        assertEquals(first, p.getCurrentIndex());

        p.setPlayOrder(PlayOrder.SEQUENTIAL);
        // From the last index 5, ONE_TRACK stays at 5 on completion, ALL_TRACKS wraps to 0, and
        // OFF ends the list with index -1.
        p.setCurrentIndex(5);
        p.setRepeatMode(RepeatMode.ONE_TRACK);
        p.moveToNext(AdvanceReason.COMPLETED);
        assertEquals(5, p.getCurrentIndex());
        p.setRepeatMode(RepeatMode.ALL_TRACKS);
        p.moveToNext(AdvanceReason.COMPLETED);
        assertEquals(0, p.getCurrentIndex());
        p.setCurrentIndex(5);
        p.setRepeatMode(RepeatMode.OFF);
        p.moveToNext(AdvanceReason.COMPLETED);
        assertEquals(-1, p.getCurrentIndex());
    }
}
