/*
 * Loads, expands and saves one shared playlist on the service's worker thread, and reports each
 * outcome as a broadcast whose action is PM plus a suffix. Requests arrive as intents with
 * PM-based LOAD, EXPAND, SAVE or CANCEL actions. CANCEL is acted on in onStartCommand on the main
 * thread, setting flags that the worker checks once a load or expansion returns. Progress is kept
 * as a PlaylistStatus, both in a field and in private SharedPreferences under "STATUS", so the
 * static helpers can read it from any context. The result sits in the static currentPlaylist, so
 * EXPAND and SAVE work on whatever an earlier LOAD, EXPAND or setCurrentPlaylist left there.
 */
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
public class Audio113665_PlaylistManager extends IntentService {

	// constants
	private static final String PM = "com.mivorio.dev182190.app566415.Audio113665.PlaylistManager";
	/**
	 * Extra keys are read from request intents and also written into outgoing broadcasts;
	 * EXTRA_STATUS always carries a PlaylistStatus name.
	 */
	private static final String EXTRA_FILENAME = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_STATUS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * LOAD reads this as a maximum age in milliseconds; a value of zero or less turns the
	 * staleness check off.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS";

	/**
	 * Static, so the playlist outlives this service instance, which an IntentService stops once
	 * its queue is empty, and stays readable through getCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;
	/**
	 * The next fields are volatile because onStartCommand and onDestroy touch them on the main
	 * thread while onHandleIntent runs on the worker thread.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistExpander expander;
	/**
	 * Set by a CANCEL request; LOAD and EXPAND test it.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audio113665_PlaylistManager() {
		// The string names the worker thread.
		super("Audio113665_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns a playlist only when the stored copy is fresh. For example, with a maxAge of
	 * 86400000, a timestamp 1000 ms old gives FRESH, while 90000000 ms old, or a future timestamp
	 * (negative age), gives STALE and null. A cancelled load returns null without touching the
	 * status.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMilliSecs) {
		Playlist p = null;
		// create the playlist store
		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			try {
				// Taken before reading, so time spent loading is not counted toward the age.
				long now = System.currentTimeMillis();
				playlistStore.load(this, filename);
				// A CANCEL can mark the store cancelled while load is running; that case falls
				// through both branches and leaves the status at LOADING for onHandleIntent to
				// replace.
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					long age = now - playlistStore.timestamp;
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
				// FileNotFoundException is a subclass of IOException, so it must be caught first,
				// as above; any other read error lands here.
				e2.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		} // end if we successfully created the playlist store
		return p;
	}

	/**
	 * Returns UNKNOWN when no status has ever been committed; otherwise it returns the name last
	 * written by setStatus, turned back into the enum.
	 */
	static PlaylistStatus getStatus(final ContextWrapper cw) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = cw.getSharedPreferences(PM, MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static void setCurrentPlaylist(Playlist p) {
		currentPlaylist = p;
	}

	/**
	 * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast;
	 * otherwise the status goes to SAVING, then to SAVED or ERROR_SAVING.
	 */
	private void savePlaylist(final Playlist p, final String filename) {
		if (p == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			// Set here too because EXPAND calls this with the status at EXPANDED; onDestroy checks
			// for SAVING so it does not cancel a write in progress.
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
	 * commit writes synchronously, so a getStatus right after this sees the new value. Broadcasts
	 * read the status field, so callers set it before broadcasting.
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

	/**
	 * Receivers get the reason from the status field; filename and playlist id are added only when
	 * not null.
	 */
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

	/**
	 * These helpers read the persisted status, not the field, so they work without a reference to
	 * a service instance.
	 */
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
				final long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000l); // 24 hours
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					// Cancellation is checked before the result, so a CANCEL during loading gives
					// CANCELLED_LOADING even when a playlist was read.
					Playlist p = loadPlaylist(filename, maxAgeMilliSecs);
					if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (p != null) {
						if (p != null) {
							// broadcast that the playlist has been loaded
							Intent playlist_loaded_intent = new Intent();
							playlist_loaded_intent.setAction(PM + ".broadcast.PLAYLIST_LOADED");
							playlist_loaded_intent.addCategory(Intent.CATEGORY_DEFAULT);
							// Assigned before the broadcast so receivers calling
							// getCurrentPlaylist see the new playlist.
							currentPlaylist = p;
							playlist_loaded_intent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(playlist_loaded_intent);
						}
					} else {
						// broadcast that the playlist has not been loaded
						Intent playlist_not_loaded_intent = new Intent();
						playlist_not_loaded_intent.setAction(PM + ".broadcast.PLAYLIST_NOT_LOADED");
						playlist_not_loaded_intent.addCategory(Intent.CATEGORY_DEFAULT);
						// Holds STALE, NOT_FOUND or ERROR_LOADING.
						playlist_not_loaded_intent.putExtra(EXTRA_STATUS, status.name());
						playlist_not_loaded_intent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(playlist_not_loaded_intent);
					}
				} // end else if we have a filename
			} else if (("" + PM + ".action.EXPAND").equals(action)) {
				// EXPAND needs a current playlist from an earlier LOAD, EXPAND or
				// setCurrentPlaylist; otherwise it ends in ERROR_EXPANDING.
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist pl = getCurrentPlaylist();
				if (pl != null) {
					final String playlistId = pl.getId();
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int track_types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// An empty filename turns saving off. A null filename with the flag true still
					// reaches savePlaylist, which ends in ERROR_SAVING right after EXPANDED.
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
							// Stored in the field so onStartCommand and onDestroy can cancel it
							// while the build runs.
							expander = new PlaylistExpander(pl.getId(), pl.getName());
							if (expander != null) {
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] track_types = res.getStringArray(track_types_res_id);
								// Copies description, image, genre and language from the current
								// playlist, takes id and name from the constructor, then adds
								// tracks from the four resource arrays.
								p = expander.setDescription(pl.getDescription()) //
										.setImage(pl.getImage()) //
										.setGenre(pl.getGenre()) //
										.setLanguage(pl.getLanguage()) //
										.addTracks(files, titles, descriptions, track_types) //
										.build();
							}
						}
					}
					// Checked before the result, so a build cancelled midway reports
					// CANCELLED_EXPANDING even if build returned a playlist.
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
							// Runs on the same worker thread, so the status moves from EXPANDED to
							// SAVING and then to SAVED or ERROR_SAVING.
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
				// With no current playlist, savePlaylist turns this into ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
			} else if (("" + PM + ".action.CANCEL").equals(action)) {
				// do nothing; this is handled from onStartCommand()
			}
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// Runs on the main thread when the intent arrives, so CANCEL takes effect while the worker
		// is busy. The intent is still passed to super, which queues it, and onHandleIntent then
		// ignores it.
		if (intent != null) {
			String action = intent.getAction();
			if (("" + PM + ".action.CANCEL").equals(action)) {
				// cancel any running load or expansion right away
				cancelled = true;
				if (playlistStore != null) {
					// The state is set directly; loadPlaylist checks isCancelled after load
					// returns.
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
