/*
 * Shows one fixed playlist of audio tracks with play, pause, stop, previous, next, shuffle and
 * repeat controls, plus per-track context actions such as ringtone setting, sharing, caching and
 * track info. Playback runs in AudioService, which is bound in onStart and unbound in onStop; the
 * activity sends commands by starting the service with its action intents and learns of changes
 * through receivers registered in onStart. Loading, expanding and saving the playlist are handed
 * to Audio113649_PlaylistManager through start intents, and the results come back as broadcasts.
 * Shuffle and repeat settings are kept in shared preferences and pushed to both the activity's and
 * the service's playlist. Track info is fetched by background tasks that start when dialog 3 is
 * prepared, and shown in dialog 2.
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

public class Audio113649 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * This file name goes to the playlist manager for every load, save and expansion, so all three
	 * work on the same stored playlist.
	 */
	private static final String PLAYLIST_FILENAME = "Audio113649_playlist.json";

	/**
	 * -1 means the theme has not been looked up yet; onCreate replaces it with the id from
	 * ActionBarHelper.
	 */
	int actionBarTheme = -1;

	private StreamType streamType = StreamType.STREAM;

	private static HomeUpHelper homeUpHelper = new HomeUpHelper();

	private static boolean enabled = true;

	private Toast toast = null;

	boolean serviceBound = false;
	/**
	 * This stops a second bindService call while the first is still pending; onStop clears it
	 * together with serviceBound after unbinding.
	 */
	private boolean bindRequested = false;

	private boolean ringtoneAllowed = true;
	private boolean notificationAllowed = true;
	private boolean alarmAllowed = true;
	private boolean shareAllowed = true;
	private boolean shareEnabled = true;

	boolean expanding = false;

	/**
	 * The playlist the list shows. It is replaced when the manager reports a load or an expansion,
	 * and compared with the service's playlist to decide whether the controls apply.
	 */
	Playlist playlist;
	private final Handler handler = new Handler();
	/**
	 * Added to list positions to get playlist indexes; nothing in this class changes it from 0, so
	 * positions and indexes are the same.
	 */
	private int offset = 0;

	TextView currentTimeView;
	private TextView totalTimeView;
	SeekBar seekBar;
	private TextView titleView;
	private ImageButton playButton;
	private ImageButton pauseButton;

	private MenuItem refreshItem;
	/**
	 * refreshPending keeps the refresh item in the options menu. progressPending asks
	 * onCreateOptionsMenu to show the spinner when showProgress ran before the menu existed.
	 */
	private boolean refreshPending;
	private boolean progressPending;

	/**
	 * When true, the playlist is loaded, expanded and saved through the manager; when false,
	 * onCreate builds it directly from resources.
	 */
	private boolean playlistExpandable;

	/**
	 * When set, the next updateListAdapter call made with a bound service and a playlist may start
	 * the first track, and then clears the flag.
	 */
	boolean pendingSelection;

	CacheManager cacheManager;

	AudioCacheService audioCacheService;
	boolean cacheServiceBound;
	Audio113649CacheSyncTask cacheSyncTask;

	private Audio113649$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * The last text given to setTrackTitle. It is saved across recreation, and the receivers
	 * compare it with the no-track string.
	 */
	String statusText;

	AudioService audioService;
	private Audio113649$AudioServiceReceiver audioServiceReceiver;
	private ServiceConnection audioConnection = new Audio113649ServiceConnection(this);

	boolean playerActive;

	/**
	 * Non-null while a track-info fetch for dialog 3 is pending. It is saved in
	 * onSaveInstanceState so that onCreate can tell a fetch was interrupted.
	 */
	AudioItem trackInfoItem;
	boolean showingTrackInfo;
	String trackInfoTitle;
	String trackInfoArtist;
	String trackInfoAlbum;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	LoadTask loadTask;
	/**
	 * A live stream whose uri equals this value is shown with empty metadata instead of being
	 * fetched again; the value is kept across recreation.
	 */
	volatile String lastBadHtml;

	/**
	 * List scroll state carried from onSaveInstanceState or onRestoreInstanceState to onResume,
	 * where it is applied once and cleared.
	 */
	private Parcelable listState;

	private Audio113649$SetRingtoneReceiver ringtoneReceiver;

	/**
	 * The display rotation recorded in onCreate, or -1 until then.
	 */
	private int lastRotation = -1;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared again in every onPause.
	 */
	private boolean retainingInstance;

	/**
	 * Drives Audio113649BlinkTask to blink the current time while paused; blinkCurrentTime starts
	 * it and showCurrentTime stops it.
	 */
	PositionTimer positionTimer = new PositionTimer(new Audio113649BlinkTask(this));
	/**
	 * The blink's next phase: true shows currentTimeView, false hides it.
	 */
	boolean blinkShow;
	/**
	 * updateControls posts this on the seek bar one second later, but only while the service is
	 * playing.
	 */
	Runnable progressUpdater = new Audio113649ProgressUpdater(this);

	private ServiceConnection cacheConnection = new Audio113649CacheConnection(this);

	private View trackInfoView;

	/**
	 * Builds the share text for an item: its title, then artist, album and year in parentheses
	 * joined by commas, then the uri for remote items. An untitled item uses its uri alone, with
	 * no metadata. For example, title "Song", artist "A" and year "1999" on a local item give
	 * "Song (A, 1999)" inside the listening_to string. A null item gives listening_to with an
	 * empty title.
	 */
	private String buildListeningText(AudioItem item)
	{
		String itemTitle = "";
		if (item != null)
		{
			itemTitle = item.getTitle();
			if (itemTitle == null || itemTitle.length() <= 0)
			{
				String uri = item.getUri();
				if (uri != null && uri.length() > 0)
				{
					itemTitle = item.getUri();
				}
				else
				{
					itemTitle = "";
				}
			}
			else
			{
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = (artist != null && artist.length() > 0)
						? true
						: false;
				boolean hasAlbum = (album != null && album.length() > 0)
						? true
						: false;
				boolean hasYear = (year != null && year.length() > 0) ? true : false;
				if (hasArtist || hasAlbum || hasYear)
				{
					itemTitle += " (";
					if (hasArtist)
					{
						itemTitle += artist;
						if (hasAlbum)
						{
							itemTitle += ", " + album;
						}
						if (hasYear)
						{
							itemTitle += ", " + year;
						}
					}
					else if (hasAlbum)
					{
						itemTitle += album;
						if (hasYear)
						{
							itemTitle += ", " + year;
						}
					}
					else if (hasYear)
					{
						itemTitle += year;
					}
					itemTitle += ")";
				}
				// Remote items also carry their uri, preceded by a space when some text comes
				// before it.
				if (item.isRemote())
				{
					if (itemTitle.length() > 0)
					{
						itemTitle += " ";
					}

					itemTitle += item.getUri();
				}
			}
		}

		return getString(R.string.listening_to, itemTitle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// LifecycleHelper runs before the default back handling finishes the activity.
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Dispatches clicks from the control buttons and the two indicator boxes by view id; each
	 * playback command is sent only while the service is bound.
	 */
	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			int viewId = view.getId();
			if (viewId == R.id.play)
			{
				if (audioService != null)
				{
					// The activity's playlist is handed to the service and saved before the play
					// command. The service then plays it from the current index, or from 0 when
					// there is no playlist.
					audioService.setPlaylist(playlist);
					audioService.saveState();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService
							.getClass());
					int itemNumber = playlist != null ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.mivorio.dev182190.app566415.extra.TRACK_INDEX",
							itemNumber);
					intent.putExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE",
							0);
					startService(intent);
				}
			}
			else if (viewId == R.id.pause)
			{
				if (audioService != null)
				{
					startService(new Intent(audioService.getPauseAction(), null, this, audioService
							.getClass()));
				}
			}
			else if (viewId == R.id.stop)
			{
				if (audioService != null)
				{
					startService(new Intent(audioService.getStopAction(), null, this, audioService
							.getClass()));
				}
			}
			else if (viewId == R.id.prev)
			{
				// Previous and next go through the service only while it plays this playlist.
				// Otherwise only the playlist's current index moves and the list is redrawn,
				// without starting playback.
				if (isPlayingPlaylist())
				{
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService
							.getClass()));
				}
				else if (playlist != null)
				{
					playlist.moveToPrevious();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast
							.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
							.show();
				}
			}
			else if (viewId == R.id.next)
			{
				if (isPlayingPlaylist())
				{
					startService(new Intent(audioService.getNextAction(), null, this, audioService
							.getClass()));
				}
				else if (playlist != null)
				{
					playlist.moveToNext(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast
							.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
							.show();
				}
			}
			else if (viewId == R.id.indicator_shuffle_box)
			{
				// Each tap toggles between SEQUENTIAL and SHUFFLE and shows a toast for the new
				// state.
				if (getPlayOrder() == PlayOrder.SEQUENTIAL)
				{
					setPlayOrder(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else
				{
					setPlayOrder(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (viewId == R.id.indicator_repeat_box)
			{
				// Each tap moves the repeat mode from OFF to ONE_TRACK to ALL_TRACKS and back to
				// OFF, with a toast for each step.
				RepeatMode repeatMode = getRepeatMode();

				switch (repeatMode)
				{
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

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// The player controls are inflated from a ViewStub. If inflation yields no view, the stub
		// is hidden and the button lookups below find nothing.
		ViewStub importedLayout = (ViewStub)findViewById(R.id.music_controls);
		if (importedLayout != null)
		{
			importedLayout.setLayoutResource(R.layout.music_controls);
			// With View.NO_ID the inflated view keeps the id from its own layout, and lookups such
			// as R.id.track_title still find it.
			importedLayout.setInflatedId(View.NO_ID);
			View musicControlsView = importedLayout.inflate();
			if (musicControlsView == null)
			{
				importedLayout.setVisibility(View.GONE);
			}
			else
			{

				TextView trackTitleView = (TextView)musicControlsView
						.findViewById(R.id.track_title);
				if (trackTitleView != null)
				{
					// parseColor throws IllegalArgumentException on a malformed string; the catch
					// drops it and leaves the layout's color in place.
					try
					{
						trackTitleView.setTextColor(Color
								.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException e)
					{
					}
				}
			}
		}
		// Buttons found here are kept in fields and reused by updatePlayPauseButtons.
		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton != null)
		{
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if (nextButton != null)
		{
			nextButton.setOnClickListener(this);
		}
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null)
		{
			shuffleBox.setOnClickListener(this);
		}
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null)
		{
			repeatBox.setOnClickListener(this);
		}

		if (actionBarTheme == -1)
		{
			actionBarTheme = ActionBarHelper.getThemeId(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setupHome(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "list"));
			ActionBarHelper.applyTheme(this, actionBar, actionBarTheme);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);

		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null)
		{
			BitmapLoader.loadBitmapInto(backgroundImage, getResources(),
					R.drawable.audio113649_background_image);
		}

		View background_frosting = findViewById(R.id.background_frosting);
		if (background_frosting != null)
		{
			background_frosting
					.setBackgroundColor(0x7f333333);
		}

		// Records whether a track-info fetch was in progress when the previous instance was
		// destroyed.
		boolean gettingTrackInfo = false;
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

			lastBadHtml = savedInstanceState.getString("LastBad7Html");

			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			if (trackInfoItem != null)
			{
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
			if (statusText != null)
			{
				// Restores the last title shown; setTrackTitle also writes statusText back.
				setTrackTitle(statusText);
			}
			progressPending = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			refreshPending = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		pendingSelection = false;
		// When the manager is neither loading nor expanding, this activity starts the work.
		// Expandable resources go through a load request, and plain resources are built into a
		// playlist directly.
		if (!Audio113649_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio113649_track_types,
					R.array.Audio113649_track_files);

			if (playlistExpandable)
			{
				refreshPending = true;
				// A max age of 0 is requested when track info was being shown or fetched;
				// otherwise it is one day, 24*60*60*1000 = 86,400,000 ms.
				if (showingTrackInfo || gettingTrackInfo)
				{
					loadPlaylist(0);
				}
				else
				{
					loadPlaylist(24 * 60 * 60 * 1000);
				}
			}
			else
			{
				// Plain resources need no manager: the playlist is built in place with the stored
				// modes and attached to the list at once.
				playlist = new PlaylistExpander(this)
						.setId("Audio113649/playlist_566415_182190_113649")
						.setResources(this,
								R.array.Audio113649_track_files,
								R.array.Audio113649_track_titles,
								R.array.Audio113649_track_descriptions,
								R.array.Audio113649_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlayOrder(getPlayOrder())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName()).build();

				updateListAdapter(listView);
			}
		}
		else
		{
			// While the manager is busy, expandability is recomputed only on a fresh start, and
			// after recreation the restored value is kept. The spinner is shown if an expansion is
			// under way.
			if (savedInstanceState == null)
			{
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio113649_track_types,
						R.array.Audio113649_track_files);

				refreshPending = playlistExpandable;
			}

			if (Audio113649_PlaylistManager.isExpanding(this))
			{
				showProgress();
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LifecycleHelper.onCreate(this,
				(LinearLayout)findViewById(R.id.contentLayout));
		ScreenHelper.init(this);

		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		if (display != null)
		{
			lastRotation = display.getRotation();
		}

	}

	/**
	 * Swaps the refresh item for an indeterminate spinner. Without the item it defers the spinner
	 * through progressPending until onCreateOptionsMenu finds it.
	 */
	private void showProgress()
	{
		if (refreshItem != null)
		{
			refreshItem
					.setActionView(R.layout.actionbar_indeterminate_progress);

			progressPending = false;
		}
		else
		{
			// The refresh item isn't available yet; show progress once the menu is created.
			progressPending = true;
		}
	}

	/**
	 * This also clears progressPending, so a deferred spinner is not shown later.
	 */
	final void hideProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(null);
		}

		progressPending = false;
	}

	/**
	 * True only for a non-null value that differs from lastBadHtml; null never counts as new.
	 */
	private boolean isNewHtml(String uri)
	{
		boolean isNew = false;

		if (uri != null && !uri.equals(lastBadHtml))
		{
			isNew = true;
		}

		return isNew;
	}

	/**
	 * Builds the per-track menu. The group id carries the action (6 track info, 1 ringtone, 2
	 * notification, 3 alarm, 4 share) and the item id carries the list position, and
	 * onContextItemSelected reads both.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

		// offset is 0, so this is the playlist index of the row that was pressed.
		int itemNumber = info.position + offset;

		if (playlist != null && playlist.isValidIndex(itemNumber))
		{
			// The header uses the item title, and the track-info entry is offered, only when the
			// playlist returns an item for this index.
			AudioItem item = playlist.getItem(itemNumber);
			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());
				menu.add(
						6,
						info.position,
						0,
						R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// Offered only when isPhoneDevice() returns true.
			if (ringtoneAllowed && isPhoneDevice())
			{
				menu.add(
						1,
						info.position,
						0,
						R.string.audio_context_menu_ringtone);
			}

			if (notificationAllowed)
			{
				menu.add(
						2,
						info.position,
						0,
						R.string.audio_context_menu_notification_sound);
			}

			if (alarmAllowed)
			{
				menu.add(
						3,
						info.position,
						0,
						R.string.audio_context_menu_alarm_sound);
			}

			if (shareAllowed)
			{
				menu.add(
						4,
						info.position,
						0,
						R.string.audio_context_menu_share);

			}
		}
	}

	/**
	 * Id 0 is the about box, 2 the track-info view built from audio_track_info, and 3 an
	 * indeterminate progress dialog shown during a fetch. Any other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		switch (id)
		{
		case 0:
			dialog = AboutDialogs.createAboutDialog(this);
			break;

		case 2:
			LayoutInflater inflater = LayoutInflater.from(this);
			// Kept in a field so that onPrepareDialog and onSaveInstanceState can reach its child
			// views.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new Audio113649DialogClickListener(this))
					.setOnCancelListener(
							new Audio113649DialogCancelListener(this)).create();
			break;

		case 3:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog)
					.setMessage(getString(R.string.getting_track_info));
			((ProgressDialog)dialog).setIndeterminate(true);
			dialog.setOnCancelListener(new Audio113649CancelListener(this));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// With sharing on, the share provider gets an intent built from the playback state at the
		// time the menu is created.
		if (shareEnabled)
		{
			MenuItem shareActionItem = menu.findItem(R.id.share);
			if (shareActionItem != null)
			{
				ShareActionProvider share = (ShareActionProvider)shareActionItem
						.getActionProvider();
				if (share != null)
				{
					share.setShareHistoryFileName("share_history.xml");
					share.setShareIntent(createShareIntent());
				}
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}

		ActionBarHelper.addMenuItems(inflater, menu);

		// The refresh item is kept only while a refresh is pending. Its reference lets
		// showProgress attach the spinner, and a deferred spinner is shown here.
		if (refreshPending)
		{
			refreshItem = menu.findItem(R.id.refresh);
			if (progressPending)
			{
				showProgress();
			}
		}
		else
		{
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		LifecycleHelper.onDestroy(this);
		super.onDestroy();

		// Any pending info fetch is cancelled, and the references to the service and the
		// background image are dropped.
		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}

		trackInfoItem = null;
		audioService = null;

		if (backgroundImage != null)
		{
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	private ImageView backgroundImage;

	/**
	 * A row tap plays that track; a negative index is ignored.
	 */
	@Override
	protected void onListItemClick(ListView list, View view, int position,
			long id)
	{
		int itemNumber = offset + position;

		if (itemNumber >= 0)
		{
			playTrack(itemNumber);
		}

		super.onListItemClick(list, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// When finished is false, the item still goes to ActionBarHelper and then to the
		// superclass. handled is true whenever this method or ActionBarHelper took the item.
		boolean handled = false;
		boolean finished = true;

		switch (item.getItemId())
		{
		case R.id.stop:
			if (audioService != null)
			{
				startService(new Intent(audioService.getStopAction(), null, this,
						audioService.getClass()));
			}
			break;

		case R.id.refresh:
			// The scroll position is saved first, so updateListAdapter can restore it once the
			// expansion arrives.
			saveListState();
			expandPlaylist();
			break;

		case R.id.share:
			startActivity(createShareIntent());
			break;

		// Shuffle choices change the order without a toast and leave finished false, so the item
		// is still passed on below.
		case R.id.shuffle_mode_on:
			setPlayOrder(PlayOrder.SHUFFLE, null);
			finished = false;
			break;

		case R.id.shuffle_mode_off:
			setPlayOrder(PlayOrder.SEQUENTIAL, null);
			finished = false;
			break;

		// Repeat choices count as finished only when a playlist exists; otherwise they are passed
		// on.
		case R.id.repeat_mode_off:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.OFF, null);
			}
			else
			{
				finished = false;
			}
			break;

		case R.id.repeat_mode_single:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			}
			else
			{
				finished = false;
			}
			break;

		case R.id.repeat_mode_all:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
			}
			else
			{
				finished = false;
			}
			break;

		case R.id.goto_current_track:
			Toast
					.makeText(this, R.string.no_current_track,
							Toast.LENGTH_LONG).show();
			break;

		default:
			finished = false;
			break;
		}

		if (!finished && !ActionBarHelper.handleMenuItem(this, item))
		{
			handled = super.onOptionsItemSelected(item);
		}
		else
		{
			handled = true;
		}
		return handled;
	}

	@Override
	protected void onPause()
	{
		LifecycleHelper.onPause(this);
		super.onPause();

		// The scroll position and track state go to preferences on every pause.
		saveListState();
		retainingInstance = false;
	}

	/**
	 * For dialog 2 this fills each section from the trackInfo fields. For dialog 3 it starts the
	 * background fetch for trackInfoItem.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == 2)
		{
			if (showingTrackInfo && trackInfoView != null)
			{
				TextView titleText = (TextView)trackInfoView
						.findViewById(R.id.title_text);
				if (titleText != null)
				{
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
					{
						titleText.setText(trackInfoTitle);
					}
					else
					{
						titleText.setText(getString(R.string.track_has_no_title));
					}
				}

				// Every section follows the same rule: heading, line and text are visible with the
				// value when it is non-empty, and all three are gone otherwise.
				View artistHeading = trackInfoView
						.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView)trackInfoView
						.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
				{
					if (artistHeading != null)
					{
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null)
					{
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistText != null)
					{
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (artistHeading != null)
					{
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null)
					{
						artistLine.setVisibility(View.GONE);
					}
					if (artistText != null)
					{
						artistText.setVisibility(View.GONE);
					}
				}

				View albumHeading = trackInfoView
						.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView)trackInfoView
						.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
				{
					if (albumHeading != null)
					{
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null)
					{
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumText != null)
					{
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (albumHeading != null)
					{
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null)
					{
						albumLine.setVisibility(View.GONE);
					}
					if (albumText != null)
					{
						albumText.setVisibility(View.GONE);
					}
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView)trackInfoView
						.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0)
				{
					if (yearHeading != null)
					{
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null)
					{
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearText != null)
					{
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (yearHeading != null)
					{
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null)
					{
						yearLine.setVisibility(View.GONE);
					}
					if (yearText != null)
					{
						yearText.setVisibility(View.GONE);
					}
				}

				View shoutcastHeading = trackInfoView
						.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView
						.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView)trackInfoView
						.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null
						&& trackInfoShoutcast.length() > 0)
				{
					if (shoutcastHeading != null)
					{
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null)
					{
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null)
					{
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (shoutcastHeading != null)
					{
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null)
					{
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastText != null)
					{
						shoutcastText.setVisibility(View.GONE);
					}
				}

				View descriptionHeading = trackInfoView
						.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView
						.findViewById(R.id.description_line);
				TextView descriptionText = (TextView)trackInfoView
						.findViewById(R.id.description_text);
				if (trackInfoDescription != null
						&& trackInfoDescription.length() > 0)
				{
					if (descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null)
					{
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null)
					{
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView)trackInfoView
								.findViewById(R.id.scrollview);
						if (scrollView != null)
						{
							// The scroll task is posted to the scroll view's queue, so it runs
							// after the dialog's layout pass.
							scrollView
									.post(new Audio113649ScrollTask(this, scrollView));
						}
					}
				}
				else
				{
					if (descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null)
					{
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionText != null)
					{
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == 3)
		{
			AudioItem item = trackInfoItem;
			if (item != null)
			{
				// A live stream fetches metadata from its uri unless that uri matches lastBadHtml;
				// then its info is shown at once with empty metadata.
				if (item.getTrackType().isLiveStream())
				{
					if (isNewHtml(item.getUri()))
					{
						trackInfoItem = item;
						Audio113649ItemListener itemListener = new Audio113649ItemListener(this, item);
						MetadataFetchTask metadataFetchTask = new MetadataFetchTask(itemListener);

						loadTask = metadataFetchTask;
						metadataFetchTask.execute(item.getUri());
					}
					else
					{
						showTrackInfo(item, StreamMetadata.empty());
					}
				}
				else
				{
					trackInfoItem = item;
					Audio113649LoadCallback loadCallback = new Audio113649LoadCallback(this, item);

					// Asset uris are relative to the playlist's folder when it has one. For
					// example, folder "music" and uri "a.mp3" open "music/a.mp3".
					if (item.isAsset())
					{
						AssetInfoTask assetTask = new AssetInfoTask(loadCallback);
						loadTask = assetTask;
						try
						{
							String assetPath = item.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							if (folder != null && !"".equals(folder))
							{
								assetPath = folder + "/" + assetPath;
							}
							AssetFileDescriptor assetInfo = getAssets().openFd(assetPath);
							assetTask.execute(assetInfo);
						}
						catch (IOException ioe)
						{
							ioe.printStackTrace();
							loadTask = null;
							trackInfoItem = null;

							if (handler != null)
							{
								handler.post(new Audio113649LoadRunnable(this, item));
							}
						}
					}
					else
					{
						FileInfoTask fileInfoTask = new FileInfoTask(loadCallback);
						loadTask = fileInfoTask;
						fileInfoTask.execute(item.getUri());
					}
				}
			}
			else
			{
				// With no item to look up, an error task is posted instead.
				if (handler != null)
				{
					handler.post(new Audio113649TrackInfoErrorTask(this));
				}
			}
		}
	}

	/**
	 * Ends the fetch state and posts the result to the handler on the main thread for display.
	 */
	void showTrackInfo(AudioItem item, StreamMetadata metadata)
	{
		loadTask = null;
		trackInfoItem = null;

		if (handler != null)
		{
			handler.post(new Audio113650LoadRunnable(this, item, metadata));
		}
	}

	/**
	 * Fills the dialog fields from the item and optional stream metadata. With metadata, the
	 * stream's song title goes under the item title after a blank line, and the status block lists
	 * online state, listeners, peak, maximum and bitrate on separate lines. Artist, album and year
	 * are always set to empty.
	 */
	void setTrackInfo(AudioItem item, StreamMetadata metadata)
	{
		// This is an identity check against the shared empty instance that the live-stream path
		// passes when no fetch was made.
		if (metadata != null && metadata != StreamMetadata.empty())
		{
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0)
			{
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator
						+ metadata.getSongTitle();
			}
			else
			{
				trackInfoTitle = item.getTitle();
			}

			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()),
							Integer.valueOf(metadata.getUniqueListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_peak_listeners,
							Integer.valueOf(metadata.getPeakListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_max_listeners,
							Integer.valueOf(metadata.getMaxListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_bitrate,
							Integer.valueOf(metadata.getBitrate())))
					.toString();
		}
		else
		{
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}

		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * True only with a bound cache service, a non-empty uri, and an existing file at the path the
	 * service gives for that uri.
	 */
	boolean isCached(String uri)
	{
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * Checks the submenu items that match the stored play order and repeat mode; any repeat mode
	 * not listed falls to the OFF item.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem shuffleOptionsItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleOptionsItem != null)
		{
			SubMenu shuffleOptionsMenu = shuffleOptionsItem.getSubMenu();
			if (shuffleOptionsMenu != null)
			{
				PlayOrder playOrder = getPlayOrder();
				int menuItemId = playOrder == PlayOrder.SEQUENTIAL
						? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on;
				MenuItem checkedItem = shuffleOptionsMenu.findItem(menuItemId);
				if (checkedItem != null)
				{
					checkedItem.setChecked(true);
				}
			}
		}

		MenuItem repeatOptionsItem = menu.findItem(R.id.repeat_mode);
		if (repeatOptionsItem != null)
		{
			SubMenu repeatOptionsMenu = repeatOptionsItem.getSubMenu();
			if (repeatOptionsMenu != null)
			{
				RepeatMode initialRepeatMode = getRepeatMode();
				int menuItemId;
				switch (initialRepeatMode)
				{
				default:
				case OFF:
					menuItemId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					menuItemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					menuItemId = R.id.repeat_mode_all;
					break;
				}
				MenuItem checkedItem = repeatOptionsMenu.findItem(menuItemId);
				if (checkedItem != null)
				{
					checkedItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// For an expandable playlist, this picks up manager work finished while the activity was
		// stopped. An EXPANDED status starts a new expansion, and SAVED reloads with a one-day max
		// age.
		if (playlistExpandable)
		{
			LifecycleHelper.onRestart();

			PlaylistStatus status = Audio113649_PlaylistManager.loadStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				loadPlaylist(24 * 60 * 60 * 1000);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The saved state is applied once and then cleared, so later resumes keep the user's own
		// scroll.
		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		LifecycleHelper.onResume(this);

	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks the destroy that follows as a configuration change; onPause clears the flag again.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// This is also kept in listState, which onResume applies if the activity resumes without
		// being recreated.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (trackInfoItem != null)
		{
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}

		outState.putString("LastBad7Html", lastBadHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		if (showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				// The offset is read from the live dialog only while it shows; otherwise the value
				// last restored is saved.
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

		outState.putBoolean("StartProgressWhenActionReady", progressPending);
		outState.putBoolean("NeedRefreshAction", refreshPending);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		LifecycleHelper.onStart(this);
		ActionBarHelper.updateActionBar(getSupportActionBar(),
				actionBarTheme);

		streamType = PodcastPreferences
				.getStreamType(this);

		// Binds only once: bindRequested blocks a second bind while the connection is pending, and
		// onStop resets both flags.
		if (!serviceBound && !bindRequested)
		{
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev182190.app566415.audio.action.START",
					null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev182190.app566415.extra.PLAYER_TYPE",
					0);
			bindService(intent, audioConnection,
					Context.BIND_AUTO_CREATE);
		}

		// Each receiver is created and registered only while its field is null. onStop unregisters
		// it and sets the field back to null, so registrations pair with start and stop.
		if (audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev182190.app566415.broadcast.STATE_CHANGED");
			filter
					.addAction("com.mivorio.dev182190.app566415.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter
					.addAction("com.mivorio.dev182190.app566415.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev182190.app566415.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev182190.app566415.broadcast.ERROR");
			filter
					.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio113649$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (ringtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_SET");
			filter
					.addAction("com.mivorio.dev182190.app566415.SetRingtoneService.ERROR");
			filter
					.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio113649$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
			{
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null)
		{
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev182190.app566415.Audio113649.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter
					.addAction("com.mivorio.dev182190.app566415.Audio113649.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter
					.addAction("com.mivorio.dev182190.app566415.Audio113649.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter
					.addAction("com.mivorio.dev182190.app566415.Audio113649.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter
					.addAction("com.mivorio.dev182190.app566415.Audio113649.PlaylistManager.broadcast.ERROR");
			filter
					.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio113649$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
			{
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		// The seek bar stays disabled until the service is bound and plays this playlist.
		updateControls();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		if (playlistExpandable)
		{
			// Saves only when the manager is not already saving or expanding, so requests are not
			// doubled.
			if (!Audio113649_PlaylistManager.isSavingOrExpanding(this))
			{
				savePlaylist();
			}
		}

		if (cacheSyncTask != null)
		{
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}

		// Unbinds even when the bind was only requested, because bindService has already been
		// called by then.
		if (serviceBound || bindRequested)
		{
			unbindService(audioConnection);

			serviceBound = false;
			bindRequested = false;
		}

		if (audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistManagerReceiver != null)
		{
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// Cleared so that the next updateControls or setTrackTitle call looks the views up again.
		titleView = null;
		seekBar = null;

		// Removes the spinner; the refresh item returns only when the menu is rebuilt.
		hideProgress();
		LifecycleHelper.onStop(this);
	}

	/**
	 * The playlist goes to the manager through its static slot before the save starts, because the
	 * intent carries only the file name.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent(
				"com.mivorio.dev182190.app566415.Audio113649.PlaylistManager.action.SAVE", null,
				this, Audio113649_PlaylistManager.class);

		intent.putExtra(
				"com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
				PLAYLIST_FILENAME);

		Audio113649_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	@Override
	protected void onUserLeaveHint()
	{
	}

	/**
	 * True when there is no telephony service or the device reports a phone type; false only for
	 * PHONE_TYPE_NONE.
	 */
	private boolean isPhoneDevice()
	{
		TelephonyManager telMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return telMgr == null
				|| telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Asks the manager to load the saved playlist file, passing maxAgeMillis through. The answer
	 * comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAgeMillis)
	{
		Intent intent = new Intent(
				"com.mivorio.dev182190.app566415.Audio113649.PlaylistManager.action.LOAD", null,
				this, Audio113649_PlaylistManager.class);

		intent.putExtra(
				"com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
				PLAYLIST_FILENAME);
		intent.putExtra(
				"com.mivorio.dev182190.app566415.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillis);
		startService(intent);
	}

	/**
	 * Builds a playlist with the id, modes and owner but no track resources, and publishes it
	 * through the manager. The manager is then asked to expand the resources into it and save the
	 * result, and the spinner runs until PLAYLIST_EXPANDED or ERROR_EXPANDING arrives. A null
	 * build shows a toast and redraws the list with the existing playlist.
	 */
	final void expandPlaylist()
	{
		Intent intent = new Intent(
				"com.mivorio.dev182190.app566415.Audio113649.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio113649_PlaylistManager.class);

		Playlist expanded = new PlaylistExpander(this)
				.setId("Audio113649/playlist_566415_182190_113649")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getPlayOrder())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName()).build();

		if (expanded != null)
		{
			Audio113649_PlaylistManager.setCurrentPlaylist(expanded);
			intent
					.putExtra(
							"com.mivorio.dev182190.app566415.PlaylistManager.extra.FILES_RES_ID",
							R.array.Audio113649_track_files);
			intent
					.putExtra(
							"com.mivorio.dev182190.app566415.PlaylistManager.extra.TITLES_RES_ID",
							R.array.Audio113649_track_titles);
			intent
					.putExtra(
							"com.mivorio.dev182190.app566415.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
							R.array.Audio113649_track_descriptions);
			intent
					.putExtra(
							"com.mivorio.dev182190.app566415.PlaylistManager.extra.TRACK_TYPES_RES_ID",
							R.array.Audio113649_track_types);
			intent
					.putExtra(
							"com.mivorio.dev182190.app566415.PlaylistManager.extra.FILENAME",
							PLAYLIST_FILENAME);
			intent
					.putExtra(
							"com.mivorio.dev182190.app566415.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
							true);
			startService(intent);

			showProgress();
		}
		else
		{
			Toast
					.makeText(this, R.string.unable_to_expand_playlist,
							Toast.LENGTH_LONG)
					.show();
			updateListAdapter(getListView());
		}
	}

	/**
	 * Creates the adapter on the first call and later swaps the playlist into it. It then restores
	 * the scroll saved by saveListState, which defaults to the top of the list.
	 */
	void updateListAdapter(ListView listView)
	{
		if (listView != null)
		{
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.audio_list_row_audio113649));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
			if (preferences != null)
			{
				int savedListIndex = preferences.getInt("listIndex", 0);
				int savedListTop = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(savedListIndex, savedListTop);
			}

			// A pending selection starts track 0 when the service is stopped, or is paused on
			// another playlist. The selection is used up either way once the service and playlist
			// exist.
			if (pendingSelection && playlist != null && audioService != null)
			{
				boolean playingPlaylist = playlist
						.isSamePlaylist(audioService.getPlaylist());

				if (audioService.isStopped()
						|| (audioService.isPaused() && !playingPlaylist))
				{
					playTrack(0);
				}

				pendingSelection = false;
			}
		}
	}

	final void updateControls()
	{
		// The seek bar is looked up on every call. With no service, or a different playlist, it is
		// disabled and nothing else changes.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null)
		{
			if (audioService == null || !isPlayingPlaylist())
			{
				seekBar.setEnabled(false);
				return;
			}

			seekBar.setEnabled(true);

			if (audioService.isPrepared())
			{
				// The seek bar range is the track duration, so positions from the service map
				// directly to progress.
				seekBar.setMax(audioService.getDuration());

				if (titleView == null)
				{
					setTrackTitle(audioService.getNowPlayingText());
				}

				int currentPosition = audioService.getPosition();
				// -1 from the service means no position is known, so 0:00 is shown.
				if (currentPosition != -1)
				{
					seekBar.setProgress(currentPosition);
					setCurrentTime(TimeFormatter.format(currentPosition));
				}
				else
				{
					seekBar.setProgress(0);
					setCurrentTime("0:00");
				}

				int totalTime = audioService.getDuration();
				if (totalTime != -1)
				{
					setTotalTime(TimeFormatter.format(totalTime));
				}
				else
				{
					setTotalTime("0:00");
				}

				// Removing the callback first keeps at most one update pending, and a new one is
				// queued only while playing.
				seekBar.removeCallbacks(progressUpdater);
				if (audioService.isPlaying())
				{
					seekBar.postDelayed(progressUpdater, 1000);
				}
			}
			else
			{
				seekBar.setProgress(0);
			}

			seekBar.setOnSeekBarChangeListener(new Audio113649SeekListener(this));

			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * False when the service or the activity's playlist is missing; otherwise the two playlists
	 * decide.
	 */
	final boolean isPlayingPlaylist()
	{
		return audioService != null
				&& playlist != null
				&& playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Exactly one of play and pause is visible, and pause shows only while playing this playlist.
	 */
	final void updatePlayPauseButtons(boolean playing)
	{
		boolean showPause = playing && isPlayingPlaylist();

		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
		{
			if (showPause)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			if (showPause)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The text is recorded in statusText even when the title view can't be found, so it is still
	 * saved and restored.
	 */
	final void setTrackTitle(String text)
	{
		statusText = text;
		if (titleView == null)
		{
			titleView = (TextView)findViewById(R.id.track_title);
		}
		if (titleView != null)
		{
			titleView.setText(text);
		}
	}

	final void setCurrentTime(String text)
	{
		if (currentTimeView == null)
		{
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null)
		{
			currentTimeView.setText(text);
		}
	}

	/**
	 * Stops the blinking and shows the time. This needs currentTimeView to have been found by
	 * setCurrentTime first; otherwise nothing happens.
	 */
	void showCurrentTime()
	{
		if (positionTimer != null && currentTimeView != null)
		{
			positionTimer.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	void blinkCurrentTime()
	{
		if (positionTimer != null)
		{
			positionTimer.start();
		}
	}

	/**
	 * Reuses one Toast so that a new message replaces the text instead of queueing; null or empty
	 * text shows nothing.
	 */
	private void showToast(String text)
	{
		if (text != null && text.length() > 0)
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null)
			{
				toast.setText(text);
				toast.show();
			}
		}
	}

	private void updateShuffleIndicator(PlayOrder playOrder)
	{
		ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null)
		{
			switch (playOrder)
			{
			case SEQUENTIAL:
			default:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			}
		}
	}

	void updateIndicators()
	{
		updateShuffleIndicator(getPlayOrder());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * The stored preference wins, with SEQUENTIAL as the default when none is saved. The playlist
	 * and service fallbacks apply only when getSharedPreferences returns null.
	 */
	final PlayOrder getPlayOrder()
	{
		PlayOrder playOrder = null;
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity",
				Context.MODE_PRIVATE);
		if (preferences != null)
		{
			playOrder = PlayOrder.valueOf(preferences.getString("PLAYLIST_MODE",
					PlayOrder.SEQUENTIAL.name()));
		}

		if (playOrder == null)
		{
			if (playlist != null)
			{
				playOrder = playlist.getPlayOrder();
			}
			else if (audioService != null)
			{
				playOrder = audioService.getPlayOrder();
			}
			else
			{
				playOrder = PlayOrder.SEQUENTIAL;
			}
		}

		return playOrder;
	}

	/**
	 * Applies the order to both the activity's and the service's playlist, stores it under
	 * PLAYLIST_MODE and shows the optional toast. The service's playlist is shuffled only when its
	 * order differs from the just-shuffled activity playlist, or when there is no activity
	 * playlist.
	 */
	private void setPlayOrder(PlayOrder playOrder, String toastMessage)
	{
		if (playlist != null)
		{
			playlist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE)
			{
				playlist.shuffle();
			}
		}

		Playlist current = audioService != null
				? audioService.getPlaylist()
				: null;
		if (current != null)
		{
			current.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE)
			{
				if (playlist != null ? !current.hasSameOrder(playlist) : true)
				{
					current.shuffle();
				}
			}
		}

		updateShuffleIndicator(playOrder);

		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity",
				Context.MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putString("PLAYLIST_MODE", playOrder.name());
				editor.commit();
			}
		}

		if (toastMessage != null && toastMessage.length() > 0)
		{
			showToast(toastMessage);
		}
	}

	private void updateRepeatIndicator(RepeatMode repeatMode)
	{
		ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null)
		{
			switch (repeatMode)
			{
			case OFF:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Mirrors getPlayOrder: the stored REPEAT_MODE wins and OFF is the default; the other sources
	 * apply only without preferences.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode repeatMode = null;
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity",
				Context.MODE_PRIVATE);
		if (preferences != null)
		{
			repeatMode = RepeatMode.valueOf(preferences.getString(
					"REPEAT_MODE",
					RepeatMode.OFF.name()));
		}

		if (repeatMode == null)
		{
			if (playlist != null)
			{
				repeatMode = playlist.getRepeatMode();
			}
			else if (audioService != null)
			{
				repeatMode = audioService.getRepeatMode();
			}
			else
			{
				repeatMode = RepeatMode.OFF;
			}
		}

		return repeatMode;
	}

	/**
	 * Sets the mode on the service and on the activity's playlist, updates the icon, stores it and
	 * shows the optional toast.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastMessage)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(repeatMode);
		}

		if (playlist != null)
		{
			playlist.setRepeatMode(repeatMode);
		}

		updateRepeatIndicator(repeatMode);

		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev182190.app566415.AudioActivity",
				Context.MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}

		if (toastMessage != null && toastMessage.length() > 0)
		{
			showToast(toastMessage);
		}

	}

	final void setTotalTime(String text)
	{
		if (totalTimeView == null)
		{
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null)
		{
			totalTimeView.setText(text);
		}
	}

	/**
	 * Makes position the current index, then has the service play that track of the activity's
	 * playlist with auto-resume off. The item comes from the list adapter, so position is an
	 * adapter position, which equals the playlist index while offset is 0.
	 */
	void playTrack(int position)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(position);
		}

		AudioItem item = (AudioItem)getListAdapter().getItem(position);
		if (item != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);

				audioService.saveState();

				audioService.setAutoResume(false);
				Intent intent = new Intent(audioService.getPlayAction(), null, this,
						audioService.getClass());
				intent.putExtra(
						"com.mivorio.dev182190.app566415.extra.TRACK_INDEX", position);
				startService(intent);

				// Forces the title view to be looked up again after the play request.
				titleView = null;

				// When the service isn't bound yet, it is bound with the same intent; otherwise
				// the controls are redrawn at once.
				if (!serviceBound)
				{
					bindRequested = true;
					bindService(intent, audioConnection,
							Context.BIND_AUTO_CREATE);
				}
				else
				{
					updateControls();
				}
			}
		}
	}

	/**
	 * Stores the first visible row and its top pixel offset, which updateListAdapter restores
	 * through setSelectionFromTop, plus the player state and current index.
	 */
	private void saveListState()
	{
		int listIndex = getListView().getFirstVisiblePosition();
		View firstView = getListView().getChildAt(0);
		int listTop = firstView == null ? 0 : firstView.getTop();

		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);

				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	/**
	 * Resets progress and the time text to zero, finding the seek bar again if onStop cleared it.
	 */
	final void resetSeekBar()
	{
		if (seekBar == null)
		{
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null)
		{
			seekBar.setProgress(0);
		}

		setCurrentTime("0:00");
	}

	/**
	 * Installs newPlaylist in the service while keeping the track the service is on. If the
	 * service's playlist does not match the activity's and is not the same playlist as
	 * newPlaylist, nothing changes. Otherwise the index is kept when its item is still the
	 * service's current item, and else looked up in newPlaylist by item, then by uri. For example,
	 * a service on index 3 whose item now sits at 5 moves newPlaylist to 5.
	 */
	void applyPlaylist(Playlist newPlaylist)
	{
		if (audioService != null && newPlaylist != null)
		{
			Playlist target = audioService.getPlaylist();
			if (target != null)
			{
				Playlist.prepare();

				// When the service's playlist matches the activity's, the index search is skipped
				// and only the player state is copied.
				if (!target.matches(playlist))
				{
					if (target.isSamePlaylist(newPlaylist))
					{
						int targetCurrentIndex = target.getCurrentIndex();
						int newCurrentIndex = -1;
						boolean inPlace = false;

						if (targetCurrentIndex != -1)
						{
							if (AudioItem.isSame(target.getItem(
									targetCurrentIndex), audioService.getCurrentItem()))
							{
								newCurrentIndex = targetCurrentIndex;
								inPlace = true;
							}
						}

						if (!inPlace)
						{
							AudioItem currentItem = audioService
									.getCurrentItem();
							if (currentItem != null)
							{
								newCurrentIndex = newPlaylist.indexOf(currentItem);
								if (newCurrentIndex == -1)
								{
									// Not found as the same item; look it up by its uri instead.
									newCurrentIndex = newPlaylist.indexOfUri(currentItem
											.getUri());
								}
							}
						}

						if (newPlaylist.isValidIndex(newCurrentIndex))
						{
							newPlaylist.setCurrentIndex(newCurrentIndex);
						}
					}
					else
					{
						// A different playlist in the service is left as it is: no state copy and
						// no setPlaylist.
						return;
					}
				}

				newPlaylist.setPlayerState(audioService.getState());
			}

			audioService.setPlaylist(newPlaylist);
			audioService.saveState();
		}
	}

	/**
	 * The text comes from the service's now-playing text when the service is prepared, and from
	 * the activity's current item otherwise. It falls back to the action bar title when empty. A
	 * prepared service never falls through to the playlist branch.
	 */
	private Intent createShareIntent()
	{
		String listeningText = "";
		if (audioService != null && audioService.isPrepared())
		{
			String title = audioService.getNowPlayingText();
			if (title != null)
			{
				// Empty text and the no-track string are not shared as a title.
				if (title.length() > 0
						&& !title.equals(getString(R.string.no_track)))
				{
					listeningText = getString(R.string.listening_to,
							title);
				}
			}
			AudioItem currentItem = audioService.getCurrentItem();
			if (currentItem != null)
			{
				if (currentItem.isRemote())
				{
					if (listeningText.length() > 0)
					{
						listeningText += " ";
					}
					listeningText += currentItem.getUri();
				}
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1)
		{
			listeningText = buildListeningText(playlist.getCurrentItem());
		}

		if (listeningText.length() == 0)
		{
			listeningText = getString(R.string.listening_to,
					ActionBarHelper.getTitle(this, actionBarTheme));
		}

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, listeningText);
		return share;
	}

	/**
	 * Maps a RingtoneManager type to its label; any other value throws IllegalArgumentException.
	 */
	private String typeName(int ringtoneType)
	{
		String name;
		switch (ringtoneType)
		{
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}

		return name;
	}

	/**
	 * Needs mounted external storage, refuses live streams, and allows the ringtone type only when
	 * isPhoneDevice() is true. The work is done by SetRingtoneService, which answers through
	 * SetRingtoneReceiver.
	 */
	private void setRingtone(int itemNumber, int ringtoneType)
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			if (playlist != null)
			{
				// An index outside the playlist gives null and the could-not-get-item toast.
				AudioItem item = playlist.isValidIndex(itemNumber) ? playlist.getItem(itemNumber)
						: null;

				if (item != null)
				{
					if (item.getTrackType().isLiveStream())
					{
						Toast.makeText(this,
								getString(R.string.unable_to_set_live_stream,
										typeName(ringtoneType)),
								Toast.LENGTH_LONG).show();
					}
					else if (isPhoneDevice()
							|| ringtoneType != RingtoneManager.TYPE_RINGTONE)
					{
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					}
					else
					{
						Toast.makeText(this,
								R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this,
						R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this,
					getString(R.string.unable_to_set_no_external_storage, typeName(ringtoneType)),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The item id is the list position and the group id is the action. Groups 1 to 4 and 6 are
	 * added by onCreateContextMenu, and 11 to 19 act on cache downloads and playback. A matched
	 * group returns true, and any other goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean handled = false;

		int index = item.getItemId();
		// -1 means there is no position, so the item goes to the superclass.
		if (index != -1)
		{
			int itemNumber = offset + index;

			// Group ids are the ones given to the menu items when the context menu is built.
			switch (item.getGroupId())
			{
			case 1:
				if (ringtoneAllowed)
				{
					setRingtone(itemNumber, RingtoneManager.TYPE_RINGTONE);
				}
				break;

			case 2:
				if (notificationAllowed)
				{
					setRingtone(itemNumber, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;

			case 3:
				if (alarmAllowed)
				{
					setRingtone(itemNumber, RingtoneManager.TYPE_ALARM);
				}
				break;

			// Downloads a cacheable track that is not a live stream. It calls the bound cache
			// service directly, or starts it with a DOWNLOAD intent when unbound. Group 11 passes
			// autoplay true, and 12 passes false.
			case 11:
			{
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(itemNumber);
					if (selectedItem != null && selectedItem.isCacheable())
					{
						if (!selectedItem.getTrackType().isLiveStream())
						{
							if (audioCacheService != null)
							{
								audioCacheService.download(selectedItem.getUri(), false, true);
							}
							else
							{
								Intent intent = new Intent(
										"com.mivorio.dev182190.app566415.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(),
										AudioCacheService.class);
								intent
										.putExtra(
												"com.mivorio.dev182190.app566415.extra.FROM_URI",
												selectedItem.getUri());
								intent.putExtra("com.mivorio.dev182190.app566415.extra.AUTOPLAY", true);
								startService(intent);
							}
						}
					}
				}
				break;
			}

			case 12:
			{
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(itemNumber);
					if (selectedItem != null && selectedItem.isCacheable())
					{
						if (!selectedItem.getTrackType().isLiveStream())
						{
							if (audioCacheService != null)
							{
								audioCacheService.download(selectedItem.getUri(), false, false);
							}
							else
							{
								Intent intent = new Intent(
										"com.mivorio.dev182190.app566415.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(),
										AudioCacheService.class);
								intent
										.putExtra(
												"com.mivorio.dev182190.app566415.extra.FROM_URI",
												selectedItem.getUri());
								intent.putExtra("com.mivorio.dev182190.app566415.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
				}
				break;
			}

			// Cancelling needs a bound cache service; without one nothing happens.
			case 13:
			{
				if (playlist != null && audioCacheService != null)
				{
					AudioItem selectedItem = playlist.getItem(itemNumber);
					if (selectedItem != null)
					{
						audioCacheService.cancelDownload(selectedItem.getUri());
					}
				}
				break;
			}

			// Deleting works either way, through the bound service or a DELETE intent.
			case 19:
			{
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(itemNumber);
					if (selectedItem != null)
					{
						if (audioCacheService != null)
						{
							audioCacheService.deleteCached(selectedItem.getUri());
						}
						else
						{
							Intent intent = new Intent("com.mivorio.dev182190.app566415.AudioCache.action.DELETE",
									null, getApplicationContext(), AudioCacheService.class);
							intent
									.putExtra(
											"com.mivorio.dev182190.app566415.extra.FROM_URI",
											selectedItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			}

			// Groups 14 and 15 both just play the selected track.
			case 14:
			{
				playTrack(itemNumber);
				break;
			}

			case 15:
			{
				playTrack(itemNumber);
				break;
			}

			// Pause (16) and stop (17) act only while the service plays this playlist and the
			// selected row is its current track.
			case 16:
			{
				boolean isTarget = audioService != null
						&& playlist != null
						&& playlist.isSamePlaylist(
								audioService.getPlaylist())
						&& playlist.isCurrentIndex(itemNumber);

				if (isTarget)
				{
					audioService.saveState();

					audioService.setAutoResume(false);

					startService(new Intent(audioService.getPauseAction(), null, this,
							audioService.getClass()));
				}
				break;
			}

			case 17:
			{
				boolean isTarget = audioService != null
						&& playlist != null
						&& playlist.isSamePlaylist(
								audioService.getPlaylist())
						&& playlist.isCurrentIndex(itemNumber);

				if (isTarget)
				{
					audioService.saveState();

					audioService.setAutoResume(false);

					startService(new Intent(audioService.getStopAction(), null, this,
							audioService.getClass()));
				}
				break;
			}

			// For the playing track, this seeks to 0 and clears its cached progress. For any other
			// track it only clears cached progress, which needs the cache service. The list is
			// redrawn when either happened.
			case 18:
			{
				if (audioService != null && playlist != null)
				{
					boolean isTarget = playlist.isSamePlaylist(
									audioService.getPlaylist())
							&& playlist.isCurrentIndex(itemNumber);

					boolean refresh = false;

					if (isTarget)
					{
						audioService.saveState();

						audioService.setAutoResume(false);

						audioService.seekTo(0);

						if (audioCacheService != null)
						{
							audioCacheService
									.setProgress(playlist.getUri(itemNumber), 0);
						}

						refresh = true;
					}
					else
					{
						if (audioCacheService != null)
						{
							audioCacheService
									.setProgress(playlist.getUri(itemNumber), 0);

							refresh = true;
						}
					}

					if (refresh)
					{
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}

			// Stores the item and shows dialog 3; onPrepareDialog then starts the fetch.
			case 6:
			{
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(itemNumber);
					if (selectedItem != null)
					{
						selectedItem.getTrackType().isLiveStream();

						trackInfoItem = selectedItem;
						showDialog(3);
					}
				}
				break;
			}

			// Shares the text buildListeningText makes for the selected row; with no playlist or
			// no item, a toast is shown instead.
			case 4:
				if (shareAllowed)
				{
					Intent shareIntent = null;

					if (playlist != null)
					{
						AudioItem selectedItem = playlist.getItem(itemNumber);
						if (selectedItem != null)
						{
							String listeningText = buildListeningText(selectedItem);
							if (listeningText.length() == 0)
							{
								listeningText = getString(
										R.string.listening_to,
										ActionBarHelper.getTitle(this, actionBarTheme));
							}

							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, listeningText);
						}
						else
						{
							Toast
									.makeText(this,
											R.string.error_could_not_get_selected_item,
											Toast.LENGTH_LONG)
									.show();
						}
					}
					else
					{
						Toast
								.makeText(this, R.string.error_no_playlist,
										Toast.LENGTH_LONG)
								.show();
					}

					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				break;

			default:
				return super.onContextItemSelected(item);
			}

			handled = true;
		}

		// handled is true after any matched group; otherwise the superclass decides.
		return handled ? handled : super.onContextItemSelected(item);
	}

}
