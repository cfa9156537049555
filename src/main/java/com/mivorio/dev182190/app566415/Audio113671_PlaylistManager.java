/*
 * Handles playlist load, expand and save requests in order on the IntentService worker thread,
 * choosing the work from the intent action and announcing every outcome with a broadcast. A static
 * field holds the working playlist: LOAD and EXPAND replace it, while EXPAND and SAVE read it, so
 * it must be loaded or set before those actions. All status changes pass through setStatus, which
 * persists them in private SharedPreferences so that the static query helpers work from any
 * context without a service instance. A CANCEL intent is acted on in onStartCommand on the main
 * thread, where it sets a flag and cancels the active store or expander; the worker inspects these
 * around its work and reports a cancelled status instead of a result.
 */
package com.mivorio.dev182190.app566415;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio113671_PlaylistManager extends IntentService {

	/**
	 * Holds the last value given to setStatus. broadcastError and the NOT_LOADED broadcast read
	 * it, so they report the status set just before them. It is volatile because onDestroy reads
	 * it on the main thread while the worker writes it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * A new store replaces this one for every load or save. onStartCommand and onDestroy mark it
	 * CANCELLED from the main thread while the worker may still be using it.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistExpander playlistExpander;
	/**
	 * Raised by a CANCEL intent and not reset afterwards, so for the rest of this instance's life
	 * any LOAD or EXPAND it handles ends with a cancelled status.
	 */
	private volatile boolean cancelled;
	/**
	 * Shared across instances and exposed through the static accessors. SAVE writes this playlist
	 * and EXPAND extends it, and successful LOAD and EXPAND runs overwrite it.
	 */
	private static Playlist currentPlaylist;

	public Audio113671_PlaylistManager() {
		super("Audio113671_PlaylistManager");
	}

	/**
	 * Works from the persisted status, so any ContextWrapper can ask even while the service is
	 * stopped. After a process ends mid-load, it keeps reporting LOADING, the last value stored.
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
	 * Gives UNKNOWN if no status was ever stored. Otherwise the stored enum name is mapped back to
	 * its constant, so what setStatus writes must match a PlaylistStatus name.
	 */
	static PlaylistStatus readStatus(final ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		final SharedPreferences sharedPrefs = context.getSharedPreferences(
				"com.mivorio.dev182190.app566415.Audio113671.PlaylistManager",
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
	 * Gives back a playlist only if loading worked and it is within maxAge. Otherwise it returns
	 * null with STALE, NOT_FOUND or ERROR_LOADING. A store that ends cancelled without an
	 * exception leaves the status unchanged.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAge) {
		Playlist result = null;

		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			long now = 0;
			try {
				now = System.currentTimeMillis();
				// The clock is read before loading, so the time taken to read the file is not
				// added to the playlist's age.
				playlistStore.load(this, filename);
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					final long age = (now - playlistStore.timestamp);
					// maxAge of zero or below disables the age test. With the default 86400000 and
					// a file stamped 7200000 ms ago, age is 7200000 and the playlist counts as
					// fresh. A timestamp after now makes age negative, which is treated as stale.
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
		// With no playlist, or a null or empty filename, the method fails before creating a store
		// and broadcasts ERROR_SAVING.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		// SAVING is set here too, because EXPAND calls this method right after EXPANDED; onDestroy
		// checks this status before cancelling the store.
		setStatus(PlaylistStatus.SAVING);
		playlistStore = new PlaylistStore(playlist);

		if (playlistStore != null) {
			try {
				playlistStore.save(this, filename);
				setStatus(PlaylistStatus.SAVED);

				// send PLAYLIST_SAVED broadcast
				final Intent intentBroadcastSaved = new Intent();
				intentBroadcastSaved
						.setAction("com.mivorio.dev182190.app566415.Audio113671.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
	 * Sets the field and then commits synchronously, so readStatus sees the value before any
	 * broadcast sent afterwards.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;

		final SharedPreferences sharedPrefs = getSharedPreferences(
				"com.mivorio.dev182190.app566415.Audio113671.PlaylistManager",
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
	 * The status comes from the field, not from a parameter, so callers must set the failing
	 * status beforehand. The filename and playlistId extras are added only when they are non-null.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		// send ERROR broadcast
		final Intent intentBroadcastError = new Intent();
		intentBroadcastError
				.setAction("com.mivorio.dev182190.app566415.Audio113671.PlaylistManager.broadcast.ERROR");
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
		// During SAVING the store keeps its state; in any other status, a pending or running store
		// is marked CANCELLED.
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
			if ("com.mivorio.dev182190.app566415.Audio113671.PlaylistManager.action.LOAD"
					.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent
						.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME");
				final long maxAge = intent
						.getLongExtra(
								"com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS",
								86400000); // 24 hours

				// With a null or empty filename, the request stops with ERROR_LOADING before any
				// store exists.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				playlist = loadPlaylist(filename, maxAge);
				// Cancellation takes priority over the load result. The CANCEL flag, a cancelled
				// store, or a cancelled expander remaining from an earlier EXPAND each produce
				// CANCELLED_LOADING, even when a playlist was read.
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
						// The STATUS extra gives receivers the reason nothing loaded, taken from
						// what loadPlaylist stored.
						intentBroadcastNotLoaded
								.setAction("com.mivorio.dev182190.app566415.Audio113671.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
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
									.setAction("com.mivorio.dev182190.app566415.Audio113671.PlaylistManager.broadcast.PLAYLIST_LOADED");
							intentBroadcastLoaded
									.addCategory(Intent.CATEGORY_DEFAULT);
							// The static playlist is swapped in before PLAYLIST_LOADED is sent, so
							// receivers calling getCurrentPlaylist get the new one.
							Audio113671_PlaylistManager.currentPlaylist = playlist;
							intentBroadcastLoaded
									.putExtra(
											"com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
											filename);
							sendBroadcast(intentBroadcastLoaded);
						}
					}
				}
				// EXPAND
			} else if ("com.mivorio.dev182190.app566415.Audio113671.PlaylistManager.action.EXPAND"
					.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				playlist = null;

				// EXPAND builds on the static playlist, so LOAD or setCurrentPlaylist must run
				// first. Without one, it fails with ERROR_EXPANDING and an error broadcast
				// carrying only the status.
				final Playlist sourcePlaylist = currentPlaylist;
				if (sourcePlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				final String sourceFilename = sourcePlaylist.getId();

				// Each of the four resource ids falls back to 0 when its extra is missing.
				// getStringArray needs a real string-array id for each of them, so callers must
				// pass all four.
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
				// Saving requires the flag and a filename that is not empty. A missing filename is
				// null, which is not equal to the empty string, so saving still goes ahead;
				// savePlaylist then rejects it with ERROR_SAVING after the EXPANDED broadcast.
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

								// The result takes the source's id and title, copies its
								// description, author, image and tracks, and then appends the
								// tracks read from the four resource arrays.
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
				// If the expander was cancelled while building, the outcome is CANCELLED_EXPANDING
				// with the source id, whether or not build returned a playlist.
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
									.setAction("com.mivorio.dev182190.app566415.Audio113671.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							intentBroadcastExpanded
									.addCategory(Intent.CATEGORY_DEFAULT);
							Audio113671_PlaylistManager.currentPlaylist = playlist;
							intentBroadcastExpanded
									.putExtra(
											"com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID",
											playlist.getId());
							sendBroadcast(intentBroadcastExpanded);
						}
						// The save comes after the EXPANDED broadcast and writes the expanded
						// playlist, so if it fails, the static playlist has already been replaced.
						if (saveAfterExpanding) {
							savePlaylist(playlist, newFileName);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, sourceFilename);
					}
				}
				// SAVE
			} else if ("com.mivorio.dev182190.app566415.Audio113671.PlaylistManager.action.SAVE"
					.equals(action)) {
				// SAVE writes the static playlist as it stands when this intent is handled. If
				// none is set, savePlaylist reports ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				final String filenameToSave = intent
						.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME");
				savePlaylist(currentPlaylist, filenameToSave);
				// CANCEL is handled in onStartCommand
			} else if ("com.mivorio.dev182190.app566415.Audio113671.PlaylistManager.action.CANCEL"
					.equals(action)) {
			}
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		if (intent != null) {
			// CANCEL
			if ("com.mivorio.dev182190.app566415.Audio113671.PlaylistManager.action.CANCEL"
					.equals(intent.getAction())) {
				// Runs on the main thread, possibly while onHandleIntent is working on the worker
				// thread. The worker later checks this flag and the CANCELLED marks.
				cancelled = true;
				if (playlistStore != null) {
					playlistStore.state = TaskState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				// stopSelf triggers onDestroy, which cancels a pending or running expander and,
				// unless the status is SAVING, the store.
				stopSelf();
			}
		}
		// The superclass still receives the CANCEL intent and queues it for onHandleIntent, where
		// its branch does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
