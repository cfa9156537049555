/*
 * Loads, expands and saves playlists on an IntentService worker thread, handling queued LOAD,
 * EXPAND and SAVE intents in order. CANCEL is handled immediately in onStartCommand by flagging
 * the service and cancelling the running store or expander. Every step writes a PlaylistStatus to
 * a volatile field and to private shared preferences; the static query helpers read the
 * preferences copy. The playlist itself passes between requests through the static
 * currentPlaylist, filled by LOAD, EXPAND or setCurrentPlaylist and read by EXPAND and SAVE.
 */
package com.mivorio.dev182190.app566415;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio113653_PlaylistManager extends IntentService
{
	/**
	 * Volatile because the worker thread assigns it while onStartCommand and onDestroy read it on
	 * the main thread.
	 */
	private volatile PlaylistStore store;
	private volatile PlaylistExpander expander;
	/**
	 * Never cleared once CANCEL sets it, so all later LOAD and EXPAND requests in this instance
	 * end as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * Same value setStatus last persisted; broadcastError copies it into the STATUS extra.
	 */
	private volatile PlaylistStatus status;
		
	/**
	 * Static, so it survives service restarts for the life of the process.
	 */
	private static Playlist currentPlaylist;
	
	public Audio113653_PlaylistManager()
	{
        super("Audio113653_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
	}
	
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	/**
	 * Returns the stored playlist only if its timestamp lies within maxAge of the time before
	 * loading. Example: maxAge 3600000 and a file saved 30 minutes ago gives age 1800000, so
	 * FRESH; saved two hours ago gives 7200000, so STALE and null.
	 */
	private Playlist loadPlaylist(String filename, long maxAge)
	{
		Playlist playlist = null;
		// Assigned to the field first so CANCEL can flag this store while load runs.
		store = new PlaylistStore();
		if (store != null)
		{
			// The FileNotFoundException handler must precede the IOException one, since the latter
			// would otherwise catch missing files as ERROR_LOADING.
			try
			{
				// Captured before load so reading time is not added to the age.
				long now = System.currentTimeMillis();
				store.load(this, filename);		
				// A cancelled or failed store both record ERROR_LOADING here; onHandleIntent then
				// changes a cancelled load to CANCELLED_LOADING.
				if (!store.isCancelled() && !store.hasFailed())
				{
					long age = now - store.timestamp;
					// A non-positive max age accepts any stored playlist
					if (maxAge <= 0 || (age >= 0 && age <= maxAge))
					{
						playlist = store.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else setStatus(PlaylistStatus.STALE);
				}
				else setStatus(PlaylistStatus.ERROR_LOADING);
			}
			catch (FileNotFoundException e) { setStatus(PlaylistStatus.NOT_FOUND); }
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	/**
	 * Works from any component because it reads persisted preferences; returns UNKNOWN when no
	 * status was ever written.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences("com.mivorio.dev182190.app566415.Audio113653.PlaylistManager", MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS"))
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		return status;
	}
	
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	
	/**
	 * Success needs a playlist, a non-empty filename and a save without IOException; all other
	 * paths fall through to ERROR_SAVING plus an ERROR broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		if (playlist != null && filename != null && !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);
			// onDestroy does not cancel this store while status is SAVING.
			store = new PlaylistStore(playlist);
			if (store == null)
				return;
			try
			{
				store.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				Intent broadcast = new Intent();
				broadcast.setAction("com.mivorio.dev182190.app566415.Audio113653.PlaylistManager.broadcast.PLAYLIST_SAVED");
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(broadcast);
				return;
			}
			catch (IOException e) { e.printStackTrace(); }
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * commit is synchronous, so the new status is readable by readStatus as soon as this returns.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.Audio113653.PlaylistManager", MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Sends the current status field, so setStatus must run before this; null filename or
	 * playlistId is simply omitted.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent broadcast = new Intent();
		broadcast.setAction("com.mivorio.dev182190.app566415.Audio113653.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
			broadcast.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null)
			broadcast.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(broadcast);		
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		// Lets a running save complete; other store work is cancelled only while pending or
		// running.
		if (status != PlaylistStatus.SAVING)
			if (store != null && (store.isPending() || store.isRunning()))
				store.state = TaskState.CANCELLED;
		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		if (intent != null)
		{
			String action = intent.getAction();
			if ("com.mivorio.dev182190.app566415.Audio113653.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME");
				// Falls back to 86400000 ms, 24 hours, without the extra.
				long maxAge = intent.getLongExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000);
				Playlist playlist;
				if (filename != null && !"".equals(filename))
				{	
					playlist = loadPlaylist(filename, maxAge);
					// Evaluated after loading, so a cancel during the load discards a loaded
					// playlist; a leftover expander from an earlier EXPAND is also checked.
					if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null)
					{
						if (playlist != null)
						{
							Intent broadcast = new Intent();
							broadcast.setAction("com.mivorio.dev182190.app566415.Audio113653.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before the broadcast so receivers calling getCurrentPlaylist see
							// the new playlist.
							currentPlaylist = playlist;
							broadcast.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcast);
						}
					}
					else
					{
						Intent broadcast = new Intent();
						broadcast.setAction("com.mivorio.dev182190.app566415.Audio113653.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// The status here is NOT_FOUND, STALE or ERROR_LOADING.
						broadcast.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS", status.name());
						broadcast.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcast);
					}
				}
				else
				{
					// Null or empty filename.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if ("com.mivorio.dev182190.app566415.Audio113653.PlaylistManager.action.EXPAND".equals(action))
			{
				// Combines the current playlist's metadata with tracks from four string-array
				// resources given by id extras.
				setStatus(PlaylistStatus.EXPANDING);
				boolean saveAfterExpanding = false;
				Playlist playlist, original = currentPlaylist;
				String playlistId;
				int filesResId, titlesResId, descsResId, trackTypesResId;
				if (original != null)
				{
					playlistId = original.getId();
					filesResId = intent.getIntExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID", 0);
					titlesResId = intent.getIntExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID", 0);
					descsResId = intent.getIntExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					trackTypesResId = intent.getIntExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME");
					// Only an empty filename blocks saving here; a null one is rejected later by
					// savePlaylist as ERROR_SAVING.
					if (!"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))
						saveAfterExpanding = true;
					playlist = null;
					// Stops before any expansion work if a cancel already arrived.
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, original.getId());
						return;
					}
					else if (original != null)
					{
						Resources resources = getResources();
						if (resources != null)
						{
							// Stored in the field so onStartCommand and onDestroy can cancel it
							// during build.
							expander = new PlaylistExpander(original.getId(), original.getTitle());
							if (expander != null)
							{
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								playlist = expander.
									setDescription(original.getDescription()).
									setImageUrl(original.getImageUrl()).
									setLink(original.getLink()).
									setCategory(original.getCategory()).
									addTracks(files, titles, descriptions, trackTypes).
									build();
							}
						}
					}
					// A cancelled expander discards whatever build returned.
					if (expander != null && expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (playlist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null)
						{
							Intent broadcast = new Intent();
							broadcast.setAction("com.mivorio.dev182190.app566415.Audio113653.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The expanded playlist replaces the shared one before listeners are
							// told.
							currentPlaylist = playlist;
							broadcast.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(broadcast);	
						}
						// Saving follows the EXPANDED broadcast and overwrites that status.
						if (saveAfterExpanding)
							savePlaylist(playlist, filename);
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else
				{
					// No current playlist to expand.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if ("com.mivorio.dev182190.app566415.Audio113653.PlaylistManager.action.SAVE".equals(action))
			{
				// savePlaylist repeats SAVING and turns a missing current playlist into
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME"));
			}
			else if ("com.mivorio.dev182190.app566415.Audio113653.PlaylistManager.action.CANCEL".equals(action))
			{
				// Cancellation is handled in onStartCommand
			}
		}
	}	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			String action = intent.getAction();
			if ("com.mivorio.dev182190.app566415.Audio113653.PlaylistManager.action.CANCEL".equals(action))
			{
				// Recorded even with no task running, so the next queued request also sees it.
				cancelled = true;
				if (store != null)
					store.state = TaskState.CANCELLED;
				if (expander != null)
					expander.cancel();
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
