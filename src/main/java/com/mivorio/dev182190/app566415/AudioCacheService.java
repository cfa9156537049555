/*
 * Runs as an Android service that owns the in-memory audio cache map and answers CacheManager
 * queries by delegating to it, with neutral defaults once the map has been released. Slow work is
 * handed to three other services by intent: FileDownloader fetches files, AudioCacheSaver writes
 * the map, and AudioCacheLoader reads one back. Their results return as broadcasts to the three
 * receivers registered in onCreate, which update this service's package-visible fields and
 * re-broadcast app-level events. loadingFile and savingFile mark the load and the save currently
 * in flight, and pendingFile holds a file to load once the current save ends.
 */
package com.mivorio.dev182190.app566415;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheManager {
	/**
	 * Name of the cache file whose contents are in the map; empty means none has been loaded, so
	 * selectAudio loads directly instead of saving first.
	 */
	String loadedFile = "";
	/**
	 * File requested from the loader and not yet answered; the loader receiver drops results for
	 * any other name, and a repeat request for this same name is not sent again.
	 */
	String loadingFile;
	boolean loading;
	/**
	 * Plays the same role for the saver that loadingFile plays for the loader.
	 */
	String savingFile;
	boolean saving;
	/**
	 * File to load once the current save finishes; selectAudio sets it and the saver receiver
	 * consumes it.
	 */
	String pendingFile = "";
	/**
	 * The loader receiver replaces this with the loaded map and onDestroy sets it to null, so
	 * every delegating method checks it for null.
	 */
	CacheManager cache = new AudioCacheMap();
	/**
	 * Only setListener stores this; the map's own listener is a ServiceCacheListener built on this
	 * service.
	 */
	CacheListener listener;
	private final Handler handler = new Handler();
	private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
	private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
	private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new ServiceBinder wrapping this instance.
		return new ServiceBinder(this);
	}

	@Override
	public void onCreate() {
		// A null map or the shared EMPTY instance is swapped for a fresh map, so the listener is
		// not set on the shared one.
		if (cache == null || cache == AudioCacheMap.EMPTY) cache = new AudioCacheMap();
		cache.setListener(new ServiceCacheListener(this));

		// Each receiver is created and registered only if it is not already present, and its
		// in-flight flags start cleared; onDestroy unregisters them again.
		if (downloaderReceiver == null) {
			IntentFilter filter = new IntentFilter(DOWNLOADER_DOWNLOADED_BROADCAST);
			filter.addAction(DOWNLOADER_DOWNLOADING_BROADCAST);
			filter.addAction(DOWNLOADER_CANCELLED_BROADCAST);
			filter.addAction(DOWNLOADER_ERROR_BROADCAST);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
			if (downloaderReceiver != null) registerReceiver(downloaderReceiver, filter);
		}
		if (saverReceiver == null) {
			IntentFilter filter = new IntentFilter(SAVER_SAVED_BROADCAST);
			filter.addAction(SAVER_CANCELLED_BROADCAST);
			filter.addAction(SAVER_ERROR_BROADCAST);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
			if (saverReceiver != null) {
				registerReceiver(saverReceiver, filter);
				saving = false;
				savingFile = "";
			}
		}
		if (loaderReceiver == null) {
			IntentFilter filter = new IntentFilter(LOADER_LOADED_BROADCAST);
			filter.addAction(LOADER_CANCELLED_BROADCAST);
			filter.addAction(LOADER_ERROR_BROADCAST);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null) {
				registerReceiver(loaderReceiver, filter);
				loading = false;
				loadingFile = "";
			}
		}
	}

	@Override
	public void onDestroy() {
		if (downloaderReceiver != null) {
			// Receivers are unregistered before the map is dropped, so no later result is applied
			// to a null cache.
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFile = "";
		}
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}
		// The current map is handed to the saver under loadedFile before cache is nulled; with no
		// file loaded, saveCache returns without saving.
		saveCache(loadedFile);
		if (cache != null) cache.setListener(null);
		cache = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (action.equals(AudioCacheService.AUDIO_CACHE_START_ACTION)) {
		} else if (action.equals(AudioCacheService.AUDIO_CACHE_SAVE_ACTION)) {
			String filename = intent.getStringExtra(FILENAME);
			// Save and load fall back to CACHE_FILENAME when the intent names no file.
			if (filename == null || filename.length() == 0) filename = CACHE_FILENAME;
			saveCache(filename);
		} else if (action.equals(AudioCacheService.AUDIO_CACHE_LOAD_ACTION)) {
			String filename = intent.getStringExtra(FILENAME);
			if (filename == null || filename.length() == 0) filename = CACHE_FILENAME;
			loadCache(filename);
		} else if (action.equals(AUDIO_CACHE_SET_ITEM_ACTION)) {
		} else if (action.equals(AudioCacheService.AUDIO_CACHE_DOWNLOAD_ACTION)) {
			String url = intent.getStringExtra(FROM_URI);
			boolean overwrite = intent.getBooleanExtra(OVERWRITE, false);
			boolean autoplay = intent.getBooleanExtra(AUTOPLAY, false);
			download(url, overwrite, autoplay);
		} else if (action.equals(AUDIO_CACHE_DELETE_ACTION)) {
			String url = intent.getStringExtra(FROM_URI);
			deleteCached(url);
		}
		// With START_NOT_STICKY the system does not restart the service on its own after killing
		// it.
		return START_NOT_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind when clients bind again.
		return true;
	}

	@Override
	public final boolean contains(String key) {
		// These delegates return false, an empty string, an empty item or NONE once the map has
		// been released.
		return cache != null ? cache.contains(key) : false;
	}

	@Override
	public final boolean isCached(String key) {
		return cache != null ? cache.isCached(key) : false;
	}

	@Override
	public final CacheItem getItem(String key) {
		return cache != null ? cache.getItem(key) : CacheItem.empty();
	}

	@Override
	public final String getFilePath(String key) {
		return cache != null ? cache.getFilePath(key) : "";
	}

	@Override
	public final String getDisplayName(String key) {
		return cache != null ? cache.getDisplayName(key) : "";
	}

	@Override
	public final String getTempPath(String key) {
		return cache != null ? cache.getTempPath(key) : "";
	}

	@Override
	public final CacheState getStatus(String key) {
		return cache != null ? cache.getStatus(key) : CacheState.NONE;
	}

	@Override
	public final String getCacheDirPath() {
		return cache != null ? cache.getCacheDirPath() : "";
	}

	@Override
	public final void setListener(CacheListener listener) {
		this.listener = listener;
	}

	@Override
	public final void setProgress(String key, int progress) {
		// The setters do nothing when there is no map.
		if (cache != null) cache.setProgress(key, progress);
	}

	@Override
	public final void setItem(String key, int progress, CacheState status) {
		if (cache != null) cache.setItem(key, progress, status);
	}

	@Override
	public final void setStatus(String key, CacheState status) {
		if (cache != null) cache.setStatus(key, status);
	}

	@Override
	public final void setPath(String key, String path) {
		if (cache != null) cache.setPath(key, path);
	}

	@Override
	public final void setReady(String key, boolean ready) {
		if (cache != null) cache.setReady(key, ready);
	}

	/**
	 * Example: with loadedFile "a.dat", selecting "b.dat" sets pendingFile and saves "a.dat"; when
	 * the saver reports "a.dat", the saver receiver calls loadCache("b.dat"). Selecting "a.dat"
	 * again only clears pendingFile, and a null or empty name is ignored.
	 */
	public final void selectAudio(String fileName)
	{
		if (fileName != null && fileName.length() > 0) {
			if (loadedFile == null || loadedFile.length() == 0) {
				loadCache(fileName);
			} else {
				// the current cache is saved first; the pending file is loaded once saving ends
				if (!fileName.equals(loadedFile)) {
					pendingFile = fileName;
					saveCache(loadedFile);
				} else {
					pendingFile = "";
				}
			}
		}
	}

	public final void cancelDownload(String url) {
		// Only an item in DOWNLOADING state sends a cancel intent to FileDownloader; the
		// downloader receiver sets CANCELLED when the downloader reports the cancellation.
		if (cache == null || url == null || url.length() <= 0) return;
		CacheState state = cache.getStatus(url);
		if (state == CacheState.QUEUED) {
		} else if (state == CacheState.DOWNLOADING) {
			Intent service = new Intent(DOWNLOADER_CANCEL_ACTION, null, this.getApplicationContext(), FileDownloader.class);
			service.putExtra(FROM_URI, url);
			startService(service);
		}
	}

	/**
	 * Returns true when the file is already cached or a download has been started, and false when
	 * there is no map, no URL or no mounted external storage.
	 */
	public final boolean download(String url, boolean overwrite, boolean autoplay) {
		if (cache == null || url == null || url.length() <= 0) return false;
		String path;
		// Without overwrite, a cached entry whose file still exists is reported at once with its
		// path and the autoplay flag, and nothing is downloaded; if the file is gone, the download
		// goes ahead.
		if (!overwrite && cache.isCached(url)) {
			path = cache.getFilePath(url);
			if (new File(path).exists()) {
				cache.setStatus(url, CacheState.READY);
				Intent intent = new Intent();
				intent.setAction(AudioCacheService.FILE_ALREADY_IN_CACHE_BROADCAST);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(AudioCacheService.FROM_URI, url);
				intent.putExtra(AudioCacheService.TO_PATH, path);
				intent.putExtra(AudioCacheService.AUTOPLAY, autoplay);
				sendBroadcast(intent);
				return true;
			}
		}
		if (!FileUtils.isExternalStorageMounted()) return false;
		// The item is queued, the cache directory is created and the temp path is recorded before
		// the downloader starts, so the item's state is in place before the downloader can report
		// on it.
		cache.setStatus(url, CacheState.QUEUED);
		new File(cache.getCacheDirPath()).mkdirs();
		path = cache.getTempPath(url);
		cache.setPath(url, path);
		Intent service = new Intent(this, FileDownloader.class);
		service.putExtra(FROM_URI, url);
		// TO_PATH is read from the cache after setPath has recorded the temp path.
		service.putExtra(TO_PATH, cache.getFilePath(url));
		// The accept type and the list of rejected MIME types are passed to the downloader for it
		// to apply.
		service.putExtra(ACCEPT_HEADER, "audio/*");
		service.putExtra(AUTOPLAY, autoplay);
		service.putExtra(OVERWRITE, false);
		ArrayList<String> unacceptable = new ArrayList<String>();
		unacceptable.add("text/html");
		service.putStringArrayListExtra(UNACCEPTABLE_MIME_TYPES, unacceptable);
		startService(service);
		return true;
	}

	/**
	 * Returns false when there is nothing cached to delete, and true when the entry has no
	 * recorded path, when deletion has been handed off or when the file was already missing.
	 */
	public final boolean deleteCached(String url) {
		// 1. Get cache item
		if (cache == null || url == null || url.length() <= 0 || !FileUtils.isExternalStorageMounted() || !cache.isCached(url)) return false;
		String file = cache.getFilePath(url);
		// 2. Delete from file system
		if (file == null || file.length() <= 0) return true;
		else if (new File(file).exists()) {
			// Deleting an existing file is handed to a BackgroundTask running a FileDeleteTask
			// with the URL and path.
			new BackgroundTask(new FileDeleteTask(this, url, file)).execute(file);
		} else {
			// When the file is already gone, the entry is only marked not ready, and its status is
			// set to READY.
			cache.setReady(url, false);
			cache.setStatus(url, CacheState.READY);
		}
		return true;
	}

	private void saveCache(String filename)
	{
		// A second request for the file already being saved is not sent, and the whole map travels
		// to the saver as a parcel extra.
		if (filename == null || filename.length() <= 0 || cache == null) return;
		if (!filename.equals(savingFile)) {
			Intent service = new Intent(this, AudioCacheSaver.class);
			service.putExtra(EXTRA_AUDIO_CACHE, (AudioCacheMap)cache);
			service.putExtra(FILENAME, filename);
			// The flags are set before the saver starts, because the saver receiver accepts only a
			// result whose name equals savingFile.
			saving = true;
			savingFile = filename;
			startService(service);
		}
	}

	/**
	 * Package-visible because the saver receiver calls it to load pendingFile after a save.
	 */
	final void loadCache(String filename)
	{
		if (filename == null || filename.length() <= 0 || cache == null) return;
		if (!filename.equals(loadingFile)) {
			Intent service = new Intent(this, AudioCacheLoader.class);
			service.putExtra(FILENAME, filename);
			loading = true;
			loadingFile = filename;
			startService(service);
			// A pending file that is now being loaded is consumed here.
			if (filename.equals(pendingFile)) pendingFile = "";
		}
	}

	final void broadcastDownloaded(String from, String to, boolean autoplay) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.FILE_DOWNLOADED_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheService.FROM_URI, from);
		intent.putExtra(AudioCacheService.TO_PATH, to);
		intent.putExtra(AudioCacheService.AUTOPLAY, autoplay);
		sendBroadcast(intent);
	}

	/**
	 * The status is sent as its enum name under STATUS, with the key under FILE.
	 */
	final void broadcastStatusChange(String from, CacheState status) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.FILE_STATUS_CHANGE_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheService.STATUS, status.name());
		intent.putExtra(AudioCacheService.FILE, from);
		sendBroadcast(intent);
	}

	final void broadcastDownloading(String from, String to) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.FILE_DOWNLOADING_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheService.FROM_URI, from);
		intent.putExtra(AudioCacheService.TO_PATH, to);
		sendBroadcast(intent);
	}

	final void broadcastDeleted(String from, String to) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.FILE_DELETED_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheService.FROM_URI, from);
		intent.putExtra(AudioCacheService.TO_PATH, to);
		sendBroadcast(intent);
	}

	/**
	 * broadcastErrorFile, broadcastError and broadcastErrorMessage share FILE_ERROR_BROADCAST and
	 * differ only in their FILE and ERROR_MESSAGE extras; broadcastError sends an empty FILE.
	 */
	final void broadcastErrorFile(String file) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.FILE_ERROR_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheService.FILE, file);
		sendBroadcast(intent);
	}

	final void broadcastError() {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.FILE_ERROR_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheService.FILE, "");
		sendBroadcast(intent);
	}

	final void broadcastErrorMessage(String file, String message) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.FILE_ERROR_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheService.ERROR_MESSAGE, message);
		intent.putExtra(AudioCacheService.FILE, file);
		sendBroadcast(intent);
	}

	final void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.AUDIO_CACHE_SAVED_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheService.FILENAME, filename);
		sendBroadcast(intent);
	}

	final void broadcastLoaded(String filename) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.AUDIO_CACHE_LOADED_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheService.FILENAME, filename);
		sendBroadcast(intent);
	}

	/**
	 * Used for both a cancelled load and a cancelled save, so listeners get the same action for
	 * either.
	 */
	final void broadcastCancelled(String filename) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.AUDIO_CACHE_LOAD_CANCELLED_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheService.FILENAME, filename);
		sendBroadcast(intent);
	}

	/**
	 * Every action, broadcast and extra name is prefixed with the package name. AudioCache.action
	 * names are commands this service handles, and AudioCache.broadcast names are events it sends.
	 * The downloader, saver and loader broadcasts are results it receives, while
	 * DOWNLOADER_CANCEL_ACTION is sent to the downloader.
	 */
	private static final String PACKAGE_NAME = "com.mivorio.dev182190.app566415";
	static final String CACHE_FILENAME = PACKAGE_NAME + "_cache.dat";
	static final String AUDIO_CACHE_START_ACTION = PACKAGE_NAME + ".AudioCache.action.START";
	static final String AUDIO_CACHE_SAVE_ACTION = PACKAGE_NAME + ".AudioCache.action.SAVE_CACHE";
	static final String AUDIO_CACHE_LOAD_ACTION = PACKAGE_NAME + ".AudioCache.action.LOAD_CACHE";
	static final String AUDIO_CACHE_SET_ITEM_ACTION = PACKAGE_NAME + ".AudioCache.action.SET_ITEM";
	static final String AUDIO_CACHE_DOWNLOAD_ACTION = PACKAGE_NAME + ".AudioCache.action.DOWNLOAD";
	static final String AUDIO_CACHE_DELETE_ACTION= PACKAGE_NAME + ".AudioCache.action.DELETE";

	static final String FILE_DOWNLOADING_BROADCAST = PACKAGE_NAME + ".AudioCache.broadcast.DOWNLOADING";
	static final String FILE_DOWNLOADED_BROADCAST = PACKAGE_NAME + ".AudioCache.broadcast.DOWNLOADED";
	static final String FILE_DELETED_BROADCAST = PACKAGE_NAME + ".AudioCache.broadcast.DELETED";
	static final String FILE_ALREADY_IN_CACHE_BROADCAST = PACKAGE_NAME + ".AudioCache.broadcast.ALREADY_IN_CACHE";
	static final String FILE_STATUS_CHANGE_BROADCAST = PACKAGE_NAME + ".AudioCache.broadcast.STATUS_CHANGE";
	static final String AUDIO_CACHE_SAVED_BROADCAST = PACKAGE_NAME + ".AudioCache.broadcast.SAVED";
	static final String AUDIO_CACHE_LOADED_BROADCAST = PACKAGE_NAME + ".AudioCache.broadcast.LOADED";
	static final String FILE_ERROR_BROADCAST = PACKAGE_NAME + ".AudioCache.broadcast.ERROR";
	static final String AUDIO_CACHE_LOAD_CANCELLED_BROADCAST = PACKAGE_NAME + ".AudioCache.broadcast.CANCELLED";

	static final String DOWNLOADER_CANCEL_ACTION = PACKAGE_NAME + ".FileDownloader.action.CANCEL";
	static final String DOWNLOADER_DOWNLOADED_BROADCAST = PACKAGE_NAME + ".FileDownloader.broadcast.DOWNLOADED";
	static final String DOWNLOADER_DOWNLOADING_BROADCAST = PACKAGE_NAME + ".FileDownloader.broadcast.DOWNLOADING";
	static final String DOWNLOADER_CANCELLED_BROADCAST = PACKAGE_NAME + ".FileDownloader.broadcast.CANCELLED";
	static final String DOWNLOADER_ERROR_BROADCAST = PACKAGE_NAME + ".FileDownloader.broadcast.ERROR";

	static final String SAVER_SAVED_BROADCAST = PACKAGE_NAME + ".AudioCacheSaver.broadcast.SAVED";
	static final String SAVER_CANCELLED_BROADCAST = PACKAGE_NAME + ".AudioCacheSaver.broadcast.CANCELLED";
	static final String SAVER_ERROR_BROADCAST = PACKAGE_NAME + ".AudioCacheSaver.broadcast.ERROR";

	static final String LOADER_LOADED_BROADCAST = PACKAGE_NAME + ".AudioCacheLoader.broadcast.LOADED";
	static final String LOADER_CANCELLED_BROADCAST = PACKAGE_NAME + ".AudioCacheLoader.broadcast.CANCELLED";
	static final String LOADER_ERROR_BROADCAST = PACKAGE_NAME + ".AudioCacheLoader.broadcast.ERROR";

	/**
	 * Extra keys shared by the incoming commands, the helper-service intents and the outgoing
	 * broadcasts.
	 */
	static final String FILE = PACKAGE_NAME + ".extra.FILE";
	static final String FROM_URI = PACKAGE_NAME + ".extra.FROM_URI";
	static final String TO_PATH = PACKAGE_NAME + ".extra.TO_PATH";
	static final String STATUS = PACKAGE_NAME + ".extra.STATUS";
	static final String AUTOPLAY = PACKAGE_NAME + ".extra.AUTOPLAY";
	static final String OVERWRITE = PACKAGE_NAME + ".extra.OVERWRITE";
	static final String FILENAME = PACKAGE_NAME + ".extra.FILENAME";
	static final String ERROR_MESSAGE = PACKAGE_NAME + ".extra.ERROR_MESSAGE";
	static final String EXTRA_AUDIO_CACHE = PACKAGE_NAME + ".extra.AUDIO_CACHE";
	static final String ACCEPT_HEADER = PACKAGE_NAME + ".extra.ACCEPT_HEADER";
	static final String UNACCEPTABLE_MIME_TYPES = PACKAGE_NAME + ".extra.UNACCEPTABLE_MIME_TYPES";
}
