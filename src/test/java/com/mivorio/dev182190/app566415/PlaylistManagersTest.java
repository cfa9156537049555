/*
 * Tests each playlist manager IntentService by its id, driving it with LOAD, SAVE, EXPAND and
 * CANCEL intents against the station server. The Manager helper builds these intents from the
 * manager's class name and calls onHandleIntent by reflection on the test thread. It then reads
 * back the status kept in the manager's SharedPreferences, the broadcasts it sent, and the
 * playlist held by its static get and set slot methods. Each handle call clears earlier broadcasts
 * first, so every assertion sees only the last intent's output.
 */
package com.mivorio.dev182190.app566415;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import station.StationServer;

/** The six playlist managers, each driven through its own intents. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagersTest {

    /**
     * Package prefix shared by the class, action, extra and preference names below.
     */
    static final String P = "com.mivorio.dev182190.app566415.";
    /**
     * Class name suffixes: id 47 gives Audio113647_PlaylistManager.
     */
    static final String[] IDS = {"47", "49", "60", "64", "65", "66"};
    /** Tracks after expansion: each station playlist or feed gives two. */
    static final int[] EXPANDED_SIZES = {4, 4, 5, 3, 4, 3};

    @BeforeClass
    public static void station() throws IOException {
        // Started once for every test in the class.
        StationServer.start();
    }

    /** One manager: its intents, its status in preferences, its playlist slot and broadcasts. */
    static final class Manager {
        final String id;
        final Class<?> cls;
        /**
         * Robolectric's application, shared by every Manager in a test.
         */
        final Application app = RuntimeEnvironment.getApplication();

        Manager(String id) throws ClassNotFoundException {
            this.id = id;
            // Loads the manager class by name; an id with no such class fails here with
            // ClassNotFoundException.
            cls = Class.forName(P + "Audio1136" + id + "_PlaylistManager");
        }

        IntentService create() {
            // create() runs onCreate only; intents are delivered through handle.
            return (IntentService) Robolectric.buildIntentService(cls.asSubclass(IntentService.class)).create().get();
        }

        Intent intent(String action) {
            // Every intent carries this manager's default file name; a later putExtra of FILENAME
            // replaces it, as the empty-name SAVE does.
            return new Intent(P + "Audio1136" + id + ".PlaylistManager.action." + action)
                    .putExtra(P + "PlaylistManager.extra.FILENAME", "Audio1136" + id + "_playlist.json");
        }

        Intent expand() {
            // Asks for a save once expansion is done, which is why a successful expand broadcasts
            // both EXPANDED and SAVED.
            Intent i = intent("EXPAND").putExtra(P + "PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            for (String kind : new String[] {"FILES", "TITLES", "DESCRIPTIONS", "TRACK_TYPES"}) {
                // Maps each extra to its array: FILES to files, TITLES to titles, DESCRIPTIONS to
                // descriptions, TRACK_TYPES to types, for example Audio113647_track_types.
                i.putExtra(P + "PlaylistManager.extra." + kind + "_RES_ID", array(kind.replace("TRACK_", "").toLowerCase()));
            }
            return i;
        }

        int array(String kind) {
            // getIdentifier returns 0 when no array of that name exists.
            return app.getResources().getIdentifier("Audio1136" + id + "_track_" + kind, "array", app.getPackageName());
        }

        void handle(IntentService service, Intent intent) throws Exception {
            // Clearing first makes broadcasts() show only what this intent sent.
            shadowOf(app).clearBroadcastIntents();
            // onHandleIntent is protected, so it is looked up on the manager class and made
            // accessible; any exception it throws arrives wrapped in InvocationTargetException.
            Method m = cls.getDeclaredMethod("onHandleIntent", Intent.class);
            m.setAccessible(true);
            m.invoke(service, intent);
        }

        PlaylistStatus status() {
            // A missing STATUS key reads as UNKNOWN; valueOf throws if the stored name is not a
            // PlaylistStatus.
            return PlaylistStatus.valueOf(app.getSharedPreferences(P + "Audio1136" + id + ".PlaylistManager",
                    Context.MODE_PRIVATE).getString("STATUS", "UNKNOWN"));
        }

        /** The broadcasts sent, as "ACTION" or "ACTION STATUS". */
        List<String> broadcasts() {
            List<String> sent = new ArrayList<String>();
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                // For example, a load that finds no file gives "PLAYLIST_NOT_LOADED NOT_FOUND".
                String status = i.getStringExtra(P + "PlaylistManager.extra.STATUS");
                sent.add(i.getAction().replace(P + "Audio1136" + id + ".PlaylistManager.broadcast.", "")
                        + (status != null ? " " + status : ""));
            }
            return sent;
        }

        Playlist slot() throws Exception {
            // The slot methods are static, so they are invoked with a null target.
            return (Playlist) slotMethod("get").invoke(null);
        }

        void setSlot(Playlist p) throws Exception {
            slotMethod("set").invoke(null, p);
        }

        private Method slotMethod(String prefix) throws NoSuchMethodException {
            for (Method m : cls.getDeclaredMethods()) {
                // Matches getPlaylist or getCurrentPlaylist (or the set forms) and returns the
                // first declared method that fits.
                if (m.getName().matches(prefix + "(Current)?Playlist")) {
                    m.setAccessible(true);
                    return m;
                }
            }
            throw new NoSuchMethodException(prefix);
        }

        boolean expandable() {
            // Passes this manager's types and files array ids to Playlist.isExpandable; only
            // managers for which it returns true are expected to fetch.
            return Playlist.isExpandable(app, array("types"), array("files"));
        }
    }

    @Test
    public void expandSavesAndLoadReadsItBack() throws Exception {
        for (int n = 0; n < IDS.length; n++) {
            Manager m = new Manager(IDS[n]);
            // Seeds the slot with a playlist built only from the manager's id, which EXPAND then
            // works on.
            m.setSlot(new PlaylistExpander(m.app).setId("Audio1136" + m.id).build());
            m.handle(m.create(), m.expand());
            assertEquals(m.id, PlaylistStatus.SAVED, m.status());
            assertEquals(m.id, "[PLAYLIST_EXPANDED, PLAYLIST_SAVED]", m.broadcasts().toString());
            Playlist expanded = m.slot();
            // Sizes are indexed like IDS; for example, the first manager expands to 4 tracks.
            assertEquals(m.id, EXPANDED_SIZES[n], expanded.size());

            // With the slot cleared, the following LOAD is the only source of the playlist
            // compared below.
            m.setSlot(null);
            m.handle(m.create(), m.intent("LOAD"));
            // A file read within its age limit loads as FRESH.
            assertEquals(m.id, PlaylistStatus.FRESH, m.status());
            assertEquals(m.id, "[PLAYLIST_LOADED]", m.broadcasts().toString());
            assertTrue(m.id, expanded.isSamePlaylist(m.slot()));
        }
    }

    @Test
    public void loadReportsMissingStaleAndUnreadableFiles() throws Exception {
        for (String id : IDS) {
            Manager m = new Manager(id);
            m.handle(m.create(), m.intent("LOAD"));
            assertEquals(id, "[PLAYLIST_NOT_LOADED NOT_FOUND]", m.broadcasts().toString());

            // Any playlist will do here; SAVE only needs to leave a file behind for the age
            // checks.
            m.setSlot(new PlaylistExpander(m.app).setId("x").build());
            m.handle(m.create(), m.intent("SAVE"));
            assertEquals(id, PlaylistStatus.SAVED, m.status());
            // Sleeps 5 ms so the file is older than the 1 ms limit below, which makes that load
            // STALE; the load with a limit of 0 then still comes back FRESH.
            Thread.sleep(5);
            m.handle(m.create(), m.intent("LOAD").putExtra(P + "PlaylistManager.extra.MAX_AGE_MILLISECS", 1L));
            assertEquals(id, "[PLAYLIST_NOT_LOADED STALE]", m.broadcasts().toString());
            m.handle(m.create(), m.intent("LOAD").putExtra(P + "PlaylistManager.extra.MAX_AGE_MILLISECS", 0L));
            assertEquals(id, PlaylistStatus.FRESH, m.status());

            // An empty file name makes the save fail.
            m.handle(m.create(), m.intent("SAVE").putExtra(P + "PlaylistManager.extra.FILENAME", ""));
            assertEquals(id, "[ERROR ERROR_SAVING]", m.broadcasts().toString());

            // Overwrites the file with a lone "{", which cannot be parsed, for the ERROR_LOADING
            // case.
            try (OutputStream out = m.app.openFileOutput("Audio1136" + id + "_playlist.json", Context.MODE_PRIVATE)) {
                out.write('{');
            }
            m.handle(m.create(), m.intent("LOAD"));
            assertEquals(id, "[PLAYLIST_NOT_LOADED ERROR_LOADING]", m.broadcasts().toString());
        }
    }

    @Test
    public void cancelStopsTheNextLoadAndExpand() throws Exception {
        for (String id : IDS) {
            Manager m = new Manager(id);
            IntentService service = m.create();
            // CANCEL goes through onStartCommand, so it reaches this instance before the LOAD is
            // handled directly; the same instance then cancels both the load and the expand that
            // follow.
            service.onStartCommand(m.intent("CANCEL"), 0, 1);
            m.handle(service, m.intent("LOAD"));
            assertEquals(id, PlaylistStatus.CANCELLED_LOADING, m.status());
            assertEquals(id, "[ERROR CANCELLED_LOADING]", m.broadcasts().toString());

            m.setSlot(new PlaylistExpander(m.app).setId("Audio1136" + id).build());
            m.handle(service, m.expand());
            assertEquals(id, PlaylistStatus.CANCELLED_EXPANDING, m.status());
            assertEquals(id, "[ERROR CANCELLED_EXPANDING]", m.broadcasts().toString());
        }
    }

    @Test
    public void failedFetchEndsInErrorExpanding() throws Exception {
        // Every fetch goes through a proxy that is not there.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        // An empty list removes the default proxy exemption for local hosts, so localhost fetches
        // go to the proxy too.
        System.setProperty("http.nonProxyHosts", "");
        try {
            // Counted so the test fails if no manager was actually exercised.
            int expandable = 0;
            for (String id : IDS) {
                Manager m = new Manager(id);
                if (m.expandable()) {
                    expandable++;
                    m.setSlot(new PlaylistExpander(m.app).setId("Audio1136" + id).build());
                    m.handle(m.create(), m.expand());
                    assertEquals(id, PlaylistStatus.ERROR_EXPANDING, m.status());
                    assertEquals(id, "[ERROR ERROR_EXPANDING]", m.broadcasts().toString());
                }
            }
            // Exactly three of the six managers are expandable.
            assertEquals(3, expandable);
        } finally {
            // Cleared in finally so the proxy settings do not reach other tests in the same JVM.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }
}
