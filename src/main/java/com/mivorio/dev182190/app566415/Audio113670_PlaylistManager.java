/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread.
 * It picks the work by intent action and reports each outcome as a broadcast. The playlist being
 * worked on sits in a static field: LOAD and EXPAND replace it, and EXPAND and SAVE read it, so a
 * playlist must be loaded or set before either of those runs. Every status change goes through
 * setStatus, which also writes it to private SharedPreferences, so the static helpers can report
 * progress from any context without a service instance. Cancellation arrives through
 * onStartCommand on the main thread, which raises a flag and cancels the current store or
 * expander; the worker checks these around its work and reports a cancelled status instead of a
 * result.
 */
package com.mivorio.dev182190.app566415;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio113670_PlaylistManager extends IntentService {

	/**
	 * Mirrors the last value passed to setStatus. broadcastError and the NOT_LOADED broadcast read
	 * it, so they report whatever status was set just before them. It is volatile because
	 * onDestroy reads it on the main thread while the worker writes it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Replaced by each load or save. onStartCommand and onDestroy reach it from the main thread to
	 * mark it CANCELLED while the worker may still be using it.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistExpander playlistExpander;
	/**
	 * Set by a CANCEL intent and not cleared afterwards, so it stays true for the rest of this
	 * instance's life and any later LOAD or EXPAND it handles reports a cancelled status.
	 */
	private volatile boolean cancelled;
	/**
	 * Shared by all instances and by callers through the static accessors. It holds the playlist
	 * that SAVE writes and EXPAND extends, and successful LOAD and EXPAND runs replace it.
	 */
	private static Playlist currentPlaylist;

	public Audio113670_PlaylistManager() {
		super("Audio113670_PlaylistManager");
	}

	/**
	 * Reads the persisted status, so it works from any ContextWrapper even when the service is not
	 * running. If the process ended mid-load, it still reports LOADING, the last value written.
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(final ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Returns UNKNOWN when no status has ever been written. Otherwise the stored enum name is
	 * turned back into its constant, so the name written by setStatus must match a PlaylistStatus
	 * constant.
	 */
	static PlaylistStatus readStatus(final ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		final SharedPreferences sharedPrefs = context.getSharedPreferences(
				"com.mivorio.dev182190.app566415.Audio113670.PlaylistManager",
				MODE_PRIVATE);

		if (sharedPrefs != null && sharedPrefs.contains("STATUS")) {

			status = PlaylistStatus.valueOf(sharedPrefs.getString("STATUS",
					PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Returns the playlist only when it loaded and is young enough. Otherwise it returns null with
	 * the status set to STALE, NOT_FOUND or ERROR_LOADING. If the store ends cancelled without
	 * throwing, the status is left unchanged.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAge) {
		Playlist result = null;

		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			long now = 0;
			try {
				now = System.currentTimeMillis();
				// The time is taken before the load, so the time spent reading the file does not
				// count toward the playlist's age.
				playlistStore.load(this, filename);
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					final long age = (now - playlistStore.timestamp);
					// A maxAge of zero or less turns the age check off. With the default 86400000
					// and a file stamped 3600000 ms before now, age is 3600000 and the playlist is
					// fresh. A timestamp later than now gives a negative age, which counts as
					// stale.
					if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
						result = playlistStore.createPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (playlistStore.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (final FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}

	private void savePlaylist(final Playlist playlist, final String filename) {
		// A missing playlist, or a null or empty filename, fails before any store is made, and the
		// error broadcast carries ERROR_SAVING.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		// SAVING is set here as well, because EXPAND calls this method straight after EXPANDED;
		// onDestroy reads this status to decide whether to leave the store alone.
		setStatus(PlaylistStatus.SAVING);
		playlistStore = new PlaylistStore(playlist);

		if (playlistStore != null) {
			try {
				playlistStore.save(this, filename);
				setStatus(PlaylistStatus.SAVED);

				// send PLAYLIST_SAVED broadcast
				final Intent intentBroadcastSaved = new Intent();
				intentBroadcastSaved
						.setAction("com.mivorio.dev182190.app566415.Audio113670.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intentBroadcastSaved.addCategory(Intent.CATEGORY_DEFAULT);
				intentBroadcastSaved
						.putExtra(
								"com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
								filename);
				sendBroadcast(intentBroadcastSaved);
			} catch (final IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * Updates the field and then commits synchronously, so readStatus sees the new value before
	 * any broadcast that follows is sent.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;

		final SharedPreferences sharedPrefs = getSharedPreferences(
				"com.mivorio.dev182190.app566415.Audio113670.PlaylistManager",
				MODE_PRIVATE);

		if (sharedPrefs != null) {
			final SharedPreferences.Editor editor = sharedPrefs.edit();

			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Takes the status from the field rather than from a parameter, so callers must set the
	 * failing status first. The filename and playlistId extras are added only when they are not
	 * null.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		// send ERROR broadcast
		final Intent intentBroadcastError = new Intent();
		intentBroadcastError
				.setAction("com.mivorio.dev182190.app566415.Audio113670.PlaylistManager.broadcast.ERROR");
		intentBroadcastError.addCategory(Intent.CATEGORY_DEFAULT);
		intentBroadcastError
				.putExtra(
						"com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS",
						status.name());
		if (filename != null) {
			intentBroadcastError
					.putExtra(
							"com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
							filename);
		}
		if (playlistId != null) {
			intentBroadcastError
					.putExtra(
							"com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID",
							playlistId);
		}
		sendBroadcast(intentBroadcastError);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// While SAVING, the store is not marked CANCELLED; in any other status, a pending or
		// running store is.
		if (status != PlaylistStatus.SAVING) {
			if (playlistStore != null) {
				if (playlistStore.isPending() || playlistStore.isRunning()) {
					playlistStore.state = TaskState.CANCELLED;
				}
			}
		}
		if (playlistExpander != null) {
			if (playlistExpander.isPending() || playlistExpander.isRunning()) {
				playlistExpander.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		Playlist playlist;

		if (intent != null) {
			final String action = intent.getAction();
			// LOAD
			if ("com.mivorio.dev182190.app566415.Audio113670.PlaylistManager.action.LOAD"
					.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent
						.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME");
				final long maxAge = intent
						.getLongExtra(
								"com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS",
								86400000); // 24 hours

				// A missing or empty filename ends the request with ERROR_LOADING, and no store is
				// made.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				playlist = loadPlaylist(filename, maxAge);
				// Cancellation wins over the load result. A CANCEL flag, a cancelled store, or a
				// cancelled expander left from an earlier EXPAND all lead to CANCELLED_LOADING,
				// even if a playlist was read.
				if (cancelled
						|| (playlistStore != null && playlistStore.isCancelled())
						|| (playlistExpander != null && playlistExpander
								.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				} else {
					// If the load was successful then broadcast
					// PLAYLIST_LOADED. Otherwise broadcast that it was not
					// loaded, because the playlist may be stale, or not found or...
					if (playlist == null) {
						// send PLAYLIST_NOT_LOADED broadcast
						final Intent intentBroadcastNotLoaded = new Intent();
						// The STATUS extra tells receivers why nothing loaded, using the value
						// loadPlaylist stored.
						intentBroadcastNotLoaded
								.setAction("com.mivorio.dev182190.app566415.Audio113670.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						intentBroadcastNotLoaded
								.addCategory(Intent.CATEGORY_DEFAULT);
						intentBroadcastNotLoaded
								.putExtra(
										"com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS",
										status.name());
						intentBroadcastNotLoaded
								.putExtra(
										"com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
										filename);
						sendBroadcast(intentBroadcastNotLoaded);
					} else {
						if (playlist != null) {
							// send PLAYLIST_LOADED
							final Intent intentBroadcastLoaded = new Intent();
							intentBroadcastLoaded
									.setAction("com.mivorio.dev182190.app566415.Audio113670.PlaylistManager.broadcast.PLAYLIST_LOADED");
							intentBroadcastLoaded
									.addCategory(Intent.CATEGORY_DEFAULT);
							// The static playlist is replaced before PLAYLIST_LOADED goes out, so
							// receivers that call getCurrentPlaylist get the new one.
							Audio113670_PlaylistManager.currentPlaylist = playlist;
							intentBroadcastLoaded
									.putExtra(
											"com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
											filename);
							sendBroadcast(intentBroadcastLoaded);
						}
					}
				}
				// EXPAND
			} else if ("com.mivorio.dev182190.app566415.Audio113670.PlaylistManager.action.EXPAND"
					.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				playlist = null;

				// EXPAND works on the static playlist, so a LOAD or setCurrentPlaylist must come
				// first. With none set, it fails with ERROR_EXPANDING and an error broadcast whose
				// only extra is the status.
				final Playlist sourcePlaylist = currentPlaylist;
				if (sourcePlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				final String sourceFilename = sourcePlaylist.getId();

				// Each of the four resource ids defaults to 0 when its extra is absent. All four
				// are passed to getStringArray, which needs a real string-array id, so callers
				// must supply every one.
				final int filesResId = intent
						.getIntExtra(
								"com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID",
								0);
				final int titlesResId = intent
						.getIntExtra(
								"com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID",
								0);
				final int descrtionsResId = intent
						.getIntExtra(
								"com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
								0);
				final int trackTypesResId = intent
						.getIntExtra(
								"com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID",
								0);
				final String newFileName = intent
						.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME");
				// Saving needs the flag to be set and a filename that is not empty. A missing
				// filename is null, which does not equal the empty string, so it still enables
				// saving; savePlaylist then rejects it with ERROR_SAVING after the EXPANDED
				// broadcast.
				final boolean saveAfterExpanding = (!"".equals(newFileName) && intent
						.getBooleanExtra(
								"com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
								false));

				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, sourcePlaylist.getId());
					return;
				} else {
					if (sourcePlaylist != null) {
						final Resources resources = getResources();
						if (resources != null) {
							playlistExpander = new PlaylistExpander(
									sourcePlaylist.getId(), sourcePlaylist.getTitle());
							if (playlistExpander != null) {
								final String[] files = resources
										.getStringArray(filesResId);

								final String[] titles = resources
										.getStringArray(titlesResId);

								final String[] descriptions = resources
										.getStringArray(descrtionsResId);

								final String[] trackTypes = resources
										.getStringArray(trackTypesResId);

								// The new playlist starts from the source's id and title and
								// copies its description, author, image and tracks. It then
								// appends the tracks read from the four resource arrays.
								playlist = playlistExpander
										.setDescription(sourcePlaylist.getDescription())
										.setAuthor(sourcePlaylist.getAuthor())
										.setImage(sourcePlaylist.getImage())
										.setTracks(sourcePlaylist.getTracks())
										.addTracks(files, titles, descriptions,
												trackTypes).build();
							}
						}
					}
				}
				// An expander cancelled during the build is reported as CANCELLED_EXPANDING with
				// the source id, even if build returned a playlist.
				if (playlistExpander != null && playlistExpander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, sourceFilename);
				} else {
					if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);

						if (playlist != null) {
							// send PLAYLIST_EXPANDED
							final Intent intentBroadcastExpanded = new Intent();
							intentBroadcastExpanded
									.setAction("com.mivorio.dev182190.app566415.Audio113670.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							intentBroadcastExpanded
									.addCategory(Intent.CATEGORY_DEFAULT);
							Audio113670_PlaylistManager.currentPlaylist = playlist;
							intentBroadcastExpanded
									.putExtra(
											"com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID",
											playlist.getId());
							sendBroadcast(intentBroadcastExpanded);
						}
						// The save runs only after the EXPANDED broadcast and uses the expanded
						// playlist, so a failed save leaves the static playlist already replaced.
						if (saveAfterExpanding) {
							savePlaylist(playlist, newFileName);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, sourceFilename);
					}
				}
				// SAVE
			} else if ("com.mivorio.dev182190.app566415.Audio113670.PlaylistManager.action.SAVE"
					.equals(action)) {
				// SAVE writes whatever the static playlist holds when this intent is handled. If
				// none is set, savePlaylist reports ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				final String filenameToSave = intent
						.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME");
				savePlaylist(currentPlaylist, filenameToSave);
				// CANCEL is handled in onStartCommand
			} else if ("com.mivorio.dev182190.app566415.Audio113670.PlaylistManager.action.CANCEL"
					.equals(action)) {
			}
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		if (intent != null) {
			// CANCEL
			if ("com.mivorio.dev182190.app566415.Audio113670.PlaylistManager.action.CANCEL"
					.equals(intent.getAction())) {
				// Runs on the main thread while onHandleIntent may be busy on the worker thread.
				// The flag and the CANCELLED marks are what the worker checks afterwards.
				cancelled = true;
				if (playlistStore != null) {
					playlistStore.state = TaskState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				// stopSelf leads to onDestroy, which cancels a pending or running expander and,
				// outside SAVING, the store.
				stopSelf();
			}
		}
		// The CANCEL intent is still passed to the superclass, so it is also queued for
		// onHandleIntent, where its branch does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
