/*
 * Runs playlist load, template expansion and save requests on the IntentService worker thread, one
 * queued intent at a time, choosing the work in onHandleIntent by action string. Results go out as
 * broadcasts carrying a file name, playlist ID or status name. Each status change is also written
 * to private SharedPreferences, so readStatus and the is… helpers can poll progress from any
 * ContextWrapper. The static currentPlaylist links the actions: LOAD and a successful EXPAND
 * replace it, EXPAND reads it as its source, and SAVE writes it out, so EXPAND and SAVE fail until
 * a playlist has been loaded or set. A CANCEL intent acts at once in onStartCommand on the main
 * thread, flagging the volatile cancelled, store and expander fields that the worker checks after
 * a load or around an expansion.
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

/*
    Offloads the loading of a saved playlist to a service.

    Can also expand a playlist with template resource arrays and save
    the expanded version out.
*/
public class Audio113658_PlaylistManager extends IntentService {

    /**
     * Static, so one playlist is shared by every instance of this service and by callers of
     * getCurrentPlaylist and setCurrentPlaylist, and it outlives each service instance for as long
     * as the process lives.
     */
    private static Playlist currentPlaylist;

    /**
     * Holds the store used by the latest load or save; volatile because onStartCommand and
     * onDestroy set its state on the main thread while onHandleIntent uses it on the worker
     * thread.
     */
    private volatile PlaylistStore store;
    /**
     * Holds the expander from the latest EXPAND in a field, so a CANCEL or onDestroy can call
     * cancel() on it from the main thread.
     */
    private volatile PlaylistExpander expander;
    /**
     * Set by a CANCEL intent and never cleared in this class, so afterwards every LOAD with a file
     * name on this instance reports CANCELLED_LOADING, and every EXPAND with a current playlist
     * stops before building.
     */
    private volatile boolean cancelled;
    /**
     * Keeps an in-memory copy of the last value passed to setStatus; broadcastError, the
     * PLAYLIST_NOT_LOADED broadcast and onDestroy read it.
     */
    private volatile PlaylistManagerStatus status = PlaylistManagerStatus.UNKNOWN;

    /**
     * The system creates services through a no-argument constructor; the string names the
     * IntentService worker thread.
     */
    public Audio113658_PlaylistManager() {
        super("Audio113658_PlaylistManager");
    }

    /**
     * May return null until a LOAD or EXPAND succeeds or setCurrentPlaylist is called.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Reads fileName through a new PlaylistStore and returns the playlist only if it is no older
     * than maxAgeMilliSecs, otherwise null, writing FRESH, STALE, NOT_FOUND or ERROR_LOADING along
     * the way; a maxAgeMilliSecs of zero or less turns the age check off.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMilliSecs) {
        Playlist newPlaylist = null;
        // Assigned to the field rather than a local, so a CANCEL that arrives during loadFromFile
        // can reach this store.
        store = new PlaylistStore();

        if (store == null) return newPlaylist;
        try {
            // Captured before loadFromFile, so the age is measured from when the load started.
            long modifiedWhenSavedTime = System.currentTimeMillis();
            store.loadFromFile(
                this,
                fileName
            );
            // If the store was cancelled, no status is written here and null is returned; the caller
            // reports it as CANCELLED_LOADING. A failed store sets ERROR_LOADING.
            if (!store.isCancelled() && !store.hasFailed()) {
                // Example: a savedTimeMillis 3,600,000 ms before the start time gives an age of
                // 3,600,000, inside the one-day default of 86,400,000, so the result is FRESH.
                long ageMillisecs
                    = modifiedWhenSavedTime
                    - store.savedTimeMillis;
                // A negative age, meaning a save time later than the clock, fails the second test
                // and counts as STALE unless the age check is off.
                if ((maxAgeMilliSecs <= 0)
                || ((ageMillisecs >= 0) && (ageMillisecs <= maxAgeMilliSecs))) {
                    // getPlaylist is reached only on a fresh result, so a STALE load returns null
                    // even though the file was read.
                    newPlaylist = store.getPlaylist(this);
                    setStatus(PlaylistManagerStatus.FRESH);
                } else {
                    setStatus(PlaylistManagerStatus.STALE);
                }
            } else if (store.hasFailed()) {
                setStatus(PlaylistManagerStatus.ERROR_LOADING);
            }
        } catch (FileNotFoundException fnfe) {
            // Caught ahead of IOException because FileNotFoundException is a subclass of it, which
            // gives a missing file its own NOT_FOUND status.
            setStatus(PlaylistManagerStatus.NOT_FOUND);
        } catch (IOException ioe) {
            // Any other read error is printed to standard error and reported like a failed store.
            ioe.printStackTrace();
            setStatus(PlaylistManagerStatus.ERROR_LOADING);
        }
        return newPlaylist;
    }

    /**
     * Reads the persisted status so that any component can poll progress without binding to the
     * service; returns UNKNOWN when nothing has been stored yet.
     */
    static PlaylistManagerStatus readStatus(ContextWrapper context) {
        PlaylistManagerStatus statusToReturn
        = PlaylistManagerStatus.UNKNOWN;
        SharedPreferences prefs
        = context.getSharedPreferences(
            "com.mivorio.dev182190.app566415.Audio113658.PlaylistManager",
            Context.MODE_PRIVATE
        );

        if ((prefs != null) && prefs.contains("STATUS")) {
            // setStatus only stores enum names, so valueOf gets them back; a value written any
            // other way would make valueOf throw IllegalArgumentException.
            statusToReturn
            = PlaylistManagerStatus.valueOf(
                prefs.getString("STATUS", PlaylistManagerStatus.UNKNOWN.name())
            );
        }
        return statusToReturn;
    }

