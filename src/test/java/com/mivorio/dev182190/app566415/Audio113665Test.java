/*
 * Exercises the Audio113665 playlist screen under Robolectric. setUp opens it from the launcher's
 * row 4 through the intent that row starts, and every test then works on that one screen unless it
 * reopens it. Helpers act through views, the shadow options menu, or by calling
 * onContextItemSelected with a hand-made item, and each ends with Host.run before anything is
 * asserted. The list holds four tracks: row 0 Intro and row 1 Outro are played and shared, and row
 * 3 Live Radio is the live stream. Checks read the AudioService state, the AudioActivity
 * preference file, toasts and the track info dialog.
 */
package com.mivorio.dev182190.app566415;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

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
public class Audio113665Test {
	/**
	 * Assigned in setUp once Host.prepare has run.
	 */
	private Application app;
	/**
	 * Taken from Host.services; its state backs the pause, play, stop and seek checks.
	 */
	private AudioService service;
	/**
	 * Replaced by each open call, so after a reopen the helpers act on the new screen.
	 */
	private Audio113665 screen;
	private ActivityController<Audio113665> controller;

	/** Opens the screen from the launcher's row 4. */
	@Before
	public void setUp() throws Exception {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		service = (AudioService) Host.services.get(AudioService.class);
		// The launcher is set up and its icon thread joined before the main looper is idled, so
		// its rows exist when row 4 is clicked.
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		launcher.icons.thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		launcher.getListView().performItemClick(launcher.getListView().getChildAt(4), 4, 4);
		// The looper is idled again after the click, before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		open(shadowOf(launcher).getNextStartedActivity());
	}

	/** Robolectric lists a bound service as started too: that bind starts nothing. */
	private void open(Intent intent) throws Exception {
		// A null intent, as used by the reopening steps, builds the screen without the launcher's
		// intent.
		controller = Robolectric.buildActivity(Audio113665.class, intent).setup();
		screen = controller.get();
		shadowOf(app).clearStartedServices();
		Host.run();
	}

	/** Waits for a background task's result on the main looper. */
	private void until(BooleanSupplier done) throws Exception {
		// Runs Host.run up to 10 times, stopping early once done holds. The assertion then fails
		// if done never became true.
		for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
			Host.run();
		}
		assertTrue(done.getAsBoolean());
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void tap(int row) throws Exception {
		ListView list = screen.getListView();
		// Clicks the row's own view, at position and id row.
		list.performItemClick(list.getChildAt(row), row, row);
		Host.run();
	}

	private void click(int id) throws Exception {
		screen.findViewById(id).performClick();
		Host.run();
	}

	private void menuItem(int id) throws Exception {
		// clickMenuItem sends the id to the screen as a selected options item.
		shadowOf(screen).clickMenuItem(id);
		Host.run();
	}

	/** Picks a context menu entry: its group is the action, its id the row. */
	private void context(int row, int group) throws Exception {
		// The row goes in as the item id and the action as the group id. The tests use group 1 for
		// ringtone, 2 for notification, 3 for alarm, 4 for share and 6 for track info.
		RoboMenuItem item = new RoboMenuItem(row);
		item.setGroupId(group);
		screen.onContextItemSelected(item);
		Host.run();
	}

