/*
 * Handles playlist load, expand and save requests sequentially on the IntentService worker thread,
 * selected by the intent action in onHandleIntent. Every step persists its status through
 * setStatus into private SharedPreferences, which other components read through the static
 * isLoading, isExpanding and isSaving checks. Results are reported as broadcasts carrying
 * EXTRA_STATUS, EXTRA_FILENAME or EXTRA_PLAYLIST_ID. The static current playlist ties the actions
 * together: load sets it, expand builds a larger playlist from it and replaces it, and save writes
 * it out, so a load must come first.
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

/**
 * Loads, expands and saves playlists in a background thread
 */
public class Audio113655_PlaylistManager extends IntentService {


	//------------------------------------------------------------------------
	// Preference names etc
	//------------------------------------------------------------------------

	static private final String PREFS = "com.mivorio.dev182190.app566415.Audio113655.PlaylistManager";
	/**
	 * Only key in the preferences file; it holds the name of the last status set.
	 */
	static private final String PREFS_STATUS_KEY = "STATUS";

	/**
	 * Actions handled by the service; CANCEL is handled in onStartCommand rather than
	 * onHandleIntent so it can interrupt an action already running.
	 */
	public static final String ACTION_CANCEL = "com.mivorio.dev182190.app566415.Audio113655.PlaylistManager.action.CANCEL";
	public static final String ACTION_EXPAND = "com.mivorio.dev182190.app566415.Audio113655.PlaylistManager.action.EXPAND";
	public static final String ACTION_LOAD = "com.mivorio.dev182190.app566415.Audio113655.PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE = "com.mivorio.dev182190.app566415.Audio113655.PlaylistManager.action.SAVE";
	/**
	 * Broadcast actions sent with CATEGORY_DEFAULT; ERROR and PLAYLIST_NOT_LOADED include the
	 * status name in EXTRA_STATUS.
	 */
	public static final String BROADCAST_ERROR = "com.mivorio.dev182190.app566415.Audio113655.PlaylistManager.broadcast.ERROR";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev182190.app566415.Audio113655.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev182190.app566415.Audio113655.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev182190.app566415.Audio113655.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev182190.app566415.Audio113655.PlaylistManager.broadcast.PLAYLIST_SAVED";
	/**
	 * Extra keys for requests and broadcasts; the four RES_ID extras identify the string arrays
	 * used by expand.
	 */
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_FILENAME = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS";
	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID";


	//------------------------------------------------------------------------
	// Fields
	//------------------------------------------------------------------------

	// A reference to the playlist that should be used throughout the task.
	private static Playlist currentPlaylist = null;

	/**
	 * Volatile because the worker thread assigns these while handling an intent and the main
	 * thread reads them in onStartCommand and onDestroy; each load or save swaps in a new store
	 * and each expand a new expander.
	 */
	private volatile PlaylistExpander mExpander;
	private volatile PlaylistStore mStore;
	
	/**
	 * Becomes true on a cancel request and is never cleared in this class, so every later load and
	 * expand on this instance reports a cancel.
	 */
	private volatile boolean mCancelled;
	/**
	 * Last status given to setStatus; broadcastError and the not-loaded broadcast send it, so it
	 * must be updated before those broadcasts.
	 */
	private volatile PlaylistStatus mStatus = PlaylistStatus.UNKNOWN;


	//------------------------------------------------------------------------
	// Class constructor
	//------------------------------------------------------------------------

	public Audio113655_PlaylistManager() {
		super("Audio113655_PlaylistManager");
	}  


	//------------------------------------------------------------------------
	// Getters/setters
	//------------------------------------------------------------------------

	/*
	 * Returns the current playlist
	 */
	static Playlist getCurrentPlaylist() {
		return(currentPlaylist);
	}

