/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a broadcast. onHandleIntent picks a branch by action. Load goes
 * through loadPlaylist and a PlaylistStore. Expand feeds the static currentPlaylist and four
 * string-array resources through a PlaylistExpander. Save writes currentPlaylist through
 * savePlaylist. Each outcome is recorded with setStatus, which keeps it in the status field for
 * broadcasts and commits it to shared preferences so the static readStatus helpers can answer from
 * any ContextWrapper. Cancel requests are caught in onStartCommand before queuing and mark the
 * flag, store and expander that the worker checks after each step.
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

public class Audio113662_PlaylistManager extends IntentService {

    /**
     * Request actions matched against the intent action in onHandleIntent; ACTION_CANCEL is acted
     * on in onStartCommand instead, since the worker may still be busy with an earlier request.
     */
    public static final String ACTION_LOAD =
            "com.mivorio.dev182190.app566415.Audio113662.PlaylistManager.action.LOAD"; //$NON-NLS-1$
    public static final String ACTION_EXPAND =
            "com.mivorio.dev182190.app566415.Audio113662.PlaylistManager.action.EXPAND"; //$NON-NLS-1$
    public static final String ACTION_SAVE =
            "com.mivorio.dev182190.app566415.Audio113662.PlaylistManager.action.SAVE"; //$NON-NLS-1$
    public static final String ACTION_CANCEL =
            "com.mivorio.dev182190.app566415.Audio113662.PlaylistManager.action.CANCEL"; //$NON-NLS-1$

    /**
     * Reply actions: LOADED, EXPANDED and SAVED mark success, while NOT_LOADED and ERROR carry the
     * status name in EXTRA_STATUS so receivers can tell the cause apart.
     */
    public static final String BROADCAST_PLAYLIST_LOADED =
            "com.mivorio.dev182190.app566415.Audio113662.PlaylistManager.broadcast.PLAYLIST_LOADED"; //$NON-NLS-1$
    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.mivorio.dev182190.app566415.Audio113662.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"; //$NON-NLS-1$
    public static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.mivorio.dev182190.app566415.Audio113662.PlaylistManager.broadcast.PLAYLIST_EXPANDED"; //$NON-NLS-1$
    public static final String BROADCAST_PLAYLIST_SAVED =
            "com.mivorio.dev182190.app566415.Audio113662.PlaylistManager.broadcast.PLAYLIST_SAVED"; //$NON-NLS-1$
    public static final String BROADCAST_ERROR =
            "com.mivorio.dev182190.app566415.Audio113662.PlaylistManager.broadcast.ERROR"; //$NON-NLS-1$

    /**
     * Extra keys shared by requests and replies; the four *_RES_ID extras name string-array
     * resources read by expand, and a missing EXTRA_MAX_AGE_MILLISECS falls back to one day.
     */
    public static final String EXTRA_FILENAME =
            "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME"; //$NON-NLS-1$
    public static final String EXTRA_MAX_AGE_MILLISECS =
            "com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS"; //$NON-NLS-1$
    public static final String EXTRA_PLAYLIST_ID =
            "com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID"; //$NON-NLS-1$
    public static final String EXTRA_FILES_RES_ID =
            "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID"; //$NON-NLS-1$
    public static final String EXTRA_TITLES_RES_ID =
            "com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID"; //$NON-NLS-1$
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID"; //$NON-NLS-1$
    public static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID"; //$NON-NLS-1$
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING"; //$NON-NLS-1$
    public static final String EXTRA_STATUS =
            "com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS"; //$NON-NLS-1$

    /**
     * Preference file and key written by setStatus and read by readStatus; both sides must use the
     * same pair or readStatus falls back to UNKNOWN.
     */
    private static final String SHARED_PREF_NAME =
            "com.mivorio.dev182190.app566415.Audio113662.PlaylistManager"; //$NON-NLS-1$
    private static final String SHARED_PREF_STATUS_KEY =
            "STATUS"; //$NON-NLS-1$

    /**
     * Playlist from the last successful load or expand, or from setCurrentPlaylist; being static
     * it outlives each service instance and is the input of both expand and save.
     */
    private static Playlist currentPlaylist;

