/*
 * Saves a cache map handed in through an intent. The map is written into a Parcel, and the
 * Parcel's bytes go to a private app file, replacing any file already there. A broadcast then
 * reports SAVED or ERROR and carries the filename back, so receivers can tell which save it was.
 */
package com.mivorio.dev182190.app566415;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the EXTRA_AUDIO_CACHE map, as its parcel, to the private file FILENAME and broadcasts
 * SAVED or ERROR with FILENAME.
 */
public class AudioCacheSaver extends IntentService {
	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra(AudioCacheService.FILENAME);
		AudioCacheMap cache = intent.getParcelableExtra(AudioCacheService.EXTRA_AUDIO_CACHE);
		String result = AudioCacheService.SAVER_ERROR_BROADCAST;
		// Without a filename or a map, nothing is written and ERROR goes out.
		if (filename != null && cache != null) {
			Parcel parcel = Parcel.obtain();
			try {
				cache.writeToParcel(parcel, 0);
				FileOutputStream out = openFileOutput(filename, MODE_PRIVATE);
				try {
					out.write(parcel.marshall());
				} finally {
					out.close();
				}
				result = AudioCacheService.SAVER_SAVED_BROADCAST;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Recycled whether or not the write worked.
				parcel.recycle();
			}
		}
		Intent broadcast = new Intent(result);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(AudioCacheService.FILENAME, filename);
		sendBroadcast(broadcast);
	}
}
