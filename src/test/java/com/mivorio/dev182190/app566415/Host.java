package com.mivorio.dev182190.app566415;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Function;

import station.StationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that a device does for the app and Robolectric does not: the stand-in station,
 * what MediaPlayer would read from a track, the two bound services, and
 * delivering the intents that the app starts to their services. For the start and the screen tests.
 */
final class Host {
	/**
	 * A track plays for this long; a live stream (either channel of the station's playlists) for
	 * Integer.MAX_VALUE ms, as the shadow ends a duration of -1 at once.
	 */
	static final int TRACK_MILLIS = 30000;
	private static final List<DataSource> LIVE = Arrays.asList(DataSource.toDataSource("http://localhost:8765/live"),
			DataSource.toDataSource("http://localhost:8765/live?bitrate=64"));
	static final Map<Class<?>, Service> services = new HashMap<>();

	static void prepare() throws Exception {
		StationServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LIVE.contains(source) ? Integer.MAX_VALUE : TRACK_MILLIS, 0));
		final Application app = RuntimeEnvironment.getApplication();
		services.clear();
		final Service cache = Robolectric.setupService(AudioCacheService.class);
		services.put(AudioCacheService.class, cache);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class), new ComponentName(app, AudioCacheService.class), new ServiceBinder(cache));
		final Service audio = Robolectric.setupService(AudioService.class);
		services.put(AudioService.class, audio);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), new ServiceBinder(audio));
	}

	/**
	 * Hands every intent started so far to its service (an IntentService runs it on a new
	 * instance), then lets background work post its results and the main looper run them.
	 */
	@SuppressWarnings("unchecked")
	static void run() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		for (int round = 0; round < 10; round++) {
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				final Class<?> type = Class.forName(intent.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(type)) {
					Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent();
				} else if (!bound(intent)) {
					services.get(type).onStartCommand(intent, 0, 0);
				}
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * A screen's shuffle and repeat all, turned on from its indicators, as the screen comes back:
	 * re-created, then left and opened again with a new AudioService. Each time both indicators
	 * show; then Play, Next and a track's end follow a shuffled order, and without shuffle Next
	 * follows the list. A shuffled order is the list order once in n! times: the screen is opened
	 * again then, up to ten times.
	 */
	static <T extends Activity> void shuffleAndRepeatComeBack(final Callable<ActivityController<T>> open, final Function<T, Playlist> playlist) throws Exception {
		ActivityController<T> controller = open.call();
		click(controller.get(), R.id.indicator_shuffle_box);
		click(controller.get(), R.id.indicator_repeat_box);
		click(controller.get(), R.id.indicator_repeat_box);
		controller.recreate();
		run();
		assertIndicators(controller.get());
		controller.pause().stop().destroy();
		final List<Integer> order = new ArrayList<>(), list = new ArrayList<>();
		Playlist p = null;
		for (int tries = 0; tries < 10 && order.equals(list); tries++) {
			prepare();
			controller = open.call();
			p = playlist.apply(controller.get());
			order.clear();
			for (int i = 0; i < p.size(); i++) {
				p.moveToNext(AdvanceReason.MANUAL);
				order.add(p.getCurrentIndex());
			}
			p.setCurrentIndex(-1);
			list.clear();
			list.addAll(order);
			Collections.sort(list);
		}
		assertNotEquals(list, order);
		final T screen = controller.get();
		assertIndicators(screen);
		click(screen, R.id.play);
		final int at = order.indexOf(playlist.apply(screen).getCurrentIndex()), n = order.size();
		click(screen, R.id.next);
		assertEquals(order.get((at + 1) % n).intValue(), playlist.apply(screen).getCurrentIndex());
		((AudioService) services.get(AudioService.class)).onCompletion(null);
		run();
		assertEquals(order.get((at + 2) % n).intValue(), playlist.apply(screen).getCurrentIndex());
		click(screen, R.id.indicator_shuffle_box);
		final int current = playlist.apply(screen).getCurrentIndex();
		click(screen, R.id.next);
		assertEquals((current + 1) % n, playlist.apply(screen).getCurrentIndex());
	}

	private static void click(final Activity screen, final int id) throws Exception {
		screen.findViewById(id).performClick();
		run();
	}

	private static void assertIndicators(final Activity screen) {
		assertEquals(R.drawable.ic_indicator_shuffle_on, shadowOf(((ImageView) screen.findViewById(R.id.indicator_shuffle)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_indicator_repeat_all, shadowOf(((ImageView) screen.findViewById(R.id.indicator_repeat)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Robolectric records a bindService intent as started too, which a device never hands to
	 * onStartCommand: AudioService's (START, no TRACK_INDEX) and AudioCacheService's (no action).
	 */
	private static boolean bound(final Intent intent) {
		return intent.getAction() == null || intent.getAction().endsWith("audio.action.START") && !intent.hasExtra("com.mivorio.dev182190.app566415.extra.TRACK_INDEX");
	}
}
