/*
 * Runs playlist jobs in the background as an IntentService. It loads a stored playlist from a
 * file, expands the current playlist with tracks from string-array resources, and saves it back,
 * reporting each outcome with a broadcast. onHandleIntent handles one queued request at a time on
 * the worker thread. onStartCommand sees a cancel request on the main thread before it is queued
 * and flags the running store or expander. Each step is persisted through setState so other
 * components can poll it with the static getters, and the static currentPlaylist links the steps:
 * a successful load or expand sets it, and expand and save read it.
 */
package com.mivorio.dev182190.app566415;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio113669_PlaylistManager extends IntentService {

	/**
	 * Outcome broadcasts. LOADED carries the filename, NOT_LOADED adds the status, EXPANDED
	 * carries the playlist id, SAVED carries the filename, and ERROR carries the status plus
	 * whichever of filename or id the failing step knows.
	 */
	public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev182190.app566415.Audio113669.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev182190.app566415.Audio113669.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev182190.app566415.Audio113669.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev182190.app566415.Audio113669.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = "com.mivorio.dev182190.app566415.Audio113669.PlaylistManager.broadcast.ERROR";


	/**
	 * Private preferences file holding only the KEY_STATUS entry, written by setState and read by
	 * getState.
	 */
	private static final String PREFERENCES = "com.mivorio.dev182190.app566415.Audio113669.PlaylistManager";


	/**
	 * Requests handled by onHandleIntent, except CANCEL, whose work happens in onStartCommand
	 * before the intent is queued.
	 */
	public static final String ACTION_LOAD_PLAYLIST_FILENAME = "com.mivorio.dev182190.app566415.Audio113669.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND_PLAYLIST = "com.mivorio.dev182190.app566415.Audio113669.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE_PLAYLIST_FILENAME = "com.mivorio.dev182190.app566415.Audio113669.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL_LOAD_EXPAND_OR_SAVE = "com.mivorio.dev182190.app566415.Audio113669.PlaylistManager.action.CANCEL";


	public static final String EXTRA_FILENAME = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * Absent in a load request, the maximum age defaults to one day.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_STATUS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS";


	/**
	 * Ids of string arrays read during expansion; each defaults to 0 when absent, and
	 * getStringArray(0) throws Resources.NotFoundException, so an expand request needs all four.
	 */
	public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID";


	private static final String KEY_STATUS = "STATUS";


	/**
	 * These fields are volatile because onStartCommand and onDestroy run on the main thread while
	 * onHandleIntent runs on the worker thread; storage and expander are replaced for each request
	 * so a cancel can reach the one in progress.
	 */
	private volatile PlaylistManagerState state = PlaylistManagerState.UNKNOWN;
	private volatile PlaylistStore storage;
	private volatile PlaylistExpander expander;
	private volatile boolean cancelled;


	/**
	 * Static, so it outlives a single service instance within the process; it is set on a
	 * successful load or expand and read by expand and save.
	 */
	private static Playlist currentPlaylist;


	static Playlist getCurrentPlaylist() {

		return currentPlaylist;

	}


	static void setCurrentPlaylist(Playlist currentPlaylist) {

		Audio113669_PlaylistManager.currentPlaylist = currentPlaylist;

	}


	public Audio113669_PlaylistManager() {

		super("Audio113669_PlaylistManager");

	}


	/**
	 * Lets callers outside the service read progress from the persisted status, giving UNKNOWN
	 * when nothing was stored; valueOf throws if the stored text names no constant.
	 */
	static PlaylistManagerState getState(ContextWrapper context) {

		PlaylistManagerState state = PlaylistManagerState.UNKNOWN;

		final SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

		if (sharedPreferences != null) {

			if (sharedPreferences.contains(KEY_STATUS)) {

				state = PlaylistManagerState.valueOf(sharedPreferences.getString(KEY_STATUS, PlaylistManagerState.UNKNOWN.name()));

			}

		}

		return state;

	}


	/**
	 * Updates the field first so broadcastError sees the new value, then persists it with commit,
	 * which writes synchronously, so a getState call made right after returns the same state.
	 */
	private void setState(PlaylistManagerState state) {

		this.state = state;

		final SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

		if (sharedPreferences != null) {

			final SharedPreferences.Editor editor = sharedPreferences.edit();

			if (editor != null) {

				editor.putString(KEY_STATUS, state.name());
				editor.commit();

			}

		}

	}


	/**
	 * Returns the playlist only when fresh, else null with STALE, NOT_FOUND or ERROR_LOADING. On
	 * cancellation it returns null and leaves the state unchanged.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {

		Playlist playlist = null;

		storage = new PlaylistStore();

		if (storage != null) {

			try {

				// Age is measured from the moment before loading began, so time spent in load is
				// not counted.
				final long now = System.currentTimeMillis();

				// load can report cancellation or an error through the store's own state instead
				// of throwing, so both are checked before the timestamp is used.
				storage.load(this, filename);
				if (storage.isCancelled() || storage.hasError()) {

					if (storage.hasError()) {

						setState(PlaylistManagerState.ERROR_LOADING);

					}

					// A cancelled load leaves the state as LOADING; onHandleIntent then sees
					// storage.isCancelled() and sets CANCELLED_LOADING.
					return null;

				}

				// A non-positive maximum age means the stored playlist never goes stale
				final long ageMillis = now - storage.timestamp;
				// With the default one day of 86,400,000 ms, a file stamped 90,000,000 ms ago is
				// STALE, and a timestamp later than now gives a negative age, which is also STALE.
				if ((maxAgeMillis <= 0) || ((ageMillis >= 0) && (ageMillis <= maxAgeMillis))) {

					playlist = storage.readPlaylist(this);

					setState(PlaylistManagerState.FRESH);

				} else {

					setState(PlaylistManagerState.STALE);

				}

			} catch (FileNotFoundException e) {

				// FileNotFoundException is a subclass of IOException, so it must be caught first
				// to yield NOT_FOUND instead of ERROR_LOADING.
				setState(PlaylistManagerState.NOT_FOUND);

			} catch (IOException e) {

				e.printStackTrace();

				setState(PlaylistManagerState.ERROR_LOADING);

			}

		}

		return playlist;

	}


	/**
	 * Writes the given playlist to filename through a new store that replaces storage; a null
	 * playlist, a null filename or an empty filename gives ERROR_SAVING and an error broadcast
	 * without touching any file.
	 */
	private void savePlaylist(Playlist playlist, String filename) {

		final String EMPTY_ARRAY_OR_FOLDER = "";

		if ((playlist != null) && (filename != null) && (!EMPTY_ARRAY_OR_FOLDER.equals(filename))) {

			// Set here as well as by the save action because the expand path calls this method
			// directly.
			setState(PlaylistManagerState.SAVING);

			storage = new PlaylistStore(playlist);
			if (storage != null) {

				try {

					storage.save(this, filename);

					setState(PlaylistManagerState.SAVED);

					final Intent broadcastIntent = new Intent();

					broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);

					sendBroadcast(broadcastIntent);

				} catch (IOException e) {

					e.printStackTrace();

					setState(PlaylistManagerState.ERROR_SAVING);

					broadcastError(filename, null);

				}

			}

		} else {

			setState(PlaylistManagerState.ERROR_SAVING);

			broadcastError(filename, null);

		}

	}


	/**
	 * The status extra comes from the state field, so every caller sets the failure state before
	 * calling this.
	 */
	private void broadcastError(String filename, String playlistId) {

		final Intent broadcastIntent = new Intent();

		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, state.name());

		if (filename != null) {

			broadcastIntent.putExtra(EXTRA_FILENAME, filename);

		}

		if (playlistId != null) {

			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

		}

		sendBroadcast(broadcastIntent);

	}


	/**
	 * Static helpers that read the persisted status, usable from any ContextWrapper such as an
	 * activity.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {

		final PlaylistManagerState state = getState(context);

		return ((state == PlaylistManagerState.LOADING) || (state == PlaylistManagerState.EXPANDING));

	}


	static boolean isSavingOrExpanding(ContextWrapper context) {

		final PlaylistManagerState state = getState(context);

		return ((state == PlaylistManagerState.SAVING) || (state == PlaylistManagerState.EXPANDING));

	}


	static boolean isExpanding(ContextWrapper context) {

		final PlaylistManagerState state = getState(context);

		return (state == PlaylistManagerState.EXPANDING);

	}


	@Override
	public void onCreate() {

		super.onCreate();

	}


	/**
	 * An in-progress save is left to finish; a load store or a pending or running expander is
	 * cancelled.
	 */
	@Override
	public void onDestroy() {

		if (state != PlaylistManagerState.SAVING) {

			if (storage != null) {

				if (storage.isPending() || storage.isRunning()) {

					storage.state = TaskState.CANCELLED;

				}

			}

		}

		if (expander != null) {

			if (expander.isPending() || expander.isRunning()) {

				expander.cancel();

			}

		}

		super.onDestroy();

	}


	/**
	 * Requests arrive here one at a time on the worker thread; a null intent is ignored.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent == null) {

			return;

		}

		final String action = intent.getAction();

		if (ACTION_LOAD_PLAYLIST_FILENAME.equals(action)) {

			Playlist playlist = null;

			setState(PlaylistManagerState.LOADING);

			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
			if ((filename != null) && (!"".equals(filename))) {

				playlist = loadPlaylist(filename, maxAgeMillis);

				// The flag covers a cancel that arrived before or during the load; the store check
				// also catches a cancel applied to the store itself.
				if ((cancelled) || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {

					setState(PlaylistManagerState.CANCELLED_LOADING);

					broadcastError(filename, null);

				} else {

					if (playlist != null) {

						if (playlist != null) {

							final Intent broadcastIntent = new Intent();

							broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The static playlist is replaced before the broadcast so receivers
							// calling getCurrentPlaylist get the new one.
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);

							sendBroadcast(broadcastIntent);

						}

					} else {

						final Intent broadcastIntent = new Intent();

						broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The status here is what loadPlaylist left: STALE, NOT_FOUND or
						// ERROR_LOADING, or FRESH if readPlaylist returned null.
						broadcastIntent.putExtra(EXTRA_STATUS, state.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);

						sendBroadcast(broadcastIntent);

					}

				}

			} else {

				// A missing or empty filename is a load error without any file access.
				setState(PlaylistManagerState.ERROR_LOADING);

				broadcastError(filename, null);

			}

		} else if (ACTION_EXPAND_PLAYLIST.equals(action)) {

			setState(PlaylistManagerState.EXPANDING);

			// Expansion builds on whatever the last load or expand stored; with none, it ends in
			// ERROR_EXPANDING.
			final Playlist oldPlaylist = currentPlaylist;
			Playlist playlist = null;
			String playlistId = null;

			if (oldPlaylist != null) {

				playlistId = oldPlaylist.getId();

				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// An empty filename turns saving off; a null filename keeps the flag, and
				// savePlaylist then rejects it with ERROR_SAVING after the EXPANDED broadcast.
				final boolean forceSave = (("".equals(filename)) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

				// A cancel that arrived before expansion starts returns early, before any expander
				// is built.
				if (cancelled) {

					setState(PlaylistManagerState.CANCELLED_EXPANDING);

					broadcastError(null, oldPlaylist.getId());

					return;

				} else {

					if (oldPlaylist != null) {

						final Resources resources = this.getResources();

						if (resources != null) {

							// Kept in a field so onStartCommand and onDestroy can cancel it while
							// expand() runs.
							expander = new PlaylistExpander(oldPlaylist.getId(), oldPlaylist.getName());
							if (expander != null) {

								final String[] files = resources.getStringArray(filesResId);
								final String[] titles = resources.getStringArray(titlesResId);
								final String[] descriptions = resources.getStringArray(descriptionsResId);
								final String[] trackTypes = resources.getStringArray(trackTypesResId);

								playlist = expander.withDescription(oldPlaylist.getDescription())
								.withArtist(oldPlaylist.getArtist())
								.withImageUrl(oldPlaylist.getImageUrl())
								.withCategory(oldPlaylist.getCategory())
								.withTracks(files, titles, descriptions, trackTypes)
								.expand();

							}

						}

					}

				}

				// A cancel during expand() is reported as CANCELLED_EXPANDING even if a playlist
				// was returned.
				if ((expander != null) && (expander.isCancelled())) {

					setState(PlaylistManagerState.CANCELLED_EXPANDING);

					broadcastError(null, playlistId);

				} else {

					if (playlist != null) {

						setState(PlaylistManagerState.EXPANDED);

						if (playlist != null) {

							final Intent broadcastIntent = new Intent();

							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());

							sendBroadcast(broadcastIntent);

						}

						// Saving runs after the EXPANDED broadcast, so the state moves on to
						// SAVING and then SAVED or ERROR_SAVING with its own broadcast.
						if (forceSave) {

							savePlaylist(playlist, filename);

						}

					} else {

						setState(PlaylistManagerState.ERROR_EXPANDING);

						broadcastError(null, playlistId);

					}

				}

			} else {

				setState(PlaylistManagerState.ERROR_EXPANDING);

				broadcastError(null, playlistId);

			}

		} else if (ACTION_SAVE_PLAYLIST_FILENAME.equals(action)) {

			// Saves whatever playlist the last load or expand stored; with none, savePlaylist
			// reports ERROR_SAVING.
			setState(PlaylistManagerState.SAVING);

			savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));

		} else if (ACTION_CANCEL_LOAD_EXPAND_OR_SAVE.equals(action)) {

			// Cancellation is handled in onStartCommand

		}

	}


	/**
	 * Runs on the main thread before the intent is queued, so a cancel takes effect while the
	 * worker is busy. Unlike onDestroy it also marks a saving store cancelled. The cancel intent
	 * is still passed on and later reaches onHandleIntent, where it does nothing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {

			final String action = intent.getAction();

			if (ACTION_CANCEL_LOAD_EXPAND_OR_SAVE.equals(action)) {

				cancelled = true;

				if (storage != null) {

					storage.state = TaskState.CANCELLED;

				}

				if (expander != null) {

					expander.cancel();

				}

				this.stopSelf();

			}

		}

		return super.onStartCommand(intent, flags, startId);

	}

}
