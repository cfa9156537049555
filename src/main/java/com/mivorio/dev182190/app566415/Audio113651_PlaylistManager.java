/*
 * Serves playlist load, expand and save requests on the IntentService worker thread, one per
 * intent and chosen by its action, and announces every result as a broadcast. Each step stores a
 * PlaylistStatus in the status field and, via setStatus, in private SharedPreferences, which lets
 * the static getStatus and is...Expanding helpers report progress to any ContextWrapper without a
 * service instance. The static currentPlaylist ties the actions together: LOAD and EXPAND replace
 * it on success, EXPAND builds from it and SAVE writes it, so EXPAND and SAVE rely on an earlier
 * LOAD, EXPAND or setCurrentPlaylist. CANCEL is handled in onStartCommand on the main thread by
 * setting the volatile cancelled flag and cancelling the current store and expander, which the
 * worker inspects around its steps.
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

public class Audio113651_PlaylistManager extends IntentService {

    /**
     * Most recent status of this instance. broadcastError and the PLAYLIST_NOT_LOADED broadcast
     * copy it, so setStatus has to come first, and onDestroy checks it to avoid cancelling a save.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Store used by the latest load or save; loadPlaylist and savePlaylist replace it, and the
     * main thread marks it CANCELLED in onStartCommand and onDestroy.
     */
    private volatile PlaylistStore store;
    /**
     * Expander from the latest EXPAND; it is kept afterwards, so a later LOAD also checks whether
     * it was cancelled.
     */
    private volatile PlaylistExpander expander;
    /**
     * Set only when a CANCEL intent arrives and never reset, so any LOAD or EXPAND this instance
     * handles afterwards ends as cancelled.
     */
    private volatile boolean cancelled;

    /**
     * Playlist last loaded or expanded, or passed to setCurrentPlaylist; as a static field it is
     * shared through the accessors rather than owned by one service instance.
     */
    private static Playlist currentPlaylist;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public Audio113651_PlaylistManager() {
        super("Audio113651_PlaylistManager");
    }

    /**
     * Returns null unless the file loads without error or cancellation and is within the age
     * limit. The reason is left in status, except that a cancellation the store reports without
     * an exception leaves status at LOADING.
     */
    private Playlist loadPlaylist(String filename, long oltests) {
        Playlist pl = null;
        store = new PlaylistStore();
        if (null != store) {
            try {
                // Read before load starts, so the age counts from the start of loading.
                long now = System.currentTimeMillis();
                store.load(this, filename);

                if (!store.isCancelled() && !store.hasError()) {
                    // A playlist older than the given maximum age is reported as stale and not returned
                    long age = now - store.timestamp;
                    // Zero or a negative maximum disables the check, and a timestamp in the future
                    // yields a negative age that is also stale. For example, with the default
                    // 86,400,000 ms, a file stamped 100,000,000 ms before now has age 100,000,000
                    // > 86,400,000 and is STALE.
                    if ((oltests > 0) &&
                        ((age < 0) || (age > oltests))) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        pl = store.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
                else if (store.hasError()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }

            } catch (FileNotFoundException e) {
                // FileNotFoundException extends IOException, so this catch must stay first for a
                // missing file to give NOT_FOUND instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return pl;
    }

    /**
     * Returns the value setStatus last committed under this preferences name and key, or UNKNOWN
     * if nothing was stored; valueOf throws IllegalArgumentException if the stored text matches no
     * PlaylistStatus constant.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        String statusKey = "STATUS";
        SharedPreferences prefs = contextWrapper.getSharedPreferences("com.mivorio.dev182190.app566415.Audio113651.PlaylistManager", Context.MODE_PRIVATE);
        if ((null != prefs)  && prefs.contains(statusKey)) {
            status = PlaylistStatus.valueOf(prefs.getString(statusKey, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Lets other code provide the template for EXPAND and the playlist that SAVE writes.
     */
    static void setCurrentPlaylist(Playlist pl) {
        currentPlaylist = pl;
    }

    /**
     * Requires a playlist and a non-empty filename. Invalid input and an IOException from save
     * both fall through to ERROR_SAVING and an error broadcast with the filename, whereas success
     * broadcasts PLAYLIST_SAVED and returns early.
     */
    private void savePlaylist(Playlist pl, String filename) {
        if ((null != pl) && (null != filename) && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // With store replaced, a CANCEL during the save reaches this store, yet onDestroy
            // spares it because status is SAVING.
            store = new PlaylistStore(pl);
            if (null == store) {
                return;
            }
            try {
                store.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent intent = new Intent();
                intent.setAction("com.mivorio.dev182190.app566415.Audio113651.PlaylistManager.broadcast.PLAYLIST_SAVED");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(intent);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * The field changes before the preferences, so a broadcast built right after reports the new
     * status; commit is synchronous, so getStatus in other components sees the value once this
     * returns.
     */
    private void setStatus(PlaylistStatus value) {
        status = value;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.Audio113651.PlaylistManager", Context.MODE_PRIVATE);
        if (null != prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            if (null != editor) {
                editor.putString("STATUS", value.name());
                editor.commit();
            }
        }
    }

    /**
     * STATUS is always included, while filename and playlist id are included only when not null,
     * so receivers must handle their absence.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev182190.app566415.Audio113651.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS", status.name());
        if (null != filename) {
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", filename);
        }
        if (null != playlistId) {
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(intent);
    }

    /**
     * These helpers read the persisted status rather than the field, so they work from any
     * ContextWrapper even with no instance of this service running.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper).equals(PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status.equals(PlaylistStatus.LOADING) || status.equals(PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status.equals(PlaylistStatus.SAVING) || status.equals(PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The store is cancelled only outside SAVING, letting an unfinished save complete, while a
     * running or pending expander is cancelled regardless.
     */
    @Override
    public void onDestroy() {
        if (!status.equals(PlaylistStatus.SAVING)) {
            if (null != store) {
                if (store.isRunning() || store.isPending()) {
                    store.state = TaskState.CANCELLED;
                }
            }
        }
        if (null != expander) {
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * IntentService calls this on its worker thread with one queued intent at a time, so LOAD,
     * EXPAND and SAVE never run concurrently within one instance.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev182190.app566415.Audio113651.PlaylistManager.action.LOAD".equals(action)) {
                // Set before the filename is validated, so isLoadingOrExpanding is true from the
                // moment the request starts.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME");
                // The default of 86,400,000 ms equals 24 hours (1000 × 60 × 60 × 24).
                long oltests = intent.getLongExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if ((null == filename) || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else {
                    final Playlist pl = loadPlaylist(filename, oltests);
                    // Cancellation takes priority over a result: a playlist that did load is
                    // discarded and currentPlaylist is kept. The expander test also covers one
                    // left from an earlier EXPAND.
                    if (cancelled || 
                        (null != store && store.isCancelled()) ||
                        (null != expander && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } 
                    else if (null != pl) {
                        if (null != pl) {
                            Intent intent1 = new Intent();
                            intent1.setAction("com.mivorio.dev182190.app566415.Audio113651.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                            // Assigned before sending, so receivers calling getCurrentPlaylist see
                            // the loaded playlist.
                            currentPlaylist = pl;
                            intent1.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(intent1);
                        }
                    } else {
                        // The STATUS extra gives the reason: STALE, NOT_FOUND or ERROR_LOADING.
                        Intent intent1 = new Intent();
                        intent1.setAction("com.mivorio.dev182190.app566415.Audio113651.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        intent1.addCategory(Intent.CATEGORY_DEFAULT);
                        intent1.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.STATUS", status.name());
                        intent1.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(intent1);
                    }
                }
            } else if ("com.mivorio.dev182190.app566415.Audio113651.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // The current playlist acts as the template; if none is set the action goes
                // straight to ERROR_EXPANDING and sends an error broadcast with no filename or id.
                Playlist tnt = currentPlaylist;
                Playlist pl = null;
                String plTemplateId = null;
                if (null != tnt) {
                    plTemplateId = tnt.getId();
                    // All four extras must be IDs of string-array resources, because
                    // getStringArray below throws Resources.NotFoundException for any ID that is
                    // not.
                    int filenamesId = intent.getIntExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesId = intent.getIntExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsId = intent.getIntExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int typesId = intent.getIntExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME");
                    // Saving afterwards needs the SAVE_AFTER_EXPANDING flag and a non-empty
                    // filename; a missing filename still passes here, and savePlaylist then
                    // reports ERROR_SAVING.
                    boolean savePlaylist = !"".equals(filename) &&
                        intent.getBooleanExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    // A CANCEL received earlier stops the action before any resource is read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, tnt.getId());
                        return;
                    }
                    else if (tnt != null) {
                        Resources resources = getResources();
                        if (null != resources) { 
                            expander = new PlaylistExpander(tnt.getId(), tnt.getName());
                            if (null != expander) {
                                String[] filenames = resources.getStringArray(filenamesId);
                                String[] titles = resources.getStringArray(titlesId);
                                String[] descriptions = resources.getStringArray(descriptionsId);
                                String[] types = resources.getStringArray(typesId);
                                // Begins from the template's description, artwork, settings and
                                // tracks, then adds the tracks described by the four resource
                                // arrays.
                                pl = expander.setDescription(tnt.getDescription()).
                                    setArtwork(tnt.getArtwork()).
                                    setSettings(tnt.getSettings()).
                                    setTracks(tnt.getTracks()).
                                    addTracks(filenames, titles, descriptions, types).
                                    build();
                            }
                        }
                    }
                    // If the main thread cancelled the expander during the build, the action is
                    // reported as cancelled even when build returned a playlist.
                    if ((null != expander) && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, plTemplateId);
                    }
                    else if (null != pl) {
                        // currentPlaylist changes before the broadcast below, so receivers and the
                        // optional save see the expanded playlist.
                        setStatus(PlaylistStatus.EXPANDED);
                        if (null != pl) {
                            Intent intent1 = new Intent();
                            intent1.setAction("com.mivorio.dev182190.app566415.Audio113651.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = pl;
                            intent1.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.PLAYLIST_ID", pl.getId());
                            sendBroadcast(intent1);
                        }
                        // Happens after the EXPANDED broadcast and advances status to SAVING and
                        // then SAVED or ERROR_SAVING.
                        if (savePlaylist) {
                            savePlaylist(pl, filename);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, plTemplateId);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.mivorio.dev182190.app566415.Audio113651.PlaylistManager.action.SAVE".equals(action)) {
                // SAVING is recorded before validation; savePlaylist overwrites it with
                // ERROR_SAVING when the current playlist or the filename is missing.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME"));
            } else if ("com.mivorio.dev182190.app566415.Audio113651.PlaylistManager.action.CANCEL".equals(action)) {
            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, before it joins the queue, so a CANCEL acts
     * while the worker is still busy; onHandleIntent would see the CANCEL only after all earlier
     * intents finish.
     */
    @Override 
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ((null != intent) && 
            "com.mivorio.dev182190.app566415.Audio113651.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            // Cancelling the store and expander lets the worker notice once its current step
            // returns.
            cancelled = true;
            if (null != store) {
                store.state = TaskState.CANCELLED;
            }
            if (null != expander) {
                expander.cancel();
            }
            // The intent still goes to super afterwards, so IntentService queues it in the usual
            // way.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
