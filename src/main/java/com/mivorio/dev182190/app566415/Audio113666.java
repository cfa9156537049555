/*
 * Shows a playlist of audio tracks and controls a bound AudioService through startService intents
 * built from the service's action strings. The playlist is built from string-array resources or,
 * when Playlist.isExpandable says so, loaded, expanded and saved by Audio113666_PlaylistManager,
 * which passes it back through a static slot and broadcasts to
 * Audio113666$PlaylistManagerReceiver. Playback state flows back through
 * Audio113666$AudioServiceReceiver into the seek bar, title and buttons. Shuffle and repeat modes
 * live in shared preferences and are copied into both the local and the service's playlist.
 * onStart binds the service and registers receivers; onStop undoes both and drops cached views.
 */
package com.mivorio.dev182190.app566415;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class Audio113666 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Shared-preferences file for PLAYLIST_MODE and REPEAT_MODE. List position and player state go
     * through getPreferences instead, which is a separate file private to this activity.
     */
    private static final String AUDIO_PREFS_NAME = "com.mivorio.dev182190.app566415.AudioActivity";
    /**
     * File name sent with every load, expand and save request, so all three act on the same saved
     * playlist.
     */
    private static final String LOAD_PLAYLIST_FILENAME = "Audio113666_playlist.json";
    /**
     * Id set both on the playlist built from resources and on the one built for expansion.
     */
    private static final String PLAYLIST_ID = "Audio113666/playlist_566415_182190_113666";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; both sides must use
     * the same constant or that value is lost on recreation.
     */
    private static final String EXTRA_SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String EXTRA_GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String EXTRA_LAST_BAD7_HTML = "LastBad7Html";
    private static final String EXTRA_STATUS_TEXT = "StatusText";
    private static final String EXTRA_TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String EXTRA_TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String EXTRA_TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String EXTRA_TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String EXTRA_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String EXTRA_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String EXTRA_TRACK_INFO_SCROLLY = "TrackInfoScrollY";
    private static final String EXTRA_START_PROGRESS_WHEN_READY = "StartProgressWhenActionReady";
    private static final String EXTRA_NEED_REFRESH_ACTION = "NeedRefreshAction";
    private static final String EXTRA_PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. This is the max age passed to loadPlaylist on a normal
     * start and on a restart after a save.
     */
    private static final long ONE_DAY_IN_MILLISECS = 1000L * 60L * 60L * 24L;
    /**
     * Vertical scroll of the track info dialog; onSaveInstanceState captures it only while the
     * dialog is showing.
     */
    int trackInfoScrollY;
    String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast, trackInfoDescription;
    /**
     * Item whose details dialog 3 is fetching. It is saved across recreation, and onCreate puts it
     * back here.
     */
    AudioItem pendingItem;
    /**
     * Running details task; onDestroy cancels it and applyTrackInfo clears it when results arrive.
     */
    LoadTask infoTask;
    /**
     * String compared by isNewHtml before a live-stream metadata fetch; volatile so that a write
     * from another thread is seen by the UI thread.
     */
    volatile String lastBadHtml;
    private static boolean startupFlag = true;
    /**
     * Decided in onCreate from the track resources. When true, the playlist goes through the
     * manager service, onStop saves it, and onRestart may reload or re-expand it.
     */
    private boolean playlistExpandable;
    /**
     * When set, the next refreshList call that has both a playlist and a bound service may start
     * track 0, and it then clears the flag.
     */
    boolean pendingSync;
    private boolean retainingConfig;
    /**
     * List scroll state. onSaveInstanceState stores it and onRestoreInstanceState reads it back
     * into this field; onResume applies it once and then clears it.
     */
    private Parcelable listState;
    /**
     * Refresh menu item; it is null until the options menu exists, or when refresh is not offered.
     * A progress request made while it is null sets progressPending, and onCreateOptionsMenu shows
     * the progress then.
     */
    private MenuItem refreshMenuItem;
    private boolean progressPending, needRefreshAction;
    boolean showingTrackInfo;
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();
    /**
     * Added to list positions to get playlist indexes in the click and context-menu handlers; this
     * class never changes it from 0.
     */
    private int listOffset;
    /**
     * -1 means not yet looked up; onCreate fills it from ActionBarHelper.
     */
    int themeId = -1;
    Playlist playlist;
    CacheManager cacheManager;
    /**
     * Text last passed to setTrackTitle. It is saved across recreation, and the receivers compare
     * it with the no-track string.
     */
    String statusText;
    /**
     * Null until the service is bound; callers check it before use, and onDestroy clears it.
     */
    AudioService audioService;
    AudioCacheService cacheService;
    private Audio113666$AudioServiceReceiver audioReceiver;
    private Audio113666$SetRingtoneReceiver ringtoneReceiver;
    private Audio113666$PlaylistManagerReceiver playlistReceiver;
    /**
     * Timer driving the blink indicator shown while paused; startPlayIndicator starts it and
     * stopPlayIndicator stops it.
     */
    PositionTimer positionTimer;
    /**
     * updateSeekBar posts this on the seek bar one second ahead for as long as the service is
     * playing.
     */
    Runnable progressRunnable;
    SeekBar seekBar;
    TextView timeCurrentView;
    private TextView timeTotalView;
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private View trackInfoView;
    private ImageButton playButton, pauseButton;
    /**
     * One toast reused by showToast, so a new message replaces the text on screen instead of
     * queuing another toast.
     */
    private Toast toast = null;
    /**
     * serviceBound and serviceBindRequested keep onStart and playTrack from binding twice; onStop
     * unbinds when either is set and then clears both.
     */
    boolean serviceBound = false, cacheBound;
    private boolean serviceBindRequested = false;
    private BackgroundTask trackInfoTask;
    private StreamType streamType = StreamType.STREAM;
    private boolean ringtoneAllowed = true;
    private boolean notificationAllowed = true;
    private boolean alarmAllowed = true;
    private boolean shareAllowed = true;
    private boolean shareMenuEnabled = true;
    boolean blinkOn = false;
    /**
     * Created on the thread that constructs the activity, so the track info runnables posted to it
     * run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Display rotation, recorded in onCreate; -1 until then.
     */
    private int rotation = -1;

    /**
     * unbindService in onStop must get the same connection object that was given to bindService,
     * which is why it is kept in a field.
     */
    private ServiceConnection audioConnection = new PlaybackServiceConnection5(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection9(this);

    /**
     * The timer and the progress runnable are created here so they exist before any lifecycle
     * callback uses them.
     */
    public Audio113666() {
        positionTimer = new PositionTimer(new PlayIndicatorBlinker(this));
        progressRunnable = new ProgressUpdateRunnable5(this);
    }

    /**
     * Builds the listening-to sentence for an item. A titled item gets its non-empty subtitle,
     * album and artist in parentheses, followed by a space and the uri when the item is remote. An
     * untitled item falls back to its uri alone. A null item, or one with neither title nor uri,
     * gives an empty inner text.
     */
    private String describeItem(AudioItem item) {
        String description, title, album, artist;
        boolean hasTitle, hasAlbum, hasArtist;

        if (item != null) {
            description = item.getTitle();
            if (description != null && description.length() > 0) {
                title = item.getSubtitle();
                album = item.getAlbum();
                artist = item.getArtist();

                hasTitle = (title != null && title.length() > 0);
                hasAlbum = (album != null && album.length() > 0);
                hasArtist = (artist != null && artist.length() > 0);

                // Non-empty parts are joined by commas inside one pair of parentheses. Title Song
                // with subtitle empty, album Hits and artist Band gives Song (Hits, Band); an item
                // with only artist Band gives Song (Band).
                if (hasTitle || hasAlbum || hasArtist) {
                    description += " (";
                    if (hasTitle) {
                        description += title;
                        if (hasAlbum) {
                            description += ", " + album;
                        }
                        if (hasArtist) {
                            description += ", " + artist;
                        }
                    } else {
                        if (hasAlbum) {
                            description += album;
                            if (hasArtist) {
                                description += ", " + artist;
                            }
                        } else {
                            if (hasArtist) {
                                description += artist;
                            }
                        }
                    }
                    description += ")";
                }
                // Remote items also carry their uri, so a shared message points to the stream.
                if (item.isRemote()) {
                    if (description.length() > 0) {
                        description += " ";
                    }
                    description += item.getUri();
                }
            } else {
                // With no title, the uri alone is used, or an empty string when the uri is empty
                // too.
                title = item.getUri();
                if (title != null && title.length() > 0) {
                    description = item.getUri();
                } else {
                    description = "";
                }
            }
        } else {
            description = "";
        }
        // Even an empty description is wrapped in the listening_to format, so the result is never
        // shorter than that resource text.
        description = getString(R.string.listening_to, description);
        return description;
    }

    /**
     * Runs its checks in order: external storage, playlist, valid index, not a live stream and,
     * for the ringtone type only, telephony. A long toast explains whichever check fails.
     * Otherwise SetRingtoneService receives the item, the playlist folder and the type. typeName
     * throws for any type other than the three RingtoneManager constants used here.
     */
    private void setRingtone(int position, int ringtoneType) {
        AudioItem audioItem;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                if (this.playlist.isValidIndex(position)) {
                    audioItem = this.playlist.getItem(position);
                } else {
                    audioItem = null;
                }
                if (audioItem != null) {
                    if (audioItem.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, typeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else {
                        // Only TYPE_RINGTONE needs telephony; notification and alarm sounds are
                        // still set on devices without a phone.
                        if (!isPhoneCapable() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.AUDIO_ITEM", audioItem);
                            intent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                            intent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, typeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist file, passing maxAgeMillis along. The
     * answer arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast, and the receiver
     * expands the playlist from resources on the latter.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.action.LOAD", null, this, Audio113666_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", LOAD_PLAYLIST_FILENAME);
        intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Binds the current playlist to the list. The first call creates a PlaylistAdapter; later
     * calls swap the playlist into the existing adapter, which therefore must be a
     * PlaylistAdapter. The scroll position written by saveListPosition is then restored, which is
     * row 0 at offset 0 when nothing was saved. A null listView skips everything, including the
     * pending sync.
     */
    void refreshList(ListView listView) {
        PlaylistAdapter adapter;
        SharedPreferences prefs;
        int index, top;
        boolean sameAsCurrent;

        if (listView != null) {

            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio113666));
            } else {
                adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                index = prefs.getInt("listIndex", 0);
                top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            // Runs a pending sync once. Track 0 starts when the service is stopped, or when it is
            // busy with a different playlist. The condition reads as isStopped() ||
            // (isPrepared() && !sameAsCurrent), so a stopped service restarts at track 0 even
            // for this same playlist.
            if (pendingSync && playlist != null && audioService != null) {
                sameAsCurrent = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() || audioService.isPrepared() && !sameAsCurrent) {
                    playTrack(0);
                }
                pendingSync = false;
            }
        }
    }

    // Fills the track info fields from an item and the metadata of its stream.
    void setTrackInfo(AudioItem item, StreamMetadata metadata) {
        // The comparison with StreamMetadata.empty() is by reference, so only that exact instance
        // counts as having no metadata.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            // A non-empty song title goes under the item title after a blank line, so a station
            // Radio playing Song reads Radio, an empty line, then Song.
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // A non-zero status shows as online. The current, unique, peak and maximum listener
            // counts and the bitrate follow, each on its own line.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are always cleared here, so onPrepareDialog hides those three
        // rows.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Clears the running task and pending item first, so a later onSaveInstanceState no longer
     * records a fetch in progress. It then posts TrackLoadRunnable2 to the handler's thread to
     * carry the results.
     */
    void applyTrackInfo(AudioItem item, StreamMetadata metadata) {
        infoTask = null;
        pendingItem = null;

        if (handler != null) {
            handler.post(new TrackLoadRunnable2(this, item, metadata));
        }
    }

    /**
     * Any mode other than SHUFFLE shows the shuffle-off icon; a layout without the indicator is
     * skipped.
     */
    private void updateShuffleIndicator(PlayOrder mode) {
        ImageView shuffleImage;
        shuffleImage = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleImage != null) {
            switch (mode) {
                case SEQUENTIAL:
                    shuffleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    shuffleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    shuffleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies a play order to the local playlist, the service's playlist, the indicator and the
     * PLAYLIST_MODE preference, then toasts message when it is non-empty. On SHUFFLE the local
     * playlist is shuffled. The service's playlist is shuffled only when its order differs from
     * the local one, so a playlist that already matches the freshly shuffled local order is not
     * shuffled a second time; with no local playlist it is always shuffled.
     */
    private void setPlaylistMode(PlayOrder mode, String message) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        Playlist streamPlaylist = null;

        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        if (audioService != null) {
            streamPlaylist = audioService.getPlaylist();
        }
        if (streamPlaylist != null) {
            streamPlaylist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                if (playlist != null) {
                    if (!streamPlaylist.hasSameOrder(playlist)) {
                        streamPlaylist.shuffle();
                    }
                } else {
                    streamPlaylist.shuffle();
                }
            }
        }
        updateShuffleIndicator(mode);
        prefs = getSharedPreferences(Audio113666.AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes the preference synchronously, so later reads by getPlaylistMode
                // see the new mode.
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    private void updateRepeatIndicator(RepeatMode mode) {
        ImageView repeatImage;

        repeatImage = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatImage != null) {
            switch (mode) {
                case OFF:
                    repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Sets the repeat mode on the service and on the local playlist, refreshes the indicator and
     * stores REPEAT_MODE for getRepeatMode to read back. The message is toasted only when
     * non-empty; the options menu passes null.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);
        prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Exactly one of play and pause is shown. Pause shows only when audioPlaying is true and the
     * service holds this activity's playlist; play shows in every other case. Buttons are looked
     * up lazily, and missing ones are skipped.
     */
    void updatePlayButtons(boolean audioPlaying) {
        boolean show;

        show = (audioPlaying && isPlayingPlaylist());
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (show) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (show) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the cache service is bound, uri is non-empty and the file path the service
     * gives for that uri exists on disk.
     */
    boolean isCached(String uri) {
        return cacheService != null && uri != null && uri.length() > 0 && new File(cacheService.getFilePath(uri)).exists();
    }

    /**
     * False for null and for the string last recorded in lastBadHtml; any other string counts as
     * new. onPrepareDialog passes a stream uri here to decide whether to fetch.
     */
    boolean isNewHtml(String html) {
        if (html == null) {
            return false;
        }
        return (!html.equals(this.lastBadHtml));
    }

    /**
     * Starts the track at index. It marks the track current, hands the playlist to the service,
     * saves the service state, turns off auto-resume and sends the play action with the index. The
     * list adapter must already be set, since its item is read before any null check.
     * trackTitleView is cleared so that updateSeekBar looks it up again and refills the title from
     * the now-playing text. Without a binding, it binds now instead of refreshing the seek bar.
     */
    private void playTrack(int index) {
        AudioItem firstItem;
        Intent playIntent;

        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }
        firstItem = (AudioItem) getListAdapter().getItem(index);
        if (firstItem != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.saveState();
            this.audioService.setAutoResume(false);

            playIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            playIntent.putExtra("com.mivorio.dev182190.app566415.extra.TRACK_INDEX", index);
            startService(playIntent);
            this.trackTitleView = null;
            if (!serviceBound) {
                serviceBindRequested = true;
                bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    // Hands a freshly loaded playlist to the audio service, keeping the track it is on.
    void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                // When called from the playlist receiver, this.playlist has already been set to
                // newPlaylist. If the service's playlist differs and is not even the same playlist
                // as newPlaylist, the method returns and the service keeps its own.
                if (!servicePlaylist.matches(this.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service's index is kept when the item there is the one playing.
                    // Otherwise the playing item is looked up in newPlaylist, first as an item and
                    // then by uri. For example, if index 3 now holds another track and the playing
                    // one sits at 5 in newPlaylist, 5 becomes current. A result of -1 or any index
                    // out of range leaves newPlaylist's index unchanged.
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    if (trackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            trackIndex = newPlaylist.indexOf(currentItem);
                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                // The player state is copied so newPlaylist reflects what the service is doing;
                // when the service has no playlist, newPlaylist is handed over without these
                // steps.
                newPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.saveState();
        }
    }

    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(text);
                this.toast.show();
            }
        }
    }

    /**
     * Maps the three RingtoneManager types to display strings and throws IllegalArgumentException
     * for any other value.
     */
    private String typeName(int ringtoneType) {
        String retVal;

        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                retVal = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                retVal = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                retVal = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return retVal;
    }

    private void setTimeTotal(String time) {
        if (this.timeTotalView == null) {
            this.timeTotalView = (TextView) findViewById(R.id.time_total);
        }
        if (this.timeTotalView != null) {
            this.timeTotalView.setText(time);
        }
    }

    void clearTrackInfoScrollY() {
        trackInfoScrollY = 0;
    }

    /**
     * The time views, the title view and the seek bar are looked up on first use and cached.
     * onStop clears trackTitleView and seekBar so the next start finds them again.
     */
    final void setTimeCurrent(String time) {
        if (this.timeCurrentView == null) {
            this.timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (this.timeCurrentView != null) {
            this.timeCurrentView.setText(time);
        }
    }

    void clearPendingItem() {
        pendingItem = null;
    }

    /**
     * Requests a rebuild of the playlist from the track resources. A fresh playlist from
     * PlaylistExpander, carrying the stored modes, goes into the manager's static slot before the
     * EXPAND intent starts, so the service can find it there. The intent carries the four resource
     * array ids and asks for a save afterwards. The refresh progress stays up until
     * PLAYLIST_EXPANDED or an ERROR_EXPANDING status reaches the receiver. If no playlist can be
     * built, a toast appears and the list is refreshed with the current playlist.
     */
    final void expandPlaylist() {
        Intent expandIntent;
        Playlist tempPlaylist;

        expandIntent = new Intent("com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio113666_PlaylistManager.class);
        tempPlaylist = new PlaylistExpander(this)
                .setId(Audio113666.PLAYLIST_ID)
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (tempPlaylist != null) {
            Audio113666_PlaylistManager.setCurrentPlaylist(tempPlaylist);
            expandIntent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID", R.array.Audio113666_track_files);
            expandIntent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio113666_track_titles);
            expandIntent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio113666_track_descriptions);
            expandIntent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio113666_track_types);
            expandIntent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", LOAD_PLAYLIST_FILENAME);
            expandIntent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expandIntent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    /**
     * statusText is updated even when the view cannot be found, so it always holds the last title
     * requested.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }
    }

    void clearInfoTask() {
        infoTask = null;
    }

    /**
     * Reads REPEAT_MODE, with OFF as the default when the key is absent. A stored string that is
     * not a constant name throws IllegalArgumentException. The playlist, service and OFF fallbacks
     * below are reached only when getSharedPreferences returns null.
     */
    final RepeatMode getRepeatMode() {
        SharedPreferences prefs;
        RepeatMode repeatMode = null;

        prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else {
                if (audioService != null) {
                    repeatMode = audioService.getRepeatMode();
                } else {
                    repeatMode = RepeatMode.OFF;
                }
            }
        }
        return repeatMode;
    }

    /**
     * Same scheme as getRepeatMode, but for PLAYLIST_MODE with SEQUENTIAL as the default; a fresh
     * install therefore reads SEQUENTIAL and shows the shuffle-off icon.
     */
    final PlayOrder getPlaylistMode() {
        SharedPreferences prefs;
        PlayOrder playlistMode = null;

        prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            playlistMode = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.getPlayOrder();
            } else {
                if (audioService != null) {
                    playlistMode = audioService.getPlayOrder();
                } else {
                    playlistMode = PlayOrder.SEQUENTIAL;
                }
            }
        }
        return playlistMode;
    }

    /**
     * Stores the first visible row and its top pixel offset. Row 12 scrolled 30 px up gives 12 and
     * -30, which refreshList later passes to setSelectionFromTop. With a playlist, the name of its
     * player state and its current index are stored as well.
     */
    private void saveListPosition() {
        int index, top;
        View child;
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        index = getListView().getFirstVisiblePosition();
        child = getListView().getChildAt(0);
        top = (child == null ? 0 : child.getTop());
        prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True only when the service is bound and its playlist is the same playlist as this one. It
     * gates the playback receiver, the seek bar and the prev and next buttons.
     */
    final boolean isPlayingPlaylist() {
        return (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()));
    }

    /**
     * Has no effect until setTimeCurrent has looked up timeCurrentView, since this method does not
     * look it up itself.
     */
    void stopPlayIndicator() {
        if (this.positionTimer != null && this.timeCurrentView != null) {
            this.positionTimer.stop();
            this.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing TelephonyManager counts as phone-capable; only PHONE_TYPE_NONE disables the
     * ringtone option.
     */
    private boolean isPhoneCapable() {
        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return (tManager == null || tManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Builds the plain-text share message. With a prepared service it uses the now-playing text
     * unless that is the no-track string, and adds the uri for remote items. Otherwise it
     * describes the playlist's current item when there is one. An empty message falls back to
     * listening-to plus the action bar title.
     */
    private Intent buildShareIntent() {
        String message = "";
        String audioDescription;
        String trackDescription;
        int lastTrackIndex;
        AudioItem item;

        // This branch uses the service's state even when the service is playing a different
        // playlist.
        if (audioService != null && audioService.isPrepared()) {
            audioDescription = audioService.getNowPlayingText();
            if (audioDescription != null && audioDescription.length() > 0 && !audioDescription.equals(getString(R.string.no_track))) {
                message = getString(R.string.listening_to, audioDescription);
            }
            item = audioService.getCurrentItem();
            if (item != null && item.isRemote()) {
                if (message.length() > 0) {
                    message += " ";
                }
                message += item.getUri();
            }
        } else {
            if (playlist != null) {
                lastTrackIndex = playlist.getCurrentIndex();
                if (lastTrackIndex != -1) {
                    trackDescription = describeItem(playlist.getCurrentItem());
                    message = trackDescription;
                }
            }
        }

        if (message.length() == 0) {
            message = getString(R.string.listening_to, ActionBarHelper.getTitle(this, this.themeId));
        }
        Intent shareIntent;
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        return shareIntent;
    }

    /**
     * Replaces the refresh item with an indeterminate progress view. Before the menu exists it
     * only sets progressPending, so that onCreateOptionsMenu shows the progress later.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    void resetSeekBar() {
        if (this.seekBar == null) {
            this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        setTimeCurrent("0:00");
    }

    /**
     * Clearing progressPending as well keeps a menu created later from showing progress.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * Syncs the seek bar with the service, always looking the bar up again first. The bar is
     * enabled only for this activity's playlist. With a prepared player the maximum becomes the
     * duration and the labels show position and duration, with -1 shown as 0:00; an unprepared
     * player leaves the bar at 0.
     */
    final void updateSeekBar() {
        int position, duration;

        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                this.seekBar.setEnabled(true);
                if (audioService.isPrepared()) {
                    this.seekBar.setMax(audioService.getDuration());
                    if (this.trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    position = audioService.getPosition();
                    if (position != -1) {
                        this.seekBar.setProgress(position);
                        setTimeCurrent(TimeFormatter.format(position));
                    } else {
                        this.seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }
                    duration = audioService.getDuration();
                    if (duration != -1) {
                        setTimeTotal(TimeFormatter.format(duration));
                    } else {
                        setTimeTotal("0:00");
                    }
                    // Removing first keeps at most one progressRunnable pending; it is posted
                    // again one second later only while playing.
                    this.seekBar.removeCallbacks(this.progressRunnable);
                    if (audioService.isPlaying()) {
                        this.seekBar.postDelayed(this.progressRunnable, 1000L);
                    }
                } else {
                    this.seekBar.setProgress(0);
                }
                this.seekBar.setOnSeekBarChangeListener(new SeekBarListener8(this));
                updatePlayButtons(audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Saves this.playlist through the manager. The static slot is set before the SAVE intent
     * starts because the intent carries only the file name and the manager takes the playlist from
     * that slot.
     */
    final void savePlaylist() {
        Intent serviceIntent;

        serviceIntent = new Intent("com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.action.SAVE", null, this, Audio113666_PlaylistManager.class);
        serviceIntent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", LOAD_PLAYLIST_FILENAME);
        Audio113666_PlaylistManager.setCurrentPlaylist(playlist);
        startService(serviceIntent);
    }

    void startPlayIndicator() {
        if (this.positionTimer != null) {
            this.positionTimer.start();
        }
    }

    /**
     * Both indicators are redrawn from the stored preferences, not from the playlist object.
     */
    void updateIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    void playFirstTrack() {
        playTrack(0);
    }

    void clearPendingSync() {
        pendingSync = false;
    }

    void clearCacheManager() {
        cacheManager = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Play, pause and stop go to the service only when it is bound. Prev and next go to the
     * service when it holds this playlist; otherwise they only move the local current index and
     * redraw the list, or show a toast when there is no playlist.
     */
    @Override
    public void onClick(View view) {
        Intent audioIntent;

        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.saveState();
                    audioIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    // Play resumes at the playlist's current index, or at 0 when there is no
                    // playlist.
                    audioIntent.putExtra("com.mivorio.dev182190.app566415.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                    audioIntent.putExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE", 0);
                    startService(audioIntent);
                }
            } else {
                if (id == R.id.pause) {
                    if (this.audioService != null) {
                        audioIntent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
                        startService(audioIntent);
                    }
                } else {
                    if (id == R.id.stop) {
                        if (this.audioService != null) {
                            audioIntent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                            startService(audioIntent);
                        }
                    } else {
                        if (id == R.id.prev) {
                            if (this.isPlayingPlaylist()) {
                                audioIntent = new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass());
                                startService(audioIntent);
                            } else {
                                if (playlist != null) {
                                    playlist.moveToPrevious();
                                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            if (id == R.id.next) {
                                if (this.isPlayingPlaylist()) {
                                    audioIntent = new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass());
                                    startService(audioIntent);
                                } else {
                                    if (this.playlist != null) {
                                        this.playlist.moveToNext(AdvanceReason.MANUAL);
                                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                if (id == R.id.indicator_shuffle_box) {
                                    // Shuffle toggles between SEQUENTIAL and SHUFFLE and toasts
                                    // the new state.
                                    PlayOrder playlistMode = getPlaylistMode();
                                    if (playlistMode == PlayOrder.SEQUENTIAL) {
                                        setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                                    } else {
                                        setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                                    }

                                } else {
                                    if (id == R.id.indicator_repeat_box) {
                                        RepeatMode repeatMode = getRepeatMode();

                                        // Repeat cycles from OFF to ONE_TRACK to ALL_TRACKS and
                                        // back to OFF, toasting the new mode each time.
                                        switch (repeatMode) {
                                            case OFF:
                                                setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                                                break;
                                            case ONE_TRACK:
                                                setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                                                break;
                                            case ALL_TRACKS:
                                                setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts on a context-menu choice by its group id; groups 1 to 4 and 6 match those added in
     * onCreateContextMenu. An item id of -1 and any unknown group go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        AudioItem audioItem;
        Intent intent;
        Intent shareIntent = null;
        String shareText;
        int position;
        boolean updated;
        boolean retVal = true;

        // the item id holds the list position the menu was opened for
        position = item.getItemId() + Audio113666.this.listOffset;
        switch (item.getItemId()) {
            case -1:
                retVal = super.onContextItemSelected(item);
                break;
            default:
                switch (item.getGroupId()) {
                    // Groups 1 to 3 set the row's item as ringtone, notification or alarm sound,
                    // each only while that use is allowed.
                    case 1:
                        if (ringtoneAllowed) {
                            setRingtone(position, RingtoneManager.TYPE_RINGTONE);
                        }
                        break;
                    case 2:
                        if (notificationAllowed) {
                            setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                        }
                        break;
                    case 3:
                        if (alarmAllowed) {
                            setRingtone(position, RingtoneManager.TYPE_ALARM);
                        }
                        break;
                    // Share sends the item's listening-to text as ACTION_SEND; a missing playlist
                    // or item shows a toast instead.
                    case 4:
                        if (shareAllowed) {
                            if (playlist != null) {
                                audioItem = playlist.getItem(position);
                                if (audioItem != null) {
                                    shareText = describeItem(audioItem);

                                    if (shareText.length() == 0) {
                                        shareText = getString(R.string.listening_to, ActionBarHelper.getTitle(this, Audio113666.this.themeId));
                                    }
                                    shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                } else {
                                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                            }
                            if (shareIntent != null) {
                                startActivity(shareIntent);
                            }
                        }
                        break;
                    // Track info makes the item pendingItem and shows dialog 3, whose
                    // onPrepareDialog starts fetching the details.
                    case 6:
                        if (playlist != null) {
                            audioItem = playlist.getItem(position);
                            if (audioItem != null) {
                                audioItem.getTrackType().isLiveStream();
                                pendingItem = audioItem;
                                showDialog(3);
                            }
                        }
                        break;
                    // Groups 11 and 12 download a cacheable, non-live item, with autoplay on and
                    // off respectively. The download goes through the bound cache service, or as a
                    // DOWNLOAD intent to AudioCacheService when none is bound.
                    case 11:
                        if (playlist != null) {
                            audioItem = playlist.getItem(position);
                            if (audioItem != null && audioItem.isCacheable()) {
                                if (audioItem.getTrackType().isLiveStream()) {
                                    // live streams cannot be downloaded
                                } else {
                                    if (cacheService != null) {
                                        cacheService.download(audioItem.getUri(), false, true);
                                    } else {
                                        intent = new Intent("com.mivorio.dev182190.app566415.AudioCache.action.DOWNLOAD",
                                                null, getApplicationContext(), AudioCacheService.class);
                                        intent.putExtra("com.mivorio.dev182190.app566415.extra.FROM_URI", audioItem.getUri());
                                        intent.putExtra("com.mivorio.dev182190.app566415.extra.AUTOPLAY", true);
                                        startService(intent);
                                    }
                                }
                            }
                        }
                        break;
                    case 12:
                        if (playlist != null) {
                            audioItem = playlist.getItem(position);
                            if (audioItem != null && audioItem.isCacheable()) {
                                if (audioItem.getTrackType().isLiveStream()) {
                                    // live streams cannot be downloaded
                                } else {
                                    if (cacheService != null) {
                                        cacheService.download(audioItem.getUri(), false, false);
                                    } else {
                                        intent = new Intent("com.mivorio.dev182190.app566415.AudioCache.action.DOWNLOAD",
                                                null, getApplicationContext(), AudioCacheService.class);
                                        intent.putExtra("com.mivorio.dev182190.app566415.extra.FROM_URI", audioItem.getUri());
                                        intent.putExtra("com.mivorio.dev182190.app566415.extra.AUTOPLAY", false);
                                        startService(intent);
                                    }
                                }
                            }
                        }
                        break;
                    // Cancelling needs a bound cache service; without one this choice is ignored.
                    case 13:
                        if (playlist != null && cacheService != null) {
                            audioItem = playlist.getItem(position);
                            if (audioItem != null) {
                                cacheService.cancelDownload(audioItem.getUri());
                            }
                        }
                        break;
                    // Groups 14 and 15 both play the chosen track.
                    case 14:
                        playTrack(position);
                        break;
                    case 15:
                        playTrack(position);
                        break;
                    // Pause, stop and rewind act on the player only when the chosen row is the
                    // service's current track within this playlist.
                    case 16:
                        if (audioService != null && playlist != null) {
                            if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                                audioService.saveState();
                                audioService.setAutoResume(false);
                                intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                                startService(intent);
                            }
                        }
                        break;
                    case 17:
                        if (audioService != null && playlist != null) {
                            if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                                audioService.saveState();
                                audioService.setAutoResume(false);
                                intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                                startService(intent);
                            }
                        }
                        break;
                    // Rewind seeks the player to 0 for the current track and resets the cached
                    // progress for the row's uri. For any other row only the cached progress is
                    // reset, which needs a bound cache service. The list is redrawn only when
                    // something changed.
                    case 18:
                        updated = false;
                        if (audioService != null && playlist != null) {
                            if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                                audioService.saveState();
                                audioService.setAutoResume(false);
                                audioService.seekTo(0);
                                if (cacheService != null) {
                                    cacheService.setProgress(playlist.getUri(position), 0);
                                }
                                updated = true;
                            } else if (cacheService != null) {
                                cacheService.setProgress(playlist.getUri(position), 0);
                                updated = true;
                            }
                            if (updated) {
                                BaseAdapter adapter = (BaseAdapter) getListAdapter();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    // Delete removes the cached copy through the bound cache service, or with a
                    // DELETE intent when none is bound.
                    case 19:
                        if (playlist != null) {
                            audioItem = playlist.getItem(position);
                            if (audioItem != null) {
                                if (cacheService != null) {
                                    cacheService.deleteCached(audioItem.getUri());
                                } else {
                                    intent = new Intent("com.mivorio.dev182190.app566415.AudioCache.action.DELETE",
                                            null, getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("com.mivorio.dev182190.app566415.extra.FROM_URI", audioItem.getUri());
                                    startService(intent);
                                }
                            }
                        }
                        break;
                    default:
                        retVal = super.onContextItemSelected(item);
                        break;
                }
                break;
        }
        return retVal;
    }

    /**
     * Sets up the screen and the playlist. The control bar is inflated from its stub, listeners
     * are attached, the action bar is themed and the list is registered for context menus. Saved
     * state brings back the track info fields, status text and refresh flags. Unless the playlist
     * manager is already busy, an expandable playlist is loaded through it; otherwise the playlist
     * is built from resources and shown at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LinearLayout contentLayout;
        ListView listView;
        TextView trackTitle;
        View trackInfoBar;
        ViewStub controls;
        AudioItem trackInfoItem;
        boolean trackInfoShowing;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        controls = (ViewStub) findViewById(R.id.music_controls);
        if (controls != null) {
            controls.setLayoutResource(R.layout.music_controls);
            // With View.NO_ID the inflated controls keep the root id from their own layout.
            controls.setInflatedId(View.NO_ID);
            trackInfoBar = controls.inflate();
            if (trackInfoBar == null) {
                controls.setVisibility(View.GONE);
            } else {
                trackTitle = (TextView) trackInfoBar.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    int color;
                    try {
                        // parseColor throws IllegalArgumentException for a malformed string; the
                        // catch then keeps the layout's own text color.
                        color = Color.parseColor("#bebebe");
                        trackTitle.setTextColor(color);
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        ImageButton prevButton;
        prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton;
        nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        View shuffleBox;
        shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }

        View repeatBox;
        repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }

        if (this.themeId == -1) {
            this.themeId = ActionBarHelper.getThemeId(this);
        }
        // Get the action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupHome(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyTheme(this, actionBar, this.themeId);
        }
        listView = getListView();
        registerForContextMenu(listView);
        this.backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            BitmapLoader.loadBitmapInto(backgroundImage, getResources(), R.drawable.audio113666_background_image);
        }
        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            frostingView.setBackgroundColor(2134061875);
        }

        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(EXTRA_SHOWING_TRACK_INFO);
            lastBadHtml = savedInstanceState.getString(EXTRA_LAST_BAD7_HTML);
            // A details fetch that was running was saved as a parcelable item; it becomes
            // pendingItem again and counts as showing track info.
            trackInfoItem = (AudioItem) savedInstanceState.getParcelable(EXTRA_GETTING_TRACK_INFO);
            if (trackInfoItem != null) {
                pendingItem = trackInfoItem;
                trackInfoShowing = true;
            } else {
                trackInfoShowing = showingTrackInfo;
            }

            trackInfoTitle = savedInstanceState.getString(EXTRA_TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(EXTRA_TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(EXTRA_TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(EXTRA_TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(EXTRA_TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(EXTRA_TRACK_INFO_DESCRIPTION);
            trackInfoScrollY = savedInstanceState.getInt(EXTRA_TRACK_INFO_SCROLLY, 0);

            statusText = savedInstanceState.getString(EXTRA_STATUS_TEXT);
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            progressPending = savedInstanceState.getBoolean(EXTRA_START_PROGRESS_WHEN_READY);
            needRefreshAction = savedInstanceState.getBoolean(EXTRA_NEED_REFRESH_ACTION);
            playlistExpandable = savedInstanceState.getBoolean(EXTRA_PLAYLIST_IS_EXPANDABLE);
        } else {
            trackInfoShowing = false;
        }
        pendingSync = false;
        // While the manager is loading or expanding, no new request is made, and its result
        // reaches the receiver registered in onStart.
        if (!Audio113666_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio113666_track_types, R.array.Audio113666_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // The max age is 0 while track info is showing and one day otherwise.
                loadPlaylist(trackInfoShowing ? 0 : ONE_DAY_IN_MILLISECS);
            } else {
                this.playlist = new PlaylistExpander(this)
                        .setId(Audio113666.PLAYLIST_ID)
                        .setResources(this, R.array.Audio113666_track_files, R.array.Audio113666_track_titles,
                                R.array.Audio113666_track_descriptions, R.array.Audio113666_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                refreshList(listView);
            }

        } else {
            // On a fresh start these flags are computed here; after recreation they were already
            // read from the bundle.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio113666_track_types, R.array.Audio113666_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio113666_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        LifecycleHelper.onCreate(this, contentLayout);
        Display display;
        ScreenHelper.init(this);
        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            this.rotation = display.getRotation();
        }
    }

    /**
     * Builds the context menu for a list row. Each item id is the raw list position, so
     * onContextItemSelected adds listOffset again, and the group id picks the action. Rows outside
     * the playlist get no entries, and the ringtone entry is added only on phone-capable devices.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        int actualPosition;
        AudioItem item;
        AdapterView.AdapterContextMenuInfo info;

        info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        actualPosition = info.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(actualPosition)) {
            item = this.playlist.getItem(actualPosition);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());

                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (this.ringtoneAllowed && isPhoneCapable()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationAllowed) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmAllowed) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareAllowed) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Creates dialog 0 (about), 2 (track info) and 3 (progress while details are fetched). The
     * track info view is kept in trackInfoView because onPrepareDialog fills it and
     * onSaveInstanceState reads its scroll position. Cancelling dialog 3 is handled by
     * CancelTaskListenerAlt.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 0:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case 2:
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new ClickDismissListenerAlt(this))
                        .setOnCancelListener(new CancelDismissListenerAlt(this))
                        .create();
                break;
            case 3:
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setMessage(getString(R.string.getting_track_info));
                ((ProgressDialog) dialog).setIndeterminate(true);
                ((ProgressDialog) dialog).setOnCancelListener(new CancelTaskListenerAlt(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The share intent is built once here from the playback state at that moment. The refresh item
     * is kept only when needRefreshAction is set, and a progress request made before the menu
     * existed is shown now. Otherwise the refresh item is removed and refreshMenuItem is cleared.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem shareItem;
        ShareActionProvider shareProvider;
        boolean retVal;

        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.shareMenuEnabled) {
            shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                shareProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (shareProvider != null) {
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    shareProvider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        ActionBarHelper.addMenuItems(inflater, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        retVal = super.onCreateOptionsMenu(menu);
        return retVal;
    }

    /**
     * Cancels any details task, forgets the pending item and the service, and removes the
     * background drawables so the view no longer holds the image.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        super.onDestroy();

        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingItem = null;

        this.audioService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * Plays the clicked row's track; negative positions are ignored.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int actualPosition;
        actualPosition = position + listOffset;
        if (actualPosition >= 0) {
            playTrack(actualPosition);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Items not marked handled fall through to ActionBarHelper and then to the superclass. The
     * shuffle items set the mode but still fall through, and the repeat items count as handled
     * only when there is a playlist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId;
        Intent audioIntent;
        Intent tempIntent = null;
        boolean retVal = false;

        itemId = item.getItemId();
        switch (itemId) {
            case R.id.stop:
                if (this.audioService != null) {
                    audioIntent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                    startService(audioIntent);
                }
                retVal = true;
                break;
            case R.id.refresh:
                saveListPosition();
                expandPlaylist();
                retVal = true;
                break;
            case R.id.share:
                tempIntent = buildShareIntent();
                startActivity(tempIntent);
                retVal = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                retVal = false;
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                retVal = false;
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    retVal = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    retVal = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    retVal = true;
                }
                break;
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                retVal = true;
                break;
        }
        if (!retVal) {
            retVal = ActionBarHelper.handleMenuItem(this, item);
        }
        if (!retVal) {
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * The list position is saved on every pause so that refreshList can restore it later.
     */
    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();
        saveListPosition();

        retainingConfig = false;
    }

    /**
     * Fills a dialog before each show. For dialog 2, each of the artist, album, year, stream
     * status and description sections is shown only when its text is non-empty, and the title
     * falls back to a no-title string. For dialog 3, a details fetch is started for pendingItem.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        ScrollView scrollView;
        TextView textView;
        View heading;
        View headingLine;

        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (showingTrackInfo) {
                if (trackInfoView != null) {

                    textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (textView != null) {
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            textView.setText(trackInfoTitle);
                        } else {
                            textView.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.artist_heading);
                    headingLine = trackInfoView.findViewById(R.id.artist_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (headingLine != null) {
                            headingLine.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoArtist);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (headingLine != null) {
                            headingLine.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.album_heading);
                    headingLine = trackInfoView.findViewById(R.id.album_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (headingLine != null) {
                            headingLine.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoAlbum);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (headingLine != null) {
                            headingLine.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.year_heading);
                    headingLine = trackInfoView.findViewById(R.id.year_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (headingLine != null) {
                            headingLine.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoYear);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (headingLine != null) {
                            headingLine.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    headingLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (headingLine != null) {
                            headingLine.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoShoutcast);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (headingLine != null) {
                            headingLine.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.description_heading);
                    headingLine = trackInfoView.findViewById(R.id.description_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (headingLine != null) {
                            headingLine.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoDescription);
                            textView.setVisibility(View.VISIBLE);
                            scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                scrollView.post(new ScrollToLastRunnableAlt(this, scrollView));
                            }
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (headingLine != null) {
                            headingLine.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (id == 3) {
            if (this.pendingItem != null) {
                // Live streams fetch stream metadata unless the uri equals lastBadHtml; in that
                // case empty metadata is applied at once.
                if (this.pendingItem.getTrackType().isLiveStream()) {
                    if (isNewHtml(this.pendingItem.getUri())) {
                        AudioItem item;
                        item = this.pendingItem;
                        pendingItem = item;
                        MetadataFetchTask task;

                        TrackLoadListenerAlt listener = new TrackLoadListenerAlt(this, item);
                        task = new MetadataFetchTask(listener);
                        this.infoTask = task;
                        task.execute(item.getUri());
                    } else {
                        applyTrackInfo(this.pendingItem, StreamMetadata.empty());
                    }
                } else {
                    AudioItem item;
                    item = this.pendingItem;
                    pendingItem = item;
                    TrackDetailsCallbackAlt callback;
                    callback = new TrackDetailsCallbackAlt(this, item);
                    // Asset items are opened from the playlist folder: folder audio and file a.mp3
                    // give audio/a.mp3, and an empty or null folder uses the file name alone.
                    if (item.isAsset()) {
                        AssetInfoTask assetInfoTask;
                        assetInfoTask = new AssetInfoTask(callback);
                        this.infoTask = assetInfoTask;
                        try {
                            AssetFileDescriptor fd;
                            String fileName = item.getUri();
                            String assetFolder = this.playlist != null ? this.playlist.getFolder() : null;
                            String assetPath;

                            if (assetFolder != null && !"".equals(assetFolder)) {
                                assetPath = assetFolder + "/" + fileName;
                            } else {
                                assetPath = fileName;
                            }
                            fd = getAssets().openFd(assetPath);
                            assetInfoTask.execute(fd);
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.infoTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new TrackInfoRunnableAlt(this, item));
                            }
                        }
                    } else {
                        // Any other item is read by FileInfoTask from its uri.
                        FileInfoTask remoteInfoTask;
                        remoteInfoTask = new FileInfoTask(callback);
                        this.infoTask = remoteInfoTask;
                        remoteInfoTask.execute(item.getUri());
                    }
                }
            } else {
                // Without a pending item, an error runnable is posted instead of starting a fetch.
                if (handler != null) {
                    handler.post(new TrackInfoErrorRunnableAlt(this));
                }
            }
        }
    }

    /**
     * Each time the menu is shown, checks the submenu entries that match the stored shuffle and
     * repeat modes.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem;
        SubMenu shuffleMenu;
        PlayOrder playlistMode;
        int optionToCheck;
        MenuItem menuOption;
        MenuItem repeatItem;
        SubMenu repeatMenu;
        RepeatMode repeatMode;
        boolean retVal;

        shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            shuffleMenu = shuffleItem.getSubMenu();
            if (shuffleMenu != null) {
                playlistMode = getPlaylistMode();
                optionToCheck = (playlistMode == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                menuOption = shuffleMenu.findItem(optionToCheck);
                if (menuOption != null) {
                    menuOption.setChecked(true);
                }
            }
        }

        repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            repeatMenu = repeatItem.getSubMenu();
            if (repeatMenu != null) {
                repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        optionToCheck = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        optionToCheck = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        optionToCheck = R.id.repeat_mode_all;
                        break;
                    default:
                        optionToCheck = R.id.repeat_mode_off;
                        break;
                }
                menuOption = repeatMenu.findItem(optionToCheck);
                if (menuOption != null) {
                    menuOption.setChecked(true);
                }
            }
        }

        retVal = super.onPrepareOptionsMenu(menu);
        return retVal;
    }

    /**
     * Acts only for an expandable playlist. Depending on the manager's saved status, an EXPANDED
     * playlist is expanded again and a SAVED one is reloaded with the one-day max age; any other
     * status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status;
            status = Audio113666_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else {
                if (status == PlaylistStatus.SAVED) {
                    loadPlaylist(ONE_DAY_IN_MILLISECS);
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.listState = savedInstanceState.getParcelable("listState");
    }

    /**
     * Clearing listState after use keeps a later resume from jumping back to the old scroll
     * position.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    /**
     * Sets retainingConfig while a configuration change is in progress; onPause clears it again.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list scroll state, the pending details item, the track info fields, the status
     * text and the refresh flags. The track info scroll offset is read from the dialog's scroll
     * view only while the dialog is showing; otherwise it is not written, and onCreate reads 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        if (pendingItem != null) {
            outState.putParcelable(EXTRA_GETTING_TRACK_INFO, pendingItem);
        }
        outState.putString(EXTRA_LAST_BAD7_HTML, lastBadHtml);
        outState.putBoolean(EXTRA_SHOWING_TRACK_INFO, showingTrackInfo);
        if (showingTrackInfo) {
            if (trackInfoView != null) {
                View scrollView = trackInfoView.findViewById(R.id.scrollview);
                if (scrollView != null) {
                    trackInfoScrollY = scrollView.getScrollY();
                    outState.putInt(EXTRA_TRACK_INFO_SCROLLY, trackInfoScrollY);
                }

            }
        }
        outState.putString(EXTRA_TRACK_INFO_TITLE, trackInfoTitle);
        outState.putString(EXTRA_TRACK_INFO_ALBUM, trackInfoAlbum);
        outState.putString(EXTRA_TRACK_INFO_ARTIST, trackInfoArtist);
        outState.putString(EXTRA_TRACK_INFO_YEAR, trackInfoYear);
        outState.putString(EXTRA_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        outState.putString(EXTRA_TRACK_INFO_DESCRIPTION, trackInfoDescription);
        outState.putBoolean(EXTRA_START_PROGRESS_WHEN_READY, progressPending);
        outState.putBoolean(EXTRA_NEED_REFRESH_ACTION, needRefreshAction);
        outState.putBoolean(EXTRA_PLAYLIST_IS_EXPANDABLE, playlistExpandable);
        outState.putString(EXTRA_STATUS_TEXT, statusText);
    }

    /**
     * Binds the audio service with the START action unless a binding exists or is pending. It
     * registers each of the three receivers that is not yet registered, then refreshes the seek
     * bar. onStop unregisters and nulls the receivers, so each start registers fresh ones.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Intent bindIntent;
        IntentFilter filter;

        LifecycleHelper.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), this.themeId);
        this.streamType = PodcastPreferences.getStreamType(this);
        if (!serviceBound && !serviceBindRequested) {
            serviceBindRequested = true;
            bindIntent = new Intent("com.mivorio.dev182190.app566415.audio.action.START", null, this, AudioService.class);
            bindIntent.putExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE", 0);
            bindService(bindIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        if (this.audioReceiver == null) {
            filter = new IntentFilter("com.mivorio.dev182190.app566415.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioReceiver = new Audio113666$AudioServiceReceiver(this);
            if (this.audioReceiver != null) {
                registerReceiver(this.audioReceiver, filter);
            }
        }
        if (this.ringtoneReceiver == null) {
            filter = new IntentFilter("com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev182190.app566415.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.ringtoneReceiver = new Audio113666$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                registerReceiver(this.ringtoneReceiver, filter);
            }
        }
        if (this.playlistReceiver == null) {
            filter = new IntentFilter("com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113666.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistReceiver = new Audio113666$PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                registerReceiver(this.playlistReceiver, filter);
            }
        }
        updateSeekBar();
    }

    /**
     * Undoes onStart. An expandable playlist is saved unless the manager is already saving or
     * expanding. The service is unbound if a binding exists or was requested, and the receivers
     * are unregistered. The cached title and seek bar views are dropped and refresh progress is
     * hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (playlistExpandable && !Audio113666_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        if (serviceBound || serviceBindRequested) {
            unbindService(audioConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }
        if (this.audioReceiver != null) {
            unregisterReceiver(this.audioReceiver);
            this.audioReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }
        this.trackTitleView = null;
        this.seekBar = null;
        hideRefreshProgress();
        LifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }
}