	/**
	 * Called only after a successful load or expand; failures leave the previous playlist in
	 * place.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		Audio113655_PlaylistManager.currentPlaylist = playlist;
	}
    

	//------------------------------------------------------------------------
	// Preferences
	//------------------------------------------------------------------------

	static PlaylistStatus loadStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		// Yields UNKNOWN until a status has been stored; the stored text must be a name written by
		// setStatus, as Enum.valueOf throws IllegalArgumentException for anything else.
		SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREFS_STATUS_KEY)) {
			status = PlaylistStatus.valueOf(prefs.getString(PREFS_STATUS_KEY, 
				PlaylistStatus.UNKNOWN.name()));
		}
		return(status);
	}


	//------------------------------------------------------------------------
	// Load a playlist
	//------------------------------------------------------------------------

	/*
	 * Load and return a playlist
	 * 
	 * @param filename The filename to load the playlist from
	 * @param maxAgeMillisecs The maximum age in milliseconds
	 * @return The loaded playlist or null
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;

		// Stored in the field before loading starts, so a cancel from onStartCommand can mark this
		// store.
		mStore = new PlaylistStore();
		if (mStore != null) {
			try {
				// Taken before the read, so read time does not add to the computed age.
				long now = System.currentTimeMillis();
				mStore.load(this, filename);
				if (! (mStore.isCancelled() || mStore.isFailed())) {
					// For example, with the default limit of 86400000 ms, a playlist stamped 25
					// hours earlier has an age of 90000000 ms, above the limit, so the status
					// becomes STALE and null is returned.
					long playlistAge = now - mStore.timestamp;

					// A limit of 0 or below disables the check; a negative age, from a timestamp
					// in the future, is treated as stale.
					if (maxAgeMillisecs > 0 && (playlistAge < 0 || playlistAge > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);					
					} else {
						// The only branch that returns a playlist; stale, cancelled, failed and
						// exception cases return null.
						playlist = mStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);					
					}
				} else if (mStore.isFailed()) {
					// A cancelled store sets no status here; onHandleIntent picks up the cancel
					// from the store afterwards.
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// Caught ahead of IOException because it is a subclass, so a missing file reports
				// NOT_FOUND rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return(playlist);
	}    


	//------------------------------------------------------------------------
	// Save a playlist
	//------------------------------------------------------------------------

	/*
	 * Saves a playlist
	 * 
	 * @param playlist The playlist to save
	 * @param filename The filename to save it to
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		boolean saved = true;

		// A missing playlist or a null or empty filename is a failed save, reported as
		// ERROR_SAVING without creating a store.
		if (playlist == null || filename == null || "".equals(filename)) {
			saved = false;
		} else {
			setStatus(PlaylistStatus.SAVING);
			// The field is set so onDestroy can see the store; onDestroy does not cancel it while
			// the status is SAVING.
			mStore = new PlaylistStore(playlist);
			if (mStore != null) {
				try {
					mStore.save(this, filename);
					// Reached only if save returns without an IOException; only then are SAVED and
					// PLAYLIST_SAVED sent.
					setStatus(PlaylistStatus.SAVED);

					Intent intent = new Intent();
					intent.setAction(BROADCAST_PLAYLIST_SAVED);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(intent);
				} catch (IOException e) {
					e.printStackTrace();
					saved = false;
				}
			}
		}

		if (! (saved)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			// The filename included in this broadcast may be null or empty.
			broadcastError(filename, null);
		}     
	}  


	//------------------------------------------------------------------------
	// Set status and broadcast error
	//------------------------------------------------------------------------

	private void setStatus(PlaylistStatus status) {
		// mStatus changes first, so a following broadcastError sends the new status even if no
		// preferences are returned.
		mStatus = status;
		SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE); 
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString(PREFS_STATUS_KEY, status.name());
				// commit is synchronous, so the value is written before this method returns and
				// later loadStatus calls see it.
				prefsEditor.commit();
			}
		}    
	}   

	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Reports mStatus, so callers must set the error status beforehand; filename and
		// playlistId are included only when non-null.
		intent.putExtra(EXTRA_STATUS, mStatus.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(intent);    
	}


	//------------------------------------------------------------------------
	// Check the playlist manager status
	//------------------------------------------------------------------------

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return(loadStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = loadStatus(contextWrapper);
		// EXPANDING is counted both here and in isSaving, so an expand in progress makes both
		// checks true.
		return(status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSaving(ContextWrapper contextWrapper) {
		PlaylistStatus status = loadStatus(contextWrapper);
		return(status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}


	//------------------------------------------------------------------------
	// Service life-cycle methods
	//------------------------------------------------------------------------

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A store is not cancelled on destroy while saving; a pending or running expander is
		// cancelled regardless of status.
		if (mStatus != PlaylistStatus.SAVING) {
			if (mStore != null) {
				if (mStore.isPending() || mStore.isRunning()) {
					mStore.state = TaskState.CANCELLED;
				}
			}
		}
		if (mExpander != null) {
			if (mExpander.isPending() || mExpander.isRunning()) {
				mExpander.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			// The worker thread processes one intent at a time, so load, expand and save requests
			// never overlap and run in arrival order.
			final String action = intent.getAction();

			//----------------------------------------------------------------
			// Load
			//----------------------------------------------------------------
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Absent the extra, the limit is 86400000 ms, which is 24 hours.
				long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 
					86400000);

				/*
				 * A filename should always be specified
				 */
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					// Returns a playlist only with status FRESH; otherwise null with STALE,
					// NOT_FOUND or ERROR_LOADING.
					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

