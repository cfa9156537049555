/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread.
 * Each outcome is reported twice: as a broadcast whose action names the result, and as a
 * PlaylistStatus name committed to private shared preferences, which other components poll through
 * getStatus and the is... helpers. The current playlist lives in one static field that EXPAND and
 * SAVE read and that a successful LOAD or EXPAND replaces, so callers load or set a playlist
 * before asking to expand or save it. A CANCEL request is acted on at once in onStartCommand on
 * the main thread, which flags and cancels the store or expander the worker may be using; that is
 * why those fields are volatile. Status is set before each broadcast, because error and not-loaded
 * broadcasts copy the current status into EXTRA_STATUS.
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
 * This service is responsible for loading and saving playlists,
 * and expanding them using a PlaylistExpander object if necessary.
 * A broadcast is sent when loading/saving/expanding is done,
 * but using shared preferences status information can also be polled,
 * so the activity can do something else and then query the status to find out
 * if the work is done.
 */
public class Audio113660_PlaylistManager extends IntentService {
    /**
     * Intent contract for loading: EXTRA_FILENAME names the stored playlist and EXTRA_MAX_AGE is a
     * freshness limit in milliseconds. EXTRA_FILENAME is also used by save and expand requests and
     * by the result broadcasts.
     */
    static final String
        ACTION_LOAD = "com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.action.LOAD",
        EXTRA_FILENAME = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
        EXTRA_MAX_AGE = "com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS"
    ;

    static final String
        ACTION_SAVE = "com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.action.SAVE"
    ;

    /**
     * Expand requests carry four string-array resource ids that are read together and handed to
     * the expander, plus an optional filename and a flag asking for a save once expansion
     * succeeds.
     */
    static final String
        ACTION_EXPAND = "com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.action.EXPAND",
        EXTRA_FILES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID",
        EXTRA_TITLES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID",
        EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
        EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID",
        EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING"
    ;

    static final String
        ACTION_CANCEL = "com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.action.CANCEL"
    ;

    /**
     * Result actions, each sent with CATEGORY_DEFAULT; ERROR and PLAYLIST_NOT_LOADED carry the
     * status name in EXTRA_STATUS.
     */
    static final String
        BROADCAST_INTENT_BASE = "com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.broadcast",
        BROADCAST_PLAYLIST_LOADED = BROADCAST_INTENT_BASE + ".PLAYLIST_LOADED",
        BROADCAST_PLAYLIST_EXPANDED = BROADCAST_INTENT_BASE + ".PLAYLIST_EXPANDED",
        BROADCAST_PLAYLIST_SAVED = BROADCAST_INTENT_BASE + ".PLAYLIST_SAVED",
        BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_INTENT_BASE + ".PLAYLIST_NOT_LOADED",
        BROADCAST_ERROR = BROADCAST_INTENT_BASE + ".ERROR"
    ;

    static final String
        EXTRA_STATUS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS",
        EXTRA_PLAYLIST_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID"
    ;

    /**
     * Preferences file and key where setStatus commits the status name and getStatus reads it
     * back.
     */
    static final String
        PLAYLIST_MANAGER_PREFS = "com.mivorio.dev182190.app566415.Audio113660.PlaylistManager",
        STATUS_PREF = "STATUS"
    ;