    /**
     * Lets a caller supply the playlist that EXPAND and SAVE work on without a LOAD.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Writes playlistToSave to fileName and broadcasts PLAYLIST_SAVED. If the playlist or name is
     * null or empty, or saveToFile throws IOException, it sets ERROR_SAVING and broadcasts ERROR
     * with the file name instead.
     */
    private void savePlaylist(Playlist playlistToSave,
            String fileName) {

        boolean errorEncountered = false;

        // The inputs are checked here, so an ACTION_SAVE with no current playlist or no file name
        // extra lands in the error branch below.
        if (playlistToSave != null
        && fileName != null
        && !"".equals(fileName)) {

            // Needed for the EXPAND path, which arrives with status EXPANDED; ACTION_SAVE has
            // already set SAVING.
            setStatus(PlaylistManagerStatus.SAVING);
            // Kept in the field, where onDestroy finds it; onDestroy leaves the store alone while
            // the status is SAVING.
            store
            = new PlaylistStore(
                playlistToSave
            );
            if (store == null) return;

            try {
                store.saveToFile(
                    this,
                    fileName
                );
                // SAVED is committed before the broadcast, so a receiver that calls readStatus
                // already sees it.
                setStatus(PlaylistManagerStatus.SAVED);

                Intent broadcastPlaylistSavedIntent
                = new Intent();
                broadcastPlaylistSavedIntent.setAction(
                    "com.mivorio.dev182190.app566415.Audio113658.PlaylistManager"
                    + ".broadcast.PLAYLIST_SAVED"
                );
                broadcastPlaylistSavedIntent.addCategory(
                    Intent.CATEGORY_DEFAULT
                );
                // Only the name is sent; on both save paths the saved playlist is the one held in
                // currentPlaylist.
                broadcastPlaylistSavedIntent.putExtra(
                    "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
                    fileName
                );

                sendBroadcast(broadcastPlaylistSavedIntent);
            } catch (IOException ioe) {
                errorEncountered = true;
                ioe.printStackTrace();
            }
        } else {
            errorEncountered = true;
        }
        // The invalid-input branch and a thrown IOException both end here, so each failure sends
        // exactly one ERROR broadcast.
        if (errorEncountered) {
            setStatus(PlaylistManagerStatus.ERROR_SAVING);
            // fileName may be null here, in which case broadcastError leaves out the FILENAME
            // extra.
            broadcastError(
                fileName,
                null
            );
        }
    }

    /**
     * Updates the field and persists the enum name under STATUS in this class's private
     * preferences file, which readStatus reads back.
     */
    private void setStatus(PlaylistManagerStatus newStatus) {
        status = newStatus;
        SharedPreferences prefs
        = getSharedPreferences(
            "com.mivorio.dev182190.app566415.Audio113658.PlaylistManager",
            Context.MODE_PRIVATE
        );

        if (prefs != null) {
            SharedPreferences.Editor editor
            = prefs.edit();

            if (editor != null) {
                editor.putString("STATUS", newStatus.name());
                // commit() writes synchronously on the worker thread, so the stored value is
                // current before the next broadcast goes out.
                editor.commit();
            }
        }
    }

