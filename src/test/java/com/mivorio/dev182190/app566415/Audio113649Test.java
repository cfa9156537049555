/*
 * Robolectric tests that drive the Audio113649 playlist screen through its own widgets. The screen
 * is opened from the launcher's second row, and then rows are tapped, buttons clicked, and options
 * and context-menu entries chosen. Every helper action ends in settle(), which waits for any
 * pending track info lookup and then has Host run started services and the main looper, so
 * assertions see the finished effects. The @Before step maps every asset descriptor to the data
 * source "asset", so metadata registered under that key applies to each asset track. The tests
 * check playback, seeking, kept shuffle and repeat modes, the track info dialog, ringtones,
 * sharing, and playlist manager broadcasts.
 */
package com.mivorio.dev182190.app566415;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_TITLE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The playlist screen Audio113649, opened from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class Audio113649Test {
    /**
     * Package prefix with its trailing dot, used to build the SharedPreferences name and the
     * playlist manager's broadcast action prefix.
     */
    static final String P = "com.mivorio.dev182190.app566415.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() so later steps can stop and restart the same activity; the lambda given to
     * Host.shuffleAndRepeatComeBack returns it.
     */
    private ActivityController<Audio113649> controller;

    /** The host's part; every asset reads as the data source "asset". */
    @Before
    public void host() throws Exception {
        Host.prepare();
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
    }

    /** Lets a track info lookup finish, then the host run the started services and the looper. */
    private static void settle(Audio113649 screen) throws Exception {
        // No lookup may be running, hence the null check; get with a ten-second timeout blocks
        // until the background work ends and throws rather than hanging the test.
        if (screen.loadTask != null) {
            ((AsyncTask<?, ?, ?>) screen.loadTask).get(10, TimeUnit.SECONDS);
        }
        Host.run();
    }

    /** Taps the screen's row on the launcher and starts the screen that it opens. */
    private Audio113649 open() throws Exception {
        // Joins the thread behind the launcher's icons field, then idles the looper so anything it
        // posted is handled before the rows are read.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.icons.thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = launcher.getListView();
        // Position 1 is the launcher row that starts this screen.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The launcher's started intent is handed to buildActivity, so the screen receives the
        // same extras the launcher sent.
        controller = Robolectric.buildActivity(Audio113649.class, shadowOf(launcher).getNextStartedActivity()).setup();
        settle(controller.get());
        return controller.get();
    }

    /**
     * Opens the screen, taps row 0 (Intro), and settles so the service has started the track.
     */
    private Audio113649 playing() throws Exception {
        Audio113649 screen = open();
        screen.getListView().performItemClick(screen.getListView().getChildAt(0), 0, 0);
        settle(screen);
        return screen;
    }

    private void click(Audio113649 screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        settle(screen);
    }

    private void menu(Audio113649 screen, int id) throws Exception {
        shadowOf(screen).clickMenuItem(id);
        settle(screen);
    }

    /** Long-presses a row and picks an entry of its context menu. */
    private void context(Audio113649 screen, int row, int entry) throws Exception {
        ListView list = screen.getListView();
        // Robolectric shows the context menu as an AlertDialog; entry 0 is track info, 1 to 3 set
        // a sound, and 4 shares, as the tests below use them.
        list.showContextMenuForChild(list.getChildAt(row));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
        settle(screen);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Audio113649 screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static View trackInfo(Audio113649 screen) {
        // Dialog id 2 is the track info dialog; its scroll view holds the text fields read by the
        // tests.
        return shadowOf(screen).getDialogById(2).findViewById(R.id.scrollview);
    }

    @Test
    public void listShowsItsTracks() throws Exception {
        ListView list = open().getListView();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Intro", text(list.getChildAt(0), R.id.row_title));
        // Row 2 is the live stream, between the asset rows 0 and 1 and the fourth row.
        assertEquals("Stand-in Station", text(list.getChildAt(2), R.id.row_title));
    }

    @Test
    public void tappedRowPlaysAndIsMarked() throws Exception {
        Audio113649 screen = playing();
        assertEquals("Intro", text(screen, R.id.track_title));
        // The total time of 0:30 is Intro's 30-second length.
        assertEquals("0:30", text(screen, R.id.time_total));
        // After 2.1 s of looper time the bar has moved at least 2000 ms and the clock reads 0:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(screen.seekBar.getProgress() >= 2000);
        assertEquals("0:02", text(screen, R.id.time_current));
        ListView list = screen.getListView();
        // The row_state marker is visible on the playing row and invisible on the others.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.row_state).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.row_state).getVisibility());
    }

    @Test
    public void controlsPauseResumeSkipAndStop() throws Exception {
        Audio113649 screen = playing();
        click(screen, R.id.pause);
        assertTrue(screen.audioService.isPaused());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
        click(screen, R.id.play);
        assertTrue(screen.audioService.isPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
        // Next from Intro (row 0) moves to Remote Track (row 1), and prev returns to Intro.
        click(screen, R.id.next);
        assertEquals("Remote Track", text(screen, R.id.track_title));
        click(screen, R.id.prev);
        assertEquals("Intro", text(screen, R.id.track_title));
        menu(screen, R.id.stop);
        assertTrue(screen.audioService.isStopped());
        assertEquals("No track", text(screen, R.id.track_title));
    }

    @Test
    public void draggingTheSeekBarSeeks() throws Exception {
        Audio113649 screen = playing();
        // Calls the listener directly with fromUser true, as a drag would; 20000 ms shows as 0:20.
        shadowOf(screen.seekBar).getOnSeekBarChangeListener().onProgressChanged(screen.seekBar, 20000, true);
        settle(screen);
        // Checked with >= because playback may move on past the seek point before this read.
        assertTrue(screen.audioService.getPosition() >= 20000);
        assertEquals(20000, screen.seekBar.getProgress());
        assertEquals("0:20", text(screen, R.id.time_current));
    }

    @Test
    public void shuffleAndRepeatFromIndicatorsAndMenuAreKept() throws Exception {
        Audio113649 screen = open();
        // The screen keeps its modes in preferences named P + "AudioActivity".
        SharedPreferences prefs = app.getSharedPreferences(P + "AudioActivity", Context.MODE_PRIVATE);
        // One tap on each indicator box moves shuffle to SHUFFLE and repeat to ONE_TRACK.
        click(screen, R.id.indicator_shuffle_box);
        click(screen, R.id.indicator_repeat_box);
        assertEquals("SHUFFLE", prefs.getString("PLAYLIST_MODE", null));
        assertEquals("ONE_TRACK", prefs.getString("REPEAT_MODE", null));
        assertEquals(R.drawable.ic_indicator_shuffle_on,
                shadowOf(((ImageView) screen.findViewById(R.id.indicator_shuffle)).getDrawable()).getCreatedFromResId());
        assertEquals(PlayOrder.SHUFFLE, screen.audioService.getPlayOrder());
        // The menu items then set SEQUENTIAL and ALL_TRACKS, which replace the values from the
        // indicator taps.
        menu(screen, R.id.shuffle_mode_off);
        menu(screen, R.id.repeat_mode_all);
        assertEquals("SEQUENTIAL", prefs.getString("PLAYLIST_MODE", null));
        assertEquals(RepeatMode.ALL_TRACKS, screen.audioService.getRepeatMode());
        assertEquals(R.drawable.ic_indicator_repeat_all,
                shadowOf(((ImageView) screen.findViewById(R.id.indicator_repeat)).getDrawable()).getCreatedFromResId());
        // A second open builds a new screen whose playlist already repeats all tracks, so the
        // choice outlives the first screen.
        assertEquals(RepeatMode.ALL_TRACKS, open().playlist.getRepeatMode());
    }

    @Test
    public void shuffleAndRepeatAreShownAndFollowedWhenTheScreenComesBack() throws Exception {
        // The shared host check receives a supplier that opens the screen and returns its
        // controller, plus a way to read the screen's playlist.
        Host.shuffleAndRepeatComeBack(() -> { open(); return controller; }, s -> s.playlist);
    }

    @Test
    public void trackInfoOfAnAssetAndOfTheLiveStream() throws Exception {
        // Because of the transform set in host(), these tags apply to every asset.
        ShadowMediaMetadataRetriever.addMetadata("asset", METADATA_KEY_TITLE, "Jingle");
        ShadowMediaMetadataRetriever.addMetadata("asset", METADATA_KEY_ARTIST, "The Station");
        ShadowMediaMetadataRetriever.addMetadata("asset", METADATA_KEY_YEAR, "2004");
        Audio113649 screen = open();
        context(screen, 0, 0);
        View info = trackInfo(screen);
        assertEquals("Jingle", text(info, R.id.title_text));
        assertEquals("The Station", text(info, R.id.artist_text));
        assertEquals("2004", text(info, R.id.year_text));
        // The description is not among the registered tags.
        assertEquals("A short station jingle", text(info, R.id.description_text));
        // The station status line is hidden for an asset track.
        assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
        // button1 is the dialog's positive button; pressing it clears showingTrackInfo.
        shadowOf((AlertDialog) shadowOf(screen).getDialogById(2)).clickOn(android.R.id.button1);
        settle(screen);
        assertFalse(screen.showingTrackInfo);

        // The host prepares a dialog only when it first creates it: the fields hold what it shows.
        // A track without tags keeps its row's title.
        context(screen, 1, 0);
        assertEquals("Remote Track", screen.trackInfoTitle);
        shadowOf((AlertDialog) shadowOf(screen).getDialogById(2)).clickOn(android.R.id.button1);
        settle(screen);
        context(screen, 2, 0);
        assertTrue(screen.showingTrackInfo);
        // For the stream, the title field holds the station name followed by a blank line, and the
        // status text starts with the Online line and a listener count.
        assertTrue(screen.trackInfoTitle.startsWith("Stand-in Station\n\n"));
        assertTrue(screen.trackInfoShoutcast.startsWith("Online\nListeners: "));
    }

    @Test
    public void aStationWithoutAStatusPageIsAskedOnce() throws Exception {
        Audio113649 screen = open();
        // No status page can be read from this address.
        String url = "http://localhost:1/live";
        screen.trackInfoItem = new AudioItem(url, "Gone", "", TrackType.STREAM, "", "", "", "");
        // Dialog 3 starts a lookup of trackInfoItem; after it fails, the url is kept in
        // lastBadHtml and dialog 2 shows only the title.
        screen.showDialog(3);
        settle(screen);
        assertEquals(url, screen.lastBadHtml);
        assertEquals("Gone", text(trackInfo(screen), R.id.title_text));
        assertEquals(View.GONE, trackInfo(screen).findViewById(R.id.shoutcast_text).getVisibility());

        screen.trackInfoItem = new AudioItem(url, "Gone", "", TrackType.STREAM, "", "", "", "");
        // A second request for the same url starts no lookup, so loadTask stays null.
        screen.showDialog(3);
        assertNull(screen.loadTask);
    }

    @Test
    public void ringtoneNotificationAndAlarmFromTheContextMenu() throws Exception {
        // A fake MediaStore provider and mounted external storage let the sound-setting entries
        // write their rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new SetRingtoneServiceTest.MediaProvider());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Audio113649 screen = open();
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        // Entries 1, 2 and 3 set the ringtone, notification and alarm sounds, in the order of
        // types.
        for (int i = 0; i < 3; i++) {
            context(screen, 0, 1 + i);
            assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
        }
        // Row 2 is the live stream, which is refused with a toast.
        context(screen, 2, 1);
        assertEquals("A live stream can't be set as ringtone.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingATrackAndTheShareProvider() throws Exception {
        Audio113649 screen = playing();
        // Entry 4 on row 1 shares Remote Track; the text is "Listening to", the title, and the
        // track's url.
        context(screen, 1, 4);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Listening to Remote Track http://localhost:8765/remote.mp3", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Rebuilding the options menu lets the share provider take an intent for the current
        // track, Intro.
        screen.invalidateOptionsMenu();
        settle(screen);
        // ActivityChooserModel's get and getIntent are not public, so they are reached by
        // reflection and made accessible; the model is keyed by the history file
        // "share_history.xml".
        Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        Method intent = model.getDeclaredMethod("getIntent");
        get.setAccessible(true);
        intent.setAccessible(true);
        Intent offered = (Intent) intent.invoke(get.invoke(null, screen, "share_history.xml"));
        assertEquals("Listening to Intro", offered.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The playlist manager's broadcasts since the last look, without their prefix. */
    private List<String> broadcasts() {
        // Keeps the broadcasts whose action carries the playlist manager prefix and reduces each
        // one to the part after its last dot.
        List<String> sent = new ArrayList<String>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (i.getAction().startsWith(P + "Audio113649.PlaylistManager.")) {
                sent.add(i.getAction().substring(i.getAction().lastIndexOf('.') + 1));
            }
        }
        // Clearing means the next call sees only broadcasts sent after this one.
        shadowOf(app).clearBroadcastIntents();
        return sent;
    }

    @Test
    public void refreshExpandsAgainAndTheSavedPlaylistLoadsOnRestart() throws Exception {
        Audio113649 screen = open();
        Playlist first = screen.playlist;
        // Drains the broadcasts sent while opening, so the next check sees only those from the
        // refresh.
        broadcasts();
        menu(screen, R.id.refresh);
        // Refresh expands the playlist again and saves it, in that order.
        assertEquals(Arrays.asList("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), broadcasts());
        assertNotSame(first, screen.playlist);
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Audio113649_PlaylistManager.loadStatus(screen));

        Playlist expanded = screen.playlist;
        controller.stop();
        settle(screen);
        controller.restart();
        settle(screen);
        // Saved on stop, loaded on restart, and the loaded playlist saved again.
        assertEquals(Arrays.asList("PLAYLIST_SAVED", "PLAYLIST_LOADED", "PLAYLIST_SAVED"), broadcasts());
        assertNotSame(expanded, screen.playlist);
        // The loaded playlist is a new object with the same content as the one that was saved.
        assertTrue(expanded.isSamePlaylist(screen.playlist));
    }

    @Test
    public void goToCurrentTrackAboutAndUp() throws Exception {
        Audio113649 screen = playing();
        menu(screen, R.id.goto_current_track);
        assertEquals("There is no current track.", ShadowToast.getTextOfLatestToast());
        // Dialog id 0 is the About dialog.
        menu(screen, R.id.about);
        assertTrue(shadowOf(screen).getDialogById(0).isShowing());
        // Home starts MainActivity and finishes this screen.
        menu(screen, android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
