package com.mivorio.dev182190.app566415;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sets a track as ringtone, notification or alarm sound (RINGTONE_TYPE is a RingtoneManager
 * type). The asset (under AUDIO_FOLDER) or the remote track's cached copy is copied to the public
 * folder for the type under a name made from its title, entered in MediaStore's audio table with
 * the type's flag and made the default. Answers with RINGTONE_SET, or ERROR when any step fails.
 */
public class SetRingtoneService extends IntentService {

	private static final String PREFIX = "com.mivorio.dev182190.app566415.SetRingtoneService.";

	static final String EXTRA_AUDIO_ITEM = PREFIX + "AUDIO_ITEM";

	static final String EXTRA_AUDIO_FOLDER = PREFIX + "AUDIO_FOLDER";

	static final String EXTRA_RINGTONE_TYPE = PREFIX + "RINGTONE_TYPE";

	static final String BROADCAST_RINGTONE_SET = PREFIX + "RINGTONE_SET";

	static final String BROADCAST_ERROR = PREFIX + "ERROR";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = BROADCAST_ERROR;
		try {
			AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
			String folder = intent.getStringExtra(EXTRA_AUDIO_FOLDER);
			int type = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
			String uri = item.getUri();
			// A remote track is read from its cached copy, which AudioCacheService downloads to
			// the cache's temp path for the URI.
			InputStream in = item.isAsset()
					? getAssets().open(folder == null || folder.length() == 0 ? uri : folder + "/" + uri)
					: new FileInputStream(new AudioCacheMap().getTempPath(uri));
			String dirName = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
					: type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
					: Environment.DIRECTORY_RINGTONES;
			File dir = Environment.getExternalStoragePublicDirectory(dirName);
			dir.mkdirs();
			String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
			File file = new File(dir, item.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_")
					+ (extension.length() > 0 ? "." + extension : ""));
			OutputStream out;
			try {
				out = new FileOutputStream(file);
			} catch (Exception e) {
				in.close();
				throw e;
			}
			try {
				out.write(FileUtils.readStream(in, 0));
			} finally {
				in.close();
				out.close();
			}

			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
			values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			ContentResolver resolver = getContentResolver();
			// A row left by an earlier copy to the same path would keep the insert from adding one.
			resolver.delete(table, MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()});
			Uri entry = resolver.insert(table, values);
			if (entry != null) {
				RingtoneManager.setActualDefaultRingtoneUri(this, type, entry);
				action = BROADCAST_RINGTONE_SET;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent broadcast = new Intent(action);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(broadcast);
	}
}