					// A cancel wins over a successful load; mExpander may be left over from an
					// earlier expand on this instance, and its cancel also counts.
					if (mCancelled || (mStore != null && mStore.isCancelled()) 
						|| (mExpander != null && mExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist == null) {
						// Sent with the status loadPlaylist set, so receivers can distinguish
						// STALE, NOT_FOUND and ERROR_LOADING; no error broadcast accompanies it.
						Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra(EXTRA_STATUS, mStatus.name());
						broadcast.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcast);
					} else {
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The loaded playlist becomes the current playlist for later expand
							// and save requests, and the status remains FRESH.
							setCurrentPlaylist(playlist);
							broadcast.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcast);
						}
					}
				}

			//----------------------------------------------------------------
			// Expand
			//----------------------------------------------------------------
			} else if (ACTION_EXPAND.equals(action)) {
				// With no current playlist there is nothing to expand, and the request ends as
				// ERROR_EXPANDING.
				setStatus(PlaylistStatus.EXPANDING);

				Playlist currentPlaylist = getCurrentPlaylist();
				if (currentPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {
					// Saved here so error broadcasts after the build can include the id.
					String currentPlaylistId = currentPlaylist.getId();

					// Resource ids not supplied in the intent become 0.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test because "".equals(null) is false, so
					// savePlaylist is still called and reports ERROR_SAVING.
					boolean saveAfterExpanding = (! ("".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

					/*
					 * Expand the current playlist
					 */
					Playlist playlist = null;
					// Checked before any resources are read, so an earlier cancel skips the build
					// entirely.
					if (mCancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylist.getId());
					} else if (currentPlaylist != null) {
						Resources resources = getResources();
						if (resources != null) {
							// Assigned to the field before building so a cancel from
							// onStartCommand can stop this expander mid-build.
							mExpander = new PlaylistExpander(currentPlaylist.getId(), 
								currentPlaylist.getTitle());
							if (mExpander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);              

								// Copies the current playlist's description, category, settings
								// and tracks, then appends tracks from the four string arrays,
								// passed through without a length check here.
								playlist = mExpander.withDescription(currentPlaylist.getDescription())
									.withCategory(currentPlaylist.getCategory()).withSettings(currentPlaylist.getSettings())
									.withTracks(currentPlaylist.getTracks())
									.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}

					// The status can only be CANCELLED_EXPANDING here through the branch above,
					// since this request set EXPANDING and onStartCommand never changes the
					// status; that cancel was already broadcast.
					if (mStatus == PlaylistStatus.CANCELLED_EXPANDING) {
						// The cancel was already reported before the build.
					} else if ((mExpander != null) && mExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylistId);
					} else if (playlist == null) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, currentPlaylistId);
					} else {
						// On success the expanded playlist becomes current, so later saves and
						// expands use it.
						setStatus(PlaylistStatus.EXPANDED);

						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(playlist);
							broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
							sendBroadcast(broadcast);
						}

						// Runs in the same request after the EXPANDED broadcast, ending with SAVED
						// or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					}
				}

			//----------------------------------------------------------------
			// Save
			//----------------------------------------------------------------
			} else if (ACTION_SAVE.equals(action)) {
				// Makes the status SAVING even when savePlaylist rejects its arguments before
				// setting SAVING itself.
				setStatus(PlaylistStatus.SAVING);

				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saves the static current playlist; if none is set the result is ERROR_SAVING.
				savePlaylist(getCurrentPlaylist(), filename);

			//----------------------------------------------------------------
			// Cancel
			//----------------------------------------------------------------
			} else if (ACTION_CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}


	//------------------------------------------------------------------------
	// Starting the service with a 'cancel' action marks the service as
	// cancelled, cancels the store and the expander and stops the service.
	//------------------------------------------------------------------------

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();

			// Runs on the main thread before the intent reaches the worker queue, so the running
			// store or expander is cancelled without waiting for the current intent to finish.
			if (ACTION_CANCEL.equals(action)) {
				mCancelled = true;

				if (mStore != null) {
					// Sets the store state directly; loadPlaylist and onHandleIntent observe it
					// through isCancelled.
					mStore.state = TaskState.CANCELLED;
				}
				if (mExpander != null) {
					mExpander.cancel();
				}
				// Requests the service to stop; onDestroy then cancels a pending or running
				// expander and, unless saving, the store.
				stopSelf();
			}
		}

		// The cancel intent is still handed to super and queued, and its branch in onHandleIntent
		// does nothing.
		return(super.onStartCommand(intent, flags, startId));
	}

}
