/*
 * Runs SetRingtoneService's intent handler directly under Robolectric. The tests check the files
 * it copies, the rows it inserts into the media provider and the default it sets for each ringtone
 * type. A MediaProvider registered under the MediaStore authority before each test records every
 * inserted row, so a test reads back exactly what the service wrote. The service's answer is taken
 * from the last broadcast sent. In the remote test, a file at AudioCacheMap's temp path decides
 * the outcome: without it the service must report an error and insert nothing.
 */
package com.mivorio.dev182190.app566415;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {

	/** Stands in for MediaStore: it keeps the rows and reports them as audio. */
	static class MediaProvider extends ContentProvider {
		/**
		 * Rows are kept in insertion order. The id of each returned URI is the row's 1-based
		 * position.
		 */
		final List<ContentValues> rows = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		/**
		 * Every URI reports an audio type, whatever the row holds.
		 */
		@Override public String getType(Uri uri) { return "audio/mpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// The id is the row count after adding, so the first insert returns id 1, which the
			// first test expects as the ringtone default.
			return ContentUris.withAppendedId(uri, rows.size());
		}
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		/**
		 * Queries return null, so nothing inserted can be read back through the resolver.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each test instance gets a new provider, so the row indices of every test start at 0.
	 */
	private final MediaProvider media = new MediaProvider();

	@Before
	public void registerMediaStore() {
		// Registered again before each test so the resolver reaches this test's provider and not
		// an earlier one.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	private static final String FOLDER = "Audio113647/playlist_566415_182190_113647";

	/**
	 * Fills the three extras the service reads and calls onHandleIntent on the calling thread. It
	 * returns the action of the newest broadcast, which must carry the default category.
	 */
	private String run(AudioItem item, int type) {
		Intent intent = new Intent(app, SetRingtoneService.class);
		intent.putExtra(SetRingtoneService.EXTRA_AUDIO_ITEM, item);
		intent.putExtra(SetRingtoneService.EXTRA_AUDIO_FOLDER, FOLDER);
		intent.putExtra(SetRingtoneService.EXTRA_RINGTONE_TYPE, type);
		// Calling onHandleIntent directly runs the work synchronously, so the answer broadcast is
		// already recorded when the call returns.
		Robolectric.buildIntentService(SetRingtoneService.class).create().get().onHandleIntent(intent);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent answer = sent.get(sent.size() - 1);
		assertTrue(answer.hasCategory(Intent.CATEGORY_DEFAULT));
		return answer.getAction();
	}

	@Test
	public void eachTypeCopiesTheAssetAndMakesItsEntryTheDefault() throws Exception {
		// The title's colon and slash become underscores in the copied file name, as the expected
		// name Intro_ 1_2.wav shows, and the .wav extension comes from the asset.
		AudioItem item = new AudioItem("intro.wav", "Intro: 1/2", "", TrackType.ASSET, "", "", "", "");
		String[] dirs = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS};
		String[] flags = {MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_ALARM};
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
		byte[] bytes = app.getAssets().open(FOLDER + "/intro.wav").readAllBytes();
		// One pass per type. Pass i inserts row i, so its URI id is i + 1; for example, the alarm
		// pass expects id 3.
		for (int i = 0; i < 3; i++) {
			assertEquals(SetRingtoneService.BROADCAST_RINGTONE_SET, run(item, types[i]));
			File copy = new File(Environment.getExternalStoragePublicDirectory(dirs[i]), "Intro_ 1_2.wav");
			assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
			ContentValues row = media.rows.get(i);
			assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
			for (int j = 0; j < 3; j++) {
				// Exactly one of the three type flags is true in each row: the one that matches
				// the pass.
				assertEquals(i == j, row.getAsBoolean(flags[j]));
			}
			// The default for that type must be the content URI of the row just inserted.
			assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, i + 1),
					RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
		}
	}

	@Test
	public void aRemoteTrackIsReadFromItsCachedCopyAndWithoutOneIsAnError() throws Exception {
		String url = "http://localhost:8765/remote.mp3";
		AudioItem remote = new AudioItem(url, "Remote", "", TrackType.REMOTE, "", "", "", "");
		// With no cached copy, the service reports an error, inserts no row and leaves the alarm
		// default unset.
		assertEquals(SetRingtoneService.BROADCAST_ERROR, run(remote, RingtoneManager.TYPE_ALARM));
		assertTrue(media.rows.isEmpty());
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));

		// Writes three bytes at the URL's cache path. The service must copy these bytes rather
		// than fetch the URL.
		File cached = new File(new AudioCacheMap().getTempPath(url));
		cached.getParentFile().mkdirs();
		byte[] bytes = {1, 2, 3};
		Files.write(cached.toPath(), bytes);
		assertEquals(SetRingtoneService.BROADCAST_RINGTONE_SET, run(remote, RingtoneManager.TYPE_ALARM));
		// The copy is named from the title plus the extension of the URL.
		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), "Remote.mp3");
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
	}
}
