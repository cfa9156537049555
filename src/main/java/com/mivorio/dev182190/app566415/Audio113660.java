/*
 * Shows one playlist as a list with transport, shuffle and repeat controls, and drives a bound
 * AudioService by starting it with action intents that carry a track index. The playlist is either
 * built at once from resource arrays or, when Playlist.isExpandable says so, loaded or expanded by
 * Audio113660_PlaylistManager, whose results come back as broadcasts to the playlist-manager
 * receiver. onStart binds the player service and registers three receivers, and onStop saves,
 * unbinds and unregisters them. Shuffle and repeat live in a named preferences file, and list
 * scroll lives in the activity's own preferences.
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

public class Audio113660 extends SherlockListActivity implements View.OnClickListener {
  static private boolean debugLogging = true;
  /**
   * Static, so all instances of this activity share one helper.
   */
  static private HomeUpHelper homeUpHelper = new HomeUpHelper();

  /**
   * Set by onRetainNonConfigurationInstance and reset by onPause.
   */
  private boolean retainingConfig = false;
  /**
   * -1 means unread; onCreate fills it once from ActionBarHelper, and it then picks the action bar
   * theme and the fallback share title.
   */
  int themeIndex = -1;
  /**
   * Created once by showToast and reused, so a new message replaces the text of this toast instead
   * of stacking another one.
   */
  private Toast toast = null;
  /**
   * Null until the player connection supplies it, and again after onDestroy. Callers here check it
   * for null first or rely on isPlayingPlaylist having done so.
   */
  AudioService audioService = null;
  /**
   * When null, the cache actions fall back to starting AudioCacheService with an intent.
   */
  AudioCacheService audioCacheService = null;
  /**
   * Re-read from PodcastPreferences on every onStart.
   */
  private StreamType streamType = StreamType.STREAM;
  private ImageView backgroundImage = null;
  private ImageButton playButton = null;
  private ImageButton pauseButton = null;
  /**
   * Found lazily. onStop and playTrack set it to null, and a null value lets updateSeekBar rewrite
   * the title from the service.
   */
  private TextView trackTitleView = null;
  TextView timeCurrentView = null;
  private TextView timeTotalView = null;
  SeekBar seekBar = null;
  /**
   * The last text given to setTrackTitle. It is saved across recreation, and the service receiver
   * compares it with the no_track string before blanking the title.
   */
  String statusText = null;
  /**
   * Restored from saved state. While true, onPrepareDialog fills the track-info dialog and
   * onSaveInstanceState records its scroll offset.
   */
  boolean showingTrackInfo = false;
  /**
   * Non-null only while the options menu keeps its refresh item; the progress methods swap its
   * action view.
   */
  private MenuItem refreshMenuItem = null;
  private View trackInfoView = null;
  /**
   * Item whose track info is being fetched. It is saved as GettingTrackInfo so a recreated
   * activity knows a lookup was running, and postTrackInfo clears it.
   */
  AudioItem pendingItem = null;
  boolean serviceBound = false;
  /**
   * Stops onStart from binding twice before the connection reports back. onStop unbinds when
   * either this or serviceBound is set, then clears both.
   */
  private boolean serviceBindRequested = false;
  /**
   * These switches start true and nothing in this class changes them. They gate the context-menu
   * entries, their actions and the share menu item.
   */
  private boolean ringtoneEnabled = true;
  private boolean notificationEnabled = true;
  private boolean alarmEnabled = true;
  private boolean shareEnabled = true;
  private boolean shareMenuEnabled = true;
  /**
   * The list's playlist. It is null until built or loaded, and the playlist-manager receiver
   * replaces it whole when a load or expansion ends.
   */
  Playlist playlist = null;
  /**
   * Track-info dialog text. Null or empty fields hide their section in onPrepareDialog, and all of
   * them survive recreation under their own keys.
   */
  String trackInfoTitle = null;
  String trackInfoAlbum = null;
  String trackInfoArtist = null;
  String trackInfoYear = null;
  String trackInfoShoutcast = null;
  String trackInfoDescription = null;
  /**
   * Vertical scroll of the track-info text, updated only in onSaveInstanceState while that dialog
   * shows.
   */
  int trackInfoScrollY = 0;
  boolean playlistReady = false;
  /**
   * Cancelled and dropped in onStop.
   */
  private CacheRefreshTaskA cacheRefreshTask = null;
  /**
   * The running track-info task, kept so onDestroy can cancel it; postTrackInfo clears it when a
   * result is posted.
   */
  LoadTask metadataLoader = null;
  /**
   * A live stream whose uri equals this value is not fetched again by onPrepareDialog. Being
   * volatile, a write from any thread is seen by later reads; it is also saved across recreation.
   */
  volatile String lastBad7Html = null;
  boolean blinkOn = false;
  CacheManager cacheManager = null;
  private Audio113660$AudioServiceReceiver audioServiceReceiver = null;
  private Audio113660$SetRingtoneReceiver ringtoneReceiver = null;
  private Audio113660$PlaylistManagerReceiver playlistManagerReceiver = null;
  /**
   * Cleared in onCreate. When set, the next refreshList with a bound service may start track 0 and
   * then clears it.
   */
  boolean playlistPending = false;
  /**
   * True when the tracks come through the playlist manager; it gates the reload in onRestart and
   * the save in onStop.
   */
  private boolean playlistExpandable = false;
  /**
   * Remembers a progress request made before the refresh item existed, so onCreateOptionsMenu can
   * show it later.
   */
  private boolean progressWanted = false;
  /**
   * Keeps the refresh item in the options menu; saved across recreation.
   */
  private boolean needRefreshAction = false;

  /**
   * List scroll state carried from onRestoreInstanceState to onResume, then dropped.
   */
  private Parcelable listState = null;
  /**
   * Added to each list position to get a playlist index. It stays 0 in this class, so row 3 is
   * playlist index 3.
   */
  private int listOffset = 0;

  /**
   * Created with the activity, so it posts to the looper of the thread that built it.
   */
  private final Handler handler = new Handler();
  /**
   * Display rotation read in onCreate; -1 when no display is returned.
   */
  private int rotation = -1;

  /**
   * Both connections receive this activity. playerConnection is bound in onStart and playTrack and
   * unbound in onStop.
   */
  private ServiceConnection playerConnection = new PlaybackServiceConnectionB2(this );

  private ServiceConnection cacheConnection = new CacheServiceConnectionB2( this );

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
  }

  /**
   * LifecycleHelper hears of the press before the default handling closes the activity.
   */
  @Override
  public void onBackPressed() {
    LifecycleHelper.onBackPressed(this);
    super.onBackPressed();
  }

  /**
   * Dispatches on the view id. Transport buttons send start-service intents built from the action
   * strings the service exposes, so they do nothing while it is unbound. The shuffle and repeat
   * boxes step through their modes.
   */
  @Override
  public void onClick(View view) {
    if (view != null) {
      int id = view.getId();
      if (id == R.id.play) {
        if (audioService != null) {
          // The local playlist is pushed and saved first so the index sent below refers to it;
          // with no playlist the index sent is 0.
          audioService.setPlaylist(playlist);
          audioService.saveState();
          Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
          intent.putExtra("com.mivorio.dev182190.app566415.extra.TRACK_INDEX",
              (playlist != null ? playlist.getCurrentIndex() : 0));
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
        // When the service plays this playlist, the service moves to the previous track. Otherwise
        // only the local selection moves and the list redraws, with nothing sent to the service.
        if (isPlayingPlaylist()) {
          Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
          startService(intent);
        } else if (playlist != null) {
          playlist.moveToPrevious();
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
          playlist.moveToNext(AdvanceReason.MANUAL);
          BaseAdapter adapter = (BaseAdapter) getListAdapter();
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        } else {
          Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
      } else if (id == R.id.indicator_shuffle_box) {
        PlayOrder mode = getPlaylistMode();
        // Only SEQUENTIAL counts as off, so any other order turns shuffle off.
        if (mode == PlayOrder.SEQUENTIAL) {
          // Currently off - turn shuffle on
          setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
        } else {
          // Currently on - turn shuffle off
          setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
        }
      } else if (id == R.id.indicator_repeat_box) {
        RepeatMode mode = getRepeatMode();
        // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF; setRepeatMode applies, stores and
        // announces each step.
        switch (mode) {
          case OFF:
            // Currently off
            setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
            break;
          case ONE_TRACK:
            // Currently one track
            setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
            break;
          case ALL_TRACKS:
            // Currently all tracks
            setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
            break;
         default:
            break;
        }
      }
    }
  }

  /**
   * Item ids hold the list positions stored by onCreateContextMenu, and the group id selects the
   * action. Every listed group reports the event handled, even when a switch or null check makes
   * it do nothing. An id of -1 and unknown groups go to the superclass.
   */
  @Override
  public boolean onContextItemSelected(android.view.MenuItem item) {
    boolean handled = false;
    int itemIndex = item.getItemId();
    if (itemIndex != -1) {
      // Turns the list position into a playlist index; with listOffset 0, row 3 gives index 3.
      itemIndex += listOffset;
      switch (item.getGroupId()) {
        case 1: // set ringtone
          if (ringtoneEnabled) {
            startSetRingtone(itemIndex, RingtoneManager.TYPE_RINGTONE);
          }
          handled = true;
          break;
        case 2: // set notification sound
          if (notificationEnabled) {
            startSetRingtone(itemIndex, RingtoneManager.TYPE_NOTIFICATION);
          }
          handled = true;
          break;
        case 3: // set alarm sound
          if (alarmEnabled) {
            startSetRingtone(itemIndex, RingtoneManager.TYPE_ALARM);
          }
          handled = true;
          break;
        case 4: // share
          if (shareEnabled) {
            Intent sendIntent = null;
            if (playlist != null) {
              AudioItem audioItem = playlist.getItem(itemIndex);
              if (audioItem != null) {
                String shareText = buildTrackLabel(audioItem);
                if (shareText.length() == 0) {
                  shareText = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeIndex));
                }
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
              } else {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
              }
            } else {
              Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
            if (sendIntent != null) {
              startActivity(sendIntent);
            }
          }
          handled = true;
          break;
        case 6: // track info
          if (playlist != null) {
            AudioItem audioItem = playlist.getItem(itemIndex);
            if (audioItem != null) {
              audioItem.getTrackType().isLiveStream();
              // Stored before showDialog(3), because onPrepareDialog for the progress dialog reads
              // pendingItem to start the lookup.
              pendingItem = audioItem;
              showDialog(3);
            }
          }
          handled = true;
          break;
        case 14: // play now
          playTrack(itemIndex);
          handled = true;
          break;
        case 15: // play
          playTrack(itemIndex);
          handled = true;
          break;
        case 16: // pause
          if (audioService != null && playlist != null) {
            // Pause, stop and reset touch the service only when the row is the service's current
            // track in this same playlist.
            if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(itemIndex)) {
              audioService.saveState();
              // Auto-resume is turned off on the service before the command is sent.
              audioService.setAutoResume(false);
              Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
              startService(intent);
            }
          }
          handled = true;
          break;
        case 17: // stop
          if (audioService != null && playlist != null) {
            if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(itemIndex)) {
              audioService.saveState();
              audioService.setAutoResume(false);
              Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
              startService(intent);
            }
          }
          handled = true;
          break;
        case 18: // reset
          if (audioService != null && playlist != null) {
            boolean done = false;
            // The playing track is rewound and its stored cache progress zeroed. Any other track
            // only has its stored progress zeroed, and that needs the bound cache service.
            if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(itemIndex)) {
              audioService.saveState();
              audioService.setAutoResume(false);
              audioService.seekTo(0);
              if (audioCacheService != null) {
                audioCacheService.setProgress(playlist.getUri(itemIndex), 0);
              }
              done = true;
            } else {
              if (audioCacheService != null) {
                audioCacheService.setProgress(playlist.getUri(itemIndex), 0);
                done = true;
              }
            }
            // Rows are redrawn only when something was reset.
            if (done) {
              BaseAdapter adapter = (BaseAdapter) getListAdapter();
              if (adapter != null) {
                adapter.notifyDataSetChanged();
              }
            }
          }
          handled = true;
          break;
        case 11: // download and play
          if (playlist != null) {
            AudioItem audioItem = playlist.getItem(itemIndex);
            if (audioItem != null) {
              // Only cacheable items that are not live streams are downloaded; others are ignored.
              if (audioItem.isCacheable()) {
                if (!audioItem.getTrackType().isLiveStream()) {
                  // A bound cache service is called directly. Otherwise a DOWNLOAD intent carries
                  // the uri, and its AUTOPLAY extra matches the last argument of the direct call.
                  if (audioCacheService != null) {
                    audioCacheService.download(audioItem.getUri(), false, true);
                  } else {
                    Intent intent = new Intent("com.mivorio.dev182190.app566415.AudioCache.action.DOWNLOAD",
                        null, getApplicationContext(), AudioCacheService.class);
                    intent.putExtra("com.mivorio.dev182190.app566415.extra.FROM_URI", audioItem.getUri());
                    intent.putExtra("com.mivorio.dev182190.app566415.extra.AUTOPLAY", true);
                    startService(intent);
                  }
                }
              }
            }
          }
          handled = true;
          break;
        case 12: // download only
          if (playlist != null) {
            AudioItem audioItem = playlist.getItem(itemIndex);
            if (audioItem != null) {
              if (audioItem.isCacheable()) {
                if (!audioItem.getTrackType().isLiveStream()) {
                  if (audioCacheService != null) {
                    audioCacheService.download(audioItem.getUri(), false, false);
                  } else {
                    Intent intent = new Intent("com.mivorio.dev182190.app566415.AudioCache.action.DOWNLOAD",
                        null, getApplicationContext(), AudioCacheService.class);
                    intent.putExtra("com.mivorio.dev182190.app566415.extra.FROM_URI", audioItem.getUri());
                    intent.putExtra("com.mivorio.dev182190.app566415.extra.AUTOPLAY", false);
                    startService(intent);
                  }
                }
              }
            }
          }
          handled = true;
          break;
        case 13: // cancel download
          if (playlist != null) {
            // Cancelling needs the bound cache service; with none, nothing is sent.
            if (audioCacheService != null) {
              AudioItem audioItem = playlist.getItem(itemIndex);
              if (audioItem != null) {
                audioCacheService.cancelDownload(audioItem.getUri());
              }
            }
          }
          handled = true;
          break;
        case 19: // delete cached file
          if (playlist != null) {
            AudioItem audioItem = playlist.getItem(itemIndex);
            if (audioItem != null) {
              // Deletion uses the bound service when present, and otherwise a DELETE intent
              // carrying the uri.
              if (audioCacheService != null) {
                audioCacheService.deleteCached(audioItem.getUri());
              } else {
                Intent intent = new Intent("com.mivorio.dev182190.app566415.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                intent.putExtra("com.mivorio.dev182190.app566415.extra.FROM_URI", audioItem.getUri());
                startService(intent);
              }
            }
          }
          handled = true;
          break;
        default:
          handled = super.onContextItemSelected(item);
          break;
      }
    } else {
      handled = super.onContextItemSelected(item);
    }
    return handled;
  }

  /**
   * Builds the views and wires every control to onClick, restores dialog and refresh state, then
   * chooses where the playlist comes from. An expandable playlist is requested from the manager
   * and arrives later through the receiver registered in onStart. Any other playlist is built here
   * and shown at once.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.audio_list);
    // The control strip replaces the stub; a null result hides the stub.
    ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
    if (stub != null) {
      stub.setLayoutResource(R.layout.music_controls);
      // With View.NO_ID the inflated control strip keeps the id from its own layout.
      stub.setInflatedId(View.NO_ID);
      View inflatedView = stub.inflate();
      View controlStrip = inflatedView;
      if (inflatedView == null) {
        stub.setVisibility(View.GONE);
      }
      else {
        TextView trackTitle = (TextView) controlStrip.findViewById(R.id.track_title);
        if (trackTitle != null) {
          try {
            int textColor = Color.parseColor("#bebebe");
            trackTitle.setTextColor(textColor);
          } catch (IllegalArgumentException ie) {
            // keep the default text color
          }
        }
      }
    }
    // Cached because updatePlayPauseButtons toggles their visibility on each state change.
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
    if (themeIndex == -1) themeIndex = ActionBarHelper.getThemeId(this);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      ActionBarHelper.setupHome(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this,"list"));
      ActionBarHelper.applyTheme(this, actionBar, themeIndex);
    }
    ListView listView = getListView();
    // Long-presses on rows open onCreateContextMenu.
    registerForContextMenu(listView);

    backgroundImage = (ImageView) findViewById(R.id.background_image);
    if (backgroundImage != null) {
      BitmapLoader.loadBitmapInto(backgroundImage, getResources(), R.drawable.audio113660_background_image);
    }
    View frostingView = findViewById(R.id.background_frosting);
    if (frostingView != null) {
      frostingView.setBackgroundColor(0x7F333333);
    }
    boolean gettingTrackInfo = false;
    if (savedInstanceState != null) {
      showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
      lastBad7Html = savedInstanceState.getString("LastBad7Html");
      // Non-null when a track-info lookup was running as the old instance was saved.
      pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
      if (pendingItem != null) {
        gettingTrackInfo = true;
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
        // The saved title shows at once, before any service broadcast arrives.
        setTrackTitle(statusText);
      }
      progressWanted = savedInstanceState.getBoolean("StartProgressWhenActionReady");
      needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
      playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
    }
    playlistPending = false;
    if (!Audio113660_PlaylistManager.isLoadingOrExpanding(this)) {
      // The manager is idle, so this instance decides whether the tracks need it.
      playlistExpandable = Playlist.isExpandable(this,
          R.array.Audio113660_track_types,
          R.array.Audio113660_track_files);
      if (playlistExpandable) {
        needRefreshAction = true;

        // A zero age is sent when a track-info dialog was open or loading before recreation.
        // Otherwise the limit is one day: 24 * 60 * 60 * 1000 = 86,400,000 ms.
        long cacheSpan = (showingTrackInfo || gettingTrackInfo) ? 0 : (24 * 60 * 60 * 1000);
        loadPlaylist(cacheSpan);
      } else {
        // Built synchronously from the four resource arrays, with the stored shuffle and repeat
        // modes.
        playlist = new PlaylistExpander(this)
            .setId("Audio113660/playlist_566415_182190_113660")
            .setResources( this,
                R.array.Audio113660_track_files,
                R.array.Audio113660_track_titles,
                R.array.Audio113660_track_descriptions,
                R.array.Audio113660_track_types)
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlayOrder(getPlaylistMode())
            .setRepeatMode(getRepeatMode())
            .setOwner(getClass().getName())
            .build();
        refreshList(listView);
      }
    } else {
      // A load or expansion from an earlier instance is still running. Only a fresh start
      // recomputes expandability here; after recreation the saved flags restored above are kept.
      if (savedInstanceState == null) {
        playlistExpandable = Playlist.isExpandable(this,
            R.array.Audio113660_track_types,
            R.array.Audio113660_track_files);
        needRefreshAction = playlistExpandable;
      }
      if (Audio113660_PlaylistManager.isExpanding(this)) {
        // Shown now, or deferred through progressWanted until the menu exists.
        showRefreshProgress();
      }
    }

    // Volume keys adjust the music stream while this activity is in front.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

    ScreenHelper.init(this);
    WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    if (display != null) {
      rotation = display.getRotation();
    }
  }

  /**
   * Each entry's item id is the raw list position, and its group id is the action that
   * onContextItemSelected dispatches on. Rows outside the playlist get no entries, and the
   * ringtone entry also needs a phone radio.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo absInfo) {
    super.onCreateContextMenu(menu,view,absInfo);
    // The menu is registered on the ListView, so the info is an AdapterContextMenuInfo.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) absInfo;
    int pos = info.position + listOffset;
    boolean validItem = false;
    if (playlist != null) {
      if (playlist.isValidIndex(pos)) {
        validItem = true;
      }
    }
    if (validItem) {
      AudioItem audioItem = playlist.getItem(pos);
      if (audioItem != null) {
        menu.setHeaderTitle(audioItem.getTitle());
        // Track info is offered only when the item can be read.
        menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
      } else {
        menu.setHeaderTitle(R.string.audio_context_menu_title);
      }
      if (ringtoneEnabled && isPhoneDevice()) {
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

  /**
   * Dialog 2 keeps its view in trackInfoView so onPrepareDialog can refill it on every show.
   * Dialog 3 is the indeterminate progress shown while track info loads, and its lookup starts in
   * onPrepareDialog. Other ids go to the superclass.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
      case 2: { // track info
        LayoutInflater inflater = LayoutInflater.from(this);
        trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
        dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.track_info_dialog_title)
            .setView(trackInfoView)
            .setPositiveButton(android.R.string.ok, new PlayerOkListenerA(this))
            .setOnCancelListener(new PlayerDismissListenerA(this))
            .create();
        break;
      }
      case 3: { // getting track info
        ProgressDialog progressDialog = new ProgressDialog(this);
        dialog = progressDialog;
        progressDialog.setMessage(getString(R.string.getting_track_info));
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(new CancelTrackTaskListenerA(this));
        break;
      }
      case 0: {
        dialog = AboutDialogs.createAboutDialog(this);
        break;
      }
      default: {
        dialog = super.onCreateDialog(id);
        break;
      }
    }
    return dialog;
  }

  /**
   * The share provider gets an intent built now, so its text is the track at menu creation. The
   * refresh item is kept only while needRefreshAction is set.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.audio_list_options_menu, menu);
    if (shareMenuEnabled) {
      MenuItem item = menu.findItem(R.id.share);
      if (item != null) {
        ShareActionProvider provider =
            (ShareActionProvider) item.getActionProvider();
        if (provider != null) {
          provider.setShareHistoryFileName("share_history.xml");
          provider.setShareIntent(buildShareIntent());
        }
      }
    } else {
      menu.removeItem(R.id.share);
    }
    ActionBarHelper.addMenuItems(inflater, menu);
    if (needRefreshAction) {
      refreshMenuItem = menu.findItem(R.id.refresh);
      // A progress request made before the menu existed is shown now.
      if (progressWanted) {
        showRefreshProgress();
      }
    } else {
      refreshMenuItem = null;
      menu.removeItem(R.id.refresh);
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Cancels a running metadata task and drops references, including both drawables of the
   * background image.
   */
  @Override
  protected void onDestroy() {
    LifecycleHelper.onDestroy(this);
    super.onDestroy();
    if (metadataLoader != null) {
      metadataLoader.cancel(true);
      metadataLoader = null;
    }
    pendingItem = null;
    audioService = null;
    if (backgroundImage != null) {
      backgroundImage.setImageDrawable(null);
      backgroundImage.setBackgroundDrawable(null);
      backgroundImage = null;
    }
  }

  /**
   * Row positions become playlist indexes through listOffset; a negative result is ignored.
   */
  @Override
  protected void onListItemClick(ListView listView, View view, int position, long id) {
    int trackIndex = position + listOffset;
    if (trackIndex >= 0) {
      playTrack(trackIndex);
    }
    super.onListItemClick(listView, view, position, id);
  }

  /**
   * Shuffle items set the mode but leave selected false, so ActionBarHelper and the superclass
   * still see them. Repeat items do the same when there is no playlist.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean selected = true;
    int id = item.getItemId();
    switch (id) {
      case R.id.stop: {
        if (audioService != null) {
          Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
          startService(intent);
        }
        break;
      }
      case R.id.refresh: {
        savePreferences();
        expandPlaylist();
        break;
      }
      case R.id.share: {
        Intent intent = buildShareIntent();
        startActivity(intent);
        break;
      }
      case R.id.shuffle_mode_on: {
        setPlaylistMode(PlayOrder.SHUFFLE, null);
        selected = false;
        break;
      }
      case R.id.shuffle_mode_off: {
        setPlaylistMode(PlayOrder.SEQUENTIAL, null);
        selected = false;
        break;
      }
      case R.id.repeat_mode_off: {
        if (playlist != null) {
          setRepeatMode(RepeatMode.OFF, null);
        } else {
          selected = false;
        }
        break;
      }
      case R.id.repeat_mode_single: {
        if (playlist != null) {
          setRepeatMode(RepeatMode.ONE_TRACK, null);
        } else {
          selected = false;
        }
        break;
      }
      case R.id.repeat_mode_all: {
        if (playlist != null) {
          setRepeatMode(RepeatMode.ALL_TRACKS, null);
        } else {
          selected = false;
        }
        break;
      }
      case R.id.goto_current_track: {
        // Always reports that there is no current track.
        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
        break;
      }
      default: {
        selected = false;
        break;
      }
    }

    if (!selected) {
      selected = ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
    return selected;
  }

  /**
   * Saves the scroll position and playlist state each time the activity leaves the front.
   */
  @Override
  protected void onPause() {
    LifecycleHelper.onPause(this);
    super.onPause();
    savePreferences();
    retainingConfig = false;
  }

  /**
   * Runs before every show. In dialog 2, each optional section, with its heading and divider, is
   * shown only for a non-empty field. For dialog 3 it starts the lookup that suits pendingItem,
   * and every path ends in postTrackInfo or a runnable posted on handler.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
    if (id == 2) {
      if (showingTrackInfo) {
        if (trackInfoView != null) {
          TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
          if (titleView != null) {
            // An empty or null title shows the track_has_no_title text.
            if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
              titleView.setText(trackInfoTitle);
            } else {
              titleView.setText(getString(R.string.track_has_no_title));
            }
          }
          View heading = trackInfoView.findViewById(R.id.artist_heading);
          View divider = trackInfoView.findViewById(R.id.artist_line);
          titleView = (TextView) trackInfoView.findViewById(R.id.artist_text);
          if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
            if (heading != null) heading.setVisibility(View.VISIBLE);
            if (divider != null) divider.setVisibility(View.VISIBLE);
            if (titleView != null) {
              titleView.setText(trackInfoArtist);
              titleView.setVisibility(View.VISIBLE);
            }
          } else {
            if (heading != null) heading.setVisibility(View.GONE);
            if (divider != null) divider.setVisibility(View.GONE);
            if (titleView != null) titleView.setVisibility(View.GONE);
          }
          heading = trackInfoView.findViewById(R.id.album_heading);
          divider = trackInfoView.findViewById(R.id.album_line);
          titleView = (TextView) trackInfoView.findViewById(R.id.album_text);
          if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
            if (heading != null) heading.setVisibility(View.VISIBLE);
            if (divider != null) divider.setVisibility(View.VISIBLE);
            if (titleView != null) {
              titleView.setText(trackInfoAlbum);
              titleView.setVisibility(View.VISIBLE);
            }
          } else {
            if (heading != null) heading.setVisibility(View.GONE);
            if (divider != null) divider.setVisibility(View.GONE);
            if (titleView != null) titleView.setVisibility(View.GONE);
          }
          heading = trackInfoView.findViewById(R.id.year_heading);
          divider = trackInfoView.findViewById(R.id.year_line);
          titleView = (TextView) trackInfoView.findViewById(R.id.year_text);
          if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
            if (heading != null) heading.setVisibility(View.VISIBLE);
            if (divider != null) divider.setVisibility(View.VISIBLE);
            if (titleView != null) {
              titleView.setText(trackInfoYear);
              titleView.setVisibility(View.VISIBLE);
            }
          } else {
            if (heading != null) heading.setVisibility(View.GONE);
            if (divider != null) divider.setVisibility(View.GONE);
            if (titleView != null) titleView.setVisibility(View.GONE);
          }
          heading = trackInfoView.findViewById(R.id.shoutcast_heading);
          divider = trackInfoView.findViewById(R.id.shoutcast_line);
          titleView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
          if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
            if (heading != null) heading.setVisibility(View.VISIBLE);
            if (divider != null) divider.setVisibility(View.VISIBLE);
            if (titleView != null) {
              titleView.setText(trackInfoShoutcast);
              titleView.setVisibility(View.VISIBLE);
            }
          } else {
            if (heading != null) heading.setVisibility(View.GONE);
            if (divider != null) divider.setVisibility(View.GONE);
            if (titleView != null) titleView.setVisibility(View.GONE);
          }
          heading = trackInfoView.findViewById(R.id.description_heading);
          divider = trackInfoView.findViewById(R.id.description_line);
          titleView = (TextView) trackInfoView.findViewById(R.id.description_text);
          if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
            if (heading != null) heading.setVisibility(View.VISIBLE);
            if (divider != null) divider.setVisibility(View.VISIBLE);
            if (titleView != null) {
              titleView.setText(trackInfoDescription);
              titleView.setVisibility(View.VISIBLE);
              ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
              if (scrollView != null) {
                // Posted to the scroll view's queue, so it runs after the layout pass now pending.
                scrollView.post(new ScrollToPositionTaskA(this, scrollView));
              }
            }
          } else {
            if (heading != null) heading.setVisibility(View.GONE);
            if (divider != null) divider.setVisibility(View.GONE);
            if (titleView != null) titleView.setVisibility(View.GONE);
          }
        }
      }
    } else if (id == 3) {
      AudioItem audioItem = pendingItem;
      if (audioItem != null) {
        // A live stream is fetched when isNewHtml reports its uri new; otherwise the dialog gets
        // empty metadata without a fetch.
        if (audioItem.getTrackType().isLiveStream()) {
          if (isNewHtml(audioItem.getUri())) {
            pendingItem = audioItem;
            TrackCallbackA callback = new TrackCallbackA(this, audioItem);
            MetadataFetchTask task = new MetadataFetchTask(callback);
            metadataLoader = task;
            task.execute(audioItem.getUri());
          } else {
            postTrackInfo(audioItem, StreamMetadata.empty());
          }
        } else {
          pendingItem = audioItem;
          TrackInfoCallbackA callback = new TrackInfoCallbackA(this, audioItem);
          // Packaged assets are read through a file descriptor; other items go to FileInfoTask by
          // uri.
          if (audioItem.isAsset()) {
            AssetInfoTask task = new AssetInfoTask(callback);
            metadataLoader = task;
            try {
              String assetPath = audioItem.getUri();
              String folder = (playlist != null) ? playlist.getFolder() : null;
              // Example: uri a.mp3 in folder tracks opens tracks/a.mp3; a null or empty folder
              // leaves the uri alone.
              if (folder != null && !"".equals(folder)) {
                assetPath = folder + "/" + assetPath;
              }
              task.execute(getAssets().openFd(assetPath));
            } catch (IOException ie) {
              // When the asset cannot be opened, the loader and pending item are cleared and the
              // item still goes to a posted runnable, so no lookup stays marked as running.
              ie.printStackTrace();
              metadataLoader = null;
              pendingItem = null;
              if (handler != null) {
                handler.post(new ShowTrackRunnableA(this, audioItem));
              }
            }
          } else {
            FileInfoTask task = new FileInfoTask(callback);
            metadataLoader = task;
            task.execute(audioItem.getUri());
          }
        }
      } else {
        // With no pending item, an error runnable is posted instead.
        if (handler != null) {
          handler.post(new TrackInfoErrorRunnableA(this));
        }
      }
    }
  }

  /**
   * Before each show, checks the shuffle and repeat submenu entries that match the stored modes;
   * an unknown repeat mode checks off.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem parentItem = menu.findItem(R.id.shuffle_mode);
    if (parentItem != null) {
      SubMenu subMenu = parentItem.getSubMenu();
      if (subMenu != null) {
        PlayOrder playOrder = getPlaylistMode();
        int id = R.id.shuffle_mode_on;
        if (playOrder == PlayOrder.SEQUENTIAL) {
          id = R.id.shuffle_mode_off;
        }
        MenuItem item = subMenu.findItem(id);
        if (item != null) {
          item.setChecked(true);
        }
      }
    }
    parentItem = menu.findItem(R.id.repeat_mode);
    if (parentItem != null) {
      SubMenu subMenu = parentItem.getSubMenu();
      if (subMenu != null) {
        RepeatMode repeatMode = getRepeatMode();
        int id = -1;
        switch (repeatMode) {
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

  /**
   * Only expandable playlists are refreshed. An EXPANDED status restarts expansion, SAVED reloads
   * the file with a one-day limit, and any other status does nothing.
   */
  @Override
  protected void onRestart() {
    super.onRestart();

    if (playlistExpandable) {
      LifecycleHelper.onRestart();
      PlaylistStatus status = Audio113660_PlaylistManager.getStatus(this);
      if (status == PlaylistStatus.EXPANDED) {
        expandPlaylist();
      } else if (status == PlaylistStatus.SAVED) {
        long cacheSpan = 24 * 60 * 60 * 1000;
        loadPlaylist(cacheSpan);
      }
    }
  }

  /**
   * The list state is kept here and applied in onResume.
   */
  @Override
  protected void onRestoreInstanceState(Bundle state) {
    super.onRestoreInstanceState(state);
    listState = state.getParcelable("listState");
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (listState != null) {
      ListView listView = getListView();
      listView.onRestoreInstanceState(listState);
      // Dropped after one use, so later resumes leave the scroll alone.
      listState = null;
    }
    LifecycleHelper.onResume(this);
  }

  /**
   * Marks that the configuration is being retained; onPause resets the flag.
   */
  @Override
  public Object onRetainNonConfigurationInstance() {
    retainingConfig = true;
    return(super.onRetainNonConfigurationInstance());
  }

  /**
   * Keys match those read in onCreate and onRestoreInstanceState. The track-info scroll is
   * measured only while that dialog shows and its scroll view is found.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    ListView listView = getListView();
    listState = listView.onSaveInstanceState();
    outState.putParcelable("listState", listState);
    // Stored only while a lookup is running, so its absence means none.
    if (pendingItem != null) {
      outState.putParcelable("GettingTrackInfo", pendingItem);
    }
    outState.putString("LastBad7Html", lastBad7Html);
    outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
    if (showingTrackInfo) {
      if (trackInfoView != null) {
        View v = trackInfoView.findViewById(R.id.scrollview);
        if (v != null) {
          trackInfoScrollY = v.getScrollY();
          outState.putInt("TrackInfoScrollY", trackInfoScrollY);
        }
      }
    }
    outState.putString("TrackInfoTitle", trackInfoTitle);
    outState.putString("TrackInfoAlbum", trackInfoAlbum);
    outState.putString("TrackInfoArtist", trackInfoArtist);
    outState.putString("TrackInfoYear", trackInfoYear);
    outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
    outState.putString("TrackInfoDescription", trackInfoDescription);
    outState.putBoolean("StartProgressWhenActionReady", progressWanted);
    outState.putBoolean("NeedRefreshAction", needRefreshAction);
    outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
    outState.putString("StatusText", statusText);
  }

  /**
   * Binds the player service once per start and registers each receiver only when onStop has
   * dropped it, keeping the pairs with onStop balanced. The seek bar is refreshed last.
   */
  @Override
  protected void onStart() {
    super.onStart();
    LifecycleHelper.onStart(this);
    ActionBarHelper.updateActionBar(getSupportActionBar(), themeIndex);
    streamType = PodcastPreferences.getStreamType(this);
    IntentFilter intentFilter;
    if (!serviceBound && !serviceBindRequested) {
      serviceBindRequested = true;
      // PLAYER_TYPE 0 matches the value the play button sends.
      Intent intent = new Intent("com.mivorio.dev182190.app566415.audio.action.START", null, this, AudioService.class);
      intent.putExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE", 0);
      bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
    }
    if (audioServiceReceiver == null) {
      intentFilter = new IntentFilter("com.mivorio.dev182190.app566415.broadcast.STATE_CHANGED");
      intentFilter.addAction("com.mivorio.dev182190.app566415.broadcast.NOW_PLAYING_TEXT_CHANGED");
      intentFilter.addAction("com.mivorio.dev182190.app566415.broadcast.POSITION_CHANGED");
      intentFilter.addAction("com.mivorio.dev182190.app566415.broadcast.TRACK_CHANGED");
      intentFilter.addAction("com.mivorio.dev182190.app566415.broadcast.ERROR");
      intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
      audioServiceReceiver = new Audio113660$AudioServiceReceiver(this);
      if (audioServiceReceiver != null) {
        registerReceiver(audioServiceReceiver, intentFilter);
      }
    }
    if (ringtoneReceiver == null) {
      intentFilter = new IntentFilter("com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_SET");
      intentFilter.addAction("com.mivorio.dev182190.app566415.SetRingtoneService.ERROR");
      intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
      ringtoneReceiver = new Audio113660$SetRingtoneReceiver(this);
      if (ringtoneReceiver != null) {
        registerReceiver(ringtoneReceiver, intentFilter);
      }
    }
    if (playlistManagerReceiver == null) {
      intentFilter = new IntentFilter("com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.broadcast.PLAYLIST_LOADED");
      intentFilter.addAction("com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      intentFilter.addAction("com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.broadcast.PLAYLIST_SAVED");
      intentFilter.addAction("com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      intentFilter.addAction("com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.broadcast.ERROR");
      intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
      playlistManagerReceiver = new Audio113660$PlaylistManagerReceiver(this);
      if (playlistManagerReceiver != null) {
        registerReceiver(playlistManagerReceiver, intentFilter);
      }
    }
    updateSeekBar();
  }

  /**
   * An expandable playlist is saved unless the manager is already saving or expanding it. Unbinds
   * even when only a bind was requested, then drops the cached title and seek bar views so later
   * lookups start afresh.
   */
  @Override
  protected void onStop() {
    super.onStop();
    if (playlistExpandable) {
      if (!Audio113660_PlaylistManager.isSavingOrExpanding(this)) {
        savePlaylist();
      }
    }
    if (cacheRefreshTask != null) {
      cacheRefreshTask.cancel(true);
      cacheRefreshTask = null;
    }
    if (serviceBound || serviceBindRequested) {
      unbindService(playerConnection);
      serviceBound = false;
      serviceBindRequested = false;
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
    // Stops the progress and clears any deferred request.
    hideRefreshProgress();
    LifecycleHelper.onStop(this);
  }

  @Override
  protected void onUserLeaveHint() {
  }

  /**
   * Builds the title, then artist, album and year in parentheses joined by commas, then the uri
   * for remote items, all passed through the listening_to format. Example: title Song, artist Ann,
   * no album, year 1999, remote at U gives Song (Ann, 1999) U. With no title the uri alone is
   * used; a null item or an empty uri gives the format an empty string.
   */
  private String buildTrackLabel(AudioItem audioItem) {
    String trackLabel = "";
    if (audioItem != null) {
      trackLabel = audioItem.getTitle();
      if ((trackLabel != null) && (trackLabel.length() > 0)) {
        String artist = audioItem.getArtist();
        String album = audioItem.getAlbum();
        String year = audioItem.getYear();
        boolean isArtist = (artist != null) && (artist.length() > 0);
        boolean isAlbum = (album != null) && (album.length() > 0);
        boolean isYear = (year != null) && (year.length() > 0);
        if (isArtist || isAlbum || isYear) {
          trackLabel += " (";
          if (isArtist) {
            trackLabel += artist;
            if (isAlbum) {
              trackLabel += ", " + album;
            }
            if (isYear) {
              trackLabel += ", " + year;
            }
          } else if (isAlbum) {
            trackLabel += album;
            if (isYear) {
              trackLabel += ", " + year;
            }
          } else if (isYear) {
            trackLabel += year;
          }
          trackLabel += ")";
        }
        if (audioItem.isRemote()) {
          if (trackLabel.length() > 0) {
            trackLabel += " ";
          }
          String link = audioItem.getUri();
          trackLabel += link;
        }
      } else {
        String path = audioItem.getUri();
        if ((path != null) && (path.length() > 0)) {
          trackLabel = audioItem.getUri();
        } else {
          trackLabel = "";
        }
      }
    }
    trackLabel = getString(R.string.listening_to, trackLabel);
    return trackLabel;
  }

  /**
   * A prepared service supplies its now-playing text, skipped when empty or equal to no_track,
   * plus the uri of a remote current item. Without one, buildTrackLabel labels the local current
   * item if the index is not -1. An empty result falls back to the app title.
   */
  private Intent buildShareIntent() {
    String shareText = "";
    if (audioService != null && audioService.isPrepared()) {
      String title = audioService.getNowPlayingText();
      if (title != null && title.length() > 0 &&
        title.equals(getString(R.string.no_track)) == false) {
        shareText = getString(R.string.listening_to, title);
      }
      AudioItem audioItem = audioService.getCurrentItem();
      if ((audioItem != null) && audioItem.isRemote()) {
        if (shareText.length() > 0) {
          shareText += " ";
        }
        String link = audioItem.getUri();
        shareText += link;
      }
    } else {
      if (playlist != null && playlist.getCurrentIndex() != -1) {
        String trackLabel = buildTrackLabel(playlist.getCurrentItem());
        shareText = trackLabel;
      }
    }
    if (shareText.length() == 0) {
      shareText = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeIndex));
    }
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_TEXT, shareText);
    return share;
  }

  /**
   * The playlist cannot go in the intent, so it is handed to the manager through
   * setPlaylist before the service starts. The resource ids travel as extras.
   */
  final void expandPlaylist() {
    Intent intent = new Intent("com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio113660_PlaylistManager.class);
    // No resource arrays are set on this playlist, unlike the one built in onCreate; their ids
    // travel as extras below.
    Playlist expandedPlaylist = new PlaylistExpander(this)
        .setId("Audio113660/playlist_566415_182190_113660")
        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
        .setPlayOrder(getPlaylistMode())
        .setRepeatMode(getRepeatMode())
        .setOwner(getClass().getName())
        .build();
    if (expandedPlaylist != null) {
      Audio113660_PlaylistManager.setPlaylist(expandedPlaylist);
      intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID", R.array.Audio113660_track_files);
      intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio113660_track_titles);
      intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio113660_track_descriptions);
      intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio113660_track_types);
      intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", "Audio113660_playlist.json");
      intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      startService(intent);
      // Shown now, or deferred until the menu has its refresh item. The receiver hides it again on
      // PLAYLIST_EXPANDED or ERROR_EXPANDING.
      showRefreshProgress();
    } else {
      // When no playlist is built, the list is redrawn with the current playlist.
      Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
      ListView listView = getListView();
      refreshList(listView);
    }
  }

  /**
   * Clearing progressWanted also cancels a request still waiting for the menu.
   */
  final void hideRefreshProgress() {
    if (refreshMenuItem != null) {
      refreshMenuItem.setActionView(null);
    }
    progressWanted = false;
  }

  /**
   * True only when the cache service is bound, the path is non-empty and the file at the cache
   * service's path for it exists; each call checks the file system.
   */
  boolean isCached(String path) {
    return audioCacheService != null && path != null && path.length() > 0
        && new File(audioCacheService.getFilePath(path)).exists();
  }

  /**
   * A null uri is never new. Any other uri is new unless it equals lastBad7Html.
   */
  boolean isNewHtml(String uri) {
    boolean isNew = false;
    if (uri != null && !uri.equals(lastBad7Html)) {
      isNew = true;
    }
    return isNew;
  }

  /**
   * Assumes a phone when no TelephonyManager is returned; only PHONE_TYPE_NONE marks a device
   * without one.
   */
  private boolean isPhoneDevice() {
    boolean result = true;
    TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    if (telMgr != null) {
      if (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
        // Wifi only device
        result = false;
      }
    }
    return result;
  }

  /**
   * True only while the service is bound and holds the same playlist as this one. Controls and
   * broadcasts are gated on this.
   */
  final boolean isPlayingPlaylist() {
    return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
  }

  /**
   * Sends the file name shared with save and expand, and the age limit in MAX_AGE_MILLISECS.
   */
  private void loadPlaylist(long maxCacheAgeMillis) {
    Intent intent = new Intent("com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.action.LOAD", null, this, Audio113660_PlaylistManager.class);
    intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", "Audio113660_playlist.json");
    intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS", maxCacheAgeMillis);
    startService(intent);
  }

  /**
   * Clearing the loader and pending item marks the lookup finished, so onSaveInstanceState stops
   * storing GettingTrackInfo. The result is shown through a runnable on handler.
   */
  void postTrackInfo(AudioItem audioItem, StreamMetadata metadata) {
    metadataLoader = null;
    pendingItem = null;
    if (handler != null) {
      handler.post(new PlayTrackRunnableB(this, audioItem, metadata));
    }
  }

  /**
   * Real metadata is detected by a reference comparison with StreamMetadata.empty(). With it, a
   * non-empty song title goes under the item title after two line separators, and the stream text
   * lists status, current and unique listeners, peak, max and bitrate on separate lines; status 0
   * reads offline and anything else online. Artist, album and year are always blanked, and the
   * description comes from the item.
   */
  void setTrackInfo(AudioItem audioItem, StreamMetadata metadata) {
    if (metadata != null && metadata != StreamMetadata.empty()) {
      String separator = System.getProperty("line.separator");
      if (metadata.getSongTitle().length() > 0) {
        trackInfoTitle = audioItem.getTitle() + separator + separator + metadata.getSongTitle();
      } else {
        trackInfoTitle = audioItem.getTitle();
      }
      trackInfoShoutcast = new StringBuilder()
          .append(metadata.getStatus() != 0
              ? getString(R.string.metadata_status_online)
              : getString(R.string.metadata_status_offline))
          .append(separator)
          .append(getString(R.string.metadata_current_listeners,
              metadata.getCurrentListeners(), metadata.getUniqueListeners()))
          .append(separator)
          .append(getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()))
          .append(separator)
          .append(getString(R.string.metadata_max_listeners, metadata.getMaxListeners()))
          .append(separator)
          .append(getString(R.string.metadata_bitrate, metadata.getBitrate()))
          .toString();
    } else {
      trackInfoTitle = audioItem.getTitle();
      trackInfoShoutcast = "";
    }
    trackInfoArtist = "";
    trackInfoAlbum = "";
    trackInfoYear = "";
    trackInfoDescription = audioItem.getDescription();
  }

  /**
   * Creates the adapter on the first call and later only swaps its playlist, then restores the
   * scroll saved by savePreferences. Does nothing for a null list view.
   */
  void refreshList(ListView listView) {
    if (listView != null) {
      if (getListAdapter() == null) {
        setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio113660));
      } else {
        PlaylistAdapter playAdapter = (PlaylistAdapter) getListAdapter();
        if (playAdapter != null) {
          playAdapter.setPlaylist(playlist);
        }
      }
      SharedPreferences prefs = getPreferences(MODE_PRIVATE);
      if (prefs != null) {
        int index = prefs.getInt("listIndex", 0);
        int top = prefs.getInt("listTop", 0);
        getListView().setSelectionFromTop(index, top);
      }
      // A pending start plays track 0 if the service is stopped, or if it is prepared with another
      // playlist. The flag is then cleared, so it fires at most once; without a bound service or a
      // playlist it stays set.
      if (playlistPending && playlist != null && audioService != null) {
        boolean isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
        if (audioService.isStopped()) {
          playTrack(0);
        } else if (audioService.isPrepared() && !isCurrentPlaylist) {
          // Something is playing, but not using the current playlist
          playTrack(0);
        }
        playlistPending = false;
      }
    }
  }

  /**
   * Hands newPlaylist to the bound service and saves it, keeping the service's playing track
   * selected. Nothing happens unless both the service and the argument are non-null.
   */
  void syncServicePlaylist(Playlist newPlaylist) {
    if (audioService != null && newPlaylist != null) {
      Playlist current = audioService.getPlaylist();
      if (current != null) {
        Playlist.prepare();
        // The match test uses the playlist field, which callers have already set to newPlaylist.
        // When the service holds a playlist that neither matches it nor is the same playlist, the
        // method returns and the service keeps its own.
        if (!current.matches(playlist)) {
          if (!current.isSamePlaylist(newPlaylist)) {
            return;
          }
          // Keep the track that is playing selected in the new playlist
          int newIndex = current.getCurrentIndex();
          // Example: service index 4 that still points at the service's current item keeps 4. If
          // it points at another item, that current item is looked up in newPlaylist by item, then
          // by uri, giving -1 when neither finds it.
          if ((newIndex == -1) ||
            (AudioItem.isSame(current.getItem(newIndex), audioService.getCurrentItem()) == false)) {
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null) {
              newIndex = newPlaylist.indexOf(audioItem);
              if (newIndex == -1) {
                newIndex = newPlaylist.indexOfUri(audioItem.getUri());
              }
            } else {
              newIndex = -1;
            }
          }
          // Only a valid index is applied; otherwise newPlaylist keeps its own current index.
          if (newPlaylist.isValidIndex(newIndex)) {
            newPlaylist.setCurrentIndex(newIndex);
          }
        }
        // newPlaylist takes the service's player state.
        newPlaylist.setPlayerState(audioService.getState());
      }
      // Also reached when the service had no playlist, which then simply receives newPlaylist.
      audioService.setPlaylist(newPlaylist);
      audioService.saveState();
    }
  }

  /**
   * The intent carries only the file name, so the playlist is handed to the manager through
   * setPlaylist before the service starts.
   */
  final void savePlaylist() {
    Intent intent = new Intent("com.mivorio.dev182190.app566415.Audio113660.PlaylistManager.action.SAVE", null, this, Audio113660_PlaylistManager.class);
    intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", "Audio113660_playlist.json");
    Audio113660_PlaylistManager.setPlaylist(playlist);
    startService(intent);
  }

  /**
   * Stores the first visible row and its top offset (0 with no rows), which refreshList reads
   * back, plus the playlist's player state and current index. These go to the activity's own
   * preferences, not the named file that holds the modes.
   */
  private void savePreferences() {
    int index = getListView().getFirstVisiblePosition();
    View v = getListView().getChildAt(0);
    int top = (v == null) ? 0 : v.getTop();
    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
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
   * The stored name wins, defaulting to SEQUENTIAL when none is stored; valueOf throws
   * IllegalArgumentException for a name that is not a constant. The playlist, then the service,
   * then SEQUENTIAL are used only when no preferences object comes back.
   */
  final PlayOrder getPlaylistMode() {
    PlayOrder order = null;
    SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
    if (prefs != null) {
      String orderName = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
      order = PlayOrder.valueOf(orderName);
    }
    if (order == null) {
      if (playlist != null) {
        order = playlist.getPlayOrder();
      } else if (audioService != null) {
        order = audioService.getPlayOrder();
      } else {
        order = PlayOrder.SEQUENTIAL;
      }
    }
    return(order);
  }

  /**
   * Follows the same rule as getPlaylistMode for REPEAT_MODE, with OFF as the default.
   */
  final RepeatMode getRepeatMode() {
    RepeatMode mode = null;
    SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
    if (prefs != null) {
      String modeName = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
      mode = RepeatMode.valueOf(modeName);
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
    return(mode);
  }

  /**
   * Callers pass one of the three RingtoneManager types; any other value throws
   * IllegalArgumentException.
   */
  private String getRingtoneTypeName(int type) {
    String name = "";
    switch (type) {
      case RingtoneManager.TYPE_ALARM:
        name = getString(R.string.alarm_sound);
        break;
      case RingtoneManager.TYPE_NOTIFICATION:
        name = getString(R.string.notification_sound);
        break;
      case RingtoneManager.TYPE_RINGTONE:
        name = getString(R.string.ringtone);
        break;
      default:
        throw new IllegalArgumentException("Invalid type: " + type);
    }
    return name;
  }

  /**
   * Selects index locally and reads the item from the list adapter, which refreshList must have
   * set. When the service is bound, it gives the service the playlist and a play command for that
   * index, with auto-resume off.
   */
  void playTrack(int index) {
    if (playlist != null) {
      playlist.setCurrentIndex(index);
    }
    AudioItem audioItem = (AudioItem) getListAdapter().getItem(index);
    if (audioItem != null) {
      if (audioService != null) {
        audioService.setPlaylist(playlist);
        audioService.saveState();
        audioService.setAutoResume(false);
        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
        intent.putExtra("com.mivorio.dev182190.app566415.extra.TRACK_INDEX", index);
        startService(intent);
        // Clearing the cached view lets updateSeekBar reload the title from the service.
        trackTitleView = null;
        // Without a bound connection it binds with the same intent and sets the request flag so
        // onStop will unbind; otherwise the seek bar is refreshed now.
        if (!serviceBound) {
          serviceBindRequested = true;
          bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        } else {
          updateSeekBar();
        }
      }
    }
  }

  /**
   * statusText is kept even when the view is missing, so the title still reaches
   * onSaveInstanceState.
   */
  final void setTrackTitle(String title) {
    statusText = title;
    if (trackTitleView == null) {
      trackTitleView = (TextView) findViewById(R.id.track_title);
    }
    if (trackTitleView != null) {
      trackTitleView.setText(title);
    }
  }

  /**
   * The view is looked up on first use and cached.
   */
  final void setTimeCurrent(String time) {
    if (timeCurrentView == null) {
      timeCurrentView = (TextView) findViewById(R.id.time_current);
    }
    if (timeCurrentView != null) {
      timeCurrentView.setText(time);
    }
  }

  private void setTimeTotal(String time) {
    if (timeTotalView == null) {
      timeTotalView = (TextView) findViewById(R.id.time_total);
    }
    if (timeTotalView != null) {
      timeTotalView.setText(time);
    }
  }

  /**
   * Sets the order on the local playlist, shuffling it for SHUFFLE, and on the service's playlist.
   * It then updates the icon and stores the name under PLAYLIST_MODE for getPlaylistMode.
   */
  private void setPlaylistMode(PlayOrder mode, String toastMessage) {
    if (playlist != null) {
      playlist.setPlayOrder(mode);
      if (mode == PlayOrder.SHUFFLE) {
        playlist.shuffle();
      }
    }
    Playlist mPlaylist = null;
    if (audioService != null) {
      mPlaylist = audioService.getPlaylist();
    }
    if (mPlaylist != null) {
      mPlaylist.setPlayOrder(mode);
      if (mode == PlayOrder.SHUFFLE) {
        // The service playlist keeps its order only when it is the local playlist in the same
        // order; otherwise, or with no local playlist, it shuffles.
        if ((playlist == null) || (!mPlaylist.hasSameOrder(playlist))) {
          mPlaylist.shuffle();
        }
      }
    }
    updateShuffleIndicator(mode);
    SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null) {
        editor.putString("PLAYLIST_MODE", mode.name());
        editor.commit();
      }
    }
    if (toastMessage != null && toastMessage.length() > 0) {
      showToast(toastMessage);
    }
  }

  /**
   * Applies the mode to the service and to the local playlist separately, updates the icon and
   * stores the name under REPEAT_MODE for getRepeatMode. An empty or null message shows no toast.
   */
  private void setRepeatMode(RepeatMode mode, String toastMessage) {
    if (audioService != null) {
      audioService.setRepeatMode(mode);
    }
    if (playlist != null) {
      playlist.setRepeatMode(mode);
    }
    updateRepeatIndicator(mode);
    SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null) {
        editor.putString("REPEAT_MODE", mode.name());
        editor.commit();
      }
    }
    if (toastMessage != null && toastMessage.length() > 0) {
      showToast(toastMessage);
    }
  }

  /**
   * One toast is created and reused; each message overwrites its text and shows it again.
   */
  private void showToast(String message) {
    if (message != null && message.length() > 0) {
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
   * Without the refresh item, the request is remembered in progressWanted; with it, the progress
   * shows and the request is cleared.
   */
  private void showRefreshProgress() {
    if (refreshMenuItem != null) {
      refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
      progressWanted = false;
    } else {
      progressWanted = true;
    }
  }

  /**
   * Checks, in order: external storage mounted, a playlist, a valid index, not a live stream, and
   * a phone radio when the type is TYPE_RINGTONE. The first failed check shows a toast. Only when
   * all pass is SetRingtoneService started with the item, the folder and the type.
   */
  private void startSetRingtone(int position, int type) {
    String externalState = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(externalState)) {
      if (playlist != null) {
        AudioItem audioItem = null;
        if (playlist.isValidIndex(position)) {
          audioItem = playlist.getItem(position);
        }
        if (audioItem != null) {
          if (audioItem.getTrackType().isLiveStream()) {
            String message = getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type));
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
          }
          else {
            if ((isPhoneDevice() == false) && (type == RingtoneManager.TYPE_RINGTONE)) {
              String message = getString(R.string.unable_to_set_ringtone_on_wifi);
              Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
            else {
              Intent sendIntent = new Intent(this, SetRingtoneService.class);
              sendIntent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.AUDIO_ITEM", audioItem);
              sendIntent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
              sendIntent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_TYPE", type);
              startService(sendIntent);
            }
          }
        } else {
          Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
        }
      } else {
        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
      }
    } else {
      String message = getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type));
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Pause shows only when isPlaying is true and this playlist is the service's; otherwise play
   * shows, so at most one of the two is visible.
   */
  void updatePlayPauseButtons(boolean isPlaying) {
    boolean showPause = (isPlaying && isPlayingPlaylist());
    if (playButton == null) {
      playButton = (ImageButton) findViewById(R.id.play);
    }
    if (playButton != null) {
      if (showPause) {
        playButton.setVisibility(View.GONE);
      } else {
        playButton.setVisibility(View.VISIBLE);
      }
    }
    if (pauseButton == null) {
      pauseButton = (ImageButton) findViewById(R.id.pause);
    }
    if (pauseButton != null) {
      if (showPause) {
        pauseButton.setVisibility(View.VISIBLE);
      } else {
        pauseButton.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Both icons follow the stored modes, not the playlist's own.
   */
  void updateIndicators() {
    updateShuffleIndicator(getPlaylistMode());
    updateRepeatIndicator(getRepeatMode());
  }

  /**
   * An unknown mode shows the off icon.
   */
  private void updateRepeatIndicator(RepeatMode mode) {
    ImageView image = (ImageView) findViewById(R.id.indicator_repeat);
    if (image != null) {
      switch (mode) {
        case OFF:
          image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
          break;
        case ONE_TRACK:
          image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
          break;
        case ALL_TRACKS:
          image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
          break;
        default:
          image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
          break;
      }
    }
  }

  private void updateShuffleIndicator(PlayOrder mode) {
    ImageView image = (ImageView) findViewById(R.id.indicator_shuffle);
    if (image != null) {
      switch (mode) {
        case SEQUENTIAL:
          image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
          break;
        case SHUFFLE:
          image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
          break;
        default:
          image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
          break;
      }
    }
  }

  /**
   * Zeroes the bar and the time text; the bar is looked up again if onStop cleared it.
   */
  void resetSeekBar() {
    if (seekBar == null) {
      seekBar = (SeekBar) findViewById(R.id.seekbar);
    }
    if (seekBar != null) {
      seekBar.setProgress(0);
    }
    setTimeCurrent("0:00");
  }

  /**
   * Starts positionTimer, which the Paused state and a paused reload use to blink the time.
   */
  void startTimeBlinking() {
    if (positionTimer != null) {
      positionTimer.start();
    }
  }

  /**
   * The timer stops only when the time view has been found; the view is then made visible again.
   */
  void stopTimeBlinking() {
    if (positionTimer != null && timeCurrentView != null) {
      positionTimer.stop();
      timeCurrentView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Looks the bar up again on each call and enables it only while the service plays this playlist.
   * For a prepared player, max is the duration and progress is the position, and a -1 for either
   * shows as 0:00.
   */
  final void updateSeekBar() {
    seekBar = (SeekBar) findViewById(R.id.seekbar);
    if (seekBar != null) {
      if ((audioService != null) && isPlayingPlaylist()) {
        seekBar.setEnabled(true);
        if (audioService.isPrepared()) {
          seekBar.setMax(audioService.getDuration());
          // Fills the title from the service when the cached view was cleared, as after playTrack
          // or onStop.
          if (trackTitleView == null) {
            setTrackTitle(audioService.getNowPlayingText());
          }
          int position = audioService.getPosition();
          if (position != -1) {
            seekBar.setProgress(position);
            setTimeCurrent(TimeFormatter.format(position));
          } else {
            seekBar.setProgress(0);
            setTimeCurrent("0:00");
          }
          int total = audioService.getDuration();
          if (total != -1) {
            setTimeTotal(TimeFormatter.format(total));
          } else {
            setTimeTotal("0:00");
          }
          boolean isPlaying = audioService.isPlaying();
          // Removing first leaves at most one progress update queued from here; a new one is
          // posted 1000 ms later only while playing.
          seekBar.removeCallbacks(progressUpdater);
          if (isPlaying) {
            seekBar.postDelayed(progressUpdater, 1000);
          }
        } else {
          seekBar.setProgress(0);
        }
        // A fresh listener is attached on each call.
        seekBar.setOnSeekBarChangeListener(new SeekBarListenerB(this));
        boolean isPlaying = audioService.isPlaying();
        updatePlayPauseButtons(isPlaying);
      } else {
        seekBar.setEnabled(false);
      }
    }
  }

  /**
   * Declared below the methods, but initialized with the other fields while the activity is
   * constructed.
   */
  PositionTimer positionTimer = new PositionTimer(new ToggleVisibilityRunnableA(this));

  Runnable progressUpdater = new ProgressUpdateRunnableA(this);

}
