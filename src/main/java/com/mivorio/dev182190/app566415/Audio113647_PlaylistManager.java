/*
 * Carries out playlist load, expand and save requests on a queued background worker, one intent at
 * a time, and announces each result by broadcast. A load reads a PlaylistStore, turns away data
 * older than a maximum age, and publishes the playlist as a static current playlist shared across
 * the process. Expand adds resource-defined tracks to that playlist through a PlaylistExpander,
 * and save writes it out through a new PlaylistStore. setStatus records each state in memory for
 * broadcast extras and in private preferences for the static query helpers. Expand and save both
 * need a current playlist, so a load or setCurrentPlaylist must come first.
 */
package com.mivorio.dev182190.app566415;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio113647_PlaylistManager extends IntentService {

	/**
	 * Preferences file where setStatus persists status under PREFS_PLAYLIST_PROPERTY; readStatus
	 * has to open this same name.
	 */
	private static final String PLAYLIST_MANAGER_PREFS = "com.mivorio.dev182190.app566415.Audio113647.PlaylistManager";

	public static final String ACTION_LOAD = "com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.action.LOAD";

	public static final String ACTION_EXPAND = "com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.action.EXPAND";

	public static final String ACTION_SAVE = "com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.action.SAVE";

	public static final String ACTION_CANCEL = "com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.action.CANCEL";

	public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.PLAYLIST_LOADED";

	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.PLAYLIST_SAVED";

	public static final String BROADCAST_ERROR = "com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.ERROR";

	public static final String EXTRA_FILENAME = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME";

	public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID";

	public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID";

	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID";

	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * Read as a long; a value of 0 or below switches off the age check in loadPlaylist.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS";

	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	public static final String EXTRA_STATUS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS";

	private static final String PREFS_PLAYLIST_PROPERTY = "STATUS";

	/**
	 * Shared by every instance; set after a successful load or expand, or by setCurrentPlaylist,
	 * and used as input by expand and save.
	 */
	private static Playlist currentPlaylist = null;

	/**
	 * Set by onStartCommand on the main thread and read by onHandleIntent on the worker thread,
	 * hence volatile.
	 */
	private volatile boolean cancelled;

	/**
	 * Holds the store used by the latest load or save so a cancel or onDestroy can mark it
	 * cancelled mid-run.
	 */
	private volatile PlaylistStore playlistStore;

	private volatile PlaylistExpander expander;

	/**
	 * Last status passed to setStatus; broadcasts copy its name into EXTRA_STATUS, so it is
	 * updated before any broadcast is built.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audio113647_PlaylistManager() {
		super("Audio113647_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns a playlist only when the load finishes and the data is within maxAge; otherwise it
	 * returns null and status holds the reason.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		long ageMillis;
		Playlist playlist = null;
		playlistStore = new PlaylistStore();
		if (playlistStore == null) {
			return playlist;
		}
		try {
			ageMillis = System.currentTimeMillis();
			playlistStore.load(this, filename);
			// If the read was cancelled, status stays as the caller set it and null is returned.
			// A failed read sets ERROR_LOADING and also returns null.
			if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
				ageMillis -= playlistStore.timestamp;
				// Example: with maxAge 86,400,000 and a timestamp 100,000,000 ms old, the age
				// exceeds the limit, giving STALE and null. A future timestamp makes the age
				// negative and is also STALE. A maxAge of 0 or less skips the check.
				if (maxAge > 0
						&& (ageMillis < 0
						|| ageMillis > maxAge)) {
					setStatus(PlaylistStatus.STALE);
				} else {
					playlist = playlistStore.toPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				}
			} else if (playlistStore.isFailed()) {
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		} catch (FileNotFoundException e) {
			// Must precede the IOException catch, since FileNotFoundException is its subclass;
			// this keeps a missing file as NOT_FOUND.
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}

	/**
	 * Reads the stored status so other components can check progress through any context; returns
	 * UNKNOWN when nothing has been stored.
	 */
	static PlaylistStatus readStatus(ContextWrapper c) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = c
				.getSharedPreferences(PLAYLIST_MANAGER_PREFS, Context.MODE_PRIVATE);
		if (prefs != null
				&& prefs.contains(PREFS_PLAYLIST_PROPERTY)) {
			status = PlaylistStatus
					.valueOf(prefs.getString(PREFS_PLAYLIST_PROPERTY,
							PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static void setCurrentPlaylist(Playlist p) {
		currentPlaylist = p;
	}

	/**
	 * Only a completed save reaches SAVED and returns early; a null playlist, a null or empty
	 * name, or an IOException ends in ERROR_SAVING with an error broadcast.
	 */
	private void savePlaylist(Playlist p, String filename) {
		if ((p != null)
				&& (filename != null)
				&& !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new PlaylistStore(p);
			if (playlistStore == null) {
				return;
			}
			try {
				playlistStore.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				Intent broadcast = new Intent();
				broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(broadcast);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Uses commit, which writes synchronously, so a readStatus call made after this returns
	 * observes the change.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		SharedPreferences prefs = getSharedPreferences(
				PLAYLIST_MANAGER_PREFS, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PREFS_PLAYLIST_PROPERTY,
						newStatus.name());
				editor.commit();
			}
		}
	}

	/**
	 * The status extra reflects the current field, so callers assign the failing status before
	 * calling this.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME,
					filename);
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID,
					playlistId);
		}
		sendBroadcast(broadcast);
	}

	/**
	 * These helpers use the persisted value rather than the field, so they answer from any
	 * context.
	 */
	static boolean isExpanding(ContextWrapper c) {
		return readStatus(c) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper c) {
		PlaylistStatus status = readStatus(c);
		return status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper c) {
		PlaylistStatus status = readStatus(c);
		return status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A save in progress is left to finish; other pending work is cancelled
		if ((status != PlaylistStatus.SAVING)
				&& (playlistStore != null)
				&& (playlistStore.isPending() || playlistStore.isRunning())) {
			playlistStore.state = TaskState.CANCELLED;
		}
		if ((expander != null)
				&& (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Persisted before the filename is validated, so isLoadingOrExpanding stays true
				// for the whole request.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent
						.getStringExtra(EXTRA_FILENAME);
				// One day by default: 1000 * 60 * 60 * 24 = 86,400,000 ms, small enough for the
				// int product before it becomes a long.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24);
				if ((filename == null) || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist p = loadPlaylist(filename, maxAge);
					// Three cancellation sources are checked in order: the service flag, the
					// store, and an expander left over from an earlier expand. Any of them yields
					// CANCELLED_LOADING even when a playlist was read.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if ((playlistStore != null)
							&& playlistStore.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if ((expander == null)
							|| (!expander.isCancelled())) {
						if (p != null) {
							Intent broadcast = new Intent();
							broadcast
									.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcast
									.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before sending, so receivers calling getCurrentPlaylist already
							// see the new playlist.
							setCurrentPlaylist(p);
							broadcast.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcast);
						} else {
							// Null here means STALE, NOT_FOUND, ERROR_LOADING, or a cancelled
							// read that left LOADING. The status extra tells receivers which.
							Intent broadcast = new Intent();
							broadcast
									.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							broadcast
									.addCategory(Intent.CATEGORY_DEFAULT);
							broadcast.putExtra(EXTRA_STATUS, status.name());
							broadcast.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcast);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = currentPlaylist;
				if (playlist != null) {
					// Kept before playlist is overwritten, so error broadcasts can still name the
					// original playlist if the build returns null.
					String currentPlaylistId = playlist.getId();
					final int filesResID = intent.getIntExtra(
							EXTRA_FILES_RES_ID, 0);
					final int titlesResID = intent.getIntExtra(
							EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResID = intent
							.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResID = intent
							.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent
							.getStringExtra(EXTRA_FILENAME);
					// "".equals(null) is false, so a null filename with the flag on still yields
					// true, and savePlaylist then fails with ERROR_SAVING; only an empty name
					// disables the save.
					final boolean saveAfterExpanding = (!("".equals(filename)))
							&& intent.getBooleanExtra(
							EXTRA_SAVE_AFTER_EXPANDING, false);
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						return;
					} else if (playlist != null) {
						Resources res = getResources();
						if (res != null) {
							expander = new PlaylistExpander(
									playlist.getId(), playlist.getName());
							if (expander != null) {
								String[] files = null, titles = null, descriptions = null, trackTypes = null;
								files = res.getStringArray(filesResID);
								titles = res.getStringArray(titlesResID);
								descriptions = res
										.getStringArray(descriptionsResID);
								trackTypes = res
										.getStringArray(trackTypesResID);
								// Produces a playlist with the original id and name, copying
								// title, tracks, image and created time, then appending tracks
								// from the four resource arrays.
								playlist = expander
										.setTitle(playlist.getTitle())
										.setTracks(playlist.getTracks())
										.setImage(playlist.getImage())
										.setCreatedTime(playlist.getCreatedTime())
										.addTracks(files, titles,
												descriptions, trackTypes)
										.build();
							} else {
								playlist = null;
							}
						} else {
							playlist = null;
						}
					} else {
						playlist = null;
					}
					// A cancel during the build takes priority, and the built playlist is dropped.
					if ((expander != null)
							&& (expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylistId);
					} else if (playlist == null) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, currentPlaylistId);
					} else {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast
									.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcast
									.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(playlist);
							broadcast.putExtra(EXTRA_PLAYLIST_ID,
									playlist.getId());
							sendBroadcast(broadcast);
						}
						// Happens after EXPANDED is broadcast, so status then moves through SAVING
						// to SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Uses the playlist current at this moment; if there is none, savePlaylist reports
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent
						.getStringExtra(EXTRA_FILENAME);
				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// Already flagged in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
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
		// The cancel intent is still queued, and onHandleIntent ignores it when it comes up.
		return super.onStartCommand(intent, flags, startId);
	}
}
