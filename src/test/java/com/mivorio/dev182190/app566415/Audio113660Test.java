/*
 * Robolectric tests for Audio113660 that call its menu callbacks directly rather than through a
 * real menu. Options go through onCreateOptionsMenu and onOptionsItemSelected on an
 * ActionBarSherlock MenuBuilder. Context actions go through onContextItemSelected with a
 * RoboMenuItem whose group picks the action and whose id picks the row. After each step Host.run
 * lets started services and the looper work. The AudioService instance is fetched from
 * Host.services in setUp, so player state and position can be checked directly.
 */
package com.mivorio.dev182190.app566415;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

/** Audio113660's jobs, with its playback service and playlist manager run as the system would. */
@RunWith(RobolectricTestRunner.class)
public class Audio113660Test {
	private final Application app = RuntimeEnvironment.getApplication();
	private AudioService service;
	private ActivityController<Audio113660> controller;
	private Audio113660 screen;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		// Host.services maps a service class to its instance; the cast gives the tests the
		// service's state and position getters.
		service = (AudioService) Host.services.get(AudioService.class);
	}

	private void open() throws Exception {
		controller = Robolectric.buildActivity(Audio113660.class).setup();
		screen = controller.get();
		Host.run();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private View row(int i) {
		ListView list = screen.getListView();
		// A measure and a 480 by 2000 layout pass give the list the child views that getChildAt
		// returns.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(i);
	}

	private void tap(int row) throws Exception {
		screen.getListView().performItemClick(row(row), row, row);
		Host.run();
	}

	private void click(int id) throws Exception {
		screen.findViewById(id).performClick();
		Host.run();
	}

	/** Selects an options item: one of the screen's menu, or else one the action bar adds (Home). */
	private void menu(int id) throws Exception {
		MenuBuilder menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		// Items missing from the screen's menu, such as android.R.id.home, are added bare with the
		// same id, so the screen still gets a selection for that id.
		screen.onOptionsItemSelected(menu.findItem(id) != null ? menu.findItem(id) : menu.add(0, id, 0, ""));
		Host.run();
	}

	private void context(int group, int row) throws Exception {
		// The item id is the row; the group picks the action: 1 to 3 set a sound, 4 shares and 6
		// shows track info, as the tests use them.
		RoboMenuItem item = new RoboMenuItem(row);
		item.setGroupId(group);
		screen.onContextItemSelected(item);
		Host.run();
	}

	private void waitFor(BooleanSupplier condition) throws Exception {
		// Runs the host up to 100 times, stopping early once the condition holds; the assertion
		// fails if it never does.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Host.run();
		}
		assertTrue(condition.getAsBoolean());
	}

	private int drawable(int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theLauncherOpensItAndItListsItsExpandedTracks() throws Exception {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = launcher.getListView();
		// Position 2 is the launcher row that starts this screen.
		list.performItemClick(list.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		controller = Robolectric.buildActivity(Audio113660.class, shadowOf(launcher).getNextStartedActivity()).setup();
		screen = controller.get();
		Host.run();
		// The expanded playlist has five tracks in this order.
		String[] titles = {"Intro", "Outro", "Stand-in Station", "Stand-in Station (low bitrate)", "Remote Track"};
		assertEquals(titles.length, screen.getListAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) row(i).findViewById(R.id.row_title)).getText().toString());
		}
	}

	@Test
	public void aTappedRowPlaysWithItsTitleTimesAndMarker() throws Exception {
		open();
		tap(1);
		assertEquals("Outro", text(R.id.track_title));
		assertEquals("0:30", text(R.id.time_total));
		// After 1.1 s the bar has moved at least 1000 ms and the clock reads 0:01.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(((SeekBar) screen.findViewById(R.id.seekbar)).getProgress() >= 1000);
		assertEquals("0:01", text(R.id.time_current));
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.row_state).getVisibility());
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.row_state).getVisibility());
	}

	@Test
	public void playPausePreviousNextAndStop() throws Exception {
		open();
		// Play with no row chosen starts the first track, Intro.
		click(R.id.play);
		assertEquals("Intro", text(R.id.track_title));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
		click(R.id.pause);
		assertEquals(PlayerState.Paused, service.getState());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
		// The paused time blinks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Half a second in, the paused time is hidden.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.time_current).getVisibility());
		click(R.id.play);
		// Resuming shows the time again.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.time_current).getVisibility());
		click(R.id.next);
		assertEquals("Outro", text(R.id.track_title));
		click(R.id.prev);
		assertEquals("Intro", text(R.id.track_title));
		menu(R.id.stop);
		assertEquals(PlayerState.Stopped, service.getState());
		assertEquals(app.getString(R.string.no_track), text(R.id.track_title));
	}

	@Test
	public void draggingTheSeekBarSeeks() throws Exception {
		open();
		tap(0);
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 4000, true);
		Host.run();
		// Here the position must equal the seek point of 4000 ms (0:04) exactly.
		assertEquals(4000, service.getPosition());
		assertEquals("0:04", text(R.id.time_current));
	}

	@Test
	public void shuffleAndRepeatFromIndicatorsAndMenuAreKept() throws Exception {
		open();
		click(R.id.indicator_shuffle_box);
		click(R.id.indicator_repeat_box);
		assertEquals(R.drawable.ic_indicator_shuffle_on, drawable(R.id.indicator_shuffle));
		assertEquals(R.drawable.ic_indicator_repeat_one, drawable(R.id.indicator_repeat));
		menu(R.id.repeat_mode_all);
		assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
		// Full teardown, so the next open builds a fresh screen that has to read the kept modes
		// back.
		controller.pause().stop().destroy();
		open();
		assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
		assertEquals(R.drawable.ic_indicator_shuffle_on, drawable(R.id.indicator_shuffle));
		assertEquals(R.drawable.ic_indicator_repeat_all, drawable(R.id.indicator_repeat));
	}

	@Test
	public void shuffleAndRepeatAreShownAndFollowedWhenTheScreenComesBack() throws Exception {
		Host.shuffleAndRepeatComeBack(() -> { open(); return controller; }, s -> s.playlist);
	}

	/** Track info of a row: the dialog's title, description and station status. */
	private String info(int row) throws Exception {
		// Group 6 asks for track info; the wait is needed because the dialog shows only after the
		// lookup ends.
		context(6, row);
		waitFor(() -> screen.showingTrackInfo);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Title, description and station status joined by "|", so an empty field shows as an empty
		// part.
		String info = ((TextView) dialog.findViewById(R.id.title_text)).getText() + "|" + ((TextView) dialog.findViewById(R.id.description_text)).getText()
				+ "|" + ((TextView) dialog.findViewById(R.id.shoutcast_text)).getText();
		dialog.cancel();
		// Robolectric prepares a managed dialog only when it creates it.
		screen.removeDialog(2);
		Host.run();
		return info;
	}

	@Test
	public void trackInfoOfAnAssetAndOfTheLiveStream() throws Exception {
		open();
		assertEquals("Intro|A short station jingle|", info(0));
		String live = info(2);
		// (?s) lets .* cross line breaks; the title is the station name and its stream title, the
		// description is empty, and the status starts with Online and includes the bitrate.
		assertTrue(live, live.matches("(?s)Stand-in Station\\s+Station Test Tone\\|\\|Online\n.*Bitrate: 128 kbit/s"));
	}

	@Test
	public void trackInfoOfAnUnreachableStationShowsTheTitleAndNoItemGivesAnError() throws Exception {
		open();
		String url = "http://localhost:1/live";
		// Row 2 becomes a station that cannot be reached.
		screen.playlist.tracks.set(2, new AudioItem(url, "Gone", "", TrackType.STREAM, "", "", "", ""));
		// Only the title is shown; the description and status are empty.
		assertEquals("Gone||", info(2));
		assertEquals(url, screen.lastBad7Html);
		// Showing dialog 3 directly, outside the context menu, ends in the
		// unable_to_get_track_info toast.
		screen.showDialog(3);
		Host.run();
		assertEquals(app.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contextMenuSetsRingtoneNotificationAndAlarmButNotALiveStream() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new SetRingtoneServiceTest.MediaProvider());
		open();
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
		for (int group = 1; group <= 3; group++) {
			context(group, 0);
			// The expected uri ends with the group number, 1 to 3, as the three sounds are set in
			// that order.
			assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + group, RingtoneManager.getActualDefaultRingtoneUri(app, types[group - 1]).toString());
		}
		// Group 3 (alarm) on row 2, the live stream, is refused, and the toast names the alarm
		// sound.
		context(3, 2);
		assertEquals(app.getString(R.string.unable_to_set_live_stream, app.getString(R.string.alarm_sound)), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesATrackAndWhatPlaysFromTheActionBar() throws Exception {
		open();
		// Group 4 on row 4 shares Remote Track with its url.
		context(4, 4);
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Listening to Remote Track http://localhost:8765/remote.mp3", sent.getStringExtra(Intent.EXTRA_TEXT));
		tap(0);
		// With Intro playing, the action bar's share item sends the title without a url.
		menu(R.id.share);
		assertEquals("Listening to Intro", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void refreshExpandsAgainAndARestartLoadsTheSavedPlaylist() throws Exception {
		open();
		Playlist first = screen.playlist;
		menu(R.id.refresh);
		assertTrue(first != screen.playlist);
		assertEquals(PlaylistStatus.SAVED, Audio113660_PlaylistManager.getStatus(screen));
		Playlist expanded = screen.playlist;
		// Clears earlier broadcasts so the check below sees only those from the restart.
		shadowOf(app).clearBroadcastIntents();
		controller.stop().restart();
		Host.run();
		assertTrue(expanded != screen.playlist && expanded.isSamePlaylist(screen.playlist));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getAction().endsWith("PLAYLIST_LOADED")));
	}

	@Test
	public void goToCurrentTrackAboutAndUp() throws Exception {
		open();
		// Nothing is playing yet, so going to the current track gives a toast.
		menu(R.id.goto_current_track);
		assertEquals(app.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
		menu(R.id.about);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		menu(android.R.id.home);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
