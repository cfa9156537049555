/*
 * Runs playlist work as an IntentService: load reads a playlist file and keeps it only if young
 * enough, expand appends tracks from four string-array resources to the current playlist, save
 * writes it to a file, and cancel stops work in progress. Load, expand and save run one intent at
 * a time on the worker thread, while cancel is caught in onStartCommand on the main thread so it
 * can flag the running store or expander. Each step records a PlaylistStatus in a field and in
 * private SharedPreferences for the static helpers, and each outcome is broadcast. Expand and save
 * use the static current playlist, so a load or setCurrentPlaylist must come first.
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
 * Service that loads, expands and saves Playlists.
 */
public class Audio113666_PlaylistManager extends IntentService {

    private static final String PREFS_NAME = "com.mivorio.dev182190.app566415.Audio113666.PlaylistManager";
    private static final String PREFS_KEY_STATUS = "STATUS";

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int before
     * widening to long. ACTION_LOAD uses it when the intent carries no max-age extra.
     */
    public static final long DEFAULT_PLAYLIST_MAX_AGE = 24 * 60 * 60 * 1000;

    /**
     * ACTION_LOAD, ACTION_EXPAND and ACTION_SAVE are dispatched in onHandleIntent, while
     * ACTION_CANCEL takes effect in onStartCommand.
     */
    public static final String ACTION_LOAD = "com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.action.CANCEL";

    /**
     * Each outcome of onHandleIntent sends exactly one of these broadcasts, except that an expand
     * with saving turned on also sends the save result.
     */
    public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.ERROR";

    /**
     * Keys for the extras that onHandleIntent reads from incoming intents and puts on outgoing
     * broadcasts.
     */
    public static final String EXTRA_FILENAME = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Static, so the playlist outlives this service instance and later EXPAND or SAVE intents in
     * the same process still see it.
     */
    private static Playlist currentPlaylist;

    /**
     * Volatile because the worker thread replaces these objects while onStartCommand and onDestroy
     * read and cancel them on the main thread.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander playlistExpander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a cancel intent and never cleared, so once set it marks every later load or
     * expand handled by this instance as cancelled.
     */
    private volatile boolean cancelRequested;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * A fresh store is assigned to the field before reading so a cancel can reach it mid-read.
     * Returns a playlist only on a FRESH result; STALE, NOT_FOUND, failure and cancellation all
     * return null.
     */
    private Playlist loadPlaylist(final String filename, final long maxAge) {
        playlistStore = new PlaylistStore();
        Playlist playlist = null;
        if (playlistStore != null) {
            try {
                long loadStartTime = System.currentTimeMillis();
                playlistStore.load(this, filename);
                // A cancelled read sets no status here, so the status stays LOADING unless the
                // caller detects the cancellation. A failed read sets ERROR_LOADING.
                if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
                    // Example: maxAge 86,400,000 and a timestamp 1,000 ms before the start gives
                    // age 1,000, so FRESH. A timestamp after the start gives a negative age, so
                    // STALE unless maxAge is zero or negative, which turns the age check off.
                    long age = loadStartTime - playlistStore.timestamp;
                    if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
                        playlist = playlistStore.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (playlistStore.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Reads the persisted status, so any component can query it without a service instance; an
     * absent key gives UNKNOWN. valueOf throws IllegalArgumentException for a string that is not a
     * constant name, and setStatus only ever writes name().
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREFS_KEY_STATUS)) {
            String statusStr = prefs.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusStr);
        }
        return status;
    }

