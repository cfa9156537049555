package com.mivorio.dev182190.app566415;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import station.StationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that a device does for the app and Robolectric does not: the stand-in station,
 * what MediaPlayer would read from a track, the two bound services, and
 * delivering the intents that the app starts to their services. For the start and the screen tests.
 */
final class Host {
	/** A track plays for this long; a live stream (either channel of the station's playlists) for Integer.MAX_VALUE ms, as the shadow ends a duration of -1 at once. */
	static final int TRACK_MILLIS = 30000;
	private static final List<DataSource> LIVE = Arrays.asList(DataSource.toDataSource("http://localhost:8765/live"), DataSource.toDataSource("http://localhost:8765/live?bitrate=64"));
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
	 * Robolectric records a bindService intent as started too, which a device never hands to
	 * onStartCommand: AudioService's (START, no TRACK_INDEX) and AudioCacheService's (no action).
	 */
	private static boolean bound(final Intent intent) {
		return intent.getAction() == null || intent.getAction().endsWith("audio.action.START") && !intent.hasExtra("com.mivorio.dev182190.app566415.extra.TRACK_INDEX");
	}
}
