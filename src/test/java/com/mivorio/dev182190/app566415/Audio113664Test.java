/*
 * Drives the Audio113664 playlist screen under Robolectric the way a user would. Each test opens
 * the launcher, taps its row 3, and builds the screen from the intent that tap started. Helpers
 * act through the real views, dialogs and menu callbacks, and call Host.run before the test
 * asserts. The asserts read the views, the AudioService taken in setUp, toasts, dialogs or stored
 * preferences. Row 0 is Intro, whose tags are read through the asset metadata; row 1 is Remote
 * Track; row 2 is Live Radio, the live stream. setUp must run first: it calls Host.prepare and
 * takes the service that later steps read.
 */
package com.mivorio.dev182190.app566415;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class Audio113664Test {
    /**
     * The running test's Robolectric application, used here for the preference file and the
     * default ringtone lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AudioService service;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The service is the entry stored under AudioService.class once Host.prepare has run, and
        // it is fetched again before every test. Its state backs the play, pause, stop, position
        // and mode assertions.
        service = (AudioService) Host.services.get(AudioService.class);
    }

    /**
     * Each call to open sets this, so a test that opens twice keeps only the latest screen's
     * controller, which the come-back check returns.
     */
    private ActivityController<Audio113664> controller;

    /** Taps the screen's row on the launcher and starts the screen that opens. */
    private Audio113664 open() throws Exception {
        // The launcher is fully set up, and join waits for the thread kept in its icons to end.
        // Idling the main looper then runs the work queued so far, before the list's rows are
        // read.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.icons.thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = launcher.getListView();
        // Position and id are both 3, the launcher row for this screen, and the view passed is
        // that row's child.
        list.performItemClick(list.getChildAt(3), 3, 3);
        // The intent the launcher started is handed to buildActivity, so the screen gets that
        // intent and its extras. setup then takes the screen to a resumed, visible state.
        controller = Robolectric.buildActivity(Audio113664.class, shadowOf(launcher).getNextStartedActivity()).setup();
        Audio113664 screen = controller.get();
        // Like every helper here, open ends with Host.run, so the caller's assertions come after
        // that step.
        Host.run();
        return screen;
    }

    /**
     * Polls done up to 100 times, sleeping 50 ms and idling the main looper after each failed
     * check, so it waits about 5 seconds at most. It returns without failing, so a timeout shows
     * up in the caller's next assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the text under any root as a String. A view with that id that is not a TextView throws
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window through its decor view, so it finds views outside the list as
     * well.
     */
    private static String text(Audio113664 screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so indicator images can
     * be compared with R.drawable constants.
     */
    private static int image(Audio113664 screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(Audio113664 screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        Host.run();
    }

    /**
     * Clicks list position row, with id row and no row view, then runs the host.
     */
    private static void play(Audio113664 screen, int row) throws Exception {
        screen.getListView().performItemClick(null, row, row);
        Host.run();
    }

    /** Long-presses a row and picks the context menu item with that title. */
    private static void contextItem(Audio113664 screen, int row, int title) throws Exception {
        // The long press must open an AlertDialog, because the cast on the next line fails for any
        // other kind of dialog.
        screen.getListView().getChildAt(row).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every entry whose text equals the title string is clicked. If none matches, nothing is
        // picked and Host.run still follows.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(screen.getString(title))) {
                items.performItemClick(null, i, i);
            }
        }
        Host.run();
    }

    /** The options menu as the action bar builds it. */
    private static Menu menu(Audio113664 screen) {
        // A new MenuBuilder is made on each call. Create fills it and prepare sets its states, so
        // any checked item that is read reflects the modes at that moment.
        Menu menu = new MenuBuilder(screen);
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    private static void select(Audio113664 screen, Menu menu, int id) throws Exception {
        // Delivers the item for the options panel feature, as the window would.
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        Host.run();
    }

    private static AlertDialog trackInfo() {
        // Takes the latest dialog Robolectric saw, cast to AlertDialog. The assertion makes a
        // hidden dialog fail here, not at a later view lookup.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void listShowsItsTracksAndATappedRowPlays() throws Exception {
        Audio113664 screen = open();
        ListView list = screen.getListView();
        // Three child rows, with position 2 being the live stream's row.
        assertEquals(3, list.getChildCount());
        assertEquals("Live Radio", text(list.getChildAt(2), R.id.row_title));

        play(screen, 0);
        assertEquals("Intro", text(screen, R.id.track_title));
        assertEquals("0:30", text(screen, R.id.time_total));
        // This is 2.5 s of main-looper time. The bar counts milliseconds (a drag to 4000 reads
        // 0:04), so it must have reached at least 2000, which shows as 0:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(screen.seekBar.getProgress() >= 2000);
        assertEquals("0:02", text(screen, R.id.time_current));
        // Only the playing row's row_state marker is visible; row 1's marker is laid out but
        // INVISIBLE.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.row_state).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.row_state).getVisibility());
    }

    @Test
    public void playPausePreviousNextAndStop() throws Exception {
        Audio113664 screen = open();
        // Play with no track chosen starts the first one, Intro, and the pause button takes its
        // place.
        click(screen, R.id.play);
        assertEquals("Intro", text(screen, R.id.track_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
        click(screen, R.id.pause);
        assertTrue(service.isPaused());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
        // The paused time blinks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After 600 ms of looper time in the paused state, the current time is expected to be
        // hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.time_current).getVisibility());
        click(screen, R.id.play);
        assertTrue(service.isPlaying());
        // Resuming makes the current time visible again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.time_current).getVisibility());
        // Next and previous follow list order: from Intro to Remote Track and back again.
        click(screen, R.id.next);
        assertEquals("Remote Track", text(screen, R.id.track_title));
        click(screen, R.id.prev);
        assertEquals("Intro", text(screen, R.id.track_title));
        // Stop is picked from a freshly built options menu, not through a view click.
        select(screen, menu(screen), R.id.stop);
        assertTrue(service.isStopped());
        // With no track, the title shows the no_track string and the play button is offered again.
        assertEquals(screen.getString(R.string.no_track), text(screen, R.id.track_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void draggingTheSeekBarSeeks() throws Exception {
        Audio113664 screen = open();
        play(screen, 0);
        SeekBar bar = screen.seekBar;
        // Calls the bar's listener directly with fromUser true, as a drag would, asking for 4000
        // ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 4000, true);
        Host.run();
        // The check allows the position to be past 4000, while the label must read 0:04.
        assertTrue(service.getPosition() >= 4000);
        assertEquals("0:04", text(screen, R.id.time_current));
    }

    @Test
    public void shuffleAndRepeatFromIndicatorsAndMenuAreKept() throws Exception {
        Audio113664 screen = open();
        // Each indicator box toggles its mode. Shuffle on shows a toast and swaps the image, and
        // one tap on the repeat box gives repeat-one.
        click(screen, R.id.indicator_shuffle_box);
        assertEquals(screen.getString(R.string.audio_shuffle_is_on), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_indicator_shuffle_on, image(screen, R.id.indicator_shuffle));
        click(screen, R.id.indicator_repeat_box);
        assertEquals(R.drawable.ic_indicator_repeat_one, image(screen, R.id.indicator_repeat));
        // The menu then sets repeat to all tracks, while play order stays as the shuffle indicator
        // left it.
        select(screen, menu(screen), R.id.repeat_mode_all);
        assertEquals(RepeatMode.ALL_TRACKS, service.getRepeatMode());
        assertEquals(PlayOrder.SHUFFLE, service.getPlayOrder());
        // A new menu is built so the checked state is read after the change.
        assertTrue(menu(screen).findItem(R.id.repeat_mode_all).isChecked());

        // Another start shows the kept modes.
        Audio113664 again = open();
        assertEquals(R.drawable.ic_indicator_shuffle_on, image(again, R.id.indicator_shuffle));
        assertEquals(R.drawable.ic_indicator_repeat_all, image(again, R.id.indicator_repeat));
        // Turning shuffle off from the second screen's menu is stored in the AudioActivity
        // preference file as SEQUENTIAL under PLAYLIST_MODE.
        select(again, menu(again), R.id.shuffle_mode_off);
        assertEquals("SEQUENTIAL", app.getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", 0).getString("PLAYLIST_MODE", null));
        assertEquals(R.drawable.ic_indicator_shuffle_off, image(again, R.id.indicator_shuffle));
    }

    @Test
    public void shuffleAndRepeatAreShownAndFollowedWhenTheScreenComesBack() throws Exception {
        // Hands the shared check two things: a step that opens a new screen and returns its
        // controller, and a way to read a screen's playlist. The lambda may throw, because open
        // does.
        Host.shuffleAndRepeatComeBack(() -> { open(); return controller; }, s -> s.playlist);
    }

    @Test
    public void trackInfoOfAnAssetTrack() throws Exception {
        // The host's part: the asset's tags.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        // Every descriptor the retriever opens maps to the key asset. That way the artist and year
        // registered under that key match whatever descriptor the screen uses.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"), METADATA_KEY_ARTIST, "Band");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"), METADATA_KEY_YEAR, "2001");
        Audio113664 screen = open();
        // The track info entry on row 0 starts the lookup, and await then polls until the screen
        // reports the dialog as showing.
        contextItem(screen, 0, R.string.audio_context_menu_track_info);
        await(() -> screen.showingTrackInfo);
        AlertDialog dialog = trackInfo();
        View view = dialog.getWindow().getDecorView();
        assertEquals("Intro", text(view, R.id.title_text));
        assertEquals("Band", text(view, R.id.artist_text));
        assertEquals("2001", text(view, R.id.year_text));
        // No album tag was registered, so the album row is expected to be GONE.
        assertEquals(View.GONE, view.findViewById(R.id.album_text).getVisibility());
        // The description is not one of the registered tags.
        assertEquals("A short station jingle", text(view, R.id.description_text));
        // Closing with the positive button must clear showingTrackInfo after Host.run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run();
        assertFalse(screen.showingTrackInfo);
    }

    @Test
    public void trackInfoOfTheLiveStream() throws Exception {
        // The station server is started with a stream title that the dialog is expected to show
        // after the station's name.
        StationServer.start().setTitle("Morning Show");
        Audio113664 screen = open();
        contextItem(screen, 2, R.string.audio_context_menu_track_info);
        await(() -> screen.showingTrackInfo);
        View view = trackInfo().getWindow().getDecorView();
        // \s+ accepts any run of whitespace, line breaks included, between the station name and
        // the stream title.
        assertTrue(text(view, R.id.title_text).matches("(?s)Live Radio\\s+Morning Show"));
        // The SHOUTcast line must begin with the metadata_status_online text.
        assertTrue(text(view, R.id.shoutcast_text).startsWith(screen.getString(R.string.metadata_status_online)));
    }

    @Test
    public void trackInfoErrors() throws Exception {
        Audio113664 screen = open();
        // A failed status page read keeps the stream out of later fetches; the info shows without
        // the SHOUTcast part.
        AudioItem live = screen.playlist.getItem(2);
        // A listener built by hand for the live item is fed error code -1 for its URI, and then
        // empty metadata.
        AudioLoadListener listener = new AudioLoadListener(screen, live);
        listener.onError(live.getUri(), -1);
        listener.onMetadata(StreamMetadata.empty());
        Host.run();
        // The dialog still opens, but with its SHOUTcast field GONE.
        assertEquals(View.GONE, trackInfo().getWindow().getDecorView().findViewById(R.id.shoutcast_text).getVisibility());
        trackInfo().cancel();
        // Asking again for the same stream starts no task: infoTask stays null while
        // showingTrackInfo is already true.
        contextItem(screen, 2, R.string.audio_context_menu_track_info);
        assertNull(screen.infoTask);
        assertTrue(screen.showingTrackInfo);

        // Without a pending track, the progress dialog gives way to a message.
        screen.showDialog(3);
        // The run lets dialog id 3 react; with no pending track it ends in the
        // unable_to_get_track_info toast.
        Host.run();
        assertEquals(screen.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringtoneNotificationAndAlarmFromTheContextMenu() throws Exception {
        // Mounted external storage and the test MediaStore provider are both set up before the
        // screen opens and any entry is picked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new SetRingtoneServiceTest.MediaProvider());
        Audio113664 screen = open();
        contextItem(screen, 0, R.string.audio_context_menu_ringtone);
        contextItem(screen, 0, R.string.audio_context_menu_notification_sound);
        contextItem(screen, 0, R.string.audio_context_menu_alarm_sound);
        // Each of the three types must end with a default ringtone URI set.
        for (int type : new int[] {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM}) {
            assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, type));
        }
        // A live stream is refused.
        contextItem(screen, 2, R.string.audio_context_menu_ringtone);
        // The refusal message is the unable_to_set_live_stream string formatted with the ringtone
        // label.
        assertEquals(screen.getString(R.string.unable_to_set_live_stream, screen.getString(R.string.ringtone)), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingATrackAndTheShareProvider() throws Exception {
        Audio113664 screen = open();
        // Row 1, Remote Track, is shared as an ACTION_SEND intent whose text holds its title and
        // its address.
        contextItem(screen, 1, R.string.audio_context_menu_share);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Listening to Remote Track http://localhost:8765/remote.mp3", share.getStringExtra(Intent.EXTRA_TEXT));

        // Once Intro plays, the share provider's intent is expected to name the current track. The
        // menu is built before its chooser model is read, and it is reused for the selection
        // below.
        play(screen, 0);
        Menu menu = menu(screen);
        // ActivityChooserModel is reached by reflection. get is invoked with a null receiver, as a
        // static lookup of the model kept for share_history.xml. setAccessible lifts Java access
        // checks on both reflective calls.
        Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
        Method get = model.getMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Method intent = model.getMethod("getIntent");
        intent.setAccessible(true);
        Intent provided = (Intent) intent.invoke(get.invoke(null, screen, "share_history.xml"));
        assertEquals("Listening to Intro", provided.getStringExtra(Intent.EXTRA_TEXT));
        // Selecting the share item starts an activity with the same text.
        select(screen, menu, R.id.share);
        assertEquals("Listening to Intro", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuGoToCurrentTrackAboutAndUp() throws Exception {
        Audio113664 screen = open();
        Menu menu = menu(screen);
        // The playlist is built at once, not expanded: there is nothing to refresh.
        assertNull(menu.findItem(R.id.refresh));
        // Nothing has played yet, so going to the current track only shows the no_current_track
        // toast.
        select(screen, menu, R.id.goto_current_track);
        assertEquals(screen.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
        select(screen, menu, R.id.about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Up arrives as a home item: the screen starts the launcher and is finishing.
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
