/*
 * Keeps one CacheItem per track url in a HashMap and lets callers read and change entries by key.
 * Reads go through getItem, which hands back a fresh blank item for an unknown key and stores
 * nothing. Setters go through entry, which creates and stores the entry first. Only setStatus
 * tells the listener, and only when the state really changes. The map is written to a Parcel and
 * rebuilt from one field by field, in the same order both ways, without the listener.
 */
package com.mivorio.dev182190.app566415;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The cache entries by track url. A setter makes the entry it names; a change of state is told to
 * the listener. Cached files go to the app's folder on external storage. Parcelled to
 * AudioCacheSaver and back from AudioCacheLoader (the listener stays behind).
 */
public class AudioCacheMap implements CacheManager, Parcelable {
	static final AudioCacheMap EMPTY = new AudioCacheMap();

	/**
	 * Never holds null values, because entry is the only place that puts and it always puts a new
	 * item.
	 */
	private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
	private CacheListener listener;

	public AudioCacheMap() {
	}

	@Override
	public boolean contains(String key) {
		return items.containsKey(key);
	}

	@Override
	public boolean isCached(String key) {
		return getItem(key).isReady();
	}

	@Override
	public CacheItem getItem(String key) {
		CacheItem item = items.get(key);
		// A missing key gets a new blank item on each call, so changes made to it are not kept;
		// isCached then gives false and getStatus gives NONE.
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public String getFilePath(String key) {
		return getItem(key).path;
	}

	@Override
	public String getDisplayName(String key) {
		String name = Uri.parse(key).getLastPathSegment();
		return name != null ? name : key;
	}

	@Override
	public String getTempPath(String key) {
		// the hash keeps tracks of the same name from different places apart
		return getCacheDirPath() + File.separator + Integer.toHexString(key.hashCode()) + "_" + getDisplayName(key);
	}

	@Override
	public CacheState getStatus(String key) {
		return getItem(key).state;
	}

	@Override
	public String getCacheDirPath() {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.mivorio.dev182190.app566415/cache").getPath();
	}

	@Override
	public void setListener(CacheListener listener) {
		this.listener = listener;
	}

	@Override
	public void setProgress(String key, int progress) {
		entry(key).progress = progress;
	}

	@Override
	public void setItem(String key, int progress, CacheState status) {
		setProgress(key, progress);
		setStatus(key, status);
	}

	@Override
	public void setStatus(String key, CacheState status) {
		CacheItem item = entry(key);
		// Setting the state an entry already has is silent, so the listener hears of each real
		// change once.
		if (item.state != status) {
			item.state = status;
			if (listener != null) listener.onStatusChanged(key, status);
		}
	}

	@Override
	public void setPath(String key, String path) {
		entry(key).path = path;
	}

	@Override
	public void setReady(String key, boolean ready) {
		entry(key).ready = ready;
	}

	private CacheItem entry(String key) {
		CacheItem item = items.get(key);
		if (item == null) {
			item = new CacheItem();
			items.put(key, item);
		}
		return item;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			out.writeString(entry.getKey());
			out.writeString(item.path);
			out.writeInt(item.progress);
			out.writeString(item.state.name());
			out.writeInt(item.ready ? 1 : 0);
		}
	}

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
		@Override
		public AudioCacheMap createFromParcel(Parcel in) {
			AudioCacheMap map = new AudioCacheMap();
			// Reads in writeToParcel's order; a state name that CacheState does not know throws.
			for (int i = in.readInt(); i > 0; --i) {
				CacheItem item = map.entry(in.readString());
				item.path = in.readString();
				item.progress = in.readInt();
				item.state = CacheState.valueOf(in.readString());
				item.ready = in.readInt() != 0;
			}
			return map;
		}

		@Override
		public AudioCacheMap[] newArray(int size) {
			return new AudioCacheMap[size];
		}
	};
}
