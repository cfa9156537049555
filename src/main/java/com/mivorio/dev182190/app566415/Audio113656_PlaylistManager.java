/*
 * Runs playlist load, expand and save jobs as an IntentService, one queued intent at a time, and
 * reports each outcome by broadcast. onHandleIntent dispatches on the intent action. A load reads
 * a PlaylistStore and keeps the playlist only if it is fresh. An expand builds a copy of the
 * current playlist with tracks from four string-array resources, and a save writes the current
 * playlist through a PlaylistStore. Each step records a PlaylistStatus both in a field and in
 * private shared preferences, so the static helpers can query progress from any context, while the
 * last loaded or expanded playlist sits in a static field shared with callers. A cancel intent is
 * acted on in onStartCommand on the main thread by flagging the service and marking its running
 * store or expander.
 */
package com.mivorio.dev182190.app566415;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio113656_PlaylistManager extends IntentService {

    /**
     * The name given to super names the IntentService worker thread.
     */
    public Audio113656_PlaylistManager() {
        super("Audio113656_PlaylistManager");
    }

    /**
     * Null until a load or expand succeeds or setCurrentPlaylist is called.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the stored playlist only when the store loaded without cancel or failure and is
     * fresh. Otherwise it returns null and leaves the reason in the status. A failure without
     * throwing sets ERROR_LOADING; a cancel sets nothing here and the caller reports it.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {

        Playlist playlist = null;

        // The store goes into the field before load runs so that onStartCommand and onDestroy can
        // reach it and mark it cancelled mid-load.
        playlistStore = new PlaylistStore();
        if (playlistStore != null) {
            try {
                // Time is read before load, so age counts from the start of the load. Example:
                // with the default 86400000 ms, a store stamped 1000 ms before now has age 1000
                // and is fresh, while one stamped 90000000 ms before now is stale.
                long now = System.currentTimeMillis();
                playlistStore.load(this, filename);
                if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {

                    // A non-positive max age means the stored playlist never goes stale
                    long age = now - playlistStore.timestamp;
                    // A timestamp later than now gives a negative age, which counts as stale
                    // whenever maxAge is positive.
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
     * Reads the status last committed under SHARED_PREF_STATUS and returns UNKNOWN when nothing is
     * stored. PlaylistStatus.valueOf throws IllegalArgumentException if the stored text is not a
     * constant name.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefs = contextWrapper.getSharedPreferences(
                "com.mivorio.dev182190.app566415.Audio113656.PlaylistManager",
                ContextWrapper.MODE_PRIVATE);
        if (sharedPrefs != null && sharedPrefs.contains(SHARED_PREF_STATUS)) {
            status = PlaylistStatus.valueOf(sharedPrefs.getString(SHARED_PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Replaces the playlist that the next ACTION_EXPAND or ACTION_SAVE acts on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Without a playlist and a non-empty filename, the method goes straight to ERROR_SAVING and an
     * error broadcast. On success the status goes to SAVING, then SAVED, and then a saved
     * broadcast carrying the filename is sent.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            // The store goes into the field so that onStartCommand can mark it. onDestroy leaves
            // it alone while the status is SAVING.
            playlistStore = new PlaylistStore(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, filename);

                    // SAVED is committed before the broadcast, so a receiver that calls readStatus
                    // sees the final state.
                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcastIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * The field is updated first because broadcastError reads it, and then the name is committed.
     * commit writes synchronously, so readStatus sees the new value as soon as this returns.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences sharedPrefs = getSharedPreferences("com.mivorio.dev182190.app566415.Audio113656.PlaylistManager",
                ContextWrapper.MODE_PRIVATE);
        if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if (editor != null) {
                editor.putString(SHARED_PREF_STATUS, newStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * Callers set the error status before calling this, so EXTRA_STATUS names the reason. A null
     * filename or id is left out of the intent rather than sent.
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
     * These helpers read the persisted status rather than the field, so they need no service
     * instance and reflect the last state committed.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = readStatus(contextWrapper);

        return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = readStatus(contextWrapper);

        return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A store is not marked cancelled while the status is SAVING, so a save in progress is left to
     * finish. A pending or running load store or expander is cancelled.
     */
    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
            playlistStore.state = TaskState.CANCELLED;
        }
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, so load, expand and save jobs
     * in one instance never overlap.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is committed before the filename is checked, so isLoadingOrExpanding
                // reports true even for a request that fails at once.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra, the max age defaults to 86400000 ms. A value of 0 or less
                // accepts a store of any age.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // A cancel wins over a result: even a playlist returned by loadPlaylist is
                    // discarded when the flag, the store or the expander shows a cancel.
                    if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        Intent broadcastIntent = new Intent();
                        if (playlist != null) {
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist becomes the shared current one before the broadcast, so
                            // a receiver calling getCurrentPlaylist gets it. The status stays
                            // FRESH and no status extra is sent.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // The status sent here is whatever loadPlaylist left: STALE, NOT_FOUND or
                        // ERROR_LOADING.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    // A null or empty filename never reaches the store.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Expansion works on the shared current playlist. With none set, it ends in
                // ERROR_EXPANDING with an error broadcast that carries neither a filename nor an
                // id.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = currentPlaylist;
                Playlist playlistCopy = null;
                String playlistId = null;
                if (playlist != null) {
                    playlistId = playlist.getId();
                    // Each resource id defaults to 0 when its extra is absent and is passed
                    // unchecked to getStringArray below.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this test, so with the save flag set savePlaylist
                    // still runs and then reports ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // A cancel already flagged by onStartCommand stops here before any resources
                    // are read, and the return skips the outcome checks below.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, playlist.getId());
                        return;
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The expander goes into the field before the build so that a cancel
                            // on the main thread can reach it mid-build.
                            playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                            if (playlistExpander != null) {
                                String[] filePaths = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // The copy keeps the current playlist's id, title, description,
                                // artwork, options and settings, and it takes its tracks from the
                                // four arrays.
                                playlistCopy = playlistExpander.withDescription(playlist.getDescription())
                                        .with(playlist.getArtwork()).with(playlist.getOptions()).with(playlist.getSettings())
                                        .addTracks(filePaths, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // A cancelled expander discards any built copy and leaves the current playlist
                    // unchanged.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, playlistId);
                    } else if (playlistCopy != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        Intent broadcastIntent = new Intent();
                        if (playlistCopy != null) {
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The copy replaces the shared playlist before the expanded broadcast,
                            // which carries the copy's id.
                            currentPlaylist = playlistCopy;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistCopy.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        // Saving follows the expanded broadcast, so receivers see EXPANDED first
                        // and then SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(playlistCopy, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError((String) null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError((String) null, (String) null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // SAVING is committed here and again inside savePlaylist. The playlist saved is
                // whatever the static field holds at this moment.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, before it is queued, so a cancel reaches a
     * job that is still running instead of waiting behind it. Nothing in this class clears
     * cancelled. super still queues the cancel intent, which onHandleIntent then ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (playlistStore != null) {
                playlistStore.state = TaskState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            // stopSelf asks the service to stop, which leads to onDestroy.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private static final String ACTION_LOAD = "com.mivorio.dev182190.app566415.Audio113656.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.mivorio.dev182190.app566415.Audio113656.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.mivorio.dev182190.app566415.Audio113656.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.mivorio.dev182190.app566415.Audio113656.PlaylistManager.action.CANCEL";

    private static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev182190.app566415.Audio113656.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev182190.app566415.Audio113656.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev182190.app566415.Audio113656.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev182190.app566415.Audio113656.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.mivorio.dev182190.app566415.Audio113656.PlaylistManager.broadcast.ERROR";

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
     * Key under which setStatus stores the enum name.
     */
    private static final String SHARED_PREF_STATUS = "STATUS";

    /**
     * 24 hours in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

    /**
     * Mirrors the last value passed to setStatus. It is volatile because the worker thread writes
     * it and onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Set by onStartCommand on the main thread and read by the worker.
     */
    private volatile boolean cancelled;
    /**
     * These fields hold the latest store and expander so the main-thread cancel paths can mark
     * them. They keep the last object after its job ends.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander playlistExpander;

    /**
     * Static, so it outlives each service instance and is shared with callers through the static
     * accessors.
     */
    private static Playlist currentPlaylist;
}