    /**
     * Static so the playlist outlives each service instance and can be read or replaced through
     * getPlaylist and setPlaylist without binding to the service.
     */
    private static Playlist playlist;
    /**
     * Volatile because the worker thread assigns these while onStartCommand and onDestroy read
     * them on the main thread to cancel work. playlistStore holds whichever store the latest load
     * or save created.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander expander;
    /**
     * Set only by a CANCEL request in onStartCommand and checked by the load path after its work
     * and by the expand path before and after building.
     */
    private volatile boolean cancelled;
    /**
     * Mirrors the last value passed to setStatus; broadcastError and the not-loaded broadcast read
     * it, and onDestroy uses it to leave saves running.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio113660_PlaylistManager() {
        super("Audio113660_PlaylistManager");
    }

    static Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Returns a playlist only when the store loaded without cancel or failure and the saved copy
     * is fresh enough; every other outcome returns null with the reason left in status. A missing
     * file maps to NOT_FOUND, store failures and other IO errors to ERROR_LOADING, and a cancelled
     * store sets nothing here, leaving the caller to report CANCELLED_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist result = null;
        playlistStore = new PlaylistStore();
        if (playlistStore != null) {
            try {
                // Taken before load, so the time spent reading the file is not counted against the
                // saved copy's age.
                long now = System.currentTimeMillis();
                playlistStore.load(this, filename);
                if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
                    long lastSaved = playlistStore.timestamp;
                    long diff = now - lastSaved;
                    // A maxAge of zero or less turns the check off, and a negative diff, a
                    // timestamp later than now, also counts as stale. With the default 86,400,000
                    // ms, a copy saved 25 hours ago gives diff 90,000,000, which exceeds maxAge,
                    // so status becomes STALE and null is returned.
                    if (maxAge > 0 && (diff < 0 || diff > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        result = playlistStore.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
                else if (playlistStore.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }

    /**
     * Reads the status committed by setStatus, so any component with a context can poll progress
     * without a reference to the service; UNKNOWN comes back before any status has been stored.
     * The stored value persists between runs, so it reports the last status written rather than
     * proving work is under way. valueOf accepts only PlaylistStatus constant names, which is all
     * setStatus writes.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(PLAYLIST_MANAGER_PREFS, Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains(STATUS_PREF)) {
            result = PlaylistStatus.valueOf(sharedPreferences.getString(STATUS_PREF, PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    /**
     * Lets a caller supply the playlist that a later EXPAND or SAVE request will use.
     */
    static void setPlaylist(Playlist playlist) {
        Audio113660_PlaylistManager.playlist = playlist;
    }

