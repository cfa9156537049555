/*
 * Drives AudioCacheService under Robolectric against the station server on localhost:8765. Each
 * test sends the service a command intent, then runs the worker IntentServices it starts on the
 * test thread and idles the main looper so their broadcasts are delivered. Tests check the status
 * broadcasts, the cache queries isCached, getFilePath and getStatus, and the files on disk. setUp
 * mounts external storage and builds a new service controller before each test.
 */
package com.mivorio.dev182190.app566415;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
	/**
	 * The download test expects the bytes served at this URL to equal
	 * stubs/station/www/remote.mp3.
	 */
	private static final String REMOTE = "http://localhost:8765/remote.mp3";
	private Application app;
	private ServiceController<AudioCacheService> controller;
	private AudioCacheService service;

	@BeforeClass
	public static void station() throws Exception {
		// Started once for the whole class; it serves every localhost:8765 URL the downloads
		// fetch.
		StationServer.start();
	}

	@Before
	public void setUp() {
		// Set before create() so the service sees mounted external storage from its first call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// create() runs onCreate only; commands arrive later through send.
		controller = Robolectric.buildService(AudioCacheService.class).create();
		service = controller.get();
	}

	private void send(String action, String extra, String value) {
		// Delivers the intent through onStartCommand with flags 0 and start id 1; Robolectric only
		// records the workers the service starts until runWorkers handles them.
		controller.withIntent(new Intent(action).putExtra(extra, value)).startCommand(0, 1);
	}

	/** Runs the worker services started so far, each on this thread, and delivers their broadcasts. */
	private void runWorkers() throws Exception {
		Intent intent;
		// Loops until the queue of started services is empty, so a worker that starts another
		// worker is run too.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Every started intent is taken to name an IntentService; asSubclass throws
			// ClassCastException for any other class.
			Class<? extends IntentService> worker = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
			Robolectric.buildIntentService(worker, intent).create().handleIntent();
			// Idling after each worker delivers its queued broadcasts before the next worker runs.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Keeps the STATUS extra of each file-status broadcast, in send order, and skips every other
	 * broadcast.
	 */
	private List<String> statusChanges() {
		List<String> states = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (AudioCacheService.FILE_STATUS_CHANGE_BROADCAST.equals(intent.getAction()))
				states.add(intent.getStringExtra(AudioCacheService.STATUS));
		}
		return states;
	}

	@Test
	public void downloadFetchesTheTrackIntoTheCache() throws Exception {
		send(AudioCacheService.AUDIO_CACHE_DOWNLOAD_ACTION, AudioCacheService.FROM_URI, REMOTE);
		runWorkers();

		// The whole list is compared, so each state must be broadcast exactly once and in this
		// order.
		assertEquals(Arrays.asList("QUEUED", "DOWNLOADING", "DOWNLOADED"), statusChanges());
		assertTrue(service.isCached(REMOTE));
		// Byte-for-byte comparison of the served file with the cached copy.
		assertArrayEquals(Files.readAllBytes(new File("stubs/station/www/remote.mp3").toPath()),
				Files.readAllBytes(new File(service.getFilePath(REMOTE)).toPath()));
	}

	@Test
	public void failedDownloadEndsInErrorWithoutAFile() throws Exception {
		// a missing file (404) and a page instead of audio
		for (String url : new String[] { "http://localhost:8765/missing.mp3", "http://localhost:8765/7.html" }) {
			// Each URL gets its own command and worker run, and passing the URL as the assertion
			// message names the failing case.
			send(AudioCacheService.AUDIO_CACHE_DOWNLOAD_ACTION, AudioCacheService.FROM_URI, url);
			runWorkers();

			assertEquals(url, CacheState.ERROR, service.getStatus(url));
			assertFalse(service.isCached(url));
			// No partial file may be left at the cache path after a failed download.
			assertFalse(new File(service.getFilePath(url)).exists());
		}
	}

	@Test
	public void deleteRemovesTheCachedFile() throws Exception {
		// Seeds the cache by hand, with no download: an empty file at the temp path is registered
		// as the downloaded, ready file for REMOTE.
		File file = new File(service.getTempPath(REMOTE));
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		service.setPath(REMOTE, file.getPath());
		service.setItem(REMOTE, 0, CacheState.DOWNLOADED);
		service.setReady(REMOTE, true);
		// Any AsyncTask the delete starts runs inline on the calling thread, so it finishes within
		// the looper idle below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		send(AudioCacheService.AUDIO_CACHE_DELETE_ACTION, AudioCacheService.FROM_URI, REMOTE);
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(file.exists());
		assertFalse(service.isCached(REMOTE));
		// After deletion the entry stays known but goes back to READY rather than vanishing.
		assertEquals(CacheState.READY, service.getStatus(REMOTE));
	}

	@Test
	public void cacheMapSurvivesARestart() throws Exception {
		// Points the service at the map file test_cache.dat, and runs the workers this starts
		// before any entry is added.
		service.selectAudio("test_cache.dat");
		runWorkers();
		service.setPath(REMOTE, "/cached/remote.mp3");
		service.setItem(REMOTE, 42, CacheState.DOWNLOADED);
		service.setReady(REMOTE, true);
		// The entry has to outlive this destroy; runWorkers then runs whatever workers the destroy
		// starts.
		controller.destroy();
		runWorkers();

		// A new controller gives a new service instance, which can see the entry only through
		// test_cache.dat.
		controller = Robolectric.buildService(AudioCacheService.class).create();
		service = controller.get();
		service.selectAudio("test_cache.dat");
		runWorkers();

		assertTrue(service.isCached(REMOTE));
		assertEquals("/cached/remote.mp3", service.getFilePath(REMOTE));
		assertEquals(CacheState.DOWNLOADED, service.getStatus(REMOTE));
	}
}
