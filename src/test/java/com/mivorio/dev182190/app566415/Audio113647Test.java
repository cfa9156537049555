package com.mivorio.dev182190.app566415;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.lang.reflect.Method;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowToast;

import station.StationServer;

/** Audio113647, opened from the launcher: one test a job. */
@RunWith(RobolectricTestRunner.class)
public class Audio113647Test {
    /**
     * Shared preferences and the default ringtone lookups are read through this application.
     */
    final Application app = RuntimeEnvironment.getApplication();
    AudioService service;
    /**
     * Controller and screen stay null until open() runs, so every test calls it first.
     */
    ActivityController<Audio113647> controller;
    Audio113647 screen;

    @Before
    public void host() throws Exception {
        // Host.prepare clears and refills Host.services, so the AudioService must be fetched after
        // it and not kept from an earlier test.
        Host.prepare();
        service = (AudioService) Host.services.get(AudioService.class);
    }

    /** Taps the launcher's first row and opens the screen it starts. */
    void open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the launcher's icons thread to end, then idles the main looper so pending work
        // runs before rows are read.
        main.icons.thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = main.getListView();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Building from the launcher's next started intent gives the screen the same extras a
        // device would.
        controller = Robolectric.buildActivity(Audio113647.class, shadowOf(main).getNextStartedActivity()).setup();
        screen = controller.get();
        // Delivers the service intents the screen started during setup; Host.bound skips the ones
        // that were only binds.
        Host.run();
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen's options menu, as the action bar holds it. */
    Menu menu() {
        // A new MenuBuilder each call means checked states come only from onCreateOptionsMenu
        // unless onPrepareOptionsMenu is also called on it.
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    void select(int id) throws Exception {
        screen.onOptionsItemSelected(menu().findItem(id));
        Host.run();
    }

    /** A long press on a row, then the context menu entry of that group. */
    void context(int group, int row) throws Exception {
        // The item id is the row and the group id chooses the action: groups 1 to 3 set sounds, 4
        // shares and 6 opens track info.
        RoboMenuItem item = new RoboMenuItem(row);
        item.setGroupId(group);
        screen.onContextItemSelected(item);
        Host.run();
    }

    void click(int id) throws Exception {
        screen.findViewById(id).performClick();
        Host.run();
    }

    Dialog trackInfo(int row) throws Exception {
        context(6, row);
        // Each Host.run is ten rounds with a 50 ms sleep, so two runs give background work about a
        // second before the latest dialog is read.
        Host.run();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsTheExpandedPlaylist() throws Exception {
        open();
        ListView list = screen.getListView();
        // Four rows: Intro, Episode 1: Rock & Roll, Episode 2 and Live Radio, as asserted here and
        // in the control tests.
        assertEquals(4, list.getCount());
        assertEquals("Intro", ((AudioItem) list.getItemAtPosition(0)).getTitle());
        assertEquals("Episode 2", ((AudioItem) list.getItemAtPosition(2)).getTitle());
        assertEquals("Live Radio", ((AudioItem) list.getItemAtPosition(3)).getTitle());
    }

    @Test
    public void aTappedRowPlays() throws Exception {
        open();
        ListView list = screen.getListView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.run();
        assertEquals("Intro", text(R.id.track_title));
        // Host gives every non-live track 30000 ms, which is 30 s and reads 0:30 as m:ss.
        assertEquals("0:30", text(R.id.time_total));
        // Advances the shadowed clock by 2500 ms; the check asks for only 2000 to leave room for
        // the update interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
        assertTrue(bar.getProgress() >= 2000);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.row_state).getVisibility());
    }

    @Test
    public void controlsPlayPauseSkipAndStop() throws Exception {
        open();
        click(R.id.play);
        assertTrue(service.isPlaying());
        assertEquals(View.GONE, screen.findViewById(R.id.play).getVisibility());
        click(R.id.pause);
        assertTrue(service.isPaused());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
        click(R.id.next);
        // Next from row 0 reaches row 1, and Prev returns to row 0.
        assertEquals("Episode 1: Rock & Roll", text(R.id.track_title));
        click(R.id.prev);
        assertEquals("Intro", text(R.id.track_title));
        // Stop lives in the options menu, not among the buttons.
        select(R.id.stop);
        assertTrue(service.isStopped());
        assertEquals("No track", text(R.id.track_title));
    }

    @Test
    public void draggingTheSeekBarSeeks() throws Exception {
        open();
        click(R.id.play);
        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
        // Calls the listener directly with fromUser true, as a drag would; 20000 ms reads 0:20.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 20000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.getPosition() >= 20000);
        assertEquals("0:20", text(R.id.time_current));
    }

