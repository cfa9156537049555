/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome through a broadcast. onStartCommand runs on the main thread and handles
 * a cancel request at once by flagging the service and cancelling its PlaylistStore and
 * PlaylistExpander. onHandleIntent checks those flags after the slow step finishes. The static
 * currentPlaylist carries a playlist from a load to a later expand or save. setStatus writes each
 * state to shared preferences so other components can poll it through loadStatus and the is*
 * helpers. The status must be set before broadcastError, which copies it into the error broadcast.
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

public class Audio113648_PlaylistManager extends IntentService {

	// constants
	private static final String PREFERENCES_NAME = "com.mivorio.dev182190.app566415" + ".Audio113648.PlaylistManager";
	private static final String PREFERENCES_STATUS_KEY = "STATUS";

	private static final String ACTION_LOAD = "com.mivorio.dev182190.app566415.Audio113648.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.mivorio.dev182190.app566415.Audio113648.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.mivorio.dev182190.app566415.Audio113648.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.mivorio.dev182190.app566415.Audio113648.PlaylistManager.action.CANCEL";

	private static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev182190.app566415.Audio113648.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev182190.app566415.Audio113648.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev182190.app566415.Audio113648.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev182190.app566415.Audio113648.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = "com.mivorio.dev182190.app566415.Audio113648.PlaylistManager.broadcast.ERROR";

	private static final String EXTRA_FILENAME = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_STATUS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * 86400000 ms is 24 × 60 × 60 × 1000, one day; it is used when a load intent carries no
	 * max-age extra.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

	// current playlist, shared across service instances
	private static Playlist currentPlaylist;

	// active objects
	private volatile PlaylistStore playlistStore;
	/**
	 * Both objects are assigned on the worker thread but read on the main thread by onStartCommand
	 * and onDestroy, so volatile keeps the latest reference visible there.
	 */
	private volatile PlaylistExpander expander;

	// status
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set to true by a cancel request and never cleared in this class, so later intents handled by
	 * the same instance also see it as cancelled.
	 */
	private volatile boolean cancelled;

	public Audio113648_PlaylistManager() {
		super("Audio113648_PlaylistManager");
	}

	/**
	 * Static so that a playlist loaded by one service instance is still there when a later
	 * instance expands or saves it.
	 */
	static Playlist getCurrentPlaylist() {
		return (currentPlaylist);
	}

