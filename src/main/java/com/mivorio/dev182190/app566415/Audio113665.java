/*
 * Drives a list screen that shows one fixed set of tracks as a playlist and controls their
 * playback through a bound AudioService. onCreate either builds the playlist straight from the
 * track resource arrays or, when it is expandable, asks Audio113665_PlaylistManager to load or
 * expand it; PlaylistManagerReceiver then stores the result in the playlist field and calls
 * syncServicePlaylist and updateList. Media buttons, the options menu and a per-row context menu
 * become intents for the audio, cache, ringtone and playlist services. onStart binds the audio
 * service and registers three receivers that onStop unregisters. Shuffle and repeat choices are
 * kept in a shared preferences file.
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

public class Audio113665 extends SherlockListActivity implements View.OnClickListener {
    private static boolean flagEnabled = true;
    /**
     * Shared by every instance; onCreate asks it whether the action bar's home button should act
     * as up for the "list" screen.
     */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();
    /**
     * Non-null only between the onStart that registers it and the onStop that unregisters it. The
     * same pattern holds for audioServiceReceiver and setRingtoneReceiver, so a second onStart
     * never registers a duplicate.
     */
    private PlaylistManagerReceiver playlistManagerReceiver;
    private CacheRefreshTask5 refreshTask;
    /**
     * Content view of the track-info dialog (id 2), inflated in onCreateDialog. onPrepareDialog
     * fills it, and onSaveInstanceState reads its scroll position.
     */
    private View infoView;
    /**
     * Vertical scroll offset of the track-info scroll view. It is saved under TrackInfoScrollY and
     * restored in onCreate with 0 as the default.
     */
    int scrollY;
    /**
     * Texts shown by the track-info dialog. setTrackInfo fills them, they survive recreation
     * through the TrackInfo* bundle keys, and a null or empty value hides that section of the
     * dialog.
     */
    String infoTitle;
    String infoAlbum;
    String infoArtist;
    String infoYear;
    String infoShoutcast;
    String infoDescription;
    /**
     * Item whose details are being fetched. The track-info context action sets it before dialog 3
     * opens; postTrackInfo, a failed asset open and onDestroy clear it. It is saved as
     * GettingTrackInfo so a recreated activity knows a fetch was under way.
     */
    AudioItem pendingItem;
    /**
     * Fetch task started by onPrepareDialog for dialog 3; onDestroy cancels it with interruption
     * allowed.
     */
    LoadTask currentTask;
    /**
     * URI last recorded as giving a bad response. differsFromLast compares live-stream URIs with
     * it before fetching metadata again, and it is carried across recreation under LastBad7Html.
     * Because the field is volatile, a read sees the latest write from any thread.
     */
    volatile String lastBadHtml;
    /**
     * True when the track resource arrays describe a playlist that the playlist manager must load
     * or expand. It decides whether onRestart reloads through the manager and whether onStop saves
     * through it.
     */
    private boolean playlistExpandable;
    /**
     * When true, the next updateList call that has both a playlist and a bound service may start
     * track 0; that call then clears the flag.
     */
    boolean pendingSelection;
    private boolean retainingInstance;
    /**
     * List view state taken from the restored bundle. onResume applies it once and then clears it,
     * so a later resume does not jump back.
     */
    private Parcelable listState;
    /**
     * Refresh action item. It is null while the options menu is not built or has no refresh item;
     * showRefreshProgress and hideRefreshProgress swap its action view.
     */
    private MenuItem refreshMenuItem;
    /**
     * Remembers a progress request that arrived before refreshMenuItem existed, so
     * onCreateOptionsMenu can show the spinner once the item is found. It is saved across
     * recreation.
     */
    private boolean startProgressWhenReady;
    /**
     * Whether the options menu keeps its refresh item. onCreate sets it when the playlist is
     * expandable.
     */
    private boolean needRefreshAction;
    /**
     * Gate for filling the track-info dialog in onPrepareDialog. It is restored from the bundle,
     * and when it is set in onCreate the playlist load asks for a maximum age of 0.
     */
    boolean showingTrackInfo;
    /**
     * Added to each list position to get a playlist index, in list clicks and in both context-menu
     * callbacks. With an offset of 2, list row 0 maps to playlist item 2.
     */
    private int playlistOffset;
    /**
     * Playlist shown by the list. PlaylistManagerReceiver replaces it with the manager's current
     * playlist after a load or an expansion, and most methods treat null as "no playlist yet".
     */
    Playlist playlist;
    CacheManager cacheManager;
    /**
     * Looked up again on each updateSeekBar call and cleared in onStop, so AudioServiceReceiver
     * may find it null and look it up itself.
     */
    SeekBar seekBar;
    TextView timeCurrent;
    private TextView timeTotal;
    /**
     * Views are found lazily on first use. trackTitleView is reset to null in playTrack and
     * onStop, and updateSeekBar treats a null value as the cue to set the title from the service
     * again.
     */
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Last text passed to setTrackTitle. It is kept even when the title view is missing, so it can
     * be saved under StatusText and compared by AudioServiceReceiver with the no-track string.
     */
    String statusText;
    /**
     * Bound audio service, or null. Each use checks it, and onDestroy clears it.
     */
    AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;
    boolean ready;
    /**
     * Cache service, or null. When it is null, the download and delete context actions start
     * AudioCacheService with an intent instead of calling it.
     */
    AudioCacheService audioCacheService;
    private SetRingtoneReceiver setRingtoneReceiver;
    /**
     * -1 means not yet resolved; onCreate asks ActionBarHelper for the theme only in that case.
     */
    int themeId = -1;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private StreamType streamType = StreamType.STREAM;
    /**
     * One Toast reused by showToast, so a new message replaces the text of the one on screen
     * instead of queuing another.
     */
    private Toast toast = null;
    boolean serviceBound = false;
    /**
     * bindRequested marks a bindService call already made, so onStart and playTrack do not bind
     * twice. onStop unbinds when either this flag or serviceBound is set, and clears both.
     */
    private boolean bindRequested = false;
    /**
     * Feature switches for the context menu's ringtone, notification, alarm and share entries and
     * for the options menu's share item. Each entry is added to or removed from its menu according
     * to these values.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    boolean blinkOn = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity. Fetch results and error runnables are posted through it.
     */
    private final Handler handler = new Handler();
    /**
     * Display rotation captured in onCreate; it stays -1 if no display is returned.
     */
    private int rotation = -1;
    /**
     * Callbacks for binding the audio and cache services. audioConnection is the connection passed
     * to every bindService and unbindService call in this class.
     */
    private ServiceConnection audioConnection = new AudioServiceConnection22(this);
    private ServiceConnection cacheConnection = new AudioCacheConnection2(this);
    /**
     * Timer driven by a blink task. AudioServiceReceiver starts it while paused; when playing,
     * preparing or stopped it stops the timer and forces the elapsed time visible.
     */
    PositionTimer positionTimer = new PositionTimer(new AudioBlinkTask2(this));
    /**
     * Posted on the seek bar one second ahead by updateSeekBar, and only while the service is
     * playing.
     */
    Runnable progressUpdater = new AudioProgressUpdater2(this);

    /**
     * Formats the text for a "listening to ..." label.
     *
     * @param item The item to extract the track info out of, or null for
     *             no track (will result in an empty track name).
     * @return The formatted text.
     */
    private String formatNowPlaying(AudioItem item) {
        // Builds the track text from the title, subtitle, album and artist, keeping only the parts
        // that are non-empty. The result is always wrapped in the listening_to string, and a null
        // item wraps an empty string.
        String s = "";
        if (item != null) {
            s = item.getTitle();
            if (s != null && s.length() > 0) {
                // Let's see if we have a title, album and artist
                String title = item.getSubtitle();
                String album = item.getAlbum();
                String artist = item.getArtist();

                boolean hasTitle = (title != null && title.length() > 0);
                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasArtist = (artist != null && artist.length() > 0);

                // The details go in parentheses in the order subtitle, album, artist, separated by
                // commas. For example, title Intro, subtitle Part 1, no album and artist X give
                // "Intro (Part 1, X)".
                if (hasTitle || hasAlbum || hasArtist) {
                    s += " (";
                    if (hasTitle) {
                        s += title;
                        if (hasAlbum) {
                            s += ", " + album;
                        }
                        if (hasArtist) {
                            s += ", " + artist;
                        }
                    } else if (hasAlbum) {
                        s += album;
                        if (hasArtist) {
                            s += ", " + artist;
                        }
                    } else if (hasArtist) {
                        s += artist;
                    }
                    s += ")";
                }

                // Append the item's URI, if it should be shared
                if (item.isRemote()) {
                    // The title is non-empty in this branch, so a remote item always gets a space
                    // before its URI.
                    if (s.length() > 0) {
                        s += " ";
                    }
                    s += item.getUri();
                }
            } else {
                // No title - fall back to the item's URI
                String uri = item.getUri();
                // With no title, the URI alone is used, or an empty string when the URI is null or
                // empty.
                if (uri != null && uri.length() > 0) {
                    s = item.getUri();
                } else {
                    s = "";
                }
            }
        }
        return getString(R.string.listening_to, s);
    }

    /**
     * Sets the selected item as a ringtone.
     *
     * @param which The playlist position of the item.
     * @param label One of RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION or TYPE_ALARM.
     */
    private void setAsRingtone(int which, int label) {
        // Checks run in this order: external storage mounted, playlist present, index valid, item
        // present, not a live stream, and for a phone ringtone a phone radio. The first check that
        // fails shows a long Toast, and nothing is started.
        String mediaState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(mediaState)) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(which)) {
                    item = playlist.getItem(which);
                }
                if (item != null) {
                    // Live-stream items are refused, with a message that names the requested sound
                    // type through getTypeLabel.
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(label)), Toast.LENGTH_LONG).show();
                    } else if (hasTelephony() || label != RingtoneManager.TYPE_RINGTONE) {
                        // SetRingtoneService receives the item, the playlist folder and the type.
                        // SetRingtoneReceiver is registered for RINGTONE_SET and ERROR from that
                        // service.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_TYPE", label);
                        startService(intent);
                    } else {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(label)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asynchronously loads the current playlist.
     *
     * @param maxAgeMillis The maximum age of a cached playlist, in milliseconds.
     */
    private void loadPlaylist(long maxAgeMillis) {
        // The LOAD request names the same JSON file that expandPlaylist and savePlaylistState use.
        // Replies arrive as playlist-manager broadcasts, which PlaylistManagerReceiver handles.
        Intent intent = new Intent("com.mivorio.dev182190.app566415.Audio113665.PlaylistManager.action.LOAD", null, this, Audio113665_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", "Audio113665_playlist.json");
        intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Does nothing when given a null view. Otherwise it binds the current playlist to the list,
     * restores the scroll position and may start playback for a pending selection.
     * PlaylistManagerReceiver calls it after each load or expansion.
     */
    void updateList(ListView listView) {
        if (listView != null) {
            // Create or update the adapter
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio113665));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // Restore the top list position, if possible
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            // Restores the first visible row and its pixel offset written by saveListState. On
            // first run these default to row 0 at offset 0.
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }

            // If a selection is pending, start playing the first track
            if (pendingSelection && playlist != null && audioService != null) {
                boolean playlistPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
                // Track 0 starts only when the service is stopped, or paused on a different
                // playlist; a paused session of this same playlist is left alone. The flag is
                // cleared either way.
                if (audioService.isStopped() || (audioService.isPaused() && !playlistPlaying)) {
                    playTrack(0);
                }
                pendingSelection = false;
            }
        }
    }

    /**
     * Fills in the track info fields from the item and its stream metadata.
     */
    void setTrackInfo(AudioItem item, StreamMetadata metadata) {
        // Compares by identity with StreamMetadata.empty(): that instance, like null, means no
        // stream metadata, so only the item title is shown and the stream section is emptied.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String separator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                // With a song title, the dialog title becomes the item title, a blank line, then
                // the song title.
                infoTitle = item.getTitle() + separator + separator + metadata.getSongTitle();
            } else {
                infoTitle = item.getTitle();
            }
            // Stream section: online or offline depending on whether the status is non-zero, then
            // current and unique listeners, peak, maximum and bitrate, one per line.
            infoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(separator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
                    .append(separator)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners())))
                    .append(separator)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners())))
                    .append(separator)
                    .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate())))
                    .toString();
        } else {
            infoTitle = item.getTitle();
            infoShoutcast = "";
        }
        // Artist, album and year are always cleared, so onPrepareDialog hides those sections for
        // every item filled here.
        infoArtist = "";
        infoAlbum = "";
        infoYear = "";
        infoDescription = item.getDescription();
    }

    /**
     * Marks the fetch finished by clearing the task and the pending item, then posts
     * AudioPlayTask2 with the result, so it runs later through the handler rather than inside the
     * caller.
     */
    void postTrackInfo(AudioItem item, StreamMetadata result) {
        currentTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new AudioPlayTask2(this, item, result));
        }
    }

    /**
     * Updates the state of the shuffle indicator.
     */
    void updateShuffleIndicator(PlayOrder order) {
        // An unknown order shows the shuffle-off icon, the same as SEQUENTIAL.
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (order) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Sets the play order for the current and new playlists, and inserts
     * it into the saved preferences, effectively setting it for future
     * playlists as well.
     */
    private void setPlayOrder(PlayOrder order, String message) {
        // Applies the order to the list's playlist and then to the service's playlist, updates the
        // indicator, stores the order, and shows the message if one is given. Menu callers pass
        // null, so they get no Toast.
        if (playlist != null) {
            playlist.setPlayOrder(order);
            if (order == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist currentPlaylist = (audioService != null ?
                audioService.getPlaylist() : null);
        if (currentPlaylist != null) {
            currentPlaylist.setPlayOrder(order);
            // When the list playlist exists, the service playlist is reshuffled only if
            // hasSameOrder reports that its order differs from the list's. With no list playlist,
            // it is always reshuffled.
            if (order == PlayOrder.SHUFFLE) {
                if (playlist != null) {
                    if (!currentPlaylist.hasSameOrder(playlist)) {
                        currentPlaylist.shuffle();
                    }
                } else {
                    currentPlaylist.shuffle();
                }
            }
        }

        updateShuffleIndicator(order);

        // Save the new repeat or play order
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", order.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Updates the state of the repeat indicator.
     */
    void updateRepeatIndicator(RepeatMode mode) {
        // Unknown modes show the repeat-off icon.
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (mode) {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Sets the repeat mode for the current playlist, and inserts it into
     * the saved preferences, effectively setting it for future playlists as well.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        // Unlike setPlayOrder, this gives the mode to the service directly rather than through its
        // playlist. The stored REPEAT_MODE value is what getRepeatMode and onPrepareOptionsMenu
        // read back.
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);

        // Save the new repeat or play order
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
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
     * Pause is shown only while the service plays this list's playlist; if it plays a different
     * playlist, the play button stays visible. When both buttons are found, exactly one of them is
     * visible after each call.
     */
    void updatePlayPauseButtons(boolean isPlaying) {
        // Make sure it's for this playlist
        boolean b = (isPlaying && isPlayingPlaylist());

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setVisibility(b ? View.GONE : View.VISIBLE);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Determines if a cached copy of the given URI exists.
     */
    boolean isCached(String uri) {
        // False with no cache service or an empty URI. Otherwise it is true only when a file
        // exists at the path the cache service gives for that URI.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Determines whether the specified string differs from the last
     * bad response that was recorded.
     */
    private boolean differsFromLast(String html) {
        // True only for a non-null string that differs from lastBadHtml. A null URI therefore
        // never starts a new metadata fetch in onPrepareDialog.
        boolean result = false;
        if (html != null) {
            if (!html.equals(lastBadHtml)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Takes a playlist index; callers add playlistOffset. Before the play intent is sent, the
     * service gets this playlist, saves its state and has auto-resume turned off, so the
     * TRACK_INDEX extra refers to this playlist.
     */
    private void playTrack(int position) {
        // Save off the position, then have the service play from it.
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if (item != null && audioService != null) {
            // Set the audio service's playlist, then tell it to play from
            // this position.
            audioService.setPlaylist(playlist);
            audioService.saveState();
            audioService.setAutoResume(false);
            Intent startIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            startIntent.putExtra("com.mivorio.dev182190.app566415.extra.TRACK_INDEX", position);
            startService(startIntent);

            // Clearing the cached title view makes the next updateSeekBar set the title from the
            // service again.
            trackTitleView = null;

            // Without a live binding, the same start intent is used to bind; with a binding, the
            // seek bar is refreshed at once.
            if (!serviceBound) {
                bindRequested = true;
                bindService(startIntent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    /**
     * Attaches the audio service to the given playlist, keeping the
     * current track where it can be found.
     */
    void syncServicePlaylist(Playlist newList) {
        // Points the service at newList while keeping its current track. If the service is on some
        // other playlist, one that neither matches the list's playlist nor isSamePlaylist as
        // newList, the service is left untouched.
        if (audioService != null && newList != null) {
            // Is the audio engine playing anything?
            Playlist currentPlaylist = audioService.getPlaylist();
            if (currentPlaylist != null) {
                Playlist.prepare();
                // When the service's playlist no longer matches the list's, the index comes from
                // the service playlist if it still points at the playing item. Otherwise the
                // playing item is searched for in newList, first as an item and then by URI. For
                // example, if the service is on index 3 but its item is now at index 5 of newList,
                // indexOf returns 5.
                if (!currentPlaylist.matches(playlist)) {
                    if (!currentPlaylist.isSamePlaylist(newList)) {
                        return;
                    }
                    // Does the current playlist's index point to the
                    // current track?
                    int trackIndex = currentPlaylist.getCurrentIndex();
                    if (trackIndex == -1 ||
                            !AudioItem.isSame(currentPlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
                        // Look for it in the new playlist by item
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            trackIndex = newList.indexOf(item);
                            if (trackIndex == -1) {
                                // Look for it in the new playlist by URI
                                trackIndex = newList.indexOfUri(item.getUri());
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    // An index of -1, or one out of range, leaves newList's current index as it
                    // was.
                    if (newList.isValidIndex(trackIndex)) {
                        newList.setCurrentIndex(trackIndex);
                    }
                }

                // The player state is copied onto newList whenever the service had a playlist,
                // even when no index search was needed.
                newList.setPlayerState(audioService.getState());
            }

            // Point to the new playlist
            audioService.setPlaylist(newList);
            // saveState follows setPlaylist here, in playTrack, in onClick and in
            // PlaylistManagerReceiver.
            audioService.saveState();
        }
    }

    /**
     * Shows a short-lived Toast message.
     *
     * @param s The string to put into the Toast.
     */
    private void showToast(String s) {
        // Null or empty text is ignored.
        if (s != null && s.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(s);
                toast.show();
            }
        }
    }

    /**
     * @param label One of the RingtoneManager.TYPE_* values.
     * @return A readable name for the type.
     */
    private String getTypeLabel(int label) {
        // Only the three RingtoneManager types are valid, and any other value throws
        // IllegalArgumentException. Every caller in this class passes one of the three constants.
        switch (label) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + label);
        }
    }

    private void setTimeTotal(String time) {
        if (timeTotal == null) {
            timeTotal = (TextView) findViewById(R.id.time_total);
        }
        if (timeTotal != null) {
            timeTotal.setText(time);
        }
    }

    final void setTimeCurrent(String time) {
        if (timeCurrent == null) {
            timeCurrent = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrent != null) {
            timeCurrent.setText(time);
        }
    }

    /**
     * Starts an expansion. The expander builds a playlist with the stored order and repeat mode,
     * which is handed over through the static setCurrentPlaylist before the intent carrying the
     * four track resource arrays and SAVE_AFTER_EXPANDING is started. PlaylistManagerReceiver
     * takes the result on PLAYLIST_EXPANDED and hides the spinner then, or on an ERROR with status
     * ERROR_EXPANDING.
     */
    final void expandPlaylist() {
        // Ask the playlist manager to expand the defined tracks
        // into a new playlist
        Intent intent = new Intent("com.mivorio.dev182190.app566415.Audio113665.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio113665_PlaylistManager.class);
        PlaylistExpander expander = new PlaylistExpander(this);
        Playlist current = expander.
                setId("Audio113665/playlist_566415_182190_113665").
                setLoadMode(PlaylistLoadMode.AUTOMATIC).
                setPlayOrder(getPlayOrder()).
                setRepeatMode(getRepeatMode()).
                setOwner(getClass().getName()).
                build();
        // If the expander cannot build a playlist, the list is redrawn from the current playlist
        // and no spinner is shown.
        if (current != null) {
            Audio113665_PlaylistManager.setCurrentPlaylist(current);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID", R.array.Audio113665_track_files);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio113665_track_titles);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio113665_track_descriptions);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio113665_track_types);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", "Audio113665_playlist.json");
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);

            // Show that we're in progress
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }

    /**
     * Stores the text before touching the view, so statusText holds it even when the title view is
     * not found.
     */
    final void setTrackTitle(String statusText) {
        this.statusText = statusText;
        // Set the track title
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(statusText);
        }
    }

    /**
     * Tries the saved preference first, then the list's playlist, then the service, then OFF.
     * Because the preference read supplies OFF when nothing was stored, the later fallbacks run
     * only when no preferences object is returned. A stored string that is not a RepeatMode name
     * makes valueOf throw IllegalArgumentException.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        // First, try to read the last-saved mode
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            mode = RepeatMode.valueOf(
                    prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        // If we don't have one (like if we've never set one)
        // then ask the currently-playing playlist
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
     * Same lookup as getRepeatMode, using the PLAYLIST_MODE key with SEQUENTIAL as the default.
     */
    final PlayOrder getPlayOrder() {
        PlayOrder order = null;
        // First, try to read the last-saved mode
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            order = PlayOrder.valueOf(
                    prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        // If we don't have one (like if we've never set one)
        // then ask the currently-playing playlist
        if (order == null) {
            if (playlist != null) {
                order = playlist.getPlayOrder();
            } else if (audioService != null) {
                order = audioService.getPlayOrder();
            } else {
                order = PlayOrder.SEQUENTIAL;
            }
        }
        return order;
    }

    /**
     * Records the first visible row and how far its top sits from the list top (0 when no row is
     * laid out). It also stores the playlist's player state and current index. All of these go to
     * this activity's own preferences, not the shared AudioActivity file; updateList reads the two
     * list values back.
     */
    private void saveListState() {
        // Save off the list index & top
        int listIndex = getListView().getFirstVisiblePosition();
        View iv = getListView().getChildAt(0);
        int listTop = iv == null ? 0 : iv.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Determines if the audio engine is playing this playlist.
     *
     * @return True if this playlist is currently playing.
     */
    final boolean isPlayingPlaylist() {
        // Both objects must exist and isSamePlaylist must match. AudioServiceReceiver drops every
        // broadcast while this returns false.
        return (audioService != null && playlist != null &&
                playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * @return True if this device has a phone radio, or if that can't be determined.
     */
    private boolean hasTelephony() {
        // Defaults to true, so a device whose telephony manager cannot be obtained is treated as
        // having a phone radio.
        boolean b = true;
        TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephony != null) {
            b = (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
        }
        return b;
    }

    /**
     * Creates a share intent for use by the action bar and the share menu item.
     *
     * @return The built intent.
     */
    private Intent createShareIntent() {
        // Build the share text for the current stream
        String text = "";

        // If audio is playing, use what the shoutcast stream is
        // saying. Otherwise, use the current track. If there's no
        // current track, use some default text.
        if (audioService != null && audioService.isPrepared()) {
            // A prepared service's now-playing text takes priority, skipping the no-track
            // placeholder, and a remote item's URI is appended. For example, now-playing Song A on
            // a remote item gives the listening_to text for Song A, a space, then the URI.
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 &&
                    !title.equals(getString(R.string.no_track))) {
                text += getString(R.string.listening_to, title);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isRemote()) {
                if (text.length() > 0) {
                    text += " ";
                }
                text += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            // Without a prepared service, the playlist's current item is formatted instead; a
            // current index of -1 leaves the text empty.
            text = formatNowPlaying(playlist.getCurrentItem());
        }

        // Empty text falls back to the action bar title for the theme. This happens, for example,
        // with a prepared service that has no usable title and a non-remote item.
        if (text.length() == 0) {
            String defaultText = ActionBarHelper.getTitle(this, themeId);
            text = getString(R.string.listening_to, defaultText);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * If the menu is not built yet, the request is only remembered; onCreateOptionsMenu calls back
     * here once refreshMenuItem is set.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Also clears the deferred request, so a later menu build does not restart the spinner.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    /**
     * Refreshes the seek bar, times, title and buttons from the service. The bar is disabled
     * whenever the service is not playing this list's playlist, and in that case the buttons are
     * not touched.
     */
    final void updateSeekBar() {
        // Enable the seek bar and update the play/pause buttons
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                // Duration and position are read only from a prepared player. Otherwise the bar
                // resets to 0 and the time labels keep their old text.
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());

                    // Make sure the track title is set.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    // Update the position
                    int position = audioService.getPosition();
                    // A value of -1 from getPosition or getDuration shows 0:00; any other value
                    // goes through TimeFormatter.
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setTimeCurrent(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }

                    // Update the total time
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTimeTotal(TimeFormatter.format(duration));
                    } else {
                        setTimeTotal("0:00");
                    }

                    // Removing first keeps at most one pending progressUpdater on the bar. It is
                    // re-posted one second ahead only while playing.
                    seekBar.removeCallbacks(progressUpdater);
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    // If not playing or paused, reset the seekbar
                    seekBar.setProgress(0);
                }

                // A new listener is attached on each call.
                seekBar.setOnSeekBarChangeListener(new AudioSeekListener2(this));

                // Update the play/pause button state
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * The playlist is placed in the manager's static setCurrentPlaylist slot before the SAVE
     * request is started. The request uses the same JSON filename as loading and expanding.
     */
    final void savePlaylistState() {
        Intent intent = new Intent("com.mivorio.dev182190.app566415.Audio113665.PlaylistManager.action.SAVE", null, this, Audio113665_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", "Audio113665_playlist.json");
        Audio113665_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Each button sends an intent to the service's class, using the action strings the service
        // itself supplies.
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                // Play always attaches this list's playlist and starts from its current index, or
                // from index 0 when there is no playlist.
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.saveState();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.mivorio.dev182190.app566415.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // Previous and next go through the service only while it plays this playlist.
                // Otherwise they only move the list's selection and redraw the rows.
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    // Not playing this playlist - just move the selection
                    playlist.moveToPrevious();

                    // Update the UI
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    // Not playing this playlist - just move the selection
                    playlist.moveToNext(AdvanceReason.MANUAL);

                    // Update the UI
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggle shuffle mode
                if (getPlayOrder() == PlayOrder.SEQUENTIAL) {
                    setPlayOrder(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlayOrder(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycle through the repeat modes
                RepeatMode mode = getRepeatMode();
                // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a Toast for each step.
                switch (mode) {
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

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Item ids are list positions, because onCreateContextMenu adds each entry with
        // info.position as its id, so playlistOffset is added again to get the playlist index. The
        // group id picks the action, and onCreateContextMenu adds groups 1 to 4 and 6.
        int itemId = item.getItemId();
        if (itemId != -1) {
            itemId += playlistOffset;
            boolean doRefresh = false;
            // Every recognised group returns true even when its action is skipped; unknown groups
            // go to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (ringtoneEnabled) {
                        setAsRingtone(itemId, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    if (notificationEnabled) {
                        setAsRingtone(itemId, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (alarmEnabled) {
                        setAsRingtone(itemId, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            // Shares the formatted text for the chosen item, falling back to the
                            // action bar title when the text is empty. Errors show a Toast and
                            // start nothing.
                            AudioItem audio = playlist.getItem(itemId);
                            if (audio != null) {
                                // Build the share intent for the clicked item
                                String text = formatNowPlaying(audio);
                                if (text.length() == 0) {
                                    String s = ActionBarHelper.getTitle(this, themeId);
                                    text = getString(R.string.listening_to, s);
                                }

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, text);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case 6:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null) {
                            audioItem.getTrackType().isLiveStream();
                            // The item is stored before dialog 3 opens, because onPrepareDialog
                            // reads pendingItem to start the fetch.
                            pendingItem = audioItem;
                            showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(itemId);
                        // Downloads apply only to cacheable items that are not live streams. Group
                        // 11 asks for autoplay after the download and group 12 does not. With no
                        // bound cache service, the request is sent as a DOWNLOAD intent carrying
                        // the same flag.
                        if (audioItem != null && audioItem.isCacheable() &&
                                !audioItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev182190.app566415.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev182190.app566415.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev182190.app566415.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null && audioItem.isCacheable() &&
                                !audioItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev182190.app566415.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev182190.app566415.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev182190.app566415.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 13:
                    if (playlist != null) {
                        // Cancelling needs a bound cache service; without one, the request is
                        // dropped.
                        if (audioCacheService != null) {
                            AudioItem audioItem = playlist.getItem(itemId);
                            if (audioItem != null) {
                                audioCacheService.cancelDownload(audioItem.getUri());
                            }
                        }
                    }
                    break;
                case 14:
                    // Play this track
                    playTrack(itemId);
                    break;
                case 15:
                    // Play this track
                    playTrack(itemId);
                    break;
                case 16:
                    // Pause the playback on this track, if it's playing
                    if (audioService != null) {
                        // Pause and stop act only when the service plays this playlist and the
                        // chosen row is its current index; other rows are ignored.
                        if (playlist != null) {
                            boolean playlistPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
                            if (playlistPlaying && playlist.isCurrentIndex(itemId)) {
                                audioService.saveState();
                                audioService.setAutoResume(false);
                                Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 17:
                    // Stop the playback on this track, if it's playing
                    if (audioService != null) {
                        if (playlist != null) {
                            boolean playlistPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
                            if (playlistPlaying && playlist.isCurrentIndex(itemId)) {
                                audioService.saveState();
                                audioService.setAutoResume(false);
                                Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 18:
                    if (audioService != null) {
                        if (playlist != null) {
                            // On the current row, the service seeks to 0 and the saved cache
                            // progress is reset. On another row, only the saved progress is reset,
                            // and only when a cache service is bound. The rows are redrawn only if
                            // one of these happened.
                            boolean playlistPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
                            if (playlistPlaying && playlist.isCurrentIndex(itemId)) {
                                audioService.saveState();
                                audioService.setAutoResume(false);
                                audioService.seekTo(0);
                                if (audioCacheService != null) {
                                    // Reset the saved position
                                    audioCacheService.setProgress(playlist.getUri(itemId), 0);
                                }
                                doRefresh = true;
                            } else if (audioCacheService != null) {
                                // Just reset the saved position
                                audioCacheService.setProgress(playlist.getUri(itemId), 0);
                                doRefresh = true;
                            }
                        }
                    }

                    if (doRefresh) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 19:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCached(audioItem.getUri());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev182190.app566415.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev182190.app566415.extra.FROM_URI", audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the controls and action bar, restores the dialog and title state, then gets the
        // playlist either directly or through the playlist manager.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // Load the media controls, and color the track title
        ViewStub stubs = (ViewStub) findViewById(R.id.music_controls);
        // The controls layout replaces the stub; if inflation yields no view, the stub is hidden.
        if (stubs != null) {
            stubs.setLayoutResource(R.layout.music_controls);
            // With View.NO_ID the inflated controls keep the id from the music_controls layout.
            stubs.setInflatedId(View.NO_ID);
            View view = stubs.inflate();
            if (view == null) {
                stubs.setVisibility(View.GONE);
            } else {
                TextView titleView = (TextView) view.findViewById(R.id.track_title);
                if (titleView != null) {
                    // A colour string that cannot be parsed leaves the default colour.
                    try {
                        titleView.setTextColor(Color.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }

        // Grab the media control buttons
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

        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }

        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }

        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            boolean useHomeAsUp = homeUpHelper.shouldUseHomeAsUp(this, "list");
            ActionBarHelper.setupHome(actionBar, false, useHomeAsUp);
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }

        // Register to be able to handle menu items
        ListView listView = getListView();
        registerForContextMenu(listView);

        // Load the background image
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            BitmapLoader.loadBitmapInto(backgroundImage, getResources(), R.drawable.audio113665_background_image);
        }

        // Set the color of the frosting over the background image
        View frostView = findViewById(R.id.background_frosting);
        if (frostView != null) {
            int frostArgb = 0x7f333333;
            frostView.setBackgroundColor(frostArgb);
        }

        boolean restoringTrackInfo = false;
        // Track-info state is restored before the playlist is requested, so the load below can
        // tell whether a dialog was showing or a fetch was in progress.
        if (savedInstanceState != null) {
            // Restore the track info dialog state
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // True if a fetch was pending or the dialog was showing.
            restoringTrackInfo = pendingItem != null ? true : showingTrackInfo;

            infoTitle = savedInstanceState.getString("TrackInfoTitle");
            infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            infoArtist = savedInstanceState.getString("TrackInfoArtist");
            infoYear = savedInstanceState.getString("TrackInfoYear");
            infoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            infoDescription = savedInstanceState.getString("TrackInfoDescription");
            scrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        pendingSelection = false;

        // Handle the case where the playlist manager isn't running
        if (!Audio113665_PlaylistManager.isLoadingOrExpanding(this)) {
            // Expandable playlists go through the manager, whose broadcasts
            // PlaylistManagerReceiver handles; the others are built on the spot and shown at once.
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio113665_track_types, R.array.Audio113665_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // 86400000 ms is 24 hours. While track info is shown or being restored, the
                // maximum age passed is 0.
                loadPlaylist(!showingTrackInfo && !restoringTrackInfo ? 86400000L : 0L);
            } else {
                // Build the playlist straight from the defined tracks
                playlist = new PlaylistExpander(this).
                        setId("Audio113665/playlist_566415_182190_113665").
                        setResources(this, R.array.Audio113665_track_files,
                                R.array.Audio113665_track_titles,
                                R.array.Audio113665_track_descriptions,
                                R.array.Audio113665_track_types).
                        setLoadMode(PlaylistLoadMode.AUTOMATIC).
                        setPlayOrder(getPlayOrder()).
                        setRepeatMode(getRepeatMode()).
                        setOwner(getClass().getName()).
                        build();
                updateList(listView);
            }
        } else {
            // Our playlist manager is still there
            if (savedInstanceState == null) {
                // Our Activity is brand-new, so check if we have any
                // defined streams
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audio113665_track_types, R.array.Audio113665_track_files);
            }
            // While the manager is still expanding, the spinner is shown again, or deferred until
            // the menu exists.
            if (Audio113665_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Make sure the volume control is associated with the audio
        // stream, regardless of where the playback is happening.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

        ScreenHelper.init(this);

        // Get the rotation
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Set the appropriate menu options
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Menu items carry the raw list position as their id, and onContextItemSelected adds
        // playlistOffset again. A position outside the playlist gets no entries at all.
        int position = info.position + playlistOffset;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem item = playlist.getItem(position);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                // Track info is offered only when the item exists; a null item still gets a
                // generic header and the sound and share entries.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry needs both its switch and a phone radio, matching the check in
            // setAsRingtone.
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        // Dialog ids: 0 is the about dialog, 2 the track info and 3 the cancellable fetch
        // progress. onPrepareDialog fills dialog 2 and starts the fetch for dialog 3.
        switch (id) {
            case 0:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case 2:
                // The inflated view is kept in infoView so onPrepareDialog and onSaveInstanceState
                // can reach it.
                infoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                dialog = builder
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(infoView)
                        .setPositiveButton(android.R.string.ok,
                                new ClickDismissListener(this))
                        .setOnCancelListener(new CancelDismissListener(this))
                        .create();
                break;
            case 3:
                // Show the getting-info dialog, which the user can cancel.
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTaskListener2(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // Set up the share item
        if (shareMenuEnabled) {
            // The share provider gets an intent built at this moment, so its text reflects the
            // playback state when the menu is created. The history file keeps the provider's
            // ranking of share targets.
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider provider =
                        (ShareActionProvider) shareItem.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        ActionBarHelper.addMenuItems(inflater, menu);

        // Without the refresh action, the item is removed and refreshMenuItem is set to null, so
        // later progress requests are only remembered.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        super.onDestroy();

        // The running fetch task is cancelled with interruption allowed, and the reference is
        // dropped.
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }

        pendingItem = null;
        audioService = null;

        // Clear the background images
        if (backgroundImage != null) {
            // Both the image and the background drawable are cleared before the view reference is
            // dropped.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }

    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // A negative index is ignored.
        int index = position + playlistOffset;
        if (index >= 0) {
            playTrack(index);
        }

        super.onListItemClick(listView, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;

        // Handled items set b. The shuffle cases leave it false, so those items are still offered
        // to ActionBarHelper and the superclass after the order changes. Repeat items count as
        // handled only when there is a playlist.
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                b = true;
                break;
            case R.id.refresh:
                // Saving the scroll position first lets updateList restore it after the expansion
                // redraws the list.
                saveListState();
                expandPlaylist();
                b = true;
                break;
            case R.id.share:
                Intent intent = createShareIntent();
                startActivity(intent);
                b = true;
                break;
            case R.id.shuffle_mode_on:
                setPlayOrder(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlayOrder(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    b = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    b = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    b = true;
                }
                break;
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                b = true;
                break;
        }

        return b || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();

        // The scroll position and playlist state are written on every pause.
        saveListState();

        retainingInstance = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        AudioItem item;
        switch (id) {
            case 2:
                // Fill in the track info
                if (showingTrackInfo && infoView != null) {
                    TextView titleText = (TextView) infoView.findViewById(R.id.title_text);
                    if (titleText != null) {
                        if (infoTitle != null && infoTitle.length() > 0) {
                            titleText.setText(infoTitle);
                        } else {
                            titleText.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    View heading = infoView.findViewById(R.id.artist_heading);
                    View line = infoView.findViewById(R.id.artist_line);
                    TextView text = (TextView) infoView.findViewById(R.id.artist_text);
                    if (infoArtist != null && infoArtist.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (text != null) {
                            text.setText(infoArtist);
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

                    heading = infoView.findViewById(R.id.album_heading);
                    line = infoView.findViewById(R.id.album_line);
                    text = (TextView) infoView.findViewById(R.id.album_text);
                    if (infoAlbum != null && infoAlbum.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (text != null) {
                            text.setText(infoAlbum);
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

                    heading = infoView.findViewById(R.id.year_heading);
                    line = infoView.findViewById(R.id.year_line);
                    text = (TextView) infoView.findViewById(R.id.year_text);
                    if (infoYear != null && infoYear.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (text != null) {
                            text.setText(infoYear);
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

                    heading = infoView.findViewById(R.id.shoutcast_heading);
                    line = infoView.findViewById(R.id.shoutcast_line);
                    text = (TextView) infoView.findViewById(R.id.shoutcast_text);
                    if (infoShoutcast != null && infoShoutcast.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (text != null) {
                            text.setText(infoShoutcast);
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

                    heading = infoView.findViewById(R.id.description_heading);
                    line = infoView.findViewById(R.id.description_line);
                    text = (TextView) infoView.findViewById(R.id.description_text);
                    if (infoDescription != null && infoDescription.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (text != null) {
                            text.setText(infoDescription);
                            text.setVisibility(View.VISIBLE);

                            // The scroll step is posted to the scroll view's queue rather than run
                            // at once.
                            ScrollView scrollView = (ScrollView) infoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                scrollView.post(new ScrollToLastRunnable(this,scrollView));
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
                break;
            case 3:
                // Starts fetching details for pendingItem, and the result comes back through a
                // listener or callback. A null item posts the error runnable instead.
                item = pendingItem;
                if (item != null) {
                    // Live streams fetch stream metadata from their URI. When the URI equals the
                    // last bad response, empty metadata is posted straight away instead.
                    if (item.getTrackType().isLiveStream()) {
                        // Only query again if the URI differs from the
                        // last bad response.
                        String html = item.getUri();
                        if (differsFromLast(html)) {
                            pendingItem = item;
                            TrackLoadListener2 listener = new TrackLoadListener2(this, item);
                            MetadataFetchTask task = new MetadataFetchTask(listener);
                            currentTask = task;
                            task.execute(html);
                        }
                        // Otherwise, post empty metadata
                        else {
                            postTrackInfo(item, StreamMetadata.empty());
                        }
                    } else {
                        pendingItem = item;
                        TrackDetailsCallback callback = new TrackDetailsCallback(this, item);
                        // Asset items are opened from the app's assets, with the playlist folder
                        // prefixed when it is non-empty; for example, folder audio and URI a.mp3
                        // give audio/a.mp3. If opening fails, the fetch state is cleared and
                        // TrackInfoRunnable2 is posted.
                        if (item.isAsset()) {
                            AssetInfoTask fetchTask = new AssetInfoTask(callback);
                            currentTask = fetchTask;
                            try {
                                String path = item.getUri();
                                String assetFolder = playlist != null ? playlist.getFolder() : null;
                                if (assetFolder != null && !"".equals(assetFolder)) {
                                    path = assetFolder + "/" + path;
                                }
                                fetchTask.execute(getAssets().openFd(path));
                            } catch (IOException e) {
                                e.printStackTrace();
                                currentTask = null;
                                pendingItem = null;
                                if (handler != null) {
                                    handler.post(new TrackInfoRunnable2(this, item));
                                }
                            }
                        } else {
                            // Other items are read by FileInfoTask from their URI.
                            FileInfoTask fetchTask = new FileInfoTask(callback);
                            currentTask = fetchTask;
                            fetchTask.execute(item.getUri());
                        }
                    }
                } else if (handler != null) {
                    handler.post(new TrackInfoErrorRunnable3(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Set up the shuffle submenu
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu subMenu = shuffleItem.getSubMenu();
            if (subMenu != null) {
                // Checks the submenu entry that matches the stored play order.
                int id = (getPlayOrder() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                MenuItem item = subMenu.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        // Set up the repeat submenu
        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu subMenu = repeatItem.getSubMenu();
            if (subMenu != null) {
                int id;
                RepeatMode mode = getRepeatMode();
                switch (mode) {
                    case OFF:
                        id = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;
                    default:
                        id = R.id.repeat_mode_off;
                        break;
                }

                MenuItem item = subMenu.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only expandable playlists depend on the manager. The manager's saved status decides
        // whether to expand again or to reload the saved copy.
        if (playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status = Audio113665_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                // Restart the expansion
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // Reload the saved playlist, using a cached copy
                // if it's less than a day old.
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied once and then cleared, so only the resume that follows a restore repositions the
        // list.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        // Save off the item whose track info is being fetched
        if (pendingItem != null) {
            // The keys written here match those onCreate reads, so renaming a key on one side
            // loses that value on recreation.
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }

        outState.putString("LastBad7Html", lastBadHtml);

        // Save off the currently-shown track info, if any
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll position is captured only while the dialog is showing; otherwise no
        // TrackInfoScrollY key is written, and onCreate falls back to 0.
        if (showingTrackInfo && infoView != null) {
            View view = infoView.findViewById(R.id.scrollview);
            if (view != null) {
                scrollY = view.getScrollY();
                outState.putInt("TrackInfoScrollY", scrollY);
            }
        }
        outState.putString("TrackInfoTitle", infoTitle);
        outState.putString("TrackInfoAlbum", infoAlbum);
        outState.putString("TrackInfoArtist", infoArtist);
        outState.putString("TrackInfoYear", infoYear);
        outState.putString("TrackInfoShoutcast", infoShoutcast);
        outState.putString("TrackInfoDescription", infoDescription);

        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();

        LifecycleHelper.onStart(this);

        ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);

        streamType = PodcastPreferences.getStreamType(this);

        // bindRequested stays set until onStop, so repeated starts bind only once.
        // BIND_AUTO_CREATE creates the service if it is not running.
        if (!serviceBound && !bindRequested) {
            // Bind to the audio service, creating it if needed.
            bindRequested = true;
            Intent audioIntent = new Intent("com.mivorio.dev182190.app566415.audio.action.START", null, this, AudioService.class);
            audioIntent.putExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE", 0);
            bindService(audioIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        // Register the audio events we're interested in
        if (audioServiceReceiver == null) {
            // Each receiver is created and registered once per start cycle; onStop unregisters it
            // and sets the field to null.
            IntentFilter filter = new IntentFilter("com.mivorio.dev182190.app566415.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        // Register for events from the ringtone setter
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev182190.app566415.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }

        // Register for playlist notifications
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev182190.app566415.Audio113665.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113665.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113665.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113665.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113665.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistManagerReceiver = new PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // Refreshes the controls to match whatever the service is doing now, because broadcasts
        // sent while the receivers were unregistered were not received.
        updateSeekBar();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The playlist is saved only when the manager owns it and is not already saving or
        // expanding.
        if (playlistExpandable &&
                !Audio113665_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylistState();
        }

        if (refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }

        // Unbind the service, if any
        if (serviceBound || bindRequested) {
            // Unbinds as long as a bind was requested, even if the connection never completed, and
            // clears both flags so the next onStart binds again.
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // The cached views are dropped so they are looked up again after the next start.
        trackTitleView = null;
        seekBar = null;

        // Stops the spinner and clears any deferred request.
        hideRefreshProgress();

        LifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }
}
