/*
 * Checks the tasks that read track tags and station metadata, and the reader that decodes HTML
 * entities. Every task reports through a callback that appends to one results list, so a test
 * reads each value by its position in that list. After get() waits for the background work, the
 * test idles the main looper so that callbacks posted there run before results are read. Station
 * tests use the shared StationServer's status page or a throwaway local HTTP server.
 */
package com.mivorio.dev182190.app566415;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTasksTest {
    /**
     * Shared by the callbacks of a test in arrival order, so metadata objects and integer error
     * codes mix in one list.
     */
    private final List<Object> results = new ArrayList<>();

    private final PlaybackListener listener = new PlaybackListener() {
        @Override
        public void onMetadata(StreamMetadata metadata) {
            results.add(metadata);
        }

        @Override
        public void onError(String url, int code) {
            results.add(code);
        }
    };

    /**
     * Waits for the fetch, runs the work posted to the main looper, then returns the newest entry.
     * When a fetch reports an error and then metadata, this returns the metadata.
     */
    private StreamMetadata fetch(String url) throws Exception {
        new MetadataFetchTask(listener).execute(url).get();
        shadowOf(Looper.getMainLooper()).idle();
        return (StreamMetadata) results.get(results.size() - 1);
    }

    @Test
    public void assetAndFileTagsReachTrackInfo() throws Exception {
        // An empty temporary file gives a real descriptor. The tags come from the shadow
        // retriever, keyed by that descriptor, not from the file's content.
        File file = File.createTempFile("track", ".mp3");
        file.deleteOnExit();
        AssetFileDescriptor asset = new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
        // Tags are registered under a source built from the asset's descriptor, and the test
        // relies on the task reading the asset through a matching source.
        DataSource source = DataSource.toDataSource(asset.getFileDescriptor(), 0, 0);
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_TITLE, "Tone");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_ALBUMARTIST, "Band");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_ALBUM, "Tests");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_YEAR, "2001");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_GENRE, "Jazz");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_DURATION, "1000");
        String url = "http://localhost:8765/remote.mp3";
        // Only the artist is registered for the URL.
        ShadowMediaMetadataRetriever.addMetadata(url, METADATA_KEY_ARTIST, "Remote Artist");

        // The asset task runs first, then the file task. Because get() waits for each, results 0
        // and 1 hold their infos in that order.
        new AssetInfoTask(results::add).execute(asset).get();
        new FileInfoTask(results::add).execute(url).get();
        shadowOf(Looper.getMainLooper()).idle();

        TrackInfo info = (TrackInfo) results.get(0);
        // Genre and duration are read as fields, and duration joins as text, so it holds the tag
        // string.
        assertEquals("Tone|Band|Tests|2001|Jazz|1000", String.join("|", info.getTitle(), info.getArtist(),
                info.getAlbum(), info.getYear(), info.genre, info.duration));
        assertEquals("Remote Artist", ((TrackInfo) results.get(1)).getArtist());
    }

    @Test
    public void stationStatusPageParses() throws Exception {
        StationServer station = StationServer.start();
        // The title contains every character the status page escapes, so the parsed song title
        // checks the decoding of each entity.
        station.setTitle("Rock & Roll <Live> 'n' \"More\", too");
        try {
            StreamMetadata metadata = fetch("http://localhost:8765/live");
            assertEquals("Rock & Roll <Live> 'n' \"More\", too", metadata.getSongTitle());
            // Status 1, max 32 and bitrate 128 are fixed fields of StationServer's status line. A
            // single result means no error was reported.
            assertEquals(1, metadata.getStatus());
            assertEquals(32, metadata.getMaxListeners());
            assertEquals(128, metadata.getBitrate());
            assertEquals(1, results.size());
        } finally {
            // Restores the default title because the server is shared by every test in the
            // process.
            station.setTitle("Station Test Tone");
        }
    }

    @Test
    public void failedFetchReportsItsCodeThenEmptyMetadata() throws Exception {
        // Port 0 picks a free port. The page is HTML without a status line.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html><body>not a status page</body></html>".getBytes());
            exchange.close();
        });
        server.start();
        try {
            // Each fetch is expected to report an error code and then the shared empty metadata.
            // That makes results [-3, empty, -1, empty]: a page that doesn't parse gives -3 and an
            // unreachable port gives -1.
            assertSame(StreamMetadata.empty(), fetch("http://localhost:" + server.getAddress().getPort() + "/live"));
            assertSame(StreamMetadata.empty(), fetch("http://localhost:1/live"));
            assertEquals(-3, results.get(0));
            assertEquals(-1, results.get(2));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void entityDecodingReaderDecodesKnownEntitiesOnly() throws Exception {
        StringBuilder text = new StringBuilder();
        // Decimal references, hex references and named entities decode. An unknown name, a lone
        // "&" and "&b" without ";" stay as written. In "&&lt;" the first "&" stays and the second
        // begins "<". The "&amp" at end of input decodes even though it lacks ";".
        EntityDecodingReader reader = new EntityDecodingReader(new StringReader("a&b &&lt;&#39;&#x41;&nope; & x&amp"));
        // Reads one char at a time until -1, so the decoding is checked through read() alone.
        for (int ch; (ch = reader.read()) != -1; ) {
            text.append((char) ch);
        }
        assertEquals("a&b &<'A&nope; & x&", text.toString());
    }
}