    /**
     * Receivers tell the cancel and error cases apart by the STATUS extra; the file name and
     * playlist ID are added only when they are non-null.
     */
    private void broadcastError(String fileName, String playlistID) {
        Intent broadcastPlaylistErrorIntent
        = new Intent();
        broadcastPlaylistErrorIntent.setAction(
            "com.mivorio.dev182190.app566415.Audio113658.PlaylistManager"
            + ".broadcast.ERROR"
        );
        broadcastPlaylistErrorIntent.addCategory(
            Intent.CATEGORY_DEFAULT
        );
        // Reads the field, so setStatus must come first; every call here follows one.
        broadcastPlaylistErrorIntent.putExtra(
            "com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS",
            status.name()
        );
        if (fileName != null) {
            broadcastPlaylistErrorIntent.putExtra(
                "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
                fileName
            );
        }
        if (playlistID != null) {
            broadcastPlaylistErrorIntent.putExtra(
                "com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID",
                playlistID
            );
        }

        sendBroadcast(broadcastPlaylistErrorIntent);
    }

    /**
     * These helpers read the persisted value, not the field, so they answer from any context even
     * when no service instance exists.
     */
    static boolean isExpanding(ContextWrapper context) {
        return (readStatus(context) == PlaylistManagerStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistManagerStatus status
        = readStatus(context);
        return (status == PlaylistManagerStatus.LOADING)
        || (status == PlaylistManagerStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistManagerStatus status
        = readStatus(context);
        return (status == PlaylistManagerStatus.SAVING)
        || (status == PlaylistManagerStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancel any active load operation in this playlist store
        if (status != PlaylistManagerStatus.SAVING) {
            // Skipped while the status is SAVING, so a save under way is not marked CANCELLED; a
            // store that is neither pending nor running keeps its final state.
            if ((store != null)
            && (store.isPending() || store.isRunning())) {
                // This is the same assignment that onStartCommand makes for a CANCEL.
                store.state = PlaylistStoreState.CANCELLED;
            }
        }

        // Cancel any active expansion
        if ((expander != null)
        && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        // Called last, after the flags are set, so the IntentService worker is torn down only once
        // they are in place.
        super.onDestroy();
    }

    /**
     * Runs on the worker thread, one intent at a time, so LOAD, EXPAND and SAVE never overlap;
     * only CANCEL, through onStartCommand, acts while a request is running.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        // Senders must use exactly these action values; an unknown action matches no branch and
        // does nothing.
        final String ACTION_LOAD = "com.mivorio.dev182190.app566415.Audio113658.PlaylistManager.action.LOAD";
        final String ACTION_EXPAND = "com.mivorio.dev182190.app566415.Audio113658.PlaylistManager.action.EXPAND";
        final String ACTION_SAVE = "com.mivorio.dev182190.app566415.Audio113658.PlaylistManager.action.SAVE";
        final String ACTION_CANCEL = "com.mivorio.dev182190.app566415.Audio113658.PlaylistManager.action.CANCEL";
        String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            // Load a playlist from a file
            setStatus(PlaylistManagerStatus.LOADING);
            Playlist playlistToReturn = null;
            String fileNameToLoadFrom =
                intent.getStringExtra(
                    "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME"
                );
            // The default 24 × 60 × 60 × 1000 = 86,400,000 ms is one day; passing 0 or a negative
            // value accepts any age.
            long playlistMaxAgeMillis
            = intent.getLongExtra(
                "com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS",
                /*
                 * Maximum allowed age of playlist in milliseconds.
                 * 0 = return playlist irrespective of age
                 * If playlist is stale then playlistToReturn will be null
                 */
                24L * 60L * 60L * 1000L
            );

            // A null or empty name never reaches loadPlaylist and is reported as ERROR_LOADING
            // through the ERROR broadcast, not PLAYLIST_NOT_LOADED.
            if ((fileNameToLoadFrom != null)
            && !"".equals(fileNameToLoadFrom)) {
                playlistToReturn
                = loadPlaylist(
                    fileNameToLoadFrom,
                    playlistMaxAgeMillis
                );

                // Cancellation is checked first, so a playlist that did load is discarded and
                // currentPlaylist stays as it was. The expander test also matches an expander
                // cancelled earlier on this instance, because the field keeps the last one.
                if (cancelled
                || ((store != null)
                && store.isCancelled())
                || ((expander != null)
                && expander.isCancelled())) {
                    setStatus(PlaylistManagerStatus.CANCELLED_LOADING);
                    broadcastError(
                        fileNameToLoadFrom,
                        null
                    );
                } else if (playlistToReturn != null) {
                    if (playlistToReturn != null) { // success
                        Intent broadcastPlaylistLoadedIntent
                        = new Intent();
                        broadcastPlaylistLoadedIntent.setAction(
                            "com.mivorio.dev182190.app566415.Audio113658.PlaylistManager"
                            + ".broadcast.PLAYLIST_LOADED"
                        );
                        broadcastPlaylistLoadedIntent.addCategory(
                            Intent.CATEGORY_DEFAULT
                        );
                        // Replaced before sending, so a receiver that calls getCurrentPlaylist
                        // gets the new playlist.
                        currentPlaylist = playlistToReturn;
                        broadcastPlaylistLoadedIntent.putExtra(
                            "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
                            fileNameToLoadFrom
                        );

                        sendBroadcast(broadcastPlaylistLoadedIntent);
                    }
                } else {
                    // playlistToReturn == null
                    Intent broadcastPlaylistNotLoadedIntent
                    = new Intent();
                    // currentPlaylist is left unchanged on this path.
                    broadcastPlaylistNotLoadedIntent.setAction(
                        "com.mivorio.dev182190.app566415.Audio113658.PlaylistManager"
                        + ".broadcast.PLAYLIST_NOT_LOADED"
                    );
                    broadcastPlaylistNotLoadedIntent.addCategory(
                        Intent.CATEGORY_DEFAULT
                    );
                    // STATUS here is STALE, NOT_FOUND or ERROR_LOADING.
                    broadcastPlaylistNotLoadedIntent.putExtra(
                        "com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS",
                        status.name()
                    );
                    broadcastPlaylistNotLoadedIntent.putExtra(
                        "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
                        fileNameToLoadFrom
                    );

                    sendBroadcast(broadcastPlaylistNotLoadedIntent);
                }
            } else {
                setStatus(PlaylistManagerStatus.ERROR_LOADING);
                broadcastError(
                    fileNameToLoadFrom,
                    null
                );
            }
        } else if (ACTION_EXPAND.equals(action)) {
            // Expand the current playlist
            setStatus(PlaylistManagerStatus.EXPANDING);
            // The source is whatever currentPlaylist holds when the intent is handled, possibly
            // the result of an earlier EXPAND.
            Playlist playlistToExpand
            = currentPlaylist;
            String originalPlaylistId = null;

            if (playlistToExpand != null) {
                originalPlaylistId
                = playlistToExpand.getId();
                // Each template resource ID is 0 when its extra is missing and is passed unchecked
                // to getStringArray.
                int templateFilesResourceID
                = intent.getIntExtra(
                    "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID",
                    0
                );
                int templateTitlesResourceID
                = intent.getIntExtra(
                    "com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID",
                    0
                );
                int templateDescriptionsResourceID
                = intent.getIntExtra(
                    "com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    0
                );
                int templateTrackTypesResourceID
                = intent.getIntExtra(
                    "com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    0
                );
                String expandedPlaylistFileName =
                    intent.getStringExtra(
                        "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME"
                    );
                // Needs the flag set and a name that is not empty; a missing (null) name passes
                // this test and then fails in savePlaylist with ERROR_SAVING.
                boolean saveAfterExpanding
                = !"".equals(expandedPlaylistFileName)
                && intent.getBooleanExtra(
                    "com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    false
                );
                Playlist expandedPlaylist = null;
                // A CANCEL received before this point ends the request before any expander is
                // created, and the return skips the result handling below.
                if (cancelled) {
                    setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
                    broadcastError(
                        null,
                        playlistToExpand.getId()
                    );
                    return;
                } else if (playlistToExpand != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // Stored in the field before the arrays are read, so a CANCEL during the
                        // build can reach it.
                        expander
                        = new PlaylistExpander(
                            playlistToExpand.getId(),
                            playlistToExpand.getName()
                        );
                        if (expander != null) {
                            String[] files
                            = resources.getStringArray(
                                templateFilesResourceID
                            );
                            String[] titles
                            = resources.getStringArray(
                                templateTitlesResourceID
                            );
                            String[] descriptions
                            = resources.getStringArray(
                                templateDescriptionsResourceID
                            );
                            String[] trackTypes
                            = resources.getStringArray(
                                templateTrackTypesResourceID
                            );
                            // Carries the source's ID, name, directory, file time, duration and
                            // delay into the expander and builds from the four arrays; a null
                            // result is reported below as ERROR_EXPANDING.
                            expandedPlaylist
                            = expander.withDirectory(
                                playlistToExpand.getDirectory()
                            ).with(
                                playlistToExpand.getFileTimeMillis()
                            ).with(
                                playlistToExpand.getDurationMillis()
                            ).with(
                                playlistToExpand.getDelayMillis()
                            ).fromTemplates(
                                files,
                                titles,
                                descriptions,
                                trackTypes
                            ).build();
                        }
                    }
                } else {
                    expandedPlaylist = null;
                }
                // Checked before the result, so an expansion cancelled during the build is
                // reported as CANCELLED_EXPANDING even if build returned a playlist, and
                // currentPlaylist is not replaced.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
                    broadcastError(
                        null,
                        originalPlaylistId
                    );
                } else if (expandedPlaylist != null) {
                    // savePlaylist may then move the status on from EXPANDED to SAVING and to
                    // SAVED or ERROR_SAVING.
                    setStatus(PlaylistManagerStatus.EXPANDED);
                    if (expandedPlaylist != null) { // success
                        Intent broadcastPlaylistExpandedIntent
                        = new Intent();
                        broadcastPlaylistExpandedIntent.setAction(
                            "com.mivorio.dev182190.app566415.Audio113658.PlaylistManager"
                            + ".broadcast.PLAYLIST_EXPANDED"
                        );
                        broadcastPlaylistExpandedIntent.addCategory(
                            Intent.CATEGORY_DEFAULT
                        );
                        // Replaced before the broadcast and before the optional save, so both use
                        // the expanded playlist.
                        currentPlaylist = expandedPlaylist;
                        broadcastPlaylistExpandedIntent.putExtra(
                            "com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID",
                            expandedPlaylist.getId()
                        );

                        sendBroadcast(broadcastPlaylistExpandedIntent);
                    }
                    // Save expanded playlist
                    if (saveAfterExpanding) {
                        savePlaylist(
                            expandedPlaylist,
                            expandedPlaylistFileName
                        );
                    }
                } else {
                    setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
                    broadcastError(
                        null,
                        originalPlaylistId
                    );
                }
            } else {
                // With no current playlist the ERROR broadcast carries neither a file name nor an
                // ID.
                setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
                broadcastError(
                    null,
                    null
                );
            }
        } else if (ACTION_SAVE.equals(action)) {
            // Save the current playlist to a file
            setStatus(PlaylistManagerStatus.SAVING);
            // Saves currentPlaylist as it is when this intent is handled; savePlaylist checks the
            // playlist and the name.
            savePlaylist(
                currentPlaylist,
                intent.getStringExtra(
                    "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME"
                )
            );
        } else if (ACTION_CANCEL.equals(action)) {
            // Cancellation is handled in onStartCommand()
        }
    }

    /**
     * Runs on the main thread for every start request before the intent is queued, which is what
     * lets a CANCEL act while onHandleIntent is busy with an earlier request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String ACTION_CANCEL = "com.mivorio.dev182190.app566415.Audio113658.PlaylistManager.action.CANCEL";
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // Cancel any active operation in this playlist store
                cancelled = true;
                // Unlike onDestroy, this marks the store cancelled whatever its state or the
                // status, including during a save.
                if (store != null) {
                    store.state = PlaylistStoreState.CANCELLED;
                }
                // Cancel any active expansion
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf() with no start ID stops the service outright, which runs onDestroy.
                stopSelf();
            }
        }
        // The CANCEL intent is still passed to super and queued, and onHandleIntent then ignores
        // it.
        return super.onStartCommand(intent, flags, startId);
    }
}