    /**
     * Set by a cancel request in onStartCommand and read on the worker thread, hence volatile.
     */
    private volatile boolean cancelled;
    /**
     * Last value given to setStatus; broadcastError and the NOT_LOADED reply read it for
     * EXTRA_STATUS, and a new instance starts at UNKNOWN whatever the stored value is.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * The store and expander of the current or last request, kept in fields so onStartCommand and
     * onDestroy can cancel them from outside the worker.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander expander;

    public Audio113662_PlaylistManager() {
        super("Audio113662_PlaylistManager"); //$NON-NLS-1$
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the playlist only when the file loads and is fresh, otherwise null with the reason
     * left in status. now is read before load, so age is measured from when loading began.
     * Example: maxAgeMilliSecs 86,400,000 and a timestamp 90,000,000 ms before now give diff
     * 90,000,000 > 86,400,000, so STALE and null. A timestamp after now (diff < 0) is STALE too,
     * and maxAgeMilliSecs of 0 or less skips the age test.
     */
    private Playlist loadPlaylist(
            String filename, long maxAgeMilliSecs) {

        Playlist result = null;
        // A new store per load replaces the field, so a cancel arriving now targets this load.
        playlistStore = new PlaylistStore();
        if (playlistStore != null) {
            try {
                long now = System.currentTimeMillis();
                playlistStore.load(this, filename);
                // A cancelled store sets no status here and yields null, so the status stays as
                // the caller set it. A failed store sets ERROR_LOADING and yields null.
                if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
                    long diff = now - playlistStore.timestamp;
                    if ((maxAgeMilliSecs > 0L)
                            && ((diff < 0) || (diff > maxAgeMilliSecs))) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // getPlaylist runs only after the age test passes, so a stale file is
                        // never turned into a Playlist.
                        result = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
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

        return result;
    }

    /**
     * Gives the status last committed by setStatus, or UNKNOWN when nothing is stored yet.
     * PlaylistStatus.valueOf throws IllegalArgumentException for a name that is not a constant, so
     * only names written by setStatus belong under this key.
     */
    static PlaylistStatus readStatus(final ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPref = context.getSharedPreferences(
                SHARED_PREF_NAME, Context.MODE_PRIVATE);
        if ((sharedPref != null) && sharedPref.contains(SHARED_PREF_STATUS_KEY)) {
            result = PlaylistStatus.valueOf(sharedPref.getString(
                    SHARED_PREF_STATUS_KEY,
                    PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    /**
     * Lets other classes supply the playlist that the next expand or save acts on.
     */
    static void setCurrentPlaylist(final Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Writes playlist to filename through a new PlaylistStore and broadcasts PLAYLIST_SAVED with
     * the filename. A null playlist, a null or empty filename, or an IOException ends in
     * ERROR_SAVING and an ERROR broadcast instead.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist == null) || (filename == null) || "".equals(filename)) { //$NON-NLS-1$
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            // SAVING must be set before the store replaces the field, because onDestroy skips
            // cancelling the store while status is SAVING.
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStore(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent intent = new Intent();
                    intent.setAction(BROADCAST_PLAYLIST_SAVED);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(intent);

                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Keeps the value in the field and persists its name with commit(), which writes before
     * returning, so readStatus in another component sees it once this call ends; it is only called
     * from the worker thread, so the blocking write stays off the main thread.
     */
    private void setStatus(final PlaylistStatus value) {
        status = value;
        SharedPreferences sharedPref = getSharedPreferences(
                SHARED_PREF_NAME, Context.MODE_PRIVATE);
        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            if (editor != null) {
                editor.putString(SHARED_PREF_STATUS_KEY, value.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends BROADCAST_ERROR with the current status name, so every caller sets the cause with
     * setStatus first; filename and playlistId are added only when not null.
     */
    private void broadcastError(
            final String filename, final String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }

    /**
     * These helpers query the persisted status through readStatus, so any component with a
     * ContextWrapper can check the service without holding a reference to it.
     */
    static boolean isExpanding(final ContextWrapper context) {
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ((status == PlaylistStatus.LOADING)
                || (status == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ((status == PlaylistStatus.SAVING)
                || (status == PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Cancels a pending or running load store by setting its state directly, but leaves it alone
     * while status is SAVING so a write in progress is not cut short; a pending or running
     * expander is stopped through cancel().
     */
    @Override
    public void onDestroy() {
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

    /**
     * Runs on the worker thread for one queued intent at a time.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is committed before validation so isLoadingOrExpanding is true for the
                // whole request.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default is 1000 × 60 × 60 × 24 = 86,400,000 ms, one day; a value of 0 or
                // less disables the age test in loadPlaylist.
                long maxAgeMilliSecs = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, 1000L * 60L * 60L * 24L);

                // A null or empty filename ends in ERROR_LOADING before any store is created.
                if ((filename == null) || "".equals(filename)) { //$NON-NLS-1$
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);
                    // Cancellation outranks the result: the flag, a store marked CANCELLED or a
                    // cancelled expander turns the outcome into CANCELLED_LOADING even when a
                    // playlist came back, and currentPlaylist stays as it was.
                    if (cancelled
                            || ((playlistStore != null)
                            && playlistStore.isCancelled())
                            || ((expander != null)
                            && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent i = new Intent();
                                i.setAction(BROADCAST_PLAYLIST_LOADED);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                // currentPlaylist is replaced only on success, so a failed or
                                // cancelled load keeps the earlier playlist for expand and save.
                                currentPlaylist = playlist;
                                i.putExtra(EXTRA_FILENAME, filename);
                                sendBroadcast(i);
                            }

                        } else {
                            // Reached for STALE, NOT_FOUND or ERROR_LOADING. EXTRA_STATUS tells
                            // these apart.
                            Intent i = new Intent();
                            i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            i.putExtra(EXTRA_STATUS, status.name());
                            i.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(i);
                        }
                    }
                }

            } else if (ACTION_EXPAND.equals(action)) {
                // EXPANDING is committed first so isExpanding and the combined helpers report it
                // during the whole expand.
                setStatus(PlaylistStatus.EXPANDING);
                // Expand works on the shared playlist; with none it ends in ERROR_EXPANDING with
                // no id in the broadcast.
                Playlist playlist = currentPlaylist;
                if (playlist != null) {
                    String playlistId = playlist.getId();
                    // Each resource id defaults to 0 when missing; getStringArray throws
                    // Resources.NotFoundException for an id with no such resource, and nothing
                    // here catches it.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this test because "".equals(null) is false; with the
                    // flag set, savePlaylist then rejects it and reports ERROR_SAVING. Only an
                    // empty filename turns saving off here.
                    boolean saveAfterExpanding = !("".equals(filename))
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // A cancel seen before building reports CANCELLED_EXPANDING with the id and
                    // returns at once, so no expander is created.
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
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(
                                        descriptionsResId);
                                String[] trackTypes = res.getStringArray(
                                        trackTypesResId);
                                // The builder is given the tracks, properties, flags and metadata
                                // of the current playlist plus the four resource arrays, and
                                // build() yields the expanded playlist that replaces the local
                                // one.
                                playlist = expander.withTracks(playlist.getTracks())
                                        .with(playlist.getProperties())
                                        .with(playlist.getFlags())
                                        .with(playlist.getMetadata())
                                        .withResources(files, titles, descriptions, trackTypes)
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
                    // The expander can be cancelled from onStartCommand or onDestroy while
                    // building, so its state is checked before publishing; a cancelled result is
                    // dropped and currentPlaylist keeps the old playlist.
                    if ((expander != null) && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent i = new Intent();
                            i.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // currentPlaylist is swapped before sending, so a receiver calling
                            // getCurrentPlaylist gets the expanded playlist.
                            currentPlaylist = playlist;
                            i.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                            sendBroadcast(i);
                        }
                        // The optional save runs after the EXPANDED broadcast and sets its own
                        // SAVING, SAVED or ERROR_SAVING status, so a failed save does not undo the
                        // expansion.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }

                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (ACTION_SAVE.equals(action)) {
                // SAVING is set here so onDestroy leaves the store alone; savePlaylist turns it
                // into ERROR_SAVING when currentPlaylist or the filename is missing.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist,
                        intent.getStringExtra(EXTRA_FILENAME));

            } else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread for every start request before IntentService queues the intent,
     * which lets a cancel reach the request the worker is already running. The cancel intent is
     * still passed to super and queued, and onHandleIntent then ignores it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_CANCEL.equals(intent.getAction())) {
                cancelled = true;
                if (playlistStore != null) {
                    playlistStore.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf asks the system to stop the service, which leads to onDestroy repeating
                // the cancellation for tasks still pending or running.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
