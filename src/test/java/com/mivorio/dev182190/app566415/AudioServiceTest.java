/*
 * Tests AudioService under Robolectric, with ShadowMediaPlayer in place of real playback. Every
 * data source reports a one-second track, and the player the service creates is captured so a test
 * can fire its completion. Commands go straight to onStartCommand and the main looper is idled
 * after each one, so the broadcasts are recorded by the time events() reads them. Tests cover
 * playing, pausing, seeking and stopping assets, the error for a missing asset, next and previous,
 * track end under each repeat mode and under shuffle, and now-playing text taken from a live
 * stream's title.
 */
package com.mivorio.dev182190.app566415;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	/**
	 * Prefix of the service's action and extra names; events() strips it, together with
	 * "broadcast.", to get each broadcast's short name.
	 */
	private static final String X = "com.mivorio.dev182190.app566415.";
	private Application app;
	private AudioService service;
	private MediaPlayer player;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The host's part: every data source is a one-second track, and the cache binding has no cache.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Keeps the latest MediaPlayer the service creates, so complete() fires the listener on
		// the player in use.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
		// Every bindService call is answered with a ServiceBinder wrapping null.
		shadowOf(app).setComponentNameAndServiceForBindService(null, new ServiceBinder(null));
		// Built after the shadows are set, so its players and bindings use them.
		service = Robolectric.buildService(AudioService.class).create().get();
	}

	private Playlist playlist(AudioItem... items) {
		// The items are copied into a new ArrayList, and the playlist goes to the service before
		// it is returned, so tests inspect the same object the service plays.
		Playlist p = new Playlist("Audio113660/playlist_566415_182190_113660", "Audio113660", new ArrayList<AudioItem>(Arrays.asList(items)), new HashMap<String, String>());
		service.setPlaylist(p);
		return p;
	}

	private static AudioItem item(String uri, TrackType type) {
		return new AudioItem(uri, "", "", type, "", "", "", "");
	}

	/**
	 * Builds n remote tracks on the station, 0.mp3 to (n-1).mp3; for example, remotes(3) gives
	 * indices 0, 1 and 2.
	 */
	private Playlist remotes(int n) {
		AudioItem[] items = new AudioItem[n];
		for (int i = 0; i < n; i++) {
			items[i] = item("http://localhost:8765/" + i + ".mp3", TrackType.REMOTE);
		}
		return playlist(items);
	}

	private void send(String action, int index) {
		Intent intent = new Intent(action, null, app, AudioService.class);
		// -2 means no TRACK_INDEX extra, used for pause, stop, next and previous; -1 and every
		// other value is still sent.
		if (index != -2) {
			intent.putExtra(X + "extra.TRACK_INDEX", index);
		}
		// Called directly on the instance rather than through startService, then the looper is
		// idled so posted work and broadcasts finish.
		service.onStartCommand(intent, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void complete() {
		// Fires onCompletion as if the current track had played to its end.
		shadowOf(player).invokeCompletionListener();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The service's broadcasts so far, each as its name and its one text or number extra. */
	private List<String> events() {
		List<String> events = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Cuts the prefix and "broadcast." from the action, leaving for example STATE_CHANGED.
			String name = intent.getAction().substring(X.length() + "broadcast.".length());
			// Takes the first extra present, in the order state, seek position, now-playing text,
			// error message; a broadcast with none of these is listed by its name alone.
			String extra = intent.getStringExtra(X + "extra.STATE") != null ? intent.getStringExtra(X + "extra.STATE")
					: intent.hasExtra(X + "extra.SEEK_POSITION") ? "" + intent.getIntExtra(X + "extra.SEEK_POSITION", 0)
					: intent.getStringExtra(X + "extra.NOW_PLAYING_TEXT") != null ? intent.getStringExtra(X + "extra.NOW_PLAYING_TEXT")
					: intent.getStringExtra(X + "extra.ERROR_MESSAGE");
			events.add(extra != null ? name + " " + extra : name);
		}
		return events;
	}

	@Test
	public void assetTrackPlaysPausesResumesSeeksAndStops() {
		Playlist p = playlist(new AudioItem("intro.wav", "Intro", "", TrackType.ASSET, "", "", "", ""), item("outro.wav", TrackType.ASSET));
		send(service.getPlayAction(), 0);
		// Preparing comes before the track change, and Playing comes only after the player reports
		// it is prepared.
		assertEquals(Arrays.asList("STATE_CHANGED Preparing", "TRACK_CHANGED", "STATE_CHANGED Playing"), events());
		assertEquals(PlayerState.Playing, p.getPlayerState());
		assertEquals("Intro", service.getNowPlayingText());
		// The 1000 comes from the media-info provider set in setUp.
		assertEquals(1000, service.getDuration());
		assertFalse(service.isStreaming());
		send(service.getPauseAction(), -2);
		// Play on the paused track resumes it; seeking tells the position.
		send(service.getPlayAction(), 0);
		service.seekTo(400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(400, service.getPosition());
		send(service.getStopAction(), -2);
		// Events 0 to 2 are the play sequence checked above; stopping also clears the now-playing
		// text, hence the empty value after NOW_PLAYING_TEXT_CHANGED.
		assertEquals(Arrays.asList("STATE_CHANGED Paused", "STATE_CHANGED Playing", "POSITION_CHANGED 400", "STATE_CHANGED Stopped", "NOW_PLAYING_TEXT_CHANGED "), events().subList(3, events().size()));
		assertEquals(app.getString(R.string.no_track), service.getNowPlayingText());
		// A position of -1 means no track is loaded.
		assertEquals(-1, service.getPosition());
	}

	@Test
	public void missingAssetGivesErrorAfterStopped() {
		playlist(item("missing.wav", TrackType.ASSET));
		send(service.getPlayAction(), 0);
		List<String> events = events();
		// The event at index 2 is the Stopped state, and the error naming the file is the last
		// event.
		assertEquals("STATE_CHANGED Stopped", events.get(2));
		assertEquals("ERROR " + app.getString(R.string.error_playing, "missing.wav"), events.get(events.size() - 1));
		assertTrue(service.isStopped());
	}

	@Test
	public void nextAndPreviousFollowThePlaylist() {
		Playlist p = remotes(3);
		// Starting at index 1 of 3, next goes to 2; then three previous steps go 1, 0 and wrap
		// round to 2.
		send(service.getPlayAction(), 1);
		send(service.getNextAction(), -2);
		assertEquals(2, p.getCurrentIndex());
		send(service.getPreviousAction(), -2);
		send(service.getPreviousAction(), -2);
		send(service.getPreviousAction(), -2);
		assertEquals(2, p.getCurrentIndex());
		assertEquals(p.getItem(2), service.getCurrentItem());
		// Remote tracks count as streaming.
		assertTrue(service.isPlaying() && service.isStreaming());
	}

	@Test
	public void endOfTrackFollowsTheRepeatMode() {
		// The index expected after the last track ends, by RepeatMode ordinal: OFF leaves no
		// current track (-1) and stops, the second mode replays index 2, and the third wraps to 0.
		int[] after = {-1, 2, 0};
		for (RepeatMode mode : RepeatMode.values()) {
			// A new playlist for each mode resets the current index.
			Playlist p = remotes(3);
			service.setRepeatMode(mode);
			send(service.getPlayAction(), 2);
			complete();
			assertEquals(mode.name(), after[mode.ordinal()], p.getCurrentIndex());
			assertEquals(mode.name(), mode == RepeatMode.OFF ? PlayerState.Stopped : PlayerState.Playing, service.getState());
		}
	}

	@Test
	public void endOfTrackFollowsTheShuffleOrder() {
		Playlist p = remotes(5);
		p.setPlayOrder(PlayOrder.SHUFFLE);
		List<Integer> order = new ArrayList<Integer>();
		// Reshuffles until the order differs from list order, because an unchanged order could not
		// tell shuffle apart from plain list play.
		while (order.isEmpty() || order.equals(Arrays.asList(0, 1, 2, 3, 4))) {
			p.shuffle();
			order.clear();
			for (int i = 0; i < 5; i++) {
				// Walking the order once records it; resetting the index to -1 afterwards leaves
				// no current track.
				p.moveToNext(AdvanceReason.MANUAL);
				order.add(p.getCurrentIndex());
			}
			p.setCurrentIndex(-1);
		}
		// The play button without a current track starts the order's first.
		send(service.getPlayAction(), p.getCurrentIndex());
		List<Integer> played = new ArrayList<Integer>();
		// Each completion moves to the next track; the loop ends when a completion leaves the
		// service not playing.
		while (service.isPlaying()) {
			played.add(p.getCurrentIndex());
			complete();
		}
		// The played indices must equal the order recorded from moveToNext.
		assertEquals(order, played);
	}

	@Test
	public void liveStreamTextFollowsTheStreamTitle() throws Exception {
		// setTitle sets the stream title the station reports for the live URL.
		StationServer.start().setTitle("Live Title");
		playlist(new AudioItem("http://localhost:8765/live", "Live Radio", "", TrackType.STREAM, "", "", "", ""));
		send(service.getPlayAction(), 0);
		// A live stream has no length, which is reported as -1.
		assertEquals(-1, service.getDuration());
		// The title arrives from background work, so the test polls up to 100 times at 50 ms each
		// (about 5 s), idling the looper every time so the posted text is delivered.
		for (int i = 0; i < 100 && !service.getNowPlayingText().equals("Live Title"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(events().contains("NOW_PLAYING_TEXT_CHANGED Live Title"));

		// "StreamTitle='Full Block Title!';" fills its two 16-byte units to the last byte.
		StationServer.start().setTitle("Full Block Title!");
		// Calls the service's run() directly to read the new title.
		service.run();
		for (int i = 0; i < 100 && !service.getNowPlayingText().equals("Full Block Title!"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Full Block Title!", service.getNowPlayingText());
	}
}
