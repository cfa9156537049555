/*
 * Checks the Audio113666 playlist screen under Robolectric. Each test opens the screen from the
 * launcher's row 5, after the Before step has run Host.prepare. open also creates one options menu
 * into the menu field, and the shuffle and repeat choices are read from its submenus. Context
 * entries are built with ContextMenuBuilder and picked by title. Track info lookups are awaited
 * through the screen's AsyncTask, and the info is read from managed dialog 2. The rows are Intro,
 * Remote Track and Live Radio, and the After step resets the DataSource mapping.
 */
package com.mivorio.dev182190.app566415;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.ActionProviderWrapper;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playlist 6 opened from the launcher: its tracks (an asset, a station file, the live stream) and
 * each job of the screen. Menus are framework menu builders handed to the screen as the window would.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio113666Test {
	/**
	 * Package prefix used to name the AudioActivity preference file.
	 */
	private static final String P = "com.mivorio.dev182190.app566415.";
	private final Application app = RuntimeEnvironment.getApplication();
	private Audio113666 screen;
	private ActivityController<Audio113666> controller;
	/**
	 * Filled by open; each open builds a new menu for the new screen.
	 */
	private MenuBuilder menu;

	@Before
	public void host() throws Exception {
		Host.prepare();
	}

	@After
	public void unhost() {
		// Undoes any descriptor mapping a test set, so it does not carry into the next test.
		DataSource.reset();
	}

	/** Opens the screen from the launcher's row 5, the way the program joins them, with its menu. */
	private void open() throws Exception {
		// The launcher is set up, its icon thread joined and the looper idled, before row 5 is
		// clicked.
		final MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		launcher.icons.thread.join();
		idle();
		final ListView list = launcher.getListView();
		list.performItemClick(list.getChildAt(5), 5, 5);
		idle();
		// The screen is built from the intent the launcher started, and taken to a resumed state.
		controller = Robolectric.buildActivity(Audio113666.class, shadowOf(launcher).getNextStartedActivity()).setup();
		screen = controller.get();
		idle();
		// The menu is only created here. onPreparePanel runs only where a test calls it, as it
		// must before checked items are read.
		menu = new MenuBuilder(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		Host.run();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) throws Exception {
		screen.findViewById(id).performClick();
		Host.run();
	}

	private void select(MenuItem item) throws Exception {
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		Host.run();
	}

	private MenuItem item(int id, int subId) {
		// Looks id up as an item with a submenu, then subId inside that submenu.
		return menu.findItem(id).getSubMenu().findItem(subId);
	}

	/** Builds the row's context menu and selects its entry titled title. */
	private void context(int row, int title) {
		final ContextMenuBuilder items = new ContextMenuBuilder(screen);
		final ListView list = screen.getListView();
		// AdapterContextMenuInfo hands the screen the row's view, with position and id both row.
		// Unlike the other helpers, context calls no Host.run, so callers idle or read results
		// themselves.
		screen.onCreateContextMenu(items, list, new AdapterView.AdapterContextMenuInfo(list.getChildAt(row), row, row));
		for (int i = 0; i < items.size(); i++) {
			if (items.getItem(i).getTitle().equals(screen.getString(title))) {
				screen.onContextItemSelected(items.getItem(i));
			}
		}
	}

	/** Waits for the running track info lookup and shows its result. */
	private void lookedUp() throws Exception {
		((AsyncTask<?, ?, ?>) screen.infoTask).get();
		// get blocks until the task's background work has its result, and idling then lets the
		// main looper show that result in the dialog.
		idle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private String info(int id) {
		// Managed dialog id 2 is the track info dialog.
		return ((TextView) shadowOf(screen).getDialogById(2).findViewById(id)).getText().toString();
	}

	private View marker(int row) {
		// The row's row_state view, whose visibility and image show the play state.
		return screen.getListView().getChildAt(row).findViewById(R.id.row_state);
	}

	private String row(int position) {
		return ((TextView) screen.getListView().getChildAt(position).findViewById(R.id.row_title)).getText().toString();
	}

	private static int drawable(View image) {
		// Returns the resource id the ImageView's drawable was created from.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensFromTheLauncherAndListsItsTracks() throws Exception {
		open();
		assertEquals(3, screen.getListView().getChildCount());
		// The three titles joined with | so one comparison checks their order.
		assertEquals("Intro|Remote Track|Live Radio", row(0) + "|" + row(1) + "|" + row(2));
	}

	@Test
	public void aTappedRowPlays() throws Exception {
		open();
		final ListView list = screen.getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Host.run();
		assertEquals("Intro", text(R.id.track_title));
		assertEquals("0:30", text(R.id.time_total));
		// 1.5 s of looper time must move the bar to at least 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(screen.seekBar.getProgress() >= 1000);
		assertEquals(View.VISIBLE, marker(0).getVisibility());
	}

	@Test
	public void playPausePreviousNextAndStop() throws Exception {
		open();
		click(R.id.play);
		assertEquals("Intro", text(R.id.track_title));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
		click(R.id.pause);
		assertEquals(PlayerState.Paused, screen.audioService.getState());
		// When paused, the pause button is GONE and row 0's marker shows the framework's pause
		// image.
		assertEquals(View.GONE, screen.findViewById(R.id.pause).getVisibility());
		assertEquals(android.R.drawable.ic_media_pause, drawable(marker(0)));
		click(R.id.next);
		assertEquals("Remote Track", text(R.id.track_title));
		// After next, the mark moves to row 1.
		assertEquals(View.VISIBLE, marker(1).getVisibility());
		click(R.id.prev);
		assertEquals("Intro", text(R.id.track_title));
		select(menu.findItem(R.id.stop));
		assertEquals(PlayerState.Stopped, screen.audioService.getState());
		// Stop hides row 0's marker and offers play.
		assertEquals(View.INVISIBLE, marker(0).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void draggingTheSeekBarSeeks() throws Exception {
		open();
		click(R.id.play);
		shadowOf(screen.seekBar).getOnSeekBarChangeListener().onProgressChanged(screen.seekBar, 3000, true);
		// A drag to 3000 ms is followed only by a main-looper idle. The bar must keep exactly 3000
		// and read 0:03.
		idle();
		assertTrue(screen.audioService.getPosition() >= 3000);
		assertEquals("0:03", text(R.id.time_current));
		assertEquals(3000, screen.seekBar.getProgress());
	}

	@Test
	public void shuffleAndRepeatFromTheIndicatorsAndTheMenuAreKept() throws Exception {
		open();
		click(R.id.indicator_shuffle_box);
		// The toast texts are compared with English literals.
		assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
		click(R.id.indicator_repeat_box);
		assertEquals("Repeating the current track", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_indicator_shuffle_on, drawable(screen.findViewById(R.id.indicator_shuffle)));
		assertEquals(R.drawable.ic_indicator_repeat_one, drawable(screen.findViewById(R.id.indicator_repeat)));
		// Repeat all is picked from the repeat_mode submenu.
		select(item(R.id.repeat_mode, R.id.repeat_mode_all));
		assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());

		// A second open builds a new screen and a new menu, which must show the modes kept from
		// the first.
		open();
		assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
		assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
		// Prepare runs first, because open only creates the menu and checked items are read next.
		screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		assertTrue(item(R.id.shuffle_mode, R.id.shuffle_mode_on).isChecked());
		assertTrue(item(R.id.repeat_mode, R.id.repeat_mode_all).isChecked());
		select(item(R.id.shuffle_mode, R.id.shuffle_mode_off));
		assertEquals(R.drawable.ic_indicator_shuffle_off, drawable(screen.findViewById(R.id.indicator_shuffle)));
		// Shuffle off is stored as SEQUENTIAL in the AudioActivity preferences.
		assertEquals("SEQUENTIAL", app.getSharedPreferences(P + "AudioActivity", 0).getString("PLAYLIST_MODE", null));
	}

	@Test
	public void shuffleAndRepeatAreShownAndFollowedWhenTheScreenComesBack() throws Exception {
		// Hands the shared check a reopening step that returns the controller, and a way to read a
		// screen's playlist.
		Host.shuffleAndRepeatComeBack(() -> { open(); return controller; }, s -> s.playlist);
	}

	@Test
	public void trackInfoOfAnAssetTrackAndOfTheLiveStream() throws Exception {
		// The host's part: the asset's tags (each open gives a new descriptor, so all are named "asset").
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
		// The artist is registered under the asset key, which every descriptor maps to.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Jingle Band");
		open();
		// Track info for row 0, after which lookedUp waits for the task and idles.
		context(0, R.string.audio_context_menu_track_info);
		lookedUp();
		assertEquals("Intro", info(R.id.title_text));
		assertEquals("Jingle Band", info(R.id.artist_text));
		assertEquals("A short station jingle", info(R.id.description_text));
		// Robolectric prepares a managed dialog only when it creates it (Android: on every show).
		screen.removeDialog(2);

		// With the earlier dialog removed, the live row's lookup builds dialog 2 anew. Its title
		// is expected to start with the station name and a blank line, and its SHOUTcast status
		// with Online.
		context(2, R.string.audio_context_menu_track_info);
		lookedUp();
		assertTrue(shadowOf(screen).getDialogById(2).isShowing());
		assertTrue(info(R.id.title_text).startsWith("Live Radio\n\n"));
		assertTrue(info(R.id.shoutcast_text).startsWith("Online"));
	}

	@Test
	public void trackInfoErrors() throws Exception {
		open();
		// A live stream whose status page failed before is not asked again: its title alone shows.
		screen.lastBadHtml = "http://localhost:8765/live";
		context(2, R.string.audio_context_menu_track_info);
		idle();
		// No task is started, and the dialog shows the station name alone.
		assertNull(screen.infoTask);
		assertEquals("Live Radio", info(R.id.title_text));
		// The progress dialog without a track to look up ends in a message.
		screen.showDialog(3);
		idle();
		// Managed dialog 3 is the progress dialog; with no track it gives this toast.
		assertEquals("Unable to get the track info.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ringtoneNotificationAndAlarmFromTheContextMenu() throws Exception {
		// Only storage is mounted here. The test checks the service intent the screen starts, not
		// the ringtone that gets set.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open();
		final int[] titles = {R.string.audio_context_menu_ringtone, R.string.audio_context_menu_notification_sound, R.string.audio_context_menu_alarm_sound};
		final int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
		for (int i = 0; i < 3; i++) {
			context(0, titles[i]);
			// Each pick must start SetRingtoneService with the chosen type, the playlist's folder
			// and the item, whose URI is the asset file name.
			final Intent intent = shadowOf(app).getNextStartedService();
			assertEquals(SetRingtoneService.class.getName(), intent.getComponent().getClassName());
			assertEquals(types[i], intent.getIntExtra(SetRingtoneService.EXTRA_RINGTONE_TYPE, -1));
			assertEquals("Audio113666/playlist_566415_182190_113666", intent.getStringExtra(SetRingtoneService.EXTRA_AUDIO_FOLDER));
			assertEquals("intro.wav", ((AudioItem) intent.getParcelableExtra(SetRingtoneService.EXTRA_AUDIO_ITEM)).getUri());
		}
		// Alarm on the live row starts no service and shows the refusal toast.
		context(2, R.string.audio_context_menu_alarm_sound);
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("A live stream can't be set as alarm sound.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharingATrackAndTheShareProvider() throws Exception {
		open();
		// Row 1 is shared with its title and its address.
		context(1, R.string.audio_context_menu_share);
		final Intent shared = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("Listening to Remote Track http://localhost:8765/remote.mp3", shared.getStringExtra(Intent.EXTRA_TEXT));

		// The share menu item shares the playlist name, Playlist 6, not a track.
		select(menu.findItem(R.id.share));
		assertEquals("Listening to Playlist 6", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		// The action bar's provider shares the same text, with its own history file.
		assertTrue(((ActionProviderWrapper) menu.findItem(R.id.share).getActionProvider()).unwrap() instanceof ShareActionProvider);
		// get is reached by reflection and invoked with a null receiver, as a static lookup of the
		// model for share_history.xml. setAccessible lifts Java access checks on both reflective
		// calls.
		final Method get = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel").getMethod("get", Context.class, String.class);
		get.setAccessible(true);
		final Object model = get.invoke(null, screen, "share_history.xml");
		final Method intent = model.getClass().getMethod("getIntent");
		intent.setAccessible(true);
		assertEquals("Listening to Playlist 6", ((Intent) intent.invoke(model)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void menuHasNoRefreshForThisPlaylistAndGoesToCurrentTrackAboutAndUp() throws Exception {
		open();
		// This playlist's menu has no refresh item.
		assertNull(menu.findItem(R.id.refresh));
		select(menu.findItem(R.id.goto_current_track));
		assertEquals("There is no current track.", ShadowToast.getTextOfLatestToast());
		select(menu.findItem(R.id.about));
		// About shows managed dialog 0.
		assertTrue(shadowOf(screen).getDialogById(0).isShowing());
		// A home item acts as Up: the launcher is started and the screen is finishing.
		select(new RoboMenuItem(android.R.id.home));
		final Intent up = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