    @Test
    public void shuffleAndRepeatFromIndicatorsAndMenuAreKept() throws Exception {
        open();
        // The preferences file is named after AudioActivity, not after this screen.
        SharedPreferences prefs = app.getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", 0);
        click(R.id.indicator_shuffle_box);
        assertEquals("SHUFFLE", prefs.getString("PLAYLIST_MODE", ""));
        assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
        ImageView shuffle = (ImageView) screen.findViewById(R.id.indicator_shuffle);
        assertEquals(R.drawable.ic_indicator_shuffle_on, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
        // Two taps on the repeat box from the starting mode land on ALL_TRACKS.
        click(R.id.indicator_repeat_box);
        click(R.id.indicator_repeat_box);
        assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
        select(R.id.shuffle_mode_off);
        select(R.id.repeat_mode_single);
        assertEquals("SEQUENTIAL|ONE_TRACK", prefs.getString("PLAYLIST_MODE", "") + "|" + prefs.getString("REPEAT_MODE", ""));
        Menu menu = menu();
        // Without this call the fresh menu's items would not reflect the stored repeat mode.
        screen.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.repeat_mode_single).isChecked());
    }

    @Test
    public void shuffleAndRepeatAreShownAndFollowedWhenTheScreenComesBack() throws Exception {
        // The lambda opens the screen and returns its controller; the function gives Host each
        // screen's playlist.
        Host.shuffleAndRepeatComeBack(() -> { open(); return controller; }, s -> s.playlist);
    }

    @Test
    public void trackInfoOfAnAssetAndOfTheLiveStream() throws Exception {
        open();
        Dialog info = trackInfo(0);
        assertEquals("Intro", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("A short station jingle", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
        info.cancel();
        // Robolectric's showDialog prepares a dialog only when it creates it.
        screen.removeDialog(2);
        // start returns the running server; the new title feeds both the live stream's metadata
        // and the status page.
        StationServer.start().setTitle("Morning Show");
        info = trackInfo(3);
        // The dialog joins the track title and the stream's title with a blank line.
        assertEquals("Live Radio\n\nMorning Show", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.shoutcast_text)).getText().toString().startsWith("Online"));
    }

    @Test
    public void anUnreadableStatusPageLeavesOutTheShoutcastLine() throws Exception {
        open();
        // Sends plain HTTP through a proxy on a closed port, so reading the status page fails; an
        // empty nonProxyHosts stops localhost from skipping the proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        System.setProperty("http.nonProxyHosts", "");
        try {
            Dialog info = trackInfo(3);
            assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
            assertEquals("http://localhost:8765/live", screen.lastBadHtml);
        } finally {
            // Cleared in finally so later tests reach the station again.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    @Test
    public void setsATrackAsRingtoneNotificationAndAlarm() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A MediaStore provider is registered so the ringtone writes have somewhere to go.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new SetRingtoneServiceTest.MediaProvider());
        open();
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        // Group g sets types[g - 1]: 1 ringtone, 2 notification, 3 alarm.
        for (int group = 1; group <= 3; group++) {
            context(group, 0);
            assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, types[group - 1]));
        }
    }

    @Test
    public void sharesATrackAndWhatPlays() throws Exception {
        open();
        context(4, 1);
        // The shared text names the title, the album in brackets and the track's URL.
        assertEquals("Listening to Episode 1: Rock & Roll (Station Podcast) http://localhost:8765/remote.mp3",
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.play);
        MenuItem share = menu().findItem(R.id.share);
        assertTrue(share.getActionProvider() instanceof ShareActionProvider);
        Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
        // The provider hands its intent to the library's chooser model for that history file.
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        Method intentOf = model.getDeclaredMethod("getIntent");
        get.setAccessible(true);
        intentOf.setAccessible(true);
        // get and getIntent are not public, hence setAccessible; share_history.xml is the history
        // file the provider hands its intent under.
        Intent intent = (Intent) intentOf.invoke(get.invoke(null, screen, "share_history.xml"));
        // After Play the share text names the current track, Intro.
        assertEquals("Listening to Intro", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void refreshExpandsAgainAndARestartLoadsTheSavedPlaylist() throws Exception {
        open();
        Playlist first = screen.playlist;
        select(R.id.refresh);
        // Refresh builds a new Playlist object with the same four rows.
        assertNotSame(first, screen.playlist);
        assertEquals(4, screen.getListView().getCount());
        controller.stop();
        Host.run();
        // Stopping the screen saves the playlist, which readStatus reports as SAVED.
        assertEquals(PlaylistStatus.SAVED, Audio113647_PlaylistManager.readStatus(screen));
        Playlist expanded = screen.playlist;
        controller.restart();
        Host.run();
        assertNotSame(expanded, screen.playlist);
        // Restart loads a new object that isSamePlaylist still matches.
        assertTrue(expanded.isSamePlaylist(screen.playlist));
    }

    @Test
    public void goToCurrentTrackSaysThereIsNone() throws Exception {
        open();
        // Nothing has played yet, so no track is current.
        select(R.id.goto_current_track);
        assertEquals("There is no current track.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheAboutDialog() throws Exception {
        open();
        select(R.id.about);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.app_version));
    }

    @Test
    public void upGoesBackToTheLauncher() throws Exception {
        open();
        Menu menu = menu();
        // Adding android.R.id.home to the menu stands for the action bar's Up button.
        screen.onOptionsItemSelected(menu.add(0, android.R.id.home, 0, "Up"));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
