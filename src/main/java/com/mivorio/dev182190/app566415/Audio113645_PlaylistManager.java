/*
 * Queues playlist load, expand and save requests on one worker thread and announces each result as
 * a broadcast, while cancel requests act at once from the main thread. A load accepts a stored
 * file through a PlaylistStore only while it is younger than a maximum age. An expand rebuilds the
 * current playlist with extra tracks from four string-array resources through a PlaylistExpander,
 * with an optional save afterwards. Expand and save both read the static current playlist, so a
 * load, an expand or setCurrentPlaylist must run first. Status is kept in a field and mirrored to
 * shared preferences for the static query methods.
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
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audio113645_PlaylistManager extends IntentService {
    /**
     * Holds the store of the most recent load or save; it is volatile because main-thread
     * callbacks cancel it while the worker uses it.
     */
    private volatile PlaylistStore playlistStore = null;
    /**
     * Holds the expander of the most recent expand; it is kept afterwards, so its cancelled state
     * also makes a later load count as cancelled.
     */
    private volatile PlaylistExpander playlistExpander = null;
    /**
     * Static and so shared by all instances; only a successful load or expand assigns it inside
     * this class.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Current status of this instance; broadcast extras carry its name, and getStatus reads the
     * copy stored in preferences.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * The action and broadcast names carry this class's number, but the extra keys below are the
     * same whatever the class.
     */
    private static final String ACTION_LOAD = "com.mivorio.dev182190.app566415.Audio113645.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.mivorio.dev182190.app566415.Audio113645.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.mivorio.dev182190.app566415.Audio113645.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.mivorio.dev182190.app566415.Audio113645.PlaylistManager.action.CANCEL";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev182190.app566415.Audio113645.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev182190.app566415.Audio113645.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev182190.app566415.Audio113645.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev182190.app566415.Audio113645.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.mivorio.dev182190.app566415.Audio113645.PlaylistManager.broadcast.ERROR";
    private static final String EXTRA_FILENAME = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Only ACTION_CANCEL in onStartCommand sets this, and nothing resets it, so every later load
     * or expand on this instance ends as cancelled.
     */
    private volatile boolean cancelled = false;

    public Audio113645_PlaylistManager() {
        // The name is used for the IntentService worker thread.
        super("Audio113645_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist newPlaylist) {
        currentPlaylist = newPlaylist;
    }

    /**
     * Works from the stored status, so it can be called without a running instance.
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        if (status == PlaylistStatus.EXPANDING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports loading during EXPANDING as well, since an expand swaps the current playlist.
     */
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports saving during EXPANDING as well, because an expand saves its result when asked to.
     */
    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives UNKNOWN when nothing has been stored yet; valueOf throws IllegalArgumentException for
     * a stored name that matches no constant.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev182190.app566415.Audio113645.PlaylistManager", MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Uses commit() so the preference write is finished before this returns and pollers see the
     * new value at once.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.Audio113645.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        // a running save is left to finish
        if (status != PlaylistStatus.SAVING) {
            // Cancels the store only while it is pending or running, by writing its state field.
            if (playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
                playlistStore.state = TaskState.CANCELLED;
            }
        }
        // The expander is cancelled here even during a save.
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();

    }

    /**
     * Called on the main thread as each intent arrives, so a cancel takes effect while
     * onHandleIntent is still busy with earlier work.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // The flag covers the case where the worker has not yet created a store or
                // expander.
                cancelled = true;
                if (playlistStore != null) {
                    playlistStore.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // The superclass still receives the cancel intent afterwards; onHandleIntent does
                // nothing with it.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (Audio113645_PlaylistManager.ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(Audio113645_PlaylistManager.EXTRA_FILENAME);
                // If the extra is absent the limit is 86,400,000 ms; zero or a negative value
                // disables staleness in loadPlaylist.
                final long maxAge = intent.getLongExtra(Audio113645_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000); // 24 hours
                // A null or empty name is an immediate ERROR_LOADING, with no store created.
                if (fileName == null || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                } else {
                    Playlist playlist = loadPlaylist(fileName, maxAge);
                    // Either a set flag or a cancelled store or expander marks the load cancelled;
                    // absent objects are ignored.
                    if (!cancelled && (playlistStore == null || !playlistStore.isCancelled()) && (playlistExpander == null || !playlistExpander.isCancelled())) {
                        // Null means STALE, NOT_FOUND or ERROR_LOADING; the NOT_LOADED broadcast
                        // carries that status.
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent newIntent = new Intent();
                                newIntent.setAction(Audio113645_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
                                newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Only a successful load replaces the current playlist; any
                                // failure keeps the old one.
                                setCurrentPlaylist(playlist);
                                newIntent.putExtra(Audio113645_PlaylistManager.EXTRA_FILENAME, fileName);
                                sendBroadcast(newIntent);
                            }
                        } else {
                            Intent newIntent = new Intent();
                            newIntent.setAction(Audio113645_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
                            newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            newIntent.putExtra(Audio113645_PlaylistManager.EXTRA_STATUS, status.name());
                            newIntent.putExtra(Audio113645_PlaylistManager.EXTRA_FILENAME, fileName);
                            sendBroadcast(newIntent);
                        }
                    } else {
                        // Cancellation wins over the status loadPlaylist set, including FRESH, and
                        // the playlist read is discarded.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    }
                }
            } else if (Audio113645_PlaylistManager.ACTION_EXPAND.equals(action)) {
                Playlist expandedPlaylist = null;
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = getCurrentPlaylist();
                // Remains empty when there is no current playlist, whose error broadcast carries
                // no id.
                String playlistId = "";
                if (playlist != null) {
                    playlistId = playlist.getId();
                    // Missing resource-id extras give 0.
                    int filesResId = intent.getIntExtra(Audio113645_PlaylistManager.EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(Audio113645_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(Audio113645_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(Audio113645_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
                    String fileName = intent.getStringExtra(Audio113645_PlaylistManager.EXTRA_FILENAME);
                    boolean saveAfterExpanding = false;
                    // A null name passes this test, so the save is attempted and savePlaylist
                    // answers with ERROR_SAVING.
                    if (!"".equals(fileName)) {
                        saveAfterExpanding = intent.getBooleanExtra(Audio113645_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false);
                    }

                    // If the cancel arrived earlier, no expander is built.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    } else if (playlist != null) {
                        Resources res = this.getResources();
                        if (res != null) {
                            // Assigning the field before building lets onStartCommand or onDestroy
                            // cancel the expander mid-build.
                            playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                            if (playlistExpander != null) {
                                String[] origFiles = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);
                                // Carries over the current playlist's tracks, description, image
                                // and flags, adds tracks from the four resource arrays, and
                                // builds; null leads to ERROR_EXPANDING below.
                                expandedPlaylist = playlistExpander.setTracks(playlist.getTracks()).setDescription(playlist.getDescription()).setImage(playlist.getImage()).setFlags(playlist.getFlags()).expandTracks(origFiles, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // Outcomes are tested as early cancel, late cancel, success, then failure, so
                    // a cancelled expand never shows up as EXPANDED or ERROR_EXPANDING.
                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // the cancellation has already been broadcast above
                    } else if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        // The current playlist is replaced before the broadcast goes out, so a
                        // receiver reading it gets the expanded one.
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            Intent newIntent = new Intent();
                            newIntent.setAction(Audio113645_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
                            newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(expandedPlaylist);
                            newIntent.putExtra(Audio113645_PlaylistManager.EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                            sendBroadcast(newIntent);
                        }
                        if (saveAfterExpanding) {
                            // Runs after PLAYLIST_EXPANDED has been sent, so its own saved or
                            // error broadcast follows it.
                            savePlaylist(expandedPlaylist, fileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // No current playlist means the expand cannot start; the error carries no name
                    // or id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (Audio113645_PlaylistManager.ACTION_SAVE.equals(action)) {
                // Set here and again inside savePlaylist when the inputs are valid; invalid inputs
                // turn it into ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                // Whichever playlist is current when this intent reaches the front of the queue is
                // the one saved.
                savePlaylist(getCurrentPlaylist(), intent.getStringExtra(Audio113645_PlaylistManager.EXTRA_FILENAME));
            } else if (Audio113645_PlaylistManager.ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }

    }

    /**
     * Shared report for failures and cancels; receivers tell them apart by the status extra, and
     * the name and id extras appear only when given.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent newIntent = new Intent();
        newIntent.setAction(Audio113645_PlaylistManager.BROADCAST_ERROR);
        newIntent.addCategory(Intent.CATEGORY_DEFAULT);
        newIntent.putExtra(Audio113645_PlaylistManager.EXTRA_STATUS, status.name());
        if (fileName != null) {
            newIntent.putExtra(Audio113645_PlaylistManager.EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            newIntent.putExtra(Audio113645_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(newIntent);
    }

    /**
     * Each load gets its own store so cancels reach it. A fresh file yields a Playlist; otherwise
     * null is returned with STALE, NOT_FOUND or ERROR_LOADING, or with LOADING still set when the
     * store was cancelled.
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {
        playlistStore = new PlaylistStore();
        Playlist playlist = null;
        if (playlistStore != null) {
            try {
                // Sampled before the read so that read time does not make a file look older.
                long now = System.currentTimeMillis();
                playlistStore.load(this, fileName);
                if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
                    long age = now - playlistStore.timestamp;
                    // Default limit example: a file stamped 100,000,000 ms ago has age 100,000,000
                    // > 86,400,000 and is STALE; a future stamp gives age < 0 and is STALE as
                    // well.
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // Conversion happens only for a fresh file.
                        playlist = playlistStore.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (playlistStore.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // This catch has to come before the IOException catch, since FileNotFoundException
                // is a subclass of it; a missing file thus becomes NOT_FOUND.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Fails with ERROR_SAVING for a null playlist or a null or empty name; otherwise saves through
     * a new store put in the field, which onDestroy spares while the status is SAVING.
     */
    private void savePlaylist(Playlist thisPlaylist, String fileName) {
        if (thisPlaylist == null || fileName == null || "".equals(fileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStore(thisPlaylist);
            if (playlistStore == null) {
                return;
            }
            try {
                playlistStore.save(this, fileName);
                // Reached only if save threw no IOException; the status changes before the success
                // broadcast is sent.
                setStatus(PlaylistStatus.SAVED);
                Intent newIntent = new Intent();
                newIntent.setAction(Audio113645_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
                newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                newIntent.putExtra(Audio113645_PlaylistManager.EXTRA_FILENAME, fileName);
                sendBroadcast(newIntent);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(fileName, null);
            }
        }
    }
}
