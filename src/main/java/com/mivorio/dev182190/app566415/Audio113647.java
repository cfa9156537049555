/*
 * Shows one fixed playlist of audio tracks in a list with play, pause, previous, next, shuffle and
 * repeat controls, and drives a bound AudioService that does the playback. onCreate builds the
 * controls and either builds the playlist from resource arrays or asks Audio113647_PlaylistManager
 * to load or expand it. onStart binds the service and registers three receivers, and onStop undoes
 * both. The receivers and this class share package-visible fields such as playlist, audioService,
 * seekBar and statusText. Repeat mode and play order live in shared preferences, and a context
 * menu sets tracks as sounds, shares them or shows their info.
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

public class Audio113647 extends SherlockListActivity implements View.OnClickListener {

	private Audio113647$AudioServiceReceiver audioServiceReceiver;
	private Audio113647$SetRingtoneReceiver setRingtoneReceiver;
	private Audio113647$PlaylistManagerReceiver playlistManagerReceiver;
	
	private ImageButton playButton;
    private ImageButton pauseButton;
    private TextView trackTitleView; 
    TextView currentTimeView;   
    boolean blinkOn;
    private TextView totalTimeView;
    private ImageView backgroundImage; 
    SeekBar seekBar;

    /**
     * -1 means no theme has been chosen yet; onCreate fills it once from ActionBarHelper, and the
     * value is reused in onStart and for the fallback share title.
     */
    int themeStyle = -1;
    
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private StreamType streamType = StreamType.STREAM;   

    /**
     * The playlist shown in the list. The playlist manager receiver replaces it after a load or
     * expansion, and it is compared with the service's playlist to decide whether this screen is
     * the one playing.
     */
    Playlist playlist;
    CacheManager cacheManager;
    /**
     * Set through the service connection; every use checks it for null, because it is missing
     * before the binding connects and after onDestroy.
     */
    AudioService audioService;

    private Toast toast = null;  
    boolean cacheServiceBound;
    AudioCacheService audioCacheService;    
    /**
     * serviceConnected and serviceBindingRequested together keep onStart from binding twice.
     * onStop clears both once a binding has been requested.
     */
    boolean serviceConnected = false;
    private boolean serviceBindingRequested = false;    
    /**
     * Reset to false in onCreate. When true, updatePlaylistAdapter starts track 0 if the service
     * is stopped, or paused on another playlist, and then clears the flag so this happens once.
     */
    boolean pendingSeek;
    private boolean retainingConfig;
    /**
     * True when the playlist is expandable; onCreateOptionsMenu keeps the refresh action only
     * while it is set, and it survives recreation.
     */
    private boolean needRefreshAction;
    /**
     * Remembers a request to show the spinner that arrived before the refresh menu item existed;
     * onCreateOptionsMenu acts on it.
     */
    private boolean refreshInProgress;    
    private View trackInfoView;
    /**
     * Added to a list position to get a playlist index for clicks and context menus; no code in
     * this class assigns it, so it stays 0 and positions equal indexes.
     */
    private int listOffset;
    /**
     * Saved across recreation. When true, onCreate asks for the playlist with a maximum age of 0
     * instead of one day, and onPrepareDialog fills the info dialog only while it is set.
     */
    boolean showingTrackInfo;  
    /**
     * The track whose info is being fetched. Dialog 3 reads it, onSaveInstanceState keeps it under
     * GettingTrackInfo, and showTrackInfo and onDestroy clear it.
     */
    AudioItem pendingTrackItem;
    /**
     * Vertical scroll of the info dialog, saved only while that dialog is showing.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The running info task, kept so onDestroy can cancel it and so dialog 3 can record which task
     * is loading.
     */
    LoadTask infoLoadTask;    
    /**
     * The last stream URI whose page could not be read. hasNewHtml compares against it so that
     * stream is shown with empty metadata instead of being fetched again; it is saved under
     * LastBad7Html.
     */
    volatile String lastBadHtml;
    private RefreshStateTask cacheRefreshTask;
    /**
     * Decides whether the playlist goes through the manager (load, expand, save on stop) or is
     * built directly from resource arrays.
     */
    private boolean playlistIsExpandable;    
    /**
     * Mirror of the title text set through setTrackTitle. It survives while the title view is
     * null, is saved across recreation, and the service receiver compares it with the no-track
     * string.
     */
    String statusText;
    /**
     * Scroll state of the list, captured in onSaveInstanceState, read back in
     * onRestoreInstanceState and applied once in onResume.
     */
    private Parcelable listState;
    /**
     * Only set when the refresh action stays in the menu. While it is null, showRefreshProgress
     * only records the request in refreshInProgress.
     */
    private MenuItem refreshMenuItem;

    /**
     * Flags gating the context menu entries and their handlers; a ringtone entry also needs a
     * phone device.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    boolean defaultEnabled = false;

    /**
     * Used to post dialog and track-info work to the main thread from the info callbacks.
     */
    private final Handler mainHandler = new Handler();

    /**
     * The display rotation recorded in onCreate; it stays -1 if no default display is found.
     */
    private int displayRotation = -1;

    
	private static boolean enabled = true;
	
    /**
     * Shared by all instances; consulted with the key list to decide whether the action bar home
     * acts as up.
     */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();

    @Override
	public void onCreate(Bundle state) {
        super.onCreate(state);
        
        setContentView(R.layout.audio_list);
        
        // setInflatedId(View.NO_ID) lets the inflated controls keep their own ids. Without that,
        // the findViewById calls below for play, pause, prev and next would not find them.
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        // When the layout has a music_controls stub, the control layout is inflated into it; the
        // null checks on every findViewById below cover a layout without these controls.
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            } 
            else {
                // parseColor throws IllegalArgumentException for an unparsable string; the catch
                // then keeps the title's default text colour.
                TextView titleView = (TextView) inflated.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        titleView.setTextColor(Color.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException e) {
                        // Keep the default text color.
                    }
                }
            }
        }
        // This activity handles every control click in onClick, which dispatches on the view id,
        // so each control must keep its own id.
        playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        ImageButton imageButton = (ImageButton) findViewById(R.id.prev);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        imageButton = (ImageButton) findViewById(R.id.next);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        View indicatorBox = findViewById(R.id.indicator_shuffle_box);
        if (indicatorBox != null) {
            indicatorBox.setOnClickListener(this);
        }
        indicatorBox = findViewById(R.id.indicator_repeat_box);
        if (indicatorBox != null) {
            indicatorBox.setOnClickListener(this);
        }

        // Only the first onCreate of this instance reads the theme; a value already set is kept.
        if (themeStyle == -1) {
            themeStyle = ActionBarHelper.getThemeId(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupHome(actionBar, false, Audio113647.homeUpHelper.shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyTheme(this, actionBar, themeStyle);
        }

        ListView theListView = getListView();
        
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(theListView);

        
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            BitmapLoader.loadBitmapInto(backgroundImage, getResources(), R.drawable.audio113647_background_image);
        }
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(0x7F333333);
        }
    
		// Restores the state written by onSaveInstanceState; the keys here must match the ones
		// written there, including LastBad7Html and StartProgressWhenActionReady.
		boolean gettingTrackInfo = false;
		if (state != null) {
            showingTrackInfo = state.getBoolean("ShowingTrackInfo");
            lastBadHtml = state.getString("LastBad7Html");
            pendingTrackItem = state.getParcelable("GettingTrackInfo");
            // A saved pending track means an info fetch was under way, which later makes the
            // playlist load ignore its cached age.
            if (pendingTrackItem != null) {
                gettingTrackInfo = true;
            }
            trackInfoTitle = state.getString("TrackInfoTitle");
            trackInfoAlbum = state.getString("TrackInfoAlbum");
            trackInfoArtist = state.getString("TrackInfoArtist");
            trackInfoYear = state.getString("TrackInfoYear");
            trackInfoShoutcast = state.getString("TrackInfoShoutcast");
            trackInfoDescription = state.getString("TrackInfoDescription");
            trackInfoScrollY = state.getInt("TrackInfoScrollY", 0);  
            statusText = state.getString("StatusText");
            // Restoring through setTrackTitle also puts the text back into statusText.
            if (statusText != null) {
                setTrackTitle(statusText);
            }           
            refreshInProgress = state.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = state.getBoolean("NeedRefreshAction");
            playlistIsExpandable = state.getBoolean("PlaylistIsExpandable");
        }
        pendingSeek = false;
        // When no load or expansion is running, an expandable playlist is fetched through the
        // manager and any other playlist is built directly from the resource arrays.
        if (!Audio113647_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio113647_track_types, R.array.Audio113647_track_files);
            if (playlistIsExpandable) {
                needRefreshAction = true;
                // The maximum age is in milliseconds: 60 * 60 * 24 * 1000 = 86,400,000, one day.
                // While track info is shown or being fetched, 0 is passed instead.
                loadPlaylist(showingTrackInfo || gettingTrackInfo ? 0L : 60 * 60 * 24 * 1000L);
            }
            else {
                // Builds the playlist from the four track resource arrays with the stored order
                // and repeat mode, and shows it at once since nothing has to be fetched.
                playlist = new PlaylistExpander(this).setId("Audio113647/playlist_566415_182190_113647").setResources(this, R.array.Audio113647_track_files, R.array.Audio113647_track_titles, R.array.Audio113647_track_descriptions, R.array.Audio113647_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
                updatePlaylistAdapter(theListView);
            }
        }
        else {
            // A load or expansion is already running. A fresh start works out the expandable flag
            // again, while a restored instance keeps the saved values.
            if (state == null) {
                playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio113647_track_types, R.array.Audio113647_track_files);                    
                needRefreshAction = playlistIsExpandable;
            }  
            // Only a running expansion shows the spinner; a plain load does not.
            if (Audio113647_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        
        LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

        ScreenHelper.init(this);
        
        // Records the current display rotation; a null default display leaves displayRotation at
        // -1.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        if (disp != null) {
            displayRotation = disp.getRotation();
        }
		
	}

    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        
        super.onDestroy();
        // Cancels any info task still running and then drops the references to the task, the
        // pending item and the service.
        if (infoLoadTask != null) {
            infoLoadTask.cancel(true);
            infoLoadTask = null;
        }
        pendingTrackItem = null;
        audioService = null;
        // Clears both drawables of the background image so the bitmap loaded in onCreate is no
        // longer held by this view.
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    

    @Override
    public Object onRetainNonConfigurationInstance() {
        // retainingConfig is set here and cleared again in onPause.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();  
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Captures the list scroll position so onRestoreInstanceState and onResume can put it back
        // after recreation.
        listState = getListView().onSaveInstanceState();
        
        state.putParcelable("listState", listState);
        if (pendingTrackItem != null) {
            state.putParcelable("GettingTrackInfo", pendingTrackItem);
        }
        state.putString("LastBad7Html", lastBadHtml);
        state.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The info dialog's scroll offset is written only while it is shown and its scroll view
        // exists; otherwise no TrackInfoScrollY entry is stored and onCreate reads 0.
        if (showingTrackInfo) {
            if (trackInfoView != null) {
                View scrollView = trackInfoView.findViewById(R.id.scrollview);
                if (scrollView != null) {
                    trackInfoScrollY = scrollView.getScrollY();
                    state.putInt("TrackInfoScrollY", trackInfoScrollY);
                }
            }
        }            
        state.putString("TrackInfoTitle", trackInfoTitle);
        state.putString("TrackInfoAlbum", trackInfoAlbum);
        state.putString("TrackInfoArtist", trackInfoArtist);
        state.putString("TrackInfoYear", trackInfoYear);
        state.putString("TrackInfoShoutcast", trackInfoShoutcast);
        state.putString("TrackInfoDescription", trackInfoDescription);       
        // refreshInProgress is stored under StartProgressWhenActionReady; onCreate reads the same
        // key.
        state.putBoolean("StartProgressWhenActionReady", refreshInProgress);
        state.putBoolean("NeedRefreshAction", needRefreshAction);
        state.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
        state.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Kept until onResume, which applies it after the list has its adapter.
        listState = state.getParcelable("listState");
    }

    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        
        super.onPause();
        // Saves the list scroll position and the player state on every pause.
        savePreferences();
        retainingConfig = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved list state is applied once and then dropped so a later resume does not jump
        // back.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        
        LifecycleHelper.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // An expandable playlist rereads the manager's stored status on restart: EXPANDED triggers
        // another expansion and SAVED reloads with a one-day maximum age; other statuses do
        // nothing.
        if (this.playlistIsExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status = Audio113647_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(60 * 60 * 24 * 1000L);
            }
        }            
    }

    @Override
    protected void onStart() {
        super.onStart();       
        
        LifecycleHelper.onStart(this);

        ActionBarHelper.updateActionBar(this.getSupportActionBar(), themeStyle);

        streamType = PodcastPreferences.getStreamType(this);
        // Binds once per start. The two flags stop a second bind while a request is pending, and
        // onStop clears them so the next start binds again.
        if (!serviceConnected && !serviceBindingRequested) {
            serviceBindingRequested = true;
            // PLAYER_TYPE 0 is the same value the play button sends in onClick.
            Intent intent = new Intent("com.mivorio.dev182190.app566415.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, BIND_AUTO_CREATE);      
        }        
        
        // Each receiver is created and registered only when its field is null; onStop unregisters
        // and nulls it, so a start never registers a second copy.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev182190.app566415.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev182190.app566415.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio113647$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }      
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev182190.app566415.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio113647$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }  
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio113647$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }
        // Refreshes the seek bar now; it stays disabled until the service is bound and playing
        // this playlist.
        updateSeekBar();        
	}
    @Override
    protected void onUserLeaveHint() {
    }	

    @Override
    protected void onStop() {
        super.onStop();
        
        // Saves an expandable playlist on stop, unless the manager is already saving or expanding
        // it.
        if (playlistIsExpandable && !Audio113647_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (cacheRefreshTask != null) {
            cacheRefreshTask.cancel(true);
            cacheRefreshTask = null;
        }
        // onStop clears both flags here, so the next onStart binds again.
        if (serviceConnected || serviceBindingRequested) {
            // Unbinds after a completed or requested connection. Both flags are cleared so the next
            // onStart binds again.
            unbindService(audioConnection);
            serviceConnected = false;
            serviceBindingRequested = false;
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
        
        // Drops the title view and seek bar so later calls look them up again; updateSeekBar and
        // the Stopped broadcast both re-find the seek bar.
        trackTitleView = null;
        seekBar = null;
        // Also clears refreshInProgress, so a spinner request does not survive into the next
        // start.
        hideRefreshProgress();
        
        LifecycleHelper.onStop(this);
    } 
    
    /**
     * Sets a track as ringtone, notification or alarm through SetRingtoneService. Each failed
     * check shows a toast instead: storage not mounted, no playlist, an invalid index, a live
     * stream, or a ringtone on a device without phone hardware. type must be one of the three
     * RingtoneManager types, since the toast texts use getSoundTypeLabel, which throws on anything
     * else.
     */
    private void setItemAsSound(int index, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            AudioItem item;
            if (playlist != null) {
                item = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeLabel(type)), Toast.LENGTH_LONG).show();
                    }
                    else if ((!isPhoneDevice()) && (type == RingtoneManager.TYPE_RINGTONE)) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                    else {
                        // The item, the playlist folder and the type go to the service; results
                        // come back as broadcasts to SetRingtoneReceiver.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeLabel(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load Audio113647_playlist.json no older than maxAgeMillis. The
     * result arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to the playlist manager
     * receiver.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.action.LOAD", null, this, Audio113647_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", "Audio113647_playlist.json");
        intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Creates the adapter on first use and afterwards only swaps its playlist. It then restores
     * the scroll position stored by savePreferences, defaulting to row 0 at offset 0; a null list
     * view makes it do nothing.
     */
    void updatePlaylistAdapter(ListView theListView) {
        if (theListView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio113647));
            }
            else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            // A pending seek starts track 0 when the service is stopped, or paused on a different
            // playlist. Either way the flag is then cleared.
            if (pendingSeek && playlist != null && audioService != null) {
                boolean playingThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() || audioService.isPaused() && !playingThisPlaylist) {
                    playTrackAt(0);
                }
                pendingSeek = false;
            }
        }
    }

    // Hands the playlist to the service, keeping the service's current track selected where it can be found.
    void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            // With no service playlist, the new playlist is handed over as it is.
            Playlist serviceList = audioService.getPlaylist();
            if (serviceList != null) {
                Playlist.prepare();
                // If the service playlist matches the shown one, only the player state is copied.
                // Otherwise it must be the same playlist, or the method returns without handing
                // anything over.
                if (!serviceList.matches(playlist)) {
                    if (!serviceList.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Finds the service's track in the new list. It starts from the service
                    // playlist's current index, and if that is -1 or points at an item other than
                    // the one playing, it searches by item and then by URI. Example: the service
                    // plays item X at index 4, but after expansion X sits at index 6, so indexOf
                    // returns 6.
                    int serviceTrack = serviceList.getCurrentIndex();
                    if (serviceTrack == -1 || !AudioItem.isSame(serviceList.getItem(serviceTrack), audioService.getCurrentItem())) {
                        AudioItem serviceItem = audioService.getCurrentItem();
                        if (serviceItem != null) {
                            serviceTrack = newPlaylist.indexOf(serviceItem);
                            if (serviceTrack == -1) {
                                serviceTrack = newPlaylist.indexOfUri(serviceItem.getUri());
                            }
                        }
                        else {
                            serviceTrack = -1;
                        }
                    }
                    // An index still -1 or out of range leaves the new playlist's current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(serviceTrack)) {
                        newPlaylist.setCurrentIndex(serviceTrack);
                    }
                }
                newPlaylist.setPlayerState(audioService.getState());
            }
            // Every hand-over is followed by saveState.
            audioService.setPlaylist(newPlaylist);
            audioService.saveState();
        }
    }

    /**
     * Builds share text. A titled item gives its title with any artist, album and year in
     * brackets, plus its URI when remote. An item without a title gives its URI alone, and a null
     * item gives "". Example: title Song, artist Band, no album, year 1999, remote URI u gives
     * Song (Band, 1999) u, wrapped in the listening_to string.
     */
    private String buildNowPlayingText(AudioItem item) {
        String text = item != null ? item.getTitle() : "";
        // A missing title falls back to the URI, or to an empty string when the item or its URI is
        // absent; no brackets or second URI are added in that case.
        if (text == null || text.length() <= 0) {
            text = (item != null ? item.getUri() : "");
            if (text == null || text.length() <= 0) {
                text = "";
            }
            else {
                text = item.getUri();
            }
        }
        else {
            String artist = item.getArtist();
            String album = item.getAlbum();
            String year = item.getYear();
            boolean gotArtist = artist != null && artist.length() > 0;
            boolean gotAlbum = album != null && album.length() > 0;
            boolean gotYear = year != null && year.length() > 0;
            // Only the parts that are present are joined, with ", " between them, so the brackets
            // never hold empty slots.
            if (gotArtist || gotAlbum || gotYear) {
                text = text + " (";
                if (gotArtist) {
                    text = text + artist;
                    if (gotAlbum) {
                        text = text + ", " + album;
                        if (gotYear) {
                            text = text + ", " + year;
                        }
                    }
                    else if (gotYear) {
                        text = text + ", " + year;
                    }
                }
                else if (gotAlbum) {
                    text = text + album;
                    if (gotYear) {
                        text = text + ", " + year;
                    }
                }
                else if (gotYear) {
                    text = text + year;
                }
                text = text + ")";
            }
            if (item.isRemote()) {
                if (text.length() > 0) {
                    text = text + " ";
                }
                text = text + item.getUri();
            }
        }
        return getString(R.string.listening_to, text);
    }

    /**
     * Clears the pending item and task reference, then posts PrepareTrackTask with the item and
     * metadata to the main thread.
     */
    void showTrackInfo(AudioItem item, StreamMetadata metadata) {
        pendingTrackItem = null;
        infoLoadTask = null;
        if (mainHandler != null) {
            mainHandler.post(new PrepareTrackTask(this, item, metadata));
        }
    }

    // Fills the track info fields, adding the stream statistics when metadata is available.
    void setTrackInfo(AudioItem item, StreamMetadata metadata) {
        // StreamMetadata.empty() counts as no metadata, so that case gets the plain title and no
        // stream section.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            // A non-empty song title from the stream goes two line breaks below the track title.
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            }
            else {
                trackInfoTitle = item.getTitle();
            }
            // Builds the stream section: online or offline, current and unique listeners, peak and
            // maximum listeners, and bitrate, one per line; a status of 0 reads as offline.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(newline)
                    .append(getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())).append(newline)
                    .append(getString(R.string.metadata_max_listeners, metadata.getMaxListeners())).append(newline)
                    .append(getString(R.string.metadata_bitrate, metadata.getBitrate())).toString();
        }
        else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are always blank here, so onPrepareDialog hides those rows; the
        // description comes from the item.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Any order other than SHUFFLE shows the shuffle-off icon; a view missing from the layout is
     * skipped.
     */
    void updateShuffleIndicator(PlayOrder mode) {
        ImageView view = (ImageView) findViewById(R.id.indicator_shuffle);
        if (view != null) {
            switch (mode) {
                case SEQUENTIAL: {
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SHUFFLE: {
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                }
                default: {
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
            }
        }
    }

    /**
     * Applies the order to the shown playlist and to the service's playlist, shuffling each for
     * SHUFFLE. The service list is reshuffled only when it is not already in the same order as the
     * shown playlist. The order is then stored under PLAYLIST_MODE, the key getPlaylistMode reads,
     * and a non-empty message is toasted.
     */
    private void setPlaylistMode(PlayOrder newOrder, String toastMessage) {
        if (playlist != null) {
            playlist.setPlayOrder(newOrder);
            if (newOrder == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        
        Playlist serviceList = audioService != null ? audioService.getPlaylist() : null;
        if (serviceList != null) {
            serviceList.setPlayOrder(newOrder);
            if (newOrder == PlayOrder.SHUFFLE && (playlist == null || !serviceList.hasSameOrder(playlist))) {
                serviceList.shuffle();
            }
        }
        updateShuffleIndicator(newOrder);
        
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", newOrder.name());
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Unknown modes fall back to the repeat-off icon.
     */
    void updateRepeatIndicator(RepeatMode mode) {
        ImageView view = (ImageView) findViewById(R.id.indicator_repeat);
        if (view != null) {
            switch (mode) {
                case OFF: {
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case ONE_TRACK: {
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                }
                case ALL_TRACKS: {
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                }
                default: {
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
            }
        }
    }

    /**
     * Applies the mode to the service and the shown playlist, updates the icon, stores it under
     * REPEAT_MODE for getRepeatMode, and toasts a non-empty message.
     */
    private void setRepeatMode(RepeatMode newMode, String toastMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(newMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(newMode);
        }
        updateRepeatIndicator(newMode);

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", newMode.name());
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Shows pause and hides play only when playback is on and the service holds this screen's
     * playlist; otherwise play is shown. Both buttons are looked up again when null.
     */
    void updatePlayPauseButtons(boolean isPlaying) {
        boolean isPlayingHere = isPlaying && isPlayingThisPlaylist();
        
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isPlayingHere) {
                playButton.setVisibility(View.GONE);
            }
            else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (isPlayingHere) {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    // True when the address differs from the last one whose status page could not be read.
    boolean hasNewHtml(String uri) {
        return uri != null && !uri.equals(lastBadHtml);
    }

    /**
     * A URI counts as cached only while audioCacheService is set and a file exists at the path it
     * gives for that URI; null or empty URIs never count.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Makes index current, hands the playlist to the service and starts its play action with
     * TRACK_INDEX. When not connected it binds again with the same intent; otherwise the seek bar
     * is refreshed at once. Nothing is sent while the service or the adapter item is null.
     */
    void playTrackAt(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.saveState();
            audioService.setAutoResume(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev182190.app566415.extra.TRACK_INDEX", index);
            startService(intent);
            // Dropping the title view makes the next updateSeekBar look it up again and reset the
            // title from the service.
            trackTitleView = null;
            if (!serviceConnected) {
                serviceBindingRequested = true;
                bindService(intent, audioConnection, BIND_AUTO_CREATE);
            }
            else {
                updateSeekBar();
            }
        }
    }

    /**
     * Reuses one Toast object and replaces its text on each call; null or empty text shows
     * nothing.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    
    /**
     * Connection used for the audio cache service; audioCacheService is only non-null while that
     * binding supplies it.
     */
    private ServiceConnection cacheConnection = new CacheServiceConnection(this);


    /**
     * Maps a RingtoneManager type to its label; any other type throws IllegalArgumentException.
     */
    private String getSoundTypeLabel(int type) {
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE: {
                return getString(R.string.ringtone);
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                return getString(R.string.notification_sound);
            }
            case RingtoneManager.TYPE_ALARM: {
                return getString(R.string.alarm_sound);
            }
        }
        throw new IllegalArgumentException("Invalid type: " + type);
    }

    /**
     * Looks the total-time view up on first use and does nothing if the layout has none.
     */
    private void setTotalTime(String text) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    /**
     * Looks the current-time view up on first use; the position timer and the receivers also
     * toggle this view's visibility.
     */
    final void setCurrentTime(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /**
     * Sets a playlist built without track resources, using the stored order and repeat mode, as
     * the manager's current playlist. It then asks the manager to expand it from the track
     * resource arrays and save it to Audio113647_playlist.json. The spinner shows until
     * PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio113647_PlaylistManager.class);
        Playlist newPlaylist = new PlaylistExpander(this).setId("Audio113647/playlist_566415_182190_113647").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(this.getClass().getName()).build();
        if (newPlaylist != null) {
            Audio113647_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID", R.array.Audio113647_track_files);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio113647_track_titles);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio113647_track_descriptions);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio113647_track_types);
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", "Audio113647_playlist.json");
            intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        }
        else {
            // If the builder returns null, a toast is shown and the current playlist is shown
            // again.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updatePlaylistAdapter(getListView());
        }
    }

    /**
     * Always updates statusText, even when no title view can be found.
     */
    final void setTrackTitle(String text) {
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * The stored REPEAT_MODE wins, defaulting to OFF when none is saved; valueOf throws on an
     * unknown stored name. Because valueOf never returns null, the playlist and service fallbacks
     * apply only when getSharedPreferences returns null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }        
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            }
            else {
                mode = audioService != null ? audioService.getRepeatMode() : RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Same lookup as getRepeatMode for PLAYLIST_MODE, defaulting to SEQUENTIAL.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder order = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            order = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (order == null) {
            if (playlist != null) {
                order = playlist.getPlayOrder();
            }
            else {
                order = audioService != null ? audioService.getPlayOrder() : PlayOrder.SEQUENTIAL;
            }
        }
        return order;
    }

    /**
     * Stores the first visible row and its pixel offset from the list top, so
     * updatePlaylistAdapter can restore the scroll with setSelectionFromTop; with no child view
     * the offset is 0. The player state and current track are stored only when a playlist exists.
     */
    private void savePreferences() {
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = v == null ? 0 : v.getTop();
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
     * True only when both service and playlist exist and isSamePlaylist matches them; most
     * playback controls and broadcasts depend on this.
     */
    final boolean isPlayingThisPlaylist() {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * A missing TelephonyManager counts as a phone; otherwise any phone type other than
     * PHONE_TYPE_NONE does.
     */
    private boolean isPhoneDevice() {
        boolean result;
        TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        result = telManager == null || telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        return result;
    }

    /**
     * With a prepared service, shares the now-playing text, unless it is empty or the no-track
     * string, plus the URI of a remote item. Otherwise it uses buildNowPlayingText for the
     * playlist's current track. An empty result falls back to listening to the screen title.
     */
    private Intent buildShareIntent() {
        String shareText;
        if (audioService != null && audioService.isPrepared()) {
            String trackName = audioService.getNowPlayingText();
            shareText = trackName != null && trackName.length() > 0 && !trackName.equals(getString(R.string.no_track)) ? getString(R.string.listening_to, trackName) : "";
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isRemote()) {
                if (shareText.length() > 0) {
                    shareText = shareText + " ";
                }
                shareText = shareText + item.getUri();
            }
        }
        else {
            shareText = (playlist != null && playlist.getCurrentIndex() != -1) ? buildNowPlayingText(playlist.getCurrentItem()) : "";
        }
        if (shareText.length() == 0) {
            shareText = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeStyle));
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        return share;
    }

    /**
     * With the refresh item present the spinner shows at once. Otherwise refreshInProgress records
     * the request so onCreateOptionsMenu can show it once the item exists.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        }
        else {
            refreshInProgress = true;
        }
    }

    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshInProgress = false;
    }

    private ServiceConnection audioConnection = new AudioServiceConnection(this);

    /**
     * Looks the seek bar up on each call and enables it only while the service plays this
     * playlist. When prepared, the maximum is the duration, and position and total time are shown
     * with -1 mapped to 0:00. progressRunnable is removed first, so only one update stays pending,
     * and is posted again one second later while playing.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingThisPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleView == null) {
                        String status = audioService.getNowPlayingText();
                        setTrackTitle(status);
                    }
                    int currentPos = audioService.getPosition();
                    if (currentPos != -1) {
                        seekBar.setProgress(currentPos);
                        String currentTime = TimeFormatter.format(currentPos);
                        setCurrentTime(currentTime);
                    }
                    else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int totalTime = audioService.getDuration();
                    if (totalTime != -1) {
                        String totalTimeStr = TimeFormatter.format(totalTime);
                        setTotalTime(totalTimeStr);
                    }
                    else {
                        setTotalTime("0:00");
                    }
                    seekBar.removeCallbacks(progressRunnable);
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressRunnable, 1000L);
                    }
                }
                else {
                    seekBar.setProgress(0);
                }
                // A new listener is attached on every call, so seeks always go to the current
                // activity.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
                updatePlayPauseButtons(audioService.isPlaying());
            }
            else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Sets the shown playlist as the manager's current one before the save starts, since the save
     * intent carries only the file name.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev182190.app566415.Audio113647.PlaylistManager.action.SAVE", null, this, Audio113647_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME", "Audio113647_playlist.json");
        Audio113647_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes control clicks by view id. Play, pause and stop go to the service as start intents,
     * previous and next move the service or only the shown selection, and the indicator boxes
     * toggle shuffle and cycle repeat.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            Intent intent;
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.saveState();
                    intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // Plays the playlist's current index, or index 0 when there is no playlist.
                    intent.putExtra("com.mivorio.dev182190.app566415.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            }
            else if (id == R.id.pause) {
                if (audioService != null) {
                    intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            }
            else if (id == R.id.stop) {
                if (audioService != null) {
                    intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            }
            else if (id == R.id.prev) {
                // When this screen's playlist is playing, the service changes track; otherwise
                // only the shown selection moves and the list redraws.
                if (isPlayingThisPlaylist()) {
                    intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else if (playlist != null) {
                    playlist.moveToPrevious();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else if (playlist != null) {
                    playlist.moveToNext(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.indicator_shuffle_box) {
                // Shuffle toggles between SEQUENTIAL and SHUFFLE, and each change stores the new
                // value for the next lookup.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                }
                else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (id == R.id.indicator_repeat_box) {
                // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, toasting the new mode.
                RepeatMode mode = getRepeatMode();
                switch (mode) {
                    case OFF: {
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    }
                    case ONE_TRACK: {
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    }
                    case ALL_TRACKS: {
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Each menu item's id carries the list position and its group selects the action: 6 info,
        // 1 ringtone, 2 notification, 3 alarm, 4 share. onContextItemSelected adds listOffset back
        // to the id.
        int trackIndex = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(trackIndex)) {
            AudioItem item = playlist.getItem(trackIndex);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry is offered only on phone devices, matching the check in
            // setItemAsSound.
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

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result;
        // The item id holds the list position given in onCreateContextMenu; an id of -1 goes
        // straight to the superclass.
        int trackIndex = item.getItemId();
        if (trackIndex != -1) {
            trackIndex += listOffset;
            switch (item.getGroupId()) {                
                case 1: {
                    if (ringtoneEnabled) {
                        setItemAsSound(trackIndex, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                }
                case 2: {
                    if (notificationEnabled) {
                        setItemAsSound(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                }
                case 3: {
                    if (alarmEnabled) {
                        setItemAsSound(trackIndex, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                }
                case 4: {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        if (playlist != null) {
                            AudioItem targetItem = playlist.getItem(trackIndex);
                            if (targetItem != null) {
                                String shareText = buildNowPlayingText(targetItem);
                                if (shareText.length() == 0) {
                                    shareText = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeStyle));
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            }
                            else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                    break;
                }
                case 6: {
                    if (playlist != null) {
                        AudioItem targetItem = playlist.getItem(trackIndex);
                        if (targetItem != null) {
                            targetItem.getTrackType().isLiveStream();
                            // The chosen track is stored before dialog 3 opens, because
                            // onPrepareDialog reads it to start the info fetch.
                            pendingTrackItem = targetItem;
                            showDialog(3);
                        }
                    }
                    break;
                }
                // Group 11 downloads the track with autoplay on and group 12 with it off. Either
                // uses the cache service directly when set, or sends a DOWNLOAD intent; live
                // streams and items that are not cacheable are skipped.
                case 11: {
                    if (playlist != null) {
                        AudioItem targetItem = playlist.getItem(trackIndex);
                        if (targetItem != null && targetItem.isCacheable() && !targetItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(targetItem.getUri(), false, true);
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev182190.app566415.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev182190.app566415.extra.FROM_URI", targetItem.getUri());
                                intent.putExtra("com.mivorio.dev182190.app566415.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                }
                case 12: {
                    if (playlist != null) {
                        AudioItem targetItem = playlist.getItem(trackIndex);
                        if (targetItem != null && targetItem.isCacheable() && !targetItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(targetItem.getUri(), false, false);
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev182190.app566415.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev182190.app566415.extra.FROM_URI", targetItem.getUri());
                                intent.putExtra("com.mivorio.dev182190.app566415.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                }
                // Cancelling a download needs the cache service to be set; otherwise nothing
                // happens.
                case 13: {
                    if (playlist != null && audioCacheService != null) {
                        AudioItem targetItem = playlist.getItem(trackIndex);
                        if (targetItem != null) {
                            audioCacheService.cancelDownload(targetItem.getUri());
                        }
                    }
                    break;
                }
                case 14: {
                    playTrackAt(trackIndex);
                    break;
                }
                case 15: {
                    playTrackAt(trackIndex);
                    break;
                }
                // Pause and stop act only when the chosen track is the current one in the playlist
                // the service holds.
                case 16: {
                    if (audioService != null && playlist != null) {
                        boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
                        if (isCurrentTrack) {
                            audioService.saveState();
                            audioService.setAutoResume(false);
                            Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                }
                case 17: {
                    if (audioService != null && playlist != null) {
                        boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
                        if (isCurrentTrack) {
                            audioService.saveState();
                            audioService.setAutoResume(false);
                            Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                }
                // Resets a track to its start. The current track is seeked to 0 and its stored
                // cache progress cleared; another track only has its cache progress cleared, which
                // needs the cache service. The list redraws when anything changed.
                case 18: {
                    if (audioService != null && playlist != null) {
                        boolean isCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
                        boolean needsRefresh = false;
                        if (isCurrentTrack) {
                            audioService.saveState();
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            needsRefresh = true;
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getUri(trackIndex), 0);
                            }
                        }
                        else {
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getUri(trackIndex), 0);
                                needsRefresh = true;
                            }
                        }
                        if (needsRefresh) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();                                
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                // Deletes the cached copy through the cache service when set, or by sending a
                // DELETE intent.
                case 19: {
                    if (playlist != null) {
                        AudioItem targetItem = playlist.getItem(trackIndex);
                        if (targetItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCached(targetItem.getUri());
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev182190.app566415.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev182190.app566415.extra.FROM_URI", targetItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                }
                default:
                    return super.onContextItemSelected(item);
            }
            // Any known group returns true, even when its checks stopped it from doing anything.
            result = true;
        }
        else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Tapping a row plays it at once; negative indexes are ignored.
        int trackIndex = position + listOffset;
        if (trackIndex >= 0) {
            playTrackAt(trackIndex);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Started while paused and stopped on any other state by the receivers; it runs BlinkTask for
     * this activity.
     */
    PositionTimer positionTimer = new PositionTimer(new BlinkTask(this));

    /**
     * Posted by updateSeekBar one second ahead while playing, and removed before each repost.
     */
    Runnable progressRunnable = new ProgressUpdater(this);
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {        
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);
        // The share provider gets its intent when the menu is built, so it holds the text from
        // that moment.
        if (shareMenuEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider shareProvider = (ShareActionProvider) item.getActionProvider();
                if (shareProvider != null) {
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    shareProvider.setShareIntent(buildShareIntent());
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }

        ActionBarHelper.addMenuItems(menuInflater, menu);

        // The refresh action stays only for an expandable playlist; a spinner requested earlier is
        // shown now that the item exists.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);    
            if (refreshInProgress) {
                showRefreshProgress();
            }
        }   
        else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);        
        } 
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the submenu entries matching the stored order and repeat mode each time the menu
        // opens.
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu submenu = item.getSubMenu();
            if (submenu != null) {
                PlayOrder mode = getPlaylistMode();
                int id;
                if (mode == PlayOrder.SEQUENTIAL) {
                    id = R.id.shuffle_mode_off;
                }
                else {
                    id = R.id.shuffle_mode_on;
                }
                item = submenu.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu submenu = item.getSubMenu();
            if (submenu != null) {
                RepeatMode mode = getRepeatMode();
                int id;
                switch (mode) {
                    case OFF: {
                        id = R.id.repeat_mode_off;
                        break;
                    }
                    case ONE_TRACK: {
                        id = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS: {
                        id = R.id.repeat_mode_all;
                        break;
                    }                    
                    default: {
                        id = R.id.repeat_mode_off;
                        break;
                    }
                }
                item = submenu.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shuffle items, and repeat items chosen while no playlist exists, leave result false, so
        // ActionBarHelper and the superclass see them too.
        boolean result = false;
        switch (item.getItemId()) {
            
            case R.id.stop: {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                result = true;
                break;
            }            
            case R.id.refresh: {
                savePreferences();
                expandPlaylist();
                result = true;
                break;
            }
            case R.id.share: {
                startActivity(buildShareIntent());
                result = true;
                break;
            }
            case R.id.shuffle_mode_on: {
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                result = false;
                break;
            }
            case R.id.shuffle_mode_off: {
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                result = false;
                break;
            }
            case R.id.repeat_mode_off: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    result = true;
                }
                else {
                    result = false;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = true;
                }
                else {
                    result = false;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = true;
                }
                else {
                    result = false;
                }
                break;
            }
            case R.id.goto_current_track: {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                result = true;
                break;
            }
        }
        if (!result) {
            result = ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Dialog 0 is the about box, 2 the track info and 3 the progress shown while info loads;
        // cancelling 3 goes to CancelLoadListener.
        switch (id) {
            case 0: {
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            }
            case 2: {
                LayoutInflater factory = LayoutInflater.from(this);
                // The inflated view is kept in trackInfoView so onPrepareDialog and
                // onSaveInstanceState can reach its fields.
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(android.R.string.ok, new DialogClickListener(this)).setOnCancelListener(new DialogDismissListener(this));
                dialog = builder.create();
                break;
            }
            case 3: {
                ProgressDialog pd = new ProgressDialog(this);
                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                pd.setOnCancelListener(new CancelLoadListener(this));
                dialog = pd;
                break;
            }
            default: {
                dialog = super.onCreateDialog(id);
                break;
            }
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Each info row (heading, line, text) is shown only when its value is non-empty; an empty
        // title shows the track_has_no_title string instead.
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView text = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (text != null) {
                    if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
                        text.setText(getString(R.string.track_has_no_title));
                    }
                    else {
                        text.setText(trackInfoTitle);
                    }                    
                }                
                View itemHeading = trackInfoView.findViewById(R.id.artist_heading);
                View itemLine = trackInfoView.findViewById(R.id.artist_line);
                text = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (itemHeading != null) {
                        itemHeading.setVisibility(View.VISIBLE);
                    }
                    if (itemLine != null) {
                        itemLine.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoArtist);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (itemHeading != null) {
                        itemHeading.setVisibility(View.GONE);
                    }
                    if (itemLine != null) {
                        itemLine.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }
                itemHeading = trackInfoView.findViewById(R.id.album_heading);
                itemLine = trackInfoView.findViewById(R.id.album_line);
                text = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (itemHeading != null) {
                        itemHeading.setVisibility(View.VISIBLE);
                    }
                    if (itemLine != null) {
                        itemLine.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoAlbum);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (itemHeading != null) {
                        itemHeading.setVisibility(View.GONE);
                    }
                    if (itemLine != null) {
                        itemLine.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }
                itemHeading = trackInfoView.findViewById(R.id.year_heading);
                itemLine = trackInfoView.findViewById(R.id.year_line);
                text = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (itemHeading != null) {
                        itemHeading.setVisibility(View.VISIBLE);
                    }
                    if (itemLine != null) {
                        itemLine.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoYear);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (itemHeading != null) {
                        itemHeading.setVisibility(View.GONE);
                    }
                    if (itemLine != null) {
                        itemLine.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }
                itemHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                itemLine = trackInfoView.findViewById(R.id.shoutcast_line);
                text = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (itemHeading != null) {
                        itemHeading.setVisibility(View.VISIBLE);
                    }
                    if (itemLine != null) {
                        itemLine.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoShoutcast);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (itemHeading != null) {
                        itemHeading.setVisibility(View.GONE);
                    }
                    if (itemLine != null) {
                        itemLine.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }
                itemHeading = trackInfoView.findViewById(R.id.description_heading);
                itemLine = trackInfoView.findViewById(R.id.description_line);
                text = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (itemHeading != null) {
                        itemHeading.setVisibility(View.VISIBLE);
                    }
                    if (itemLine != null) {
                        itemLine.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoDescription);
                        text.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posting defers the scroll until the view's message queue runs it,
                            // after the description text has been set.
                            scrollView.post(new ScrollToPositionTask(this, scrollView));
                        }
                    }
                }
                else {
                    if (itemHeading != null) {
                        itemHeading.setVisibility(View.GONE);
                    }
                    if (itemLine != null) {
                        itemLine.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }                
            }
        }
        else if (id == 3) {
            // Chooses how to fetch the pending track's info. A live stream fetches metadata from
            // its URI unless that URI already failed. An asset is read through an
            // AssetFileDescriptor, and other items go through FileInfoTask with their URI. With no
            // pending item, an error task is posted.
            AudioItem item = pendingTrackItem;
            if (item != null) {
                if (item.getTrackType().isLiveStream()) {
                    boolean haveNewHtml = hasNewHtml(item.getUri());
                    if (haveNewHtml) {
                        pendingTrackItem = item;
                        TrackLoadCallbackImpl callback = new TrackLoadCallbackImpl(this, item);
                        MetadataFetchTask task = new MetadataFetchTask(callback);
                        infoLoadTask = task;
                        task.execute(new String[]{item.getUri()});
                    }
                    else {
                        showTrackInfo(item, StreamMetadata.empty());
                    }
                }
                else {
                    pendingTrackItem = item;
                    MetadataResultListener callback = new MetadataResultListener(this, item);
                    if (item.isAsset()) {
                        AssetInfoTask task = new AssetInfoTask(callback);
                        infoLoadTask = task;
                        try {
                            String assetFileName;
                            String fileToLoad = item.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // Example: folder sounds and file a.mp3 give sounds/a.mp3; a null or
                            // empty folder uses the file name alone.
                            if (folder != null && !"".equals(folder)) {
                                assetFileName = folder + "/" + fileToLoad;
                            }
                            else {
                                assetFileName = fileToLoad;
                            }
                            AssetFileDescriptor afd = getAssets().openFd(assetFileName);
                            task.execute(afd);                                              
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            infoLoadTask = null;
                            pendingTrackItem = null;
                            if (mainHandler != null) {
                                mainHandler.post(new ResetTrackTask(this, item));
                            }                            
                        }
                    }
                    else {
                        FileInfoTask task = new FileInfoTask(callback);
                        infoLoadTask = task;
                        task.execute(new String[]{item.getUri()});
                    }
                }
            }         
            else if (mainHandler != null) {
                mainHandler.post(new ShowTrackErrorTask(this));
            }
        }
    }

}
