package com.mivorio.dev182190.app566415;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audio113664_PlaylistManager extends IntentService {

	// constants
	private static final String PM = "com.mivorio.dev182190.app566415.Audio113664.PlaylistManager";
	/**
	 * The extra keys have no per-manager part, so receivers can read extras from any manager with
	 * the same keys.
	 */
	private static final String EXTRA_FILENAME = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_STATUS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS";

	/**
	 * Static, so the playlist outlives each service instance. The worker thread replaces it after
	 * a LOAD or EXPAND, so callers read whatever was set last.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because onStartCommand runs on the main thread and writes these while
	 * onHandleIntent reads them on the worker thread.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistExpander expander;
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audio113664_PlaylistManager() {
		super("Audio113664_PlaylistManager");
	}

	/**
	 * Returns the playlist last set by a successful load or expansion, or by setCurrentPlaylist.
	 * It is null until one of these has run in this process.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns the stored playlist only when it is no older than maxAgeMilliSecs. Returns null when
	 * it is stale, missing, unreadable, cancelled or failed. A cancelled load throws nothing and
	 * leaves the status as the caller set it; a failed one sets ERROR_LOADING.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMilliSecs) {
		Playlist p = null;
		// create the playlist store
		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			try {
				// The time is taken before load, so age is measured from when the request started,
				// not from when reading finished.
				long now = System.currentTimeMillis();
				playlistStore.load(this, filename);
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					long age = now - playlistStore.timestamp;
					// A maxAgeMilliSecs of zero or less turns the age check off. A negative age
					// means the saved timestamp is in the future, and that counts as stale.
					// Example: with a max of 86400000 and a save 25 hours old, age is 90000000, so
					// the status is STALE and null is returned.
					if (maxAgeMilliSecs > 0 && (age < 0 || age > maxAgeMilliSecs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						p = playlistStore.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (playlistStore.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e1) {
				// the playlist has never been saved
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e2) {
				e2.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		} // end if we successfully created the playlist store
		return p;
	}

	/**
	 * Reads the persisted status, so other components can check progress without binding to the
	 * service.
	 */
	static PlaylistStatus getStatus(final ContextWrapper cw) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = cw.getSharedPreferences(PM, MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			// The stored name must match a PlaylistStatus constant, or valueOf throws
			// IllegalArgumentException.
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static void setCurrentPlaylist(Playlist p) {
		currentPlaylist = p;
	}

	private void savePlaylist(final Playlist p, final String filename) {
		if (p == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			// create the playlist store
			playlistStore = new PlaylistStore(p);
			if (playlistStore != null) {
				try {
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);

					// broadcast that the playlist has been saved
					Intent playlist_saved_intent = new Intent();
					playlist_saved_intent.setAction(PM + ".broadcast.PLAYLIST_SAVED");
					playlist_saved_intent.addCategory(Intent.CATEGORY_DEFAULT);
					playlist_saved_intent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(playlist_saved_intent);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * Sets the field before the preference. broadcastError reads the field, so every caller must
	 * set the status before broadcasting. commit writes synchronously, so getStatus sees the new
	 * value before any broadcast goes out.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		SharedPreferences prefs = getSharedPreferences(PM, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	private void broadcastError(final String filename, final String playlistId) {
		// broadcast the error along with the current status
		Intent broadcast = new Intent();
		broadcast.setAction(PM + ".broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(broadcast);
	}

	static boolean isExpanding(final ContextWrapper cw) {
		return getStatus(cw) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(final ContextWrapper cw) {
		PlaylistStatus status = getStatus(cw);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(final ContextWrapper cw) {
		PlaylistStatus status = getStatus(cw);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		// only cancel if we're not saving an in-memory playlist.
		if (status != PlaylistStatus.SAVING && playlistStore != null) {
			if (playlistStore.isPending() || playlistStore.isRunning()) {
				playlistStore.state = TaskState.CANCELLED;
			}
		}

		// if we are expanding a playlist, cancel it.
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * This method is invoked on the worker thread with a request to process.
	 * Only one Intent is processed at a time, but the processing happens on a
	 * worker thread that runs independently from other application logic. So,
	 * if this code takes a long time, it will hold up other requests to this
	 * service, but it will not block UI updates.
	 * 
	 * @param intent
	 *            The value passed to
	 *            {@link android.content.Context#startService(Intent)}.
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {

		if (intent != null) {
			final String action = intent.getAction();
			if (("" + PM + ".action.LOAD").equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// 86400000 = 24 * 60 * 60 * 1000. Pass zero or a negative value to accept a
				// playlist of any age.
				final long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000l); // 24 hours
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist p = loadPlaylist(filename, maxAgeMilliSecs);
					// A cancel wins even if the load returned a playlist. In that case
					// currentPlaylist keeps its old value.
					if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (p != null) {
						if (p != null) {
							// broadcast that the playlist has been loaded
							Intent playlist_loaded_intent = new Intent();
							playlist_loaded_intent.setAction(PM + ".broadcast.PLAYLIST_LOADED");
							playlist_loaded_intent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = p;
							playlist_loaded_intent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(playlist_loaded_intent);
						}
					} else {
						// broadcast that the playlist has not been loaded
						Intent playlist_not_loaded_intent = new Intent();
						playlist_not_loaded_intent.setAction(PM + ".broadcast.PLAYLIST_NOT_LOADED");
						playlist_not_loaded_intent.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries why nothing was loaded: STALE, NOT_FOUND or ERROR_LOADING.
						playlist_not_loaded_intent.putExtra(EXTRA_STATUS, status.name());
						playlist_not_loaded_intent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(playlist_not_loaded_intent);
					}
				} // end else if we have a filename
			} else if (("" + PM + ".action.EXPAND").equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// EXPAND needs a playlist that is already current, and its tracks are replaced by
				// the ones built from the resource arrays.
				final Playlist pl = getCurrentPlaylist();
				if (pl != null) {
					// The id is taken before expansion, so error broadcasts still name the source
					// playlist.
					final String playlistId = pl.getId();
					// A missing extra gives id 0, and getStringArray throws
					// Resources.NotFoundException for it. All four array ids must be sent.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int track_types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// An empty filename turns saving off. A null filename still reads the flag,
					// and savePlaylist then reports ERROR_SAVING.
					final boolean save_after_expanding = ("".equals(filename)) ? false : intent.getBooleanExtra(
							EXTRA_SAVE_AFTER_EXPANDING, false);
					Playlist p = null;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, pl.getId());
						return;
					} else if (pl != null) {
						Resources res = getResources();
						if (res != null) {
							expander = new PlaylistExpander(pl.getId(), pl.getName());
							if (expander != null) {
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] track_types = res.getStringArray(track_types_res_id);
								p = expander.setDescription(pl.getDescription()) //
										.setImage(pl.getImage()) //
										.setGenre(pl.getGenre()) //
										.setLanguage(pl.getLanguage()) //
										.addTracks(files, titles, descriptions, track_types) //
										.build();
							}
						}
					}
					// A cancel during build overrides any result, and the current playlist stays
					// unchanged.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (p != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (p != null) {
							// broadcast that the playlist has been loaded and
							// expanded
							Intent playlist_expanded_intent = new Intent();
							playlist_expanded_intent.setAction(PM + ".broadcast.PLAYLIST_EXPANDED");
							playlist_expanded_intent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = p;
							playlist_expanded_intent.putExtra(EXTRA_PLAYLIST_ID, p.getId());
							sendBroadcast(playlist_expanded_intent);
						}
						if (save_after_expanding) {
							savePlaylist(p, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (("" + PM + ".action.SAVE").equals(action)) {
				// SAVING is set before validation, so isSavingOrExpanding is true as soon as
				// handling begins.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
			} else if (("" + PM + ".action.CANCEL").equals(action)) {
				// do nothing; this is handled from onStartCommand()
			}
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// This runs on the main thread before the intent is queued, so a cancel takes effect
			// while the worker is still busy with an earlier request. The cancelled flag is never
			// cleared, so later LOAD or EXPAND intents handled by this instance report a cancel.
			if (("" + PM + ".action.CANCEL").equals(action)) {
				// cancel any running load or expansion right away
				cancelled = true;
				if (playlistStore != null) {
					playlistStore.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