    /**
     * Saves through a fresh PlaylistStore, then broadcasts PLAYLIST_SAVED with the filename, or
     * ERROR with ERROR_SAVING. Assigning the store to the field lets a cancel request reach it,
     * while the SAVING status set first keeps onDestroy from cancelling it.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, a null filename and an empty filename are all rejected before any store
        // is created.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
        else {
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStore(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcastIntent);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Updates the field first so a following broadcastError reports this status, then commits to
     * preferences. commit writes synchronously, so the stored value is in place before the caller
     * broadcasts and a receiver calling getStatus sees the same status.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        // Also store this as preferences for another activity to detect:
        SharedPreferences sharedPreferences = getSharedPreferences(PLAYLIST_MANAGER_PREFS, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(STATUS_PREF, status.name());
                editor.commit();
            }
        }
    }

    /**
     * The status extra comes from the current field; filename and playlist id extras are added
     * only when non-null, so load and save errors carry a filename and expand errors carry an id
     * when one is known.
     */
    private void broadcastError(String filename, String playlistId) {
        // Notify the registered app component that an error has occurred:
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
     * These helpers answer from the persisted status alone, so they can run from any component
     * even when the service is not running.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs on the main thread when the service stops. The store is cancelled only if it is pending
     * or running and the status is not SAVING, so a save under way can complete; the expander is
     * cancelled whenever it is still pending or running.
     */
    @Override
    public void onDestroy() {
        // Cancel currently running tasks if possible:
        if (status != PlaylistStatus.SAVING) {
            if (playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
                playlistStore.state = TaskState.CANCELLED;
            }
        }

        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Runs on the worker thread one intent at a time, so load, expand and save requests never
     * overlap within an instance. A CANCEL intent has already done its work in onStartCommand by
     * the time it reaches here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // 24*60*60*1000 is 86,400,000 ms, which fits in an int and widens to long.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE, 24*60*60*1000); // Default is 24 hours
                if (filename != null && !"".equals(filename)) {
                    final Playlist result = loadPlaylist(filename, maxAge);

                    // Cancellation is checked first, so a request cancelled during loading reports
                    // CANCELLED_LOADING through the error broadcast even if a playlist was
                    // produced.
                    if (cancelled ||
                        (playlistStore != null && playlistStore.isCancelled()) ||
                        (expander != null && expander.isCancelled())
                    ) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (result != null){
                        // Notify the registered app component that the playlist has been loaded:
                        if (result != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The static playlist is replaced before the broadcast, so receivers
                            // that call getPlaylist on receipt see the new one.
                            playlist = result;
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                    else {
                        // Reached when loadPlaylist returned null without cancellation;
                        // EXTRA_STATUS tells receivers why, for example STALE or NOT_FOUND.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent);
                    }
                }
                else {
                    // The supplied filename was missing or empty
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    // The filename extra is left off when the filename was null.
                    broadcastError(filename, null);
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Local copy of the static playlist, so a setPlaylist call during expansion does
                // not change which playlist is expanded.
                Playlist basePlaylist = playlist;
                final Playlist result;
                String id = null;
                if (basePlaylist != null) {
                    id = basePlaylist.getId();
                    // Each id defaults to 0 when absent; callers supply all four, since
                    // getStringArray needs an existing string-array resource for each.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    // The filename serves only the optional save. Only an empty filename disables
                    // that save; a null filename with the flag set still reaches savePlaylist,
                    // which reports ERROR_SAVING.
                    String filename = intent.getStringExtra(EXTRA_FILENAME);

                    // Should we go ahead and save the playlist after it is expanded?
                    boolean doSaveAfterExpanding =
                        !("".equals(filename)) &&
                        intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // A cancel seen before work starts skips building, and the null result then
                    // falls to the cancellation check below.
                    if (cancelled) {
                        result = null;
                    }
                    else//noinspection ConstantConditions
                        if (basePlaylist != null) {
                            Resources resources = getResources();
                            if (resources != null) {
                                expander = new PlaylistExpander(basePlaylist.getId(), basePlaylist.getName());
                                if (expander != null) {
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descriptionsResId);
                                    String[] trackTypes = resources.getStringArray(trackTypesResId);

                                    // Seeds the expander with the base playlist's tracks, image,
                                    // description and options, then passes the four resource
                                    // arrays to addTracks before build; a null result is reported
                                    // below as ERROR_EXPANDING.
                                    result = expander
                                        .setTracks(basePlaylist.getTracks())
                                        .setImage(basePlaylist.getImage())
                                        .setDescription(basePlaylist.getDescription())
                                        .setOptions(basePlaylist.getOptions())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                                }
                                else {
                                    result = null;
                                }
                            }
                            else {
                                result = null;
                            }
                        }
                        else {
                            result = null;
                        }

                    // Checked again after building because a CANCEL can arrive on the main thread
                    // while the expander runs; expansion errors carry the playlist id instead of a
                    // filename.
                    if (cancelled || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, id);
                    } else {
                        if (result != null) {
                            setStatus(PlaylistStatus.EXPANDED);

                            if (result != null) {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // As with loading, the static playlist is replaced before
                                // PLAYLIST_EXPANDED goes out, and the broadcast identifies it by
                                // id.
                                playlist = result;
                                broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, result.getId());
                                sendBroadcast(broadcastIntent);
                            }

                            // The save runs after the expanded broadcast, so receivers get
                            // EXPANDED and then a separate SAVED or ERROR broadcast, while the
                            // status moves from EXPANDED to SAVING to SAVED or ERROR_SAVING.
                            if (doSaveAfterExpanding) {
                                savePlaylist(result, filename);
                            }
                        }
                        else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, id);
                        }
                    }
                }
                else {
                    // There is no playlist to expand
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // The id is still null here, so this error broadcast carries neither a
                    // filename nor a playlist id.
                    broadcastError(null, id);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                // Saves whatever playlist is in the static field now; savePlaylist sets SAVING
                // again, or ERROR_SAVING when the playlist or filename is missing.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            }
            else if (ACTION_CANCEL.equals(action)) {
                // Do nothing.
            }
        }
    }

    /**
     * Runs on the main thread as each start request arrives, so a CANCEL takes effect while the
     * worker is still busy with an earlier request. The store is marked CANCELLED directly and the
     * expander through cancel, stopSelf asks the service to stop, and super still queues the
     * CANCEL intent, which onHandleIntent ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;

                // Cancel currently running tasks:
                if (playlistStore != null) {
                    playlistStore.state = TaskState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
