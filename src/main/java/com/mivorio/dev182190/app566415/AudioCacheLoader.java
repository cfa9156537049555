package com.mivorio.dev182190.app566415;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the map AudioCacheSaver wrote to the private file FILENAME and broadcasts LOADED with
 * FILENAME and EXTRA_AUDIO_CACHE; no file yet is an empty cache. A file it can't read gives ERROR.
 */
public class AudioCacheLoader extends IntentService {
	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra(AudioCacheService.FILENAME);
		Intent broadcast = new Intent(AudioCacheService.LOADER_ERROR_BROADCAST);
		try {
			AudioCacheMap cache = new AudioCacheMap();
			try {
				FileInputStream in = openFileInput(filename);
				byte[] bytes;
				try {
					bytes = FileUtils.readStream(in, 0);
				} finally {
					in.close();
				}
				Parcel parcel = Parcel.obtain();
				parcel.unmarshall(bytes, 0, bytes.length);
				parcel.setDataPosition(0);
				cache = AudioCacheMap.CREATOR.createFromParcel(parcel);
				parcel.recycle();
			} catch (FileNotFoundException e) {
				// nothing saved yet
			}
			broadcast.setAction(AudioCacheService.LOADER_LOADED_BROADCAST);
			broadcast.putExtra(AudioCacheService.EXTRA_AUDIO_CACHE, cache);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(AudioCacheService.FILENAME, filename);
		sendBroadcast(broadcast);
	}
}