    /**
     * Lets other code seed the playlist that EXPAND and SAVE work on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist, or a null or empty filename, skips the write and ends as ERROR_SAVING with
     * an error broadcast. The success path returns early, so the code after the block runs only on
     * failure.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStore(playlist);
            if (playlistStore == null) {
                return;
            }
            try {
                playlistStore.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(broadcastIntent);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // broadcastError reads the status field, so it must be set first.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * The field is set before the preference so this instance's own reads see the new value at
     * once. commit() writes synchronously, so a readStatus call made right after this one sees the
     * new value; its boolean result is ignored.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(PREFS_KEY_STATUS, status.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * EXTRA_STATUS carries the current status field, so every caller sets the failure status
     * before calling. Null filename or playlist id leaves that extra out.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    /**
     * These helpers see only the last status written, which stays in preferences until the next
     * setStatus, even after the service has stopped.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * The name is given to the IntentService worker thread.
     */
    public Audio113666_PlaylistManager() {
        super("Audio113666_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Attempt to handle any unexpected shutdowns...
        if (status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
            playlistStore.state = TaskState.CANCELLED;
        }
        if (playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService delivers each queued intent here in turn on one worker thread, so a new
        // load never overlaps an expand or save.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Set before the filename check so isLoadingOrExpanding reports true for the whole
                // load.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_PLAYLIST_MAX_AGE);

                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Checked after the load returns, so a cancelled read, which loadPlaylist
                    // leaves as LOADING, ends as CANCELLED_LOADING. Cancellation wins even when a
                    // playlist was read, and an expander cancelled earlier in this instance also
                    // counts.
                    if (cancelRequested || (playlistStore != null && playlistStore.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The shared playlist is replaced only on a successful load; failed
                            // loads keep the previous one.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // Status here is STALE, NOT_FOUND or ERROR_LOADING, which tells receivers
                        // why nothing loaded.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    // A null or empty filename ends as ERROR_LOADING; with a null filename the
                    // error broadcast has no filename extra.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }

            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // This local shadows the static field, which is why the expanded result is stored
                // through the class name below.
                Playlist currentPlaylist = getCurrentPlaylist();
                if (currentPlaylist != null) {
                    final String playlistId = currentPlaylist.getId();
                    // All four IDs must be supplied: a missing extra gives 0, and getStringArray
                    // throws Resources.NotFoundException for an ID that does not exist.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename turns saving off whatever the extra says; a null filename
                    // does not, and then savePlaylist ends as ERROR_SAVING.
                    final boolean saveAfterExpanding = "".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    Playlist playlist = null;
                    // A cancel that arrived before building returns at once with a single error
                    // broadcast carrying the playlist id.
                    if (cancelRequested) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.getId());
                        return;
                    } else if (currentPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            playlistExpander = new PlaylistExpander(currentPlaylist.getId(), currentPlaylist.getTitle());
                            if (playlistExpander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descsResId);
                                String[] trackTypes = resources.getStringArray(typesResId);
                                // Copies the description, artist, image and existing tracks of the
                                // current playlist into a new playlist with the same id and title,
                                // then appends the tracks built from the four arrays.
                                playlist = playlistExpander
                                        .setDescription(currentPlaylist.getDescription())
                                        .setArtist(currentPlaylist.getArtist())
                                        .setImage(currentPlaylist.getImage())
                                        .setTracks(currentPlaylist.getTracks())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // A cancel during build is detected after build returns and wins over a built
                    // playlist.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Stores the result in the static field, since the local name shadows
                            // it.
                            Audio113666_PlaylistManager.currentPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        // Saving runs after the EXPANDED broadcast, so receivers hear of the
                        // expansion first and the final status becomes SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        // A null result without cancellation is reported as ERROR_EXPANDING with
                        // the original playlist id.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // With no current playlist there is no id to report, so the broadcast carries
                    // only the status.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (ACTION_SAVE.equals(action)) {
                // Set before savePlaylist validates anything so isSavingOrExpanding reports true
                // at once; savePlaylist sets it again on its own path.
                setStatus(PlaylistStatus.SAVING);
                Playlist currentPlaylist = getCurrentPlaylist();
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);

            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel flags an in-flight load or
     * expand immediately instead of waiting behind it. The cancel intent is still queued by super
     * and then ignored by onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelRequested = true;
            if (playlistStore != null) {
                // Cancellation of the store is done by writing its state field directly.
                playlistStore.state = TaskState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
