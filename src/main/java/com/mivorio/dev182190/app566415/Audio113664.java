/*
 * Shows a track list with play, pause, previous, next, shuffle and repeat controls, a seek bar and
 * track-info dialogs, driving playback through AudioService. onStart binds the service and
 * registers three receivers, and onStop undoes both; those receivers call back into the
 * package-private fields and methods here. The playlist is built straight from resource arrays or,
 * when expandable, loaded, expanded and saved by Audio113664_PlaylistManager, which reports by
 * broadcast and passes the list through its static current playlist. Shuffle and repeat modes
 * persist in a named preferences file, list scroll in the activity's own preferences. Player
 * commands are startService intents using actions the service supplies.
 */
package com.mivorio.dev182190.app566415;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

public class Audio113664 extends SherlockListActivity implements
        View.OnClickListener {

    private static boolean debugLogging = true;

    /**
     * Index used for theming and the fallback share title; -1 means unset, and onCreate then fills
     * it from ActionBarHelper.getThemeId.
     */
    int currentListIndex = -1;

    /**
     * Static, so every instance of the activity shares one helper.
     */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();

    /**
     * Cached title view. playTrack and onStop clear it, and updateSeekBar takes null as a cue to
     * pull the now-playing text from the service, after which setTrackTitle finds the view again.
     */
    private TextView trackTitleView;

    /**
     * Found lazily by onCreate and updatePlayPauseButtons; after updatePlayPauseButtons exactly
     * one of the two is visible.
     */
    private ImageButton playButton, pauseButton;

    /**
     * Last text given to setTrackTitle, kept even when the view is missing; the receivers compare
     * it with the no-track string and it goes through instance state.
     */
    String statusText;

    private ImageView backgroundImage;

    /**
     * Read again from PodcastPreferences on every onStart.
     */
    private StreamType streamType = StreamType.STREAM;

    /**
     * Cleared in onStop; playTrack binds only while it is false and otherwise just refreshes the
     * seek bar.
     */
    boolean bound = false;

    /**
     * True from a bindService call until onStop, so onStart and playTrack do not issue a second
     * bind while one is pending; onStop unbinds when either flag is set.
     */
    private boolean binding = false;

    /** The items to play */
    Playlist playlist;

    /** The playbackService service */
    AudioService audioService;

    /** Connection to the playbackService */
    private ServiceConnection playbackConnection = new AudioServiceConnection3(
            this);

    /** The caching service */
    AudioCacheService cacheService;

    /** Set while cacheConnection is connected */
    boolean cacheBound;

    /** Connection to the caching service */
    private ServiceConnection cacheConnection = new AudioCacheConnection(this);

    /**
     * Found lazily by setCurrentTime; until then stopBlinking does nothing.
     */
    TextView timeCurrentView;

    /**
     * Found lazily by setTotalTime.
     */
    private TextView timeTotalView;

    /**
     * Texts shown in track-info dialog 2. updateTrackInfo fills them, onPrepareDialog hides any
     * row whose text is null or empty, and all six go through instance state.
     */
    String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear,
            trackInfoShoutcast, trackInfoDescription;

    /**
     * Scroll offset of the info dialog, saved only while the dialog shows and read back in
     * onCreate with 0 as default.
     */
    int trackInfoScrollY;

    /**
     * Value that last gave bad stream info; isNewTrackHtml skips a fetch when the same value comes
     * again. volatile, so a write from any thread is seen by later reads.
     */
    volatile String lastBadHtml;

    /**
     * While true, onPrepareDialog fills dialog 2, and onCreate loads the playlist with a max age
     * of 0.
     */
    boolean showingTrackInfo;

    /**
     * Inflated when dialog 2 is created and null before that, so onPrepareDialog and
     * onSaveInstanceState skip the info view until then.
     */
    private View trackInfoView;

    /**
     * Each receiver is created and registered in onStart only while null, then unregistered and
     * nulled in onStop, so each start/stop pair registers it once.
     */
    private Audio113664$AudioServiceReceiver audioServiceReceiver;

    private Audio113664$SetRingtoneReceiver ringtoneReceiver;

    private Audio113664$PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * Refresh action, set by onCreateOptionsMenu only when needRefreshAction; its action view
     * doubles as the progress spinner in showProgress and hideProgress.
     */
    private MenuItem refreshMenuItem;

    /**
     * Added to list positions to turn them into playlist indices. onCreateContextMenu stores the
     * raw position as the item id, and onContextItemSelected adds this offset again.
     */
    private int listOffset;

    /**
     * One Toast reused by showToast, so a new message replaces the shown one instead of queueing
     * another.
     */
    private Toast toast = null;

    /**
     * Held from onRestoreInstanceState until onResume applies it to the list and clears it.
     */
    private Parcelable savedListState;

    /**
     * These flags gate the context-menu entries and their actions; the ringtone entry also needs
     * isPhone.
     */
    private boolean ringtoneEnabled = true;

    private boolean notificationEnabled = true;

    private boolean alarmEnabled = true;

    private boolean shareEnabled = true;

    /**
     * When false, onCreateOptionsMenu removes the share item.
     */
    private boolean shareMenuEnabled = true;

    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingConfig;

    /** Blinks the current time while playback is paused */
    PositionTimer positionTimer = new PositionTimer(new AudioBlinkTask(this));

    /**
     * Item whose info is being fetched for the dialogs. The track-info menu action sets it;
     * postItemUpdate or a failed asset open clears it. It is saved in instance state so onCreate
     * can keep the info flow going.
     */
    AudioItem pendingItem;

    /**
     * Running info fetch task; onDestroy cancels it with interruption.
     */
    LoadTask infoTask;

    boolean blinkOn = false;

    boolean dragging;

    /**
     * Re-found on every updateSeekBar and nulled in onStop; receivers and resetSeekBar check it
     * for null.
     */
    SeekBar seekBar;

    /**
     * Created without a Looper argument, so it posts to the thread that built the activity, the
     * main thread; info results are posted through it.
     */
    private final Handler uiHandler = new Handler();

    /**
     * progressVisible records a spinner request made before the refresh item existed, which
     * onCreateOptionsMenu applies later. needRefreshAction decides whether the refresh item stays
     * in the menu. Both go through instance state.
     */
    private boolean progressVisible, needRefreshAction;

    CacheManager cacheManager;

    /**
     * Cancelled and dropped in onStop.
     */
    private AudioCacheSyncTask2 cacheSyncTask;

    /**
     * Display rotation read at the end of onCreate; -1 until then.
     */
    private int rotation = -1;

    /**
     * True when the resource track list must go through the playlist manager; gates reloading in
     * onRestart and saving in onStop.
     */
    private boolean playlistExpandable;

    /**
     * When set, the next updateList plays the first track if the service is stopped or prepared on
     * another playlist, then clears the flag; onCreate resets it to false.
     */
    boolean needsPlaylistRefresh;

    /**
     * Posted by updateSeekBar one second ahead while the service plays; removeCallbacks runs
     * first, so at most one copy is queued.
     */
    Runnable progressUpdater = new AudioProgressUpdater(this);

    /**
     * Asks SetRingtoneService to install the item at playlist index pos as ringtone, notification
     * or alarm sound. Checks run in order: external storage mounted, playlist present, item
     * present, not a live stream, and for the ringtone type a phone-capable device. The first
     * failing check shows a long toast and nothing starts. type must be one of the three
     * RingtoneManager constants, because getRingtoneTypeName throws for others on the paths that
     * name it.
     */
    private void setAsRingtone(int pos, int type) {
        boolean external = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (external) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(pos)) {
                    item = playlist.getItem(pos);
                }
                if (item != null) {
                    // A live stream has no file to install, so every type is refused.
                    if (item.getTrackType().isLiveStream()) {
                        final String message = getString(
                                R.string.unable_to_set_live_stream,
                                getRingtoneTypeName(type));
                        Toast.makeText(this, message, Toast.LENGTH_LONG)
                                .show();
                    } else if (!isPhone() && type == RingtoneManager.TYPE_RINGTONE) {
                        final String message = getString(R.string.unable_to_set_ringtone_on_wifi);
                        Toast.makeText(this, message, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // The service gets the item, the playlist folder and the type; its outcome
                        // returns as the RINGTONE_SET or ERROR broadcast.
                        Intent intent = new Intent(this,
                                SetRingtoneService.class);
                        intent.putExtra(
                                "com.mivorio.dev182190.app566415.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra(
                                "com.mivorio.dev182190.app566415.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_TYPE",
                                type);
                        startService(intent);
                    }
                } else {
                    final String message = getString(R.string.error_could_not_get_selected_item);
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } else {
                final String message = getString(R.string.error_no_playlist);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } else {
            final String message = getString(
                    R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeName(type));
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the manager's LOAD action for the stored JSON file. The reply is PLAYLIST_LOADED, or
     * PLAYLIST_NOT_LOADED, which leads to expandPlaylist. maxAge is in milliseconds: callers pass
     * 0 or 24*60*60*1000 = 86,400,000, one day.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent(
                "com.mivorio.dev182190.app566415.Audio113664.PlaylistManager.action.LOAD",
                null, Audio113664.this, Audio113664_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
                "Audio113664_playlist.json");
        intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Binds the list to the current playlist, creating the adapter on first use and swapping its
     * playlist afterwards, then restores the scroll saved by savePosition. A null list skips
     * everything, including the pending refresh.
     */
    void updateList(ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist,
                        R.layout.audio_list_row_audio113664));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int pos = prefs.getInt("listIndex", 0);
                int y = prefs.getInt("listTop", 0);
                // Example: listIndex 5 and listTop -20 put row 5 at the top with 20 pixels above
                // the edge; with nothing saved both are 0.
                getListView().setSelectionFromTop(pos, y);
            }

            // A pending refresh starts track 0 only when the service is stopped or prepared on
            // another list, so playback of this list is not restarted; the flag is cleared either
            // way.
            if (needsPlaylistRefresh && (playlist != null)
                    && (audioService != null)) {
                boolean isCurrentPlaylist = playlist
                        .isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped()
                        || (audioService.isPrepared() && !isCurrentPlaylist)) {
                    // Play the first track
                    playTrack(0);
                }
                needsPlaylistRefresh = false;
            }
        }
    }

    // Fill the track info fields from the item and its stream metadata
    final void updateTrackInfo(AudioItem item, StreamMetadata metadata) {
        // Metadata counts only when non-null and not the shared empty instance. Then a non-empty
        // song title is appended after two line separators: item title "A" and song "B" give "A",
        // a blank line, then "B". The stream block lists status (online when getStatus is
        // non-zero), listeners, peak, max and bitrate on separate lines. Without metadata only the
        // item title is used and the stream block is empty.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator
                        + lineSeparator + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            metadata.getCurrentListeners(),
                            metadata.getUniqueListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners,
                            metadata.getPeakListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners,
                            metadata.getMaxListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate,
                            metadata.getBitrate()))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are cleared on every call, so those dialog rows stay hidden for
        // items filled here.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    // This is called by the play task
    void postItemUpdate(AudioItem item, StreamMetadata metadata) {
        // Remove our pending info task
        infoTask = null;
        pendingItem = null;

        // Once we have the info
        if (uiHandler != null) {
            // Posting runs AudioPlayTask on the handler's thread, so this may be called from a
            // background task.
            uiHandler.post(new AudioPlayTask(this, item, metadata));
        }
    }

    /**
     * Only SHUFFLE shows the on icon; SEQUENTIAL and any other value show the off icon, and a
     * missing indicator view means no change.
     */
    private void updateShuffleIndicator(PlayOrder shuffleMode) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (shuffleMode) {
            case SEQUENTIAL:
                shuffleIndicator
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                shuffleIndicator
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                shuffleIndicator
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }

    /**
     * Applies mode to the activity's playlist and the service's, reshuffling when turning shuffle
     * on. It then updates the indicator, stores the mode name under PLAYLIST_MODE and toasts a
     * non-empty message. Switching to SEQUENTIAL only sets the order; nothing is reshuffled.
     */
    private void setShuffleMode(PlayOrder mode, String message) {
        boolean shuffle = (mode == PlayOrder.SHUFFLE);

        Playlist targetPlaylist;
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (shuffle) {
                playlist.shuffle();
            }
        }

        Playlist currentPlaylist = null;
        if (audioService != null) {
            currentPlaylist = audioService.getPlaylist();
        }
        // See if we need to update the service playlist object
        if (currentPlaylist != null) {
            currentPlaylist.setPlayOrder(mode);
            if (shuffle) {
                targetPlaylist = playlist;
                boolean shuffleCurrent = true;
                if (targetPlaylist != null) {
                    // The service list is reshuffled only when its order differs from the activity
                    // list just shuffled, so lists that already agree keep the same sequence; with
                    // no activity playlist it is reshuffled.
                    if (currentPlaylist.hasSameOrder(targetPlaylist)) {
                        shuffleCurrent = false;
                    }
                }
                if (shuffleCurrent) {
                    currentPlaylist.shuffle();
                }
            }
        }

        updateShuffleIndicator(mode);

        SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE",
                        mode.name());
                // commit stores the change before returning, so the next getShuffleMode reads the
                // new value.
                editor.commit();
            }
        }

        if (message != null && (message.length() > 0)) {
            showToast(message);
        }
    }

    /**
     * Maps each repeat mode to its icon; any unmatched value shows the off icon.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (repeatMode) {
            case OFF:
                repeatIndicator
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                repeatIndicator
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                repeatIndicator
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_indicator_repeat_all));
                break;
            default:
                repeatIndicator
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }

    /**
     * Same pattern as setShuffleMode for repeat: service and activity playlist both get the mode,
     * the indicator updates, the name is stored under REPEAT_MODE, and a non-empty message is
     * toasted.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }

        updateRepeatIndicator(mode);

        SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE",
                        mode.name());
                editor.commit();
            }
        }
        if (message != null && (message.length() > 0)) {
            showToast(message);
        }
    }

    /**
     * Pause shows only when playing is true and this activity's playlist is the service's;
     * otherwise play shows. Example: with the service playing another list, playing true still
     * shows play here.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean show = playing && isPlayingPlaylist();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (show) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (show) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    // Check whether the track's file is already in the cache
    final boolean isTrackCached(String uri) {
        // Short-circuit order keeps getFilePath from running without the cache service or with a
        // null or empty uri.
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getFilePath(uri)).exists();
    }

    // Check to see if the new HTML is different from the HTML we previously got
    // bad info from
    boolean isNewTrackHtml(String html) {
        // Null input is never new, so callers skip the fetch; a null lastBadHtml makes every
        // non-null input new.
        if (html != null) {
            if (!html.equals(lastBadHtml)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes newIdx the current track. When the service is present it is given the playlist, its
     * state is saved, auto-resume is turned off, and its play action starts at that index. Without
     * the service only the playlist index changes. The list adapter must be set, because its
     * getItem is called without a null check.
     */
    void playTrack(int newIdx) {
        if (playlist != null) {
            playlist.setCurrentIndex(newIdx);
        }
        AudioItem clicked = (AudioItem) getListAdapter().getItem(newIdx);
        if (clicked != null) {
            // And start playing the new player
            if (audioService != null) {
                audioService.setPlaylist(playlist);

                audioService.saveState();
                audioService.setAutoResume(false);

                // Get the intent to use for binding and starting
                Intent intent = new Intent(audioService.getPlayAction(),
                        null, Audio113664.this,
                        audioService.getClass());
                intent.putExtra("com.mivorio.dev182190.app566415.extra.TRACK_INDEX", newIdx);

                // startService runs before any bind, so the service counts as started and keeps
                // running without depending on this activity's binding.
                startService(intent);

                // Reset to pull new text from the player 
                trackTitleView = null;

                // Bind to start
                if (!bound) {
                    // Setting binding first keeps onStart from binding again while this request is
                    // pending.
                    binding = true;
                    bindService(intent, playbackConnection, BIND_AUTO_CREATE);
                } else {
                    updateSeekBar();
                }
            }
        }
    }

    // Hand the new playlist to the service, keeping its current track if it is the same list
    void syncServicePlaylist(Playlist newPlaylist) {
        // Nothing happens without a service or a new list. If the service holds no playlist, the
        // new one is set and saved directly.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                // When the service list differs from the activity's playlist field, the new list
                // is taken only if it is the same playlist, and the service's current track
                // position carries over to it.
                if (!servicePlaylist.matches(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        // The service is on another playlist: it is left as it is and not saved.
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    // The service's index counts only if it still points at the service's current
                    // item; otherwise that item is looked up in newPlaylist by indexOf and then by
                    // URI. Example: index 3 holds a different item, the current item is found at
                    // 7, so 7 becomes current. A failed search gives -1, which isValidIndex
                    // rejects, leaving the new list's index unchanged.
                    if (index == -1
                            || !AudioItem.isSame(servicePlaylist.getItem(index),
                                    audioService.getCurrentItem())) {
                        AudioItem serviceItem = audioService.getCurrentItem();
                        if (serviceItem != null) {
                            index = newPlaylist.indexOf(serviceItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(serviceItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The new list takes the service's player state whenever the service already had a
                // playlist.
                newPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.saveState();
        }
    }

    private void showToast(String message) {
        // Null or empty messages are dropped.
        if ((message != null) && (message.length() > 0)) {
            // Reuse existing Toast notification to avoid spamming
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Maps the three RingtoneManager types to display labels; any other type throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        String typeText = null;
        switch (type) {
        case RingtoneManager.TYPE_RINGTONE:
            typeText = getString(R.string.ringtone);
            break;
        case RingtoneManager.TYPE_NOTIFICATION:
            typeText = getString(R.string.notification_sound);
            break;
        case RingtoneManager.TYPE_ALARM:
            typeText = getString(R.string.alarm_sound);
            break;
        default:
            throw new IllegalArgumentException("Invalid type: " + type);
        }
        return typeText;
    }

    /**
     * A view missing from the layout makes the call a no-op.
     */
    private void setTotalTime(String totalTime) {
        if (timeTotalView == null) {
            timeTotalView = (TextView) findViewById(R.id.time_total);
        }
        if (timeTotalView != null) {
            timeTotalView.setText(totalTime);
        }
    }

    final void setCurrentTime(String timeText) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(timeText);
        }
    }

    /**
     * Builds a playlist shell with the fixed id, automatic load mode, the stored shuffle and
     * repeat modes and this class as owner. It then asks the manager to EXPAND it from the four
     * track resource arrays and save the result to the JSON file. The shell is published through
     * the manager's static current playlist before the service starts, and PLAYLIST_EXPANDED or
     * ERROR later ends the spinner.
     */
    final void expandPlaylist() {
        Intent intent = new Intent(
                "com.mivorio.dev182190.app566415.Audio113664.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio113664_PlaylistManager.class);
        Playlist newPlaylist = (new PlaylistExpander(this)).setId(
                "Audio113664/playlist_566415_182190_113664")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();
        // If the builder returns null the user is told, and the list is refreshed with whatever
        // playlist is already loaded.
        if (newPlaylist == null) {
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            updateList(getListView());
        } else {
            Audio113664_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio113664_track_files);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio113664_track_titles);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio113664_track_descriptions);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio113664_track_types);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
                    "Audio113664_playlist.json");
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            // The spinner shows now, or later through progressVisible if the refresh item does not
            // exist yet.
            showProgress();
        }
    }

    /**
     * statusText is kept even when the title view is absent, so receivers and saved state still
     * see the latest title.
     */
    final void setTrackTitle(String title) {
        this.statusText = title;

        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * Reads REPEAT_MODE from the shared preferences file, defaulting to OFF. Enum.valueOf never
     * returns null, so the playlist and service fallbacks run only when getSharedPreferences
     * returns null. A stored name that is not a RepeatMode constant makes valueOf throw
     * IllegalArgumentException.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString(
                    "REPEAT_MODE",
                    RepeatMode.OFF.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Same lookup for PLAYLIST_MODE with SEQUENTIAL as default, and the same fallback and
     * exception rules.
     */
    final PlayOrder getShuffleMode() {
        PlayOrder mode = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            mode = PlayOrder.valueOf(prefs.getString(
                    "PLAYLIST_MODE",
                    PlayOrder.SEQUENTIAL.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlayOrder();
            } else if (audioService != null) {
                mode = audioService.getPlayOrder();
            } else {
                mode = PlayOrder.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Stores the list scroll for updateList: the first visible row and its top offset in pixels,
     * negative when partly scrolled off. Row 4 with 30 pixels hidden gives listIndex 4 and listTop
     * -30, and an empty list gives offset 0. With a playlist, its player state name and current
     * index are stored too.
     */
    private void savePosition() {
        int listIndex = getListView().getFirstVisiblePosition();
        View firstView = getListView().getChildAt(0);
        int y;
        if (firstView == null) {
            y = 0;
        } else {
            y = firstView.getTop();
        }

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", y);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True only with a service and a playlist that isSamePlaylist reports equal to the service's.
     */
    final boolean isPlayingPlaylist() {
        return ((audioService != null) && (playlist != null) && playlist
                .isSamePlaylist(audioService.getPlaylist()));
    }

    // Stop blinking the current time and keep it shown
    void stopBlinking() {
        // The timer is stopped only once the time view has been found; before that this call does
        // nothing.
        if (positionTimer != null && timeCurrentView != null) {
            positionTimer.stop();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts as a phone unless the telephony manager reports PHONE_TYPE_NONE; a missing telephony
     * service also counts as a phone.
     */
    private boolean isPhone() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return ((tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));
    }

    /**
     * Builds share text for an item: its title, then in parentheses the non-empty subtitle, album
     * and artist joined by commas, then the URI for remote items; with no title, just the URI.
     * Example: title "T", no subtitle, album "A", artist "R", remote URI "u" gives "T (A, R) u".
     * The result, empty for a null item, is wrapped in the listening_to string.
     */
    private String buildListeningText(AudioItem item) {
        StringBuilder listening = new StringBuilder();
        if (item != null) {
            String type = item.getTitle();
            if ((type != null) && (type.length() > 0)) {
                listening.append(type);
                String title = item.getSubtitle();
                String album = item.getAlbum();
                String artist = item.getArtist();
                boolean haveTitle = ((title != null) && (title.length() > 0));
                boolean haveAlbum = ((album != null) && (album.length() > 0));
                boolean haveArtist = ((artist != null) && (artist.length() > 0));
                if (haveTitle || haveAlbum || haveArtist) {
                    listening.append(" (");
                    if (haveTitle) {
                        listening.append(title);
                        if (haveAlbum) {
                            listening.append(", ");
                            listening.append(album);
                        }
                        if (haveArtist) {
                            listening.append(", ");
                            listening.append(artist);
                        }
                    } else if (haveAlbum) {
                        listening.append(album);
                        if (haveArtist) {
                            listening.append(", ");
                            listening.append(artist);
                        }
                    } else if (haveArtist) {
                        listening.append(artist);
                    }
                    listening.append(")");
                }
                if (item.isRemote()) {
                    String display = item.getUri();
                    if (listening.length() > 0) {
                        listening.append(" ");
                    }
                    listening.append(display);
                }
            } else {
                // Without a title, remote or not, only the URI is shown; a missing or empty URI
                // leaves the text empty.
                String display = item.getUri();
                if ((display != null) && (display.length() > 0)) {
                    display = item.getUri();
                    listening.append(display);
                }
            }
        }

        return getString(R.string.listening_to, listening.toString());
    }

    /**
     * Share text priority: with a prepared track, the service's now-playing text (unless empty or
     * the no-track string) plus the URI of a remote item. Otherwise it is the activity playlist's
     * current item. If neither yields text, the action bar title for currentListIndex is used.
     */
    private Intent createShareIntent() {
        String nowPlaying = "";

        // See if we're playing something first
        if ((audioService != null)
                && (audioService.isPrepared())) {
            String text = audioService.getNowPlayingText();
            if (text != null && (text.length() > 0)
                    && !text.equals(getString(R.string.no_track))) {
                nowPlaying = getString(R.string.listening_to, text);
            }

            AudioItem item = audioService.getCurrentItem();
            if (item != null && (item.isRemote())) {
                if (nowPlaying.length() > 0) {
                    nowPlaying += " ";
                }
                nowPlaying += item.getUri();
            }
        } else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
            AudioItem item = playlist.getCurrentItem();
            nowPlaying = buildListeningText(item);
        }

        // Falls back to the action bar title when no earlier branch produced text, for example
        // with nothing prepared and no current index.
        if (nowPlaying.length() == 0) {
            final String title = ActionBarHelper.getTitle(this, currentListIndex);
            nowPlaying = getString(R.string.listening_to, title);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);

        return shareIntent;
    }

    /**
     * With the refresh item present, its action view becomes the spinner and no request stays
     * pending; otherwise progressVisible records the request for onCreateOptionsMenu.
     */
    private void showProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem
                    .setActionView(R.layout.actionbar_indeterminate_progress);
            progressVisible = false;
        } else {
            progressVisible = true;
        }
    }

    /**
     * Finds the seek bar if needed and shows position zero and "0:00".
     */
    void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Clears a pending spinner request as well as the visible one.
     */
    final void hideProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressVisible = false;
    }

    /**
     * Re-finds the seek bar on each call, since onStop drops it, and enables it only while this
     * playlist is the service's. For a prepared track it sets the maximum to the duration, the
     * progress and both time labels, showing -1 as 0:00. It also reschedules progressUpdater one
     * second ahead while playing. An unprepared track shows zero progress. A fresh
     * AudioSeekListener is attached each time, and the buttons follow the service's playing flag.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);

                if (audioService.isPrepared()) {
                    int duration = audioService.getDuration();
                    seekBar.setMax(duration);

                    // A null title view means playTrack or onStop reset it, so the title is taken
                    // from the service.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int position = audioService.getPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }

                    duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormatter.format(duration));
                    } else {
                        setTotalTime("0:00");
                    }

                    // Removing first keeps at most one pending updater after repeated calls.
                    seekBar.removeCallbacks(progressUpdater);
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new AudioSeekListener(this));

                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Publishes the playlist through the manager's static slot before starting SAVE, so the list
     * is in place when the service handles the intent; completion returns as PLAYLIST_SAVED.
     */
    final void savePlaylist() {
        Intent saveIntent = new Intent(
                "com.mivorio.dev182190.app566415.Audio113664.PlaylistManager.action.SAVE",
                null, this, Audio113664_PlaylistManager.class);
        saveIntent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
                "Audio113664_playlist.json");
        Audio113664_PlaylistManager.setCurrentPlaylist(playlist);
        startService(saveIntent);
    }

    // Start blinking the current time
    void startBlinking() {
        if (positionTimer != null) {
            positionTimer.start();
        }
    }

    /**
     * Both indicators follow the stored preference values, not the playlist objects.
     */
    void updateIndicators() {
        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // LifecycleHelper runs before the default back handling finishes the activity.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.saveState();
                    Intent intent = new Intent(audioService
                            .getPlayAction(), null,
                            Audio113664.this, audioService
                                    .getClass());
                    int trackIdx = 0;
                    if (playlist != null) {
                        trackIdx = playlist.getCurrentIndex();
                    }
                    intent.putExtra("com.mivorio.dev182190.app566415.extra.TRACK_INDEX", trackIdx);
                    intent.putExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE",
                            0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService
                            .getPauseAction(), null,
                            Audio113664.this, audioService
                                    .getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService
                            .getStopAction(), null,
                            Audio113664.this, audioService
                                    .getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // Not the service's playlist: moving the selection here starts nothing.
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService
                            .getPreviousAction(), null,
                            Audio113664.this, audioService
                                    .getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.moveToPrevious();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        final String message = getString(R.string.error_no_playlist);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService
                            .getNextAction(), null,
                            Audio113664.this, audioService
                                    .getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.moveToNext(AdvanceReason.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        final String message = getString(R.string.error_no_playlist);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // SEQUENTIAL means shuffle is off, so the click turns it on; any other stored
                // order turns it off.
                boolean shuffle = (getShuffleMode() == PlayOrder.SEQUENTIAL);
                if (shuffle) {
                    setShuffleMode(
                            PlayOrder.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(
                            PlayOrder.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode mode = getRepeatMode();
                // Cycle: OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
                switch (mode) {
                case OFF:
                    mode = RepeatMode.ONE_TRACK;
                    setRepeatMode(mode,
                            getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    mode = RepeatMode.ALL_TRACKS;
                    setRepeatMode(mode,
                            getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    mode = RepeatMode.OFF;
                    setRepeatMode(mode, getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
                }
            }
        }

    }

    /**
     * The item id carries the list row position stored by onCreateContextMenu, and the group id
     * selects the action; adding listOffset gives the playlist index. Each handled group marks the
     * event consumed even when its feature flag is off. Unknown groups and an id of -1 fall
     * through to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean consumed = false;
        int pos = item.getItemId();
        if (pos != -1) {
            pos += listOffset;
            switch (item.getGroupId()) {
            case 1: // set as ringtone
                consumed = true;
                if (ringtoneEnabled) {
                    setAsRingtone(pos, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2: // set as notification sound
                consumed = true;
                if (notificationEnabled) {
                    setAsRingtone(pos, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3: // set as alarm sound
                consumed = true;
                if (alarmEnabled) {
                    setAsRingtone(pos, RingtoneManager.TYPE_ALARM);
                }
                break;
            case 4: // share
                consumed = true;
                if (shareEnabled) {
                    // Share sends the listening text for the chosen row as plain text, or toasts
                    // when the playlist or item is missing.
                    Intent intent = null;
                    if (playlist != null) {
                        AudioItem selected = playlist.getItem(pos);
                        if (selected != null) {
                            String nowPlaying = buildListeningText(selected);
                            if (nowPlaying.length() == 0) {
                                final String title = ActionBarHelper.getTitle(
                                        this, currentListIndex);
                                nowPlaying = getString(R.string.listening_to,
                                        title);
                            }
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
                        } else {
                            final String message = getString(R.string.error_could_not_get_selected_item);
                            Toast.makeText(this, message, Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        final String message = getString(R.string.error_no_playlist);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            case 6: // track info
                consumed = true;
                if (playlist != null) {
                    AudioItem selected = playlist.getItem(pos);
                    if (selected != null) {
                        boolean remote = selected.getTrackType().isLiveStream();
                        // pendingItem tells dialog 3's onPrepareDialog which item to fetch info
                        // for.
                        pendingItem = selected;
                        showDialog(3);
                    }
                }
                break;
            case 11: // always download and autoplay
                consumed = true;
                if (playlist != null) {
                    AudioItem selected = playlist.getItem(pos);
                    if (selected != null) {
                        // Downloads apply only to cacheable, non-live items. With the cache
                        // service bound it is called directly; otherwise AudioCacheService is
                        // started with a DOWNLOAD intent and AUTOPLAY true.
                        if (selected.isCacheable() && !selected.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(selected.getUri(),
                                        false, true);
                            } else {
                                Intent intent = new Intent(
                                        "com.mivorio.dev182190.app566415.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra(
                                        "com.mivorio.dev182190.app566415.extra.FROM_URI",
                                        selected.getUri());
                                intent.putExtra("com.mivorio.dev182190.app566415.extra.AUTOPLAY",
                                        true);
                                startService(intent);
                            }
                        }
                    }
                }
                break;
            case 12: // always download
                consumed = true;
                if (playlist != null) {
                    AudioItem selected = playlist.getItem(pos);
                    if (selected != null) {
                        // Same as the previous case, with AUTOPLAY false on the intent path.
                        if (selected.isCacheable() && !selected.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(selected.getUri(),
                                        false, false);
                            } else {
                                Intent intent = new Intent(
                                        "com.mivorio.dev182190.app566415.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra(
                                        "com.mivorio.dev182190.app566415.extra.FROM_URI",
                                        selected.getUri());
                                intent.putExtra(
                                        "com.mivorio.dev182190.app566415.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                }
                break;
            case 13: // cancel download
                // Cancelling needs the bound cache service; without it nothing happens.
                if ((playlist != null) && (cacheService != null)) {
                    AudioItem selected = playlist.getItem(pos);
                    if (selected != null) {
                        cacheService.cancelDownload(selected.getUri());
                    }
                }
                consumed = true;
                break;
            case 14: // set track position
                consumed = true;
                // This group and the next both start the chosen track through playTrack.
                playTrack(pos);
                break;
            case 15: // play track now
                consumed = true;
                playTrack(pos);
                break;
            case 16: // pause
                consumed = true;
                // Pause and stop act only when the row is the current track of the playlist the
                // service is playing.
                if ((audioService != null)
                        && (playlist != null)
                        && (playlist.isSamePlaylist(audioService
                                .getPlaylist()))
                        && playlist.isCurrentIndex(pos)) {
                    audioService.saveState();
                    audioService.setAutoResume(false);
                    Intent intent = new Intent(audioService.getPauseAction(), null,
                            Audio113664.this, audioService.getClass());
                    startService(intent);
                }
                break;
            case 17: // stop
                consumed = true;
                if ((audioService != null)
                        && (playlist != null)
                        && (playlist.isSamePlaylist(audioService
                                .getPlaylist()))
                        && playlist.isCurrentIndex(pos)) {
                    audioService.saveState();
                    audioService.setAutoResume(false);
                    Intent intent = new Intent(audioService.getStopAction(), null,
                            Audio113664.this, audioService.getClass());
                    startService(intent);
                }
                break;
            case 18: // mark as unlistened
                consumed = true;
                if ((audioService != null) && (playlist != null)) {
                    boolean setPosition = false;
                    // For the service's current track, the service seeks to 0 and cached progress
                    // is reset. For other rows only cached progress is reset, which needs the
                    // cache service. The list redraws only when something changed.
                    if ((playlist.isSamePlaylist(audioService
                                    .getPlaylist()))
                            && playlist.isCurrentIndex(pos)) {
                        setPosition = true;
                        audioService.saveState();
                        audioService.setAutoResume(false);
                        audioService.seekTo(0);
                        if (cacheService != null) {
                            cacheService
                                    .setProgress(playlist.getUri(pos), 0);
                        }
                    } else if (cacheService != null) {
                        setPosition = true;
                        cacheService.setProgress(playlist.getUri(pos), 0);
                    }
                    if (setPosition) {
                        BaseAdapter adapter;
                        adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 19: // delete download
                consumed = true;
                if (playlist != null) {
                    AudioItem selected = playlist.getItem(pos);
                    if (selected != null) {
                        // Deletion goes to the bound cache service, or through a DELETE intent to
                        // AudioCacheService when not bound.
                        if (cacheService != null) {
                            cacheService.deleteCached(selected.getUri());
                        } else {
                            Intent intent = new Intent(
                                    "com.mivorio.dev182190.app566415.AudioCache.action.DELETE",
                                    null, getApplicationContext(),
                                    AudioCacheService.class);
                            intent.putExtra(
                                    "com.mivorio.dev182190.app566415.extra.FROM_URI",
                                    selected.getUri());
                            startService(intent);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
        if (!consumed) {
            consumed = super.onContextItemSelected(item);
        }
        return consumed;
    }

    /**
     * Builds the screen, hooks up controls, action bar, context menu and background, and restores
     * saved state. It then obtains the playlist: from the manager when the track list is
     * expandable and the manager is idle, or built from resource arrays when not expandable.
     * Otherwise it is left to the running manager job, whose broadcast delivers it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the UI layout
        setContentView(R.layout.audio_list);

        // Inflates the control bar; setInflatedId(NO_ID) keeps the id defined in the control
        // layout itself.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(ViewStub.NO_ID);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            } else {
                // Style the inflated view
                View title = inflated.findViewById(R.id.track_title);
                if (title != null) {
                    try {

                        ((TextView) title).setTextColor(Color
                                .parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Leave default
                    }
                }
            }
        }

        // Hook up the player controls
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton button = (ImageButton) findViewById(R.id.prev);
        if (button != null) {
            button.setOnClickListener(this);
        }

        button = (ImageButton) findViewById(R.id.next);
        if (button != null) {
            button.setOnClickListener(this);
        }

        View view = findViewById(R.id.indicator_shuffle_box);
        if (view != null) {
            view.setOnClickListener(this);
        }

        view = findViewById(R.id.indicator_repeat_box);
        if (view != null) {
            view.setOnClickListener(this);
        }

        // Get our list ID
        if (currentListIndex == -1) {
            currentListIndex = ActionBarHelper.getThemeId(this);
        }

        // Set up the action bar
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupHome(actionBar, false,
                    homeUpHelper.shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyTheme(this, actionBar, currentListIndex);
        }

        // Register the context menu
        final ListView list = getListView();
        registerForContextMenu(list);

        // Set the background image
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            BitmapLoader
                    .loadBitmapInto(backgroundImage, getResources(),
                            R.drawable.audio113664_background_image);

        }
        view = findViewById(R.id.background_frosting);
        int screenFrostingColor = 0x7f333333;
        if (view != null) {
            view.setBackgroundColor(screenFrostingColor);
        }

        // Restore saved data
        boolean needLoad = true;
        // needLoad becomes false when the track-info dialog was showing or a fetch was pending,
        // which makes loadPlaylist below use a max age of 0.
        if (savedInstanceState != null) {
            // Update our state
            showingTrackInfo = savedInstanceState
                    .getBoolean("ShowingTrackInfo");
            // Keys read here must match those written by onSaveInstanceState, including
            // "LastBad7Html".
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            pendingItem = (AudioItem) savedInstanceState
                    .getParcelable("GettingTrackInfo");
            if (showingTrackInfo || pendingItem != null) {
                // Keep showing track info
                needLoad = false;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");

            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            progressVisible = savedInstanceState
                    .getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState
                    .getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        
        needsPlaylistRefresh = false;
        // A load or build starts only while the manager is neither loading nor expanding, so
        // recreating the activity mid-job does not queue a second one.
        if (!Audio113664_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audio113664_track_types,
                    R.array.Audio113664_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;

                long maxAge = 0;
                if (!showingTrackInfo && needLoad) {
                    // 24*60*60*1000 = 86,400,000 ms, one day.
                    maxAge = 24 * 60 * 60 * 1000;
                }
                loadPlaylist(maxAge);
            } else {
                // Non-expandable lists are built synchronously from the four resource arrays and
                // shown at once.
                Playlist newPlaylist = (new PlaylistExpander(this)).setId(
                        "Audio113664/playlist_566415_182190_113664").setResources(
                        this,
                        R.array.Audio113664_track_files,
                        R.array.Audio113664_track_titles,
                        R.array.Audio113664_track_descriptions,
                        R.array.Audio113664_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName()).build();
                this.playlist = newPlaylist;
                updateList(list);
            }
        } else {
            // Update to show we're still busy
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audio113664_track_types,
                        R.array.Audio113664_track_files);
                needRefreshAction = playlistExpandable;
            }

            if (Audio113664_PlaylistManager.isExpanding(this)) {
                showProgress();
            }
        }

        // Set to stream audio
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onCreate(this,
                (LinearLayout) findViewById(R.id.contentLayout));

        ScreenHelper.init(this);

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        // The cast holds because the menu is registered on the ListView, which supplies
        // AdapterContextMenuInfo. Items store info.position as their id without listOffset, which
        // onContextItemSelected adds back. Nothing is added for an invalid index. Groups: 6 info,
        // 1 ringtone (phones only), 2 notification, 3 alarm, 4 share.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int pos = info.position + listOffset;
        if ((playlist != null) && playlist.isValidIndex(pos)) {
            AudioItem item = playlist.getItem(pos);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position,
                        0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneEnabled && isPhone()) {
                menu.add(1, info.position,
                        0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2,
                        info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, info.position,
                        0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Managed dialogs: each id is created once, and onPrepareDialog fills it on every show. Dialog
     * 2 keeps its inflated view in trackInfoView; dialog 3 is an indeterminate progress dialog
     * with a cancel listener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;

        switch (id) {
        case 0: // about
            result = AboutDialogs.createAboutDialog(this);
            break;
        case 2: // show track info
            {
                LayoutInflater factory = LayoutInflater.from(this);
                trackInfoView = factory.inflate(
                        R.layout.audio_track_info, null);
                result = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new AudioDialogOkListener(this))
                        .setOnCancelListener(new AudioDialogCancelFlagListener(this))
                        .create();
            }
            break;
        case 3: // getting track info
            ProgressDialog infoDialog = new ProgressDialog(this);
            if (infoDialog != null) {
                infoDialog
                        .setMessage(getString(R.string.getting_track_info));
                infoDialog.setIndeterminate(true);
                infoDialog.setOnCancelListener(new AudioDialogCancelListener2(this));
                result = infoDialog;
            }
            break;
        default:
            result = super.onCreateDialog(id);
            break;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share provider gets a history file and an intent built now, so its text reflects the
        // state at menu creation. The refresh item stays only when needRefreshAction, and a
        // pending spinner request is applied once the item exists.
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider) shareItem
                        .getActionProvider();
                if (shareProvider != null) {
                    shareProvider.setShareHistoryFileName("share_history.xml");

                    // Set the share text
                    final Intent shareIntent = createShareIntent();
                    shareProvider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        ActionBarHelper.addMenuItems(inflater, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressVisible) {
                showProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cancels the info fetch with interruption, drops the pending item and service reference,
        // and clears the background drawables so the view no longer holds the bitmap.
        LifecycleHelper.onDestroy(this);
        super.onDestroy();

        // Cancel any processing
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }

        pendingItem = null;

        this.audioService = null;

        // Clean up drawables
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Row positions are offset to playlist indices; negative results are ignored.
        int index = position + listOffset;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shuffle choices leave handled false, so they also pass to ActionBarHelper and the
        // superclass. Repeat choices count as handled only with a playlist. goto_current_track
        // only toasts no_current_track.
        boolean handled = false;
        switch (item.getItemId()) {
        case R.id.stop:
            if (audioService != null) {
                Intent intent = new Intent(audioService
                        .getStopAction(), null,
                        Audio113664.this, audioService
                                .getClass());
                startService(intent);
            }
            handled = true;
            break;
        case R.id.refresh:
            // Scroll is saved first, so updateList can restore it when the expansion's broadcast
            // rebuilds the list.
            savePosition();
            expandPlaylist();
            handled = true;
            break;
        case R.id.share:
            startActivity(createShareIntent());
            handled = true;
            break;
        case R.id.shuffle_mode_on:
            setShuffleMode(PlayOrder.SHUFFLE, null);
            break;
        case R.id.shuffle_mode_off:
            setShuffleMode(PlayOrder.SEQUENTIAL, null);
            break;
        case R.id.repeat_mode_off:
            if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
                handled = true;
            }
            break;
        case R.id.repeat_mode_single:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                handled = true;
            }
            break;
        case R.id.repeat_mode_all:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                handled = true;
            }
            break;
        case R.id.goto_current_track:
            {
                final String message = getString(R.string.no_current_track);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                handled = true;
            }
            break;
        default:
            break;
        }
        if (!handled) {
            handled = ActionBarHelper.handleMenuItem(this, item);
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();

        // Scroll position is persisted on every pause for updateList to restore.
        savePosition();

        retainingConfig = false;
    }

    // This gets called right before we're shown so make sure we update
    // everything here
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Dialog 2 is filled from the stored track info, only while showingTrackInfo and the view
        // exist. The title falls back to track_has_no_title. Every other row's heading, divider
        // and text are shown together when its text is non-empty and hidden together otherwise.
        if (id == 2) {
            // Show the stored info if we have it
            if (showingTrackInfo && (trackInfoView != null)) {
                TextView view = (TextView) trackInfoView
                        .findViewById(R.id.title_text);
                if (view != null) {
                    if ((trackInfoTitle == null) || (trackInfoTitle.length() == 0)) {
                        view.setText(getString(R.string.track_has_no_title));
                    } else {
                        view.setText(trackInfoTitle);
                    }
                }

                View line, heading;
                TextView text;

                heading = trackInfoView.findViewById(R.id.artist_heading);
                line = trackInfoView.findViewById(R.id.artist_line);
                text = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoArtist);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                text = (TextView) trackInfoView.findViewById(R.id.album_text);
                if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoAlbum);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                text = (TextView) trackInfoView.findViewById(R.id.year_text);
                if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoYear);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                text = (TextView) trackInfoView
                        .findViewById(R.id.shoutcast_text);
                if ((trackInfoShoutcast != null)
                        && (trackInfoShoutcast.length() > 0)) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoShoutcast);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView
                        .findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                text = (TextView) trackInfoView
                        .findViewById(R.id.description_text);
                if ((trackInfoDescription != null)
                        && (trackInfoDescription.length() > 0)) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoDescription);
                        text.setVisibility(View.VISIBLE);

                        ScrollView scroll = (ScrollView) trackInfoView
                                .findViewById(R.id.scrollview);
                        if (scroll != null) {
                            // Posted, so the scroll task runs later on the UI thread, after the
                            // description text has been set.
                            scroll.post(new AudioScrollTask2(this, scroll));
                        }
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            // Get the info for the current track in a background thread
            final AudioItem item = pendingItem;
            // Dialog 3 starts the info fetch for pendingItem. Live streams go to MetadataFetchTask
            // unless the URI equals lastBadHtml, in which case empty metadata is posted at once.
            // Assets are opened from the playlist folder, and other items go to FileInfoTask.
            // Results reach postItemUpdate through the listeners.
            if (item != null) {
                if (item.getTrackType().isLiveStream()) {
                    boolean needFetch = true;
                    // See if the HTML changed since the last error
                    final String text = item.getUri();
                    if (!isNewTrackHtml(text)) {
                        // It's the same so don't bother fetching
                        postItemUpdate(item, StreamMetadata.empty());
                        needFetch = false;

                    }

                    if (needFetch) {
                        // It's not the same as the last error
                        pendingItem = item;
                        AudioLoadListener listener = new AudioLoadListener(this, item);
                        MetadataFetchTask task = new MetadataFetchTask(listener);
                        infoTask = task;
                        task.execute(text);
                    }
                } else {
                    pendingItem = item;
                    AudioInfoListener listener = new AudioInfoListener(this, item);
                    if (item.isAsset()) {
                        AssetInfoTask task = new AssetInfoTask(listener);
                        infoTask = task;
                        try {
                            String filename = item.getUri();
                            String folder = (playlist != null) ? playlist.getFolder() : null;
                            // Example: folder "f" and URI "a.mp3" open asset "f/a.mp3"; a null or
                            // empty folder uses the URI alone.
                            if ((folder != null) && !"".equals(folder)) {
                                filename = folder + "/" + filename;
                            }
                            AssetFileDescriptor assetFileDescriptor = getAssets()
                                    .openFd(filename);
                            task.execute(assetFileDescriptor);
                        } catch (IOException e) {
                            // A failed open clears the fetch state and posts AudioResetTask
                            // instead of a result.
                            e.printStackTrace();

                            infoTask = null;
                            pendingItem = null;
                            if (uiHandler != null) {
                                uiHandler.post(new AudioResetTask(this, item));
                            }
                        }
                    } else {
                        FileInfoTask task = new FileInfoTask(listener);
                        infoTask = task;
                        String filename = item.getUri();
                        task.execute(filename);
                    }
                }
            } else {
                // With no pending item an error toast is posted.
                if (uiHandler != null) {
                    uiHandler.post(new AudioErrorToast(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the submenu entries that match the stored shuffle and repeat modes before the
        // menu shows.
        MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
        if (shuffleMenu != null) {
            SubMenu submenu = shuffleMenu.getSubMenu();
            if (submenu != null) {
                boolean shuffle = getShuffleMode() != PlayOrder.SEQUENTIAL;
                MenuItem selectedMenu;
                if (!shuffle) {
                    selectedMenu = submenu.findItem(R.id.shuffle_mode_off);
                } else {
                    selectedMenu = submenu.findItem(R.id.shuffle_mode_on);
                }
                if (selectedMenu != null) {
                    selectedMenu.setChecked(true);
                }
            }
        }
        MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
        if (repeatMenu != null) {
            SubMenu submenu = repeatMenu.getSubMenu();
            if (submenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int selectedId = R.id.repeat_mode_off;
                switch (repeatMode) {
                case OFF:
                    selectedId = R.id.repeat_mode_off;
                    break;
                case ONE_TRACK:
                    selectedId = R.id.repeat_mode_single;
                    break;
                case ALL_TRACKS:
                    selectedId = R.id.repeat_mode_all;
                    break;
                default:
                    selectedId = R.id.repeat_mode_off;
                    break;
                }
                MenuItem selectedMenu = submenu.findItem(selectedId);
                if (selectedMenu != null) {
                    selectedMenu.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists refresh on restart: EXPANDED status expands again, SAVED
        // reloads with a one-day max age, and other statuses do nothing.
        if (playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status = Audio113664_PlaylistManager
                    .getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // See if we should refresh
                loadPlaylist(24 * 60 * 60 * 1000);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key matches the one written in onSaveInstanceState.
        savedListState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied once, then cleared so later resumes do not jump back to it.
        if (savedListState != null) {
            getListView().onRestoreInstanceState(savedListState);
            savedListState = null;
        }
        LifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks a configuration-change restart; onPause clears it again.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must stay in step with onCreate and onRestoreInstanceState. The scroll offset is
        // written only while the info dialog shows, otherwise onCreate reads the default 0.
        // pendingItem is written only when present, so a restored null means no fetch.
        super.onSaveInstanceState(outState);
        savedListState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", savedListState);

        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && (trackInfoView != null)) {
            View scrollView = trackInfoView
                    .findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressVisible);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        // Binds to AudioService with the START action when no bind exists or is pending, registers
        // the three receivers if absent, and refreshes the seek bar. While audioService is still
        // null, updateSeekBar disables the bar.
        super.onStart();
        LifecycleHelper.onStart(this);

        ActionBarHelper.updateActionBar(getSupportActionBar(), currentListIndex);

        streamType = PodcastPreferences.getStreamType(this);

        // Start the service
        if (!bound && !binding) {
            binding = true;
            Intent intent = new Intent(
                    "com.mivorio.dev182190.app566415.audio.action.START", null,
                    this, AudioService.class);
            intent.putExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE", 0);
            bindService(intent, playbackConnection, BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev182190.app566415.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio113664$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev182190.app566415.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio113664$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev182190.app566415.Audio113664.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113664.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113664.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113664.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113664.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio113664$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        updateSeekBar();
    }

    @Override
    protected void onStop() {
        // Undoes onStart. It saves an expandable playlist unless the manager is already saving or
        // expanding, cancels the cache sync, and unbinds if bound or binding. Each receiver is
        // unregistered and nulled so onStart registers it again. Cached views are dropped so they
        // are looked up anew, and the spinner is hidden.
        super.onStop();
        if (playlistExpandable) {
            if (!Audio113664_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }

        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        if (bound || binding) {
            unbindService(playbackConnection);
            bound = false;
            binding = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        trackTitleView = null;
        seekBar = null;
        hideProgress();

        LifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

}