	static void setCurrentPlaylist(Playlist playlist) {
		Audio113648_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * Reads the persisted status and falls back to UNKNOWN when no status has been written yet,
	 * for example before the first intent is handled.
	 */
	static PlaylistStatus loadStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREFERENCES_STATUS_KEY)) {
			status = PlaylistStatus.valueOf(prefs.getString(PREFERENCES_STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return (status);
	}

	/**
	 * Keeps the field and the preference copy in step. commit writes synchronously, so a
	 * loadStatus call made right afterwards sees the new value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;

		SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PREFERENCES_STATUS_KEY, status.name());
				editor.commit();
			}
		}
	}

	static boolean isExpanding(ContextWrapper context) {
		return (loadStatus(context) == PlaylistStatus.EXPANDING);
	}

	/**
	 * These helpers read the persisted status, not the field, so code outside the service can
	 * query them with its own context.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = loadStatus(context);
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = loadStatus(context);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Stops work that is still pending or running when the service is destroyed. The store is left
	 * alone while the status is SAVING, so an ongoing save is not marked cancelled, but the
	 * expander is cancelled whatever the status.
	 */
	@Override
	public void onDestroy() {
		// clean up store
		if (this.status != PlaylistStatus.SAVING) {
			if ((this.playlistStore != null) && (this.playlistStore.isPending() || this.playlistStore.isRunning())) {
				this.playlistStore.state = StoreState.CANCELLED;
			}
		}
		// clean up expander
		if ((this.expander != null) && (this.expander.isPending() || this.expander.isRunning())) {
			this.expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Called on the worker thread for one queued intent at a time, so loads, expands and saves
	 * never overlap within one service.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// A value of zero or less turns off the age check in loadPlaylist.
				long maxAgeMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
				if (filename != null && !"".equals(filename)) {
					Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMilliseconds);
					// Cancellation is tested before the result, so a playlist that finished
					// loading after a cancel request is dropped and reported as CANCELLED_LOADING.
					if (this.cancelled || (this.playlistStore != null && this.playlistStore.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (loadedPlaylist != null) {
						if (loadedPlaylist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The shared playlist is set before sendBroadcast so that receivers
							// calling getCurrentPlaylist get the new one.
							currentPlaylist = loadedPlaylist;
							broadcast.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcast);
						}
					} else {
						// dispatch PLAYLIST_NOT_LOADED
						Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// Tells receivers why nothing was loaded: STALE, NOT_FOUND or ERROR_LOADING.
						broadcast.putExtra(EXTRA_STATUS, this.status.name());
						broadcast.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcast);
					}
				} else {
					// A null or empty filename skips the store entirely. The error broadcast then
					// carries no filename extra when the name was null.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expanding works on the playlist left by an earlier load, expand or
				// setCurrentPlaylist. With none, the outer else reports ERROR_EXPANDING without an
				// id.
				Playlist playlist = currentPlaylist;
				String playlistId = (playlist != null ? playlist.getId() : null);
				if (playlist != null) {
					// Resource extras that are missing default to 0, and that value is passed
					// unchanged to getStringArray.
					int filesArrayId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesArrayId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsArrayId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesArrayId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename makes !"".equals(null) true, so the flag is read and
					// savePlaylist later rejects the null name with ERROR_SAVING. An empty name
					// forces false.
					boolean saveplaylist = !"".equals(filename) ? intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false) : false;
					Playlist expandedPlaylist = null;
					if (this.cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
					} else if (playlist != null) {
						Resources res = getResources();
						if (res != null) {
							this.expander = new PlaylistExpander(playlist.getId(), playlist.getName());
							if (this.expander != null) {
								String[] files = res.getStringArray(filesArrayId);
								String[] titles = res.getStringArray(titlesArrayId);
								String[] descriptions = res.getStringArray(descriptionsArrayId);
								String[] trackTypes = res.getStringArray(trackTypesArrayId);

								// The expander is seeded with the current tracks, index, shuffle
								// and repeat modes before the four resource arrays are appended.
								// The built playlist therefore keeps the same current index and
								// modes.
								expandedPlaylist = expander.withTracks(playlist.getTracks()).withCurrentIndex(playlist.getCurrentIndex())
										.withShuffleMode(playlist.getShuffleMode()).withRepeatMode(playlist.getRepeatMode())
										.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					if (this.status == PlaylistStatus.CANCELLED_EXPANDING) {
						// cancelled before the expander was created; already reported above
					} else if (this.expander != null && this.expander.isCancelled()) {
						// A cancel that reached the expander while it was building takes priority
						// over a playlist it may have returned.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						// dispatch error
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							// dispatch PLAYLIST_EXPANDED
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The expanded playlist replaces the shared one before receivers are
							// notified.
							currentPlaylist = expandedPlaylist;
							broadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							sendBroadcast(broadcast);
						}
						// save the expanded playlist back to filename if requested
						if (saveplaylist) {
							// savePlaylist moves the status on to SAVING and then SAVED or
							// ERROR_SAVING, so EXPANDED does not stay persisted when saving is
							// requested.
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						// dispatch error
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					// dispatch error
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// savePlaylist does its own checks, so a null currentPlaylist or a missing
				// filename ends in ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				// save already loaded playlist
				Playlist playlist = currentPlaylist;
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// cancellation is handled in onStartCommand
			}
		}
	}

	/**
	 * Returns a playlist only when the store loaded it without cancel or failure and it is fresh.
	 * Otherwise it returns null, with the status set to STALE, NOT_FOUND or ERROR_LOADING, or left
	 * at LOADING when the store was cancelled. The store is kept in the field so that
	 * onStartCommand can cancel it in the middle of a load.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
		Playlist playlist = null;
		this.playlistStore = new PlaylistStore();
		if (this.playlistStore != null) {
			// current time, for the age check
			final long timestamp = System.currentTimeMillis();
			// The time is read before load runs, so the time taken by the load itself does not add
			// to the age.
			try {
				// attempt to load playlist
				this.playlistStore.load(this, filename);
				if (!this.playlistStore.isCancelled() && !this.playlistStore.isFailed()) {
					// calculate age if loaded
					final long age = timestamp - this.playlistStore.timestamp;
					// With the default one day, a file stamped 90,000,000 ms ago gives age
					// 90,000,000 > 86,400,000, so it is STALE. A stamp in the future gives a
					// negative age, which is also STALE. A max age of 0 accepts any age.
					if (maxAgeMilliseconds > 0 && (age < 0 || age > maxAgeMilliseconds)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = this.playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (this.playlistStore.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException must be caught before IOException because it is a
				// subclass. NOT_FOUND lets receivers tell a missing file from a read error.
				setStatus(PlaylistStatus.NOT_FOUND);
				return(null);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return (playlist);
	}

	/**
	 * Sends PLAYLIST_SAVED and returns on success. A null playlist, a null or empty filename, or
	 * an IOException from save each fall through to ERROR_SAVING and an error broadcast that
	 * carries the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// The new store replaces the field, so a cancel request or onDestroy acts on this save
			// rather than on an earlier load.
			this.playlistStore = new PlaylistStore(playlist);
			if (this.playlistStore == null) {
				return;
			}
			try {
				this.playlistStore.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				// dispatch PLAYLIST_SAVED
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
	 * Copies the current status into EXTRA_STATUS, which is why every caller sets the failure
	 * status first. The filename and id extras are added only when they are non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, this.status.name());
		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(broadcast);
	}

	/**
	 * Runs on the main thread before the intent is queued, which lets a cancel take effect while
	 * onHandleIntent is still busy with an earlier intent. The cancel intent is still passed to
	 * super and later reaches onHandleIntent, where it is ignored.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			// set cancelled flag on service
			this.cancelled = true;
			// cancel store if active
			if (this.playlistStore != null) {
				// Marks the store cancelled by writing its state field directly.
				this.playlistStore.state = StoreState.CANCELLED;
			}
			// cancel expander if active
			if (this.expander != null) {
				this.expander.cancel();
			}
			// stop service
			this.stopSelf();
		}
		return (super.onStartCommand(intent, flags, startId));
	}

}
