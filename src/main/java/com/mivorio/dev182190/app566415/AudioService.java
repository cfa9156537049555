package com.mivorio.dev182190.app566415;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Plays the Playlist a screen hands it through a MediaPlayer: asset tracks from the playlist's
 * folder, local files, remote files (the cached copy when AudioCacheService holds one) and live
 * streams. Bound for its getters and setters, started with the actions its getters give, and
 * broadcasts its state, position, now-playing text, track changes and errors. The playlist's
 * current index and player state follow the player, so the screens' rows draw from them. A live
 * stream's now-playing text follows its ICY title.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, ServiceConnection, MetadataCallback2, Runnable {

    private static final String PREFIX = "com.mivorio.dev182190.app566415.";
    // The play button's intent is the start intent (Audio113660 names its getter getActionStart).
    private static final String PLAY = PREFIX + "audio.action.START";
    private static final String PAUSE = PREFIX + "audio.action.PAUSE";
    private static final String STOP = PREFIX + "audio.action.STOP";
    private static final String PREVIOUS = PREFIX + "audio.action.PREVIOUS";
    private static final String NEXT = PREFIX + "audio.action.NEXT";
    /** How often a live stream's title is read again, in ms. */
    private static final long TITLE_INTERVAL = 15000;

    private final Handler handler = new Handler();
    private MediaPlayer player;
    private PlayerState state = PlayerState.Stopped;
    private Playlist playlist;
    private AudioItem currentItem;
    private String nowPlayingText;
    private boolean streaming;
    private boolean autoResume;
    private AudioCacheService cache;
    private StreamMetadataTask titleTask;

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, AudioCacheService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        release();
        unbindService(this);
        super.onDestroy();
    }

    /** The START or PLAY intent the screens bind with; its action is not used. */
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        cache = (AudioCacheService) ((ServiceBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        cache = null;
    }

    /**
     * Play takes TRACK_INDEX; it resumes the paused track, and without an index (-1) it starts at
     * the first track of the play order. Pause while preparing stops. Previous and next move along
     * the playlist's order.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (PLAY.equals(action)) {
            int index = intent.getIntExtra(PREFIX + "extra.TRACK_INDEX", -1);
            if (state == PlayerState.Paused && (index == -1 || AudioItem.isSame(currentItem, playlist.getItem(index)))) {
                player.start();
                setState(PlayerState.Playing);
            } else if (playlist != null) {
                if (index == -1) {
                    playlist.moveToNext(AdvanceReason.MANUAL);
                    index = playlist.getCurrentIndex();
                }
                play(index);
            }
        } else if (PAUSE.equals(action)) {
            if (state == PlayerState.Playing) {
                player.pause();
                setState(PlayerState.Paused);
            } else if (state == PlayerState.Preparing) {
                stop();
            }
        } else if (STOP.equals(action)) {
            stop();
        } else if ((NEXT.equals(action) || PREVIOUS.equals(action)) && playlist != null) {
            if (NEXT.equals(action)) {
                playlist.moveToNext(AdvanceReason.MANUAL);
            } else {
                playlist.moveToPrevious();
            }
            play(playlist.getCurrentIndex());
        }
        return START_NOT_STICKY;
    }

    /** Prepares and plays track index of the playlist; an invalid index stops. */
    private void play(int index) {
        release();
        AudioItem item = playlist.getItem(index);
        if (item == null) {
            stop();
            return;
        }
        playlist.setCurrentIndex(index);
        currentItem = item;
        String uri = item.getUri();
        nowPlayingText = item.getTitle().length() > 0 ? item.getTitle() : uri;
        streaming = false;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        setState(PlayerState.Preparing);
        sendBroadcast(broadcast("TRACK_CHANGED"));
        try {
            if (item.isAsset()) {
                String folder = playlist.getFolder();
                AssetFileDescriptor fd = getAssets().openFd(folder == null || folder.length() == 0 ? uri : folder + "/" + uri);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                String path = uri;
                if (cache != null && item.isCacheable() && cache.isCached(uri) && new File(cache.getFilePath(uri)).exists()) {
                    path = cache.getFilePath(uri);
                }
                streaming = path.startsWith("http");
                player.setDataSource(path);
            }
            player.prepareAsync();
        } catch (IOException e) {
            fail();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
        setState(PlayerState.Playing);
        if (isLive()) {
            run();
        }
    }

    /** The playlist's order and repeat mode pick what follows; past the last track it stops. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playlist.moveToNext(AdvanceReason.COMPLETED);
        play(playlist.getCurrentIndex());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail();
        return true;
    }

    /** Reads the live stream's title in the background; onMetadataChanged gets it. */
    @Override
    public void run() {
        titleTask = new StreamMetadataTask(this, TITLE_INTERVAL);
        titleTask.execute(new String[] {currentItem.getUri()});
    }

    @Override
    public void onMetadataChanged(String title, String name) {
        titleTask = null;
        if (title.length() > 0) {
            if (!title.equals(nowPlayingText)) {
                nowPlayingText = title;
                sendBroadcast(broadcast("NOW_PLAYING_TEXT_CHANGED").putExtra(PREFIX + "extra.NOW_PLAYING_TEXT", title));
            }
            handler.postDelayed(this, TITLE_INTERVAL);
        }
    }

    /** Stopped, then ERROR with the message, so the message stays on the screens' title. */
    private void fail() {
        String message = getString(R.string.error_playing, getNowPlayingText());
        stop();
        sendBroadcast(broadcast("ERROR").putExtra(PREFIX + "extra.ERROR_MESSAGE", message));
    }

    private void stop() {
        release();
        nowPlayingText = null;
        setState(PlayerState.Stopped);
        sendBroadcast(broadcast("NOW_PLAYING_TEXT_CHANGED").putExtra(PREFIX + "extra.NOW_PLAYING_TEXT", ""));
        stopSelf();
    }

    private void release() {
        handler.removeCallbacks(this);
        if (titleTask != null) {
            titleTask.cancel(true);
            titleTask = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setState(PlayerState s) {
        state = s;
        if (playlist != null) {
            playlist.setPlayerState(s);
        }
        sendBroadcast(broadcast("STATE_CHANGED").putExtra(PREFIX + "extra.STATE", s.name()).putExtra(PREFIX + "extra.PLAYER_TYPE", 0));
    }

    private Intent broadcast(String name) {
        return new Intent(PREFIX + "broadcast." + name).addCategory(Intent.CATEGORY_DEFAULT).setPackage(getPackageName());
    }

    private boolean isLive() {
        return currentItem != null && currentItem.getTrackType().isLiveStream();
    }

    Playlist getPlaylist() {
        return playlist;
    }

    /** Takes the screen's playlist; what plays changes only with the next action. */
    void setPlaylist(Playlist p) {
        playlist = p;
    }

    /**
     * Writes the player's track and state into the playlist (after setPlaylist, the screen's own
     * instance), so its current index and rows show what plays.
     */
    void saveState() {
        if (playlist != null) {
            int i = currentItem != null && state != PlayerState.Stopped ? playlist.indexOfUri(currentItem.getUri()) : -1;
            if (i != -1) {
                playlist.setCurrentIndex(i);
            }
            playlist.setPlayerState(i != -1 ? state : PlayerState.Stopped);
        }
    }

    /** The screens' flag, false before a user's action; kept for them. */
    void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    String getPlayAction() {
        return PLAY;
    }

    String getPauseAction() {
        return PAUSE;
    }

    String getStopAction() {
        return STOP;
    }

    String getPreviousAction() {
        return PREVIOUS;
    }

    String getNextAction() {
        return NEXT;
    }

    PlayerState getState() {
        return state;
    }

    boolean isPlaying() {
        return state == PlayerState.Playing;
    }

    boolean isPaused() {
        return state == PlayerState.Paused;
    }

    boolean isStopped() {
        return state == PlayerState.Stopped;
    }

    /** A track is loaded (playing or paused), so duration and position are known. */
    boolean isPrepared() {
        return state == PlayerState.Playing || state == PlayerState.Paused;
    }

    /** In ms; -1 without a loaded track or for a live stream. */
    int getPosition() {
        return isPrepared() && !isLive() ? player.getCurrentPosition() : -1;
    }

    int getDuration() {
        return isPrepared() && !isLive() ? player.getDuration() : -1;
    }

    /** The track's title (a live stream's current title), or no_track when nothing plays. */
    String getNowPlayingText() {
        return nowPlayingText != null ? nowPlayingText : getString(R.string.no_track);
    }

    AudioItem getCurrentItem() {
        return currentItem;
    }

    /** Seeks a loaded track that is not live, and broadcasts the new position. */
    void seekTo(int ms) {
        if (getDuration() != -1) {
            player.seekTo(ms);
            sendBroadcast(broadcast("POSITION_CHANGED").putExtra(PREFIX + "extra.SEEK_POSITION", ms));
        }
    }

    RepeatMode getRepeatMode() {
        return playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
    }

    void setRepeatMode(RepeatMode mode) {
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
    }

    PlayOrder getPlayOrder() {
        return playlist != null ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
    }

    /** The track plays from the network, not from an asset, a file or the cache. */
    boolean isStreaming() {
        return streaming;
    }
}