	private MenuBuilder menu() {
		// A new MenuBuilder on each call, created and then prepared, so checked items match the
		// modes at call time.
		MenuBuilder menu = new MenuBuilder(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	private boolean marked(int row) {
		// A row counts as marked when its row_state view is VISIBLE.
		return screen.getListView().getChildAt(row).findViewById(R.id.row_state).getVisibility() == View.VISIBLE;
	}

	/** The track info dialog, once it shows. */
	private Dialog trackInfo() throws Exception {
		// Waits until the screen reports the dialog as showing, then takes the latest dialog
		// Robolectric saw.
		until(() -> screen.showingTrackInfo);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		TextView view = (TextView) dialog.findViewById(id);
		// A field that is not VISIBLE reads as null, so assertNull on it means hidden.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void listShowsItsTracks() {
		ListView list = screen.getListView();
		// getCount counts the adapter's items, four here, not the laid-out children.
		assertEquals(4, list.getCount());
		assertEquals("Intro", ((TextView) list.getChildAt(0).findViewById(R.id.row_title)).getText().toString());
		// The description under row 1, whose title is Outro.
		assertEquals("The closing jingle", ((TextView) list.getChildAt(1).findViewById(R.id.row_description)).getText().toString());
	}

	@Test
	public void tappedRowPlaysWithTitleTimeMovingSeekBarAndMark() throws Exception {
		tap(1);
		assertEquals("Outro", text(R.id.track_title));
		assertEquals("0:30", text(R.id.time_total));
		// Only the tapped row, 1, carries the mark.
		assertTrue(marked(1) && !marked(0));
		// 2.1 s of looper time must move the bar, which counts milliseconds, to at least 2000,
		// which reads 0:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(((SeekBar) screen.findViewById(R.id.seekbar)).getProgress() >= 2000);
		assertEquals("0:02", text(R.id.time_current));
	}

	@Test
	public void playPausePreviousNextAndStop() throws Exception {
		tap(0);
		// Pause right after tap(0) leaves the service Paused with the play button visible.
		click(R.id.pause);
		assertEquals(PlayerState.Paused, service.getState());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
		click(R.id.play);
		assertEquals(PlayerState.Playing, service.getState());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
		// Next goes from Intro to Outro and moves the mark to row 1.
		click(R.id.next);
		assertEquals("Outro", text(R.id.track_title));
		assertTrue(marked(1));
		click(R.id.prev);
		assertEquals("Intro", text(R.id.track_title));
		// Stop from the options menu leaves the service Stopped and offers play again.
		menuItem(R.id.stop);
		assertEquals(PlayerState.Stopped, service.getState());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void draggingTheSeekBarSeeks() throws Exception {
		tap(0);
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
		// The listener is called as a user drag to 15000 ms. The service is then expected at
		// exactly 15000, and the label at 0:15.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 15000, true);
		Host.run();
		assertEquals(15000, service.getPosition());
		assertEquals("0:15", text(R.id.time_current));
	}

	@Test
	public void shuffleAndRepeatFromIndicatorsAndMenuAreKept() throws Exception {
		// The file where the modes are stored; each toggle is checked there right after its click.
		SharedPreferences prefs = app.getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", Context.MODE_PRIVATE);
		click(R.id.indicator_shuffle_box);
		assertEquals("SHUFFLE", prefs.getString("PLAYLIST_MODE", null));
		assertEquals(app.getString(R.string.audio_shuffle_is_on), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_indicator_shuffle_on, shadowOf(((ImageView) screen.findViewById(R.id.indicator_shuffle)).getDrawable()).getCreatedFromResId());
		click(R.id.indicator_repeat_box);
		assertEquals("ONE_TRACK", prefs.getString("REPEAT_MODE", null));
		// The menu replaces the ONE_TRACK repeat set by the indicator with ALL_TRACKS, and the
		// repeat image follows.
		menuItem(R.id.repeat_mode_all);
		assertEquals("ALL_TRACKS", prefs.getString("REPEAT_MODE", null));
		assertEquals(R.drawable.ic_indicator_repeat_all, shadowOf(((ImageView) screen.findViewById(R.id.indicator_repeat)).getDrawable()).getCreatedFromResId());
		// A new screen starts with them: its playlist and its menu's checks.
		open(null);
		assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
		assertTrue(menu().findItem(R.id.repeat_mode_all).isChecked());
		// Shuffle off from the new screen's menu is stored as SEQUENTIAL.
		menuItem(R.id.shuffle_mode_off);
		assertEquals("SEQUENTIAL", prefs.getString("PLAYLIST_MODE", null));
	}

	@Test
	public void shuffleAndRepeatAreShownAndFollowedWhenTheScreenComesBack() throws Exception {
		// Hands the shared check two things: a reopening step that returns the new controller, and
		// a way to read a screen's playlist.
		Host.shuffleAndRepeatComeBack(() -> { open(null); return controller; }, s -> s.playlist);
	}

	@Test
	public void trackInfoOfAnAssetTrackShowsItsTags() throws Exception {
		// Every descriptor maps to the key asset, so the artist registered next matches whatever
		// descriptor the screen opens. The finally block resets the mapping, so it does not reach
		// later tests.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
		try {
			ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Band");
			// Group 6 on row 0 asks for the track info of Intro.
			context(0, 6);
			Dialog dialog = trackInfo();
			assertEquals("Intro", text(dialog, R.id.title_text));
			assertEquals("Band", text(dialog, R.id.artist_text));
			assertEquals("A short station jingle", text(dialog, R.id.description_text));
			// This track has no SHOUTcast section, so that field is not VISIBLE.
			assertNull(text(dialog, R.id.shoutcast_text));
		} finally {
			DataSource.reset();
		}
	}

	@Test
	public void trackInfoOfTheLiveStreamShowsTheStationStatus() throws Exception {
		// The station server is started with a stream title for the dialog to show.
		StationServer.start().setTitle("Song A");
		context(3, 6);
		Dialog dialog = trackInfo();
		// The expected title puts the platform line separator twice between the station name and
		// the stream title.
		String separator = System.getProperty("line.separator");
		assertEquals("Live Radio" + separator + separator + "Song A", text(dialog, R.id.title_text));
		assertTrue(text(dialog, R.id.shoutcast_text).startsWith(app.getString(R.string.metadata_status_online)));
	}

	@Test
	public void trackInfoErrors() throws Exception {
		// A status page that could not be read is not asked for again: the dialog opens at once.
		AudioItem live = screen.playlist.getItem(3);
		// A hand-built listener for the live item is fed error code -1 for that item's URI before
		// the menu is used.
		new TrackLoadListener2(screen, live).onError(live.getUri(), -1);
		context(3, 6);
		// The dialog shows at once, and currentTask stays null, so no lookup was started.
		assertTrue(screen.showingTrackInfo);
		assertNull(screen.currentTask);
		assertEquals("Live Radio", text(ShadowDialog.getLatestDialog(), R.id.title_text));
		// Only the station name shows, and the SHOUTcast field is hidden.
		assertNull(text(ShadowDialog.getLatestDialog(), R.id.shoutcast_text));
		// The progress dialog without an item to ask for.
		screen.showDialog(3);
		// The run lets dialog id 3 end in the unable_to_get_track_info toast.
		Host.run();
		assertEquals(app.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contextMenuSetsRingtoneNotificationAndAlarm() throws Exception {
		// Mounted external storage and the test MediaStore provider are in place before any
		// setting is picked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new SetRingtoneServiceTest.MediaProvider());
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
		for (int i = 0; i < 3; i++) {
			// Groups 1 to 3 pair with types[i]. Each default is expected to be the external audio
			// content URI with id i+1, so ids 1, 2 and 3 in call order.
			context(0, i + 1);
			assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, i + 1), RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
		}
		// A live stream is refused.
		context(3, 1);
		// Group 1 on the live row is refused, with the message formatted with the ringtone label.
		assertEquals(app.getString(R.string.unable_to_set_live_stream, app.getString(R.string.ringtone)), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesATrackAndTheActionBarProviderSharesTheScreen() throws Exception {
		// Group 4 on row 1 shares Outro's title as ACTION_SEND text.
		context(1, 4);
		Intent shared = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("Listening to Outro", shared.getStringExtra(Intent.EXTRA_TEXT));
		// The provider's chooser holds the share intent under its history file.
		assertNotNull(menu().findItem(R.id.share).getActionProvider());
		// get is reached by reflection and invoked with a null receiver, as a static lookup of the
		// model for share_history.xml. setAccessible lifts Java access checks on both reflective
		// calls.
		java.lang.reflect.Method get = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel").getMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Object model = get.invoke(null, screen, "share_history.xml");
		java.lang.reflect.Method getIntent = model.getClass().getMethod("getIntent");
		getIntent.setAccessible(true);
		// The provider shares the playlist's name, Playlist 5, not a track.
		assertEquals("Listening to Playlist 5", ((Intent) getIntent.invoke(model)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void builtPlaylistHasNoRefresh() {
		// This playlist's options menu has no refresh item.
		assertNull(menu().findItem(R.id.refresh));
	}

	@Test
	public void goToCurrentTrackSaysThereIsNone() throws Exception {
		// Nothing has played, so there is no current track, and only a toast results.
		menuItem(R.id.goto_current_track);
		assertEquals(app.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutOpensItsDialog() throws Exception {
		menuItem(R.id.about);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void upGoesToTheLauncher() throws Exception {
		// android.R.id.home acts as Up: the launcher is started and the screen is finishing.
		menuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
