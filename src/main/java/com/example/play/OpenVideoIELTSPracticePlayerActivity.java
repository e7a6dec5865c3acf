/*
 * Plays one video named by the intent's URI, either a local file or a stream resolved for a
 * YouTube video or playlist, through an ExoPlayer that merges the video with two SubRip subtitle
 * files kept under IELTSPractice on external storage. onCreate parses the URI and starts a
 * VideoLoaderTask. Its onPostExecute does one of three things: it prepares the player and fills a
 * subtitle list from the same files; for links containing "errorlink" it switches to an embedded
 * YouTube player; or it shows an error and leaves the activity. While the video plays, a Handler
 * polls the position every 100 ms to highlight and scroll to the current cue. Lifecycle callbacks,
 * the dictionary dialog and the subtitle picker release and re-prepare the one player, carrying
 * the saved window, position and track parameters across. The activity also drives audio
 * recording, speech input, and banner and interstitial ads.
 */
package com.example.play;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.DictionaryAdapter;
import com.example.adapter.ScrollingLinearLayoutManager;
import com.example.subtitle.SubtitleCue;
import com.example.util.AppState;
import com.example.youtube.YoutuVideoIELTSPracticePlay;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.evretix.ieltspractice.DialogFragmentSub;
import com.evretix.ieltspractice.MyApplication;
import com.evretix.ieltspractice.R;
import com.evretix.ieltspractice.SubtitlesVideoIeltsPracticeActivity;
import com.evretix.ieltspractice.dict.DictionaryDialog;
import com.evretix.ieltspractice.dict.DictionaryListener;
import com.evretix.ieltspractice.dict.DismissListener;
import com.evretix.ieltspractice.note.NoteEdit;
import com.evretix.ieltspractice.record.RecordingService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the listener for the subtitle adapter, the dictionary dialog and its dismiss callback,
 * so onItemClick, translateWord, onDismissed, onSearchStarting and onSearchFinished all run here.
 * Each of these works on the single player field, releasing it or preparing it again.
 */
@SuppressWarnings("deprecation")
public class OpenVideoIELTSPracticePlayerActivity extends AppCompatActivity implements DictionaryAdapter.DictionaryListener, DismissListener, DictionaryListener{

	/** The YouTube player used when the video stream cannot be played directly. */
	public static YouTubePlayer youtubePlayer;
	/**
	 * Static, so its value outlives this activity and is shared with any other instance.
	 * PlayerEventListener and the play and speak buttons set it so that it follows the play
	 * button's icon.
	 */
	private static boolean isPlaying;
	/**
	 * Matched in onActivityResult to tell the speech recognizer's result apart from other results.
	 */
	private final int speechRequestCode = 111;
	/**
	 * Request code of the record button's permission request.
	 */
	final int permissionRequestCode = 123;
	
	private PlayerView playerView;
	private TextView recordingStatusText;
    /**
     * The argument for the next toggleRecording call from the record button. It starts true, so
     * the first granted tap starts recording, and it flips after every toggle.
     */
    private boolean recordStarted = true;
    private Chronometer recordChronometer = null;
    protected ProgressBar progressBar;
    protected TextView progressMessage;
    private AdView adView; // ADMOB BANNER
    /**
     * Held so that onDestroy can cancel the load while it is still running.
     */
    protected VideoLoaderTask videoLoadTask;
    ImageView translateButton;
    ImageView noteButton;
    /**
     * videoUri and videoId are set only after a successful load in onPostExecute. onResume,
     * onStart, onDismissed and onSearchFinished prepare the player again only when both are
     * non-null.
     */
    Uri videoUri;
    String videoId;
    Button englishButton;
    Button countryButton;
    ImageView captionButton;
    ImageView recordButton;
    ImageView playButton;
    ImageView speakButton;
    /**
     * videoSource, the two subtitle sources and mergedSource are built together in preparePlayer
     * and cleared together in releasePlayer, so after a release the next prepare rebuilds all
     * four.
     */
    MediaSource videoSource;
    /**
     * The video source followed by both subtitle sources. subtitleOption picks whether the English
     * or the native source comes second.
     */
    MergingMediaSource mergedSource;MediaSource englishSubtitleSource;
    MediaSource nativeSubtitleSource;TextView titleView;
    /**
     * Static, so every instance shares one meter, both for adaptive track selection and for the
     * data source factory built in onCreate.
     */
    private static final DefaultBandwidthMeter sharedBandwidthMeter = new DefaultBandwidthMeter();
    RelativeLayout controlLayout;
    LinearLayout selectLayout;
    /**
     * Survives a player release through saveTrackParameters and survives recreation through
     * onSaveInstanceState. Each new DefaultTrackSelector gets it in preparePlayer.
     */
    private DefaultTrackSelector.Parameters trackParameters;
    /**
     * The polling runnable posted by startPositionUpdates. It is null while no polling is
     * scheduled.
     */
    Runnable positionUpdater = null;
    ImageView subtitleToggleButton;
    ImageView settingButton;
    /**
     * The "sort" preferences, where the "pos" key holds the last subtitle option chosen in the
     * caption dialog.
     */
    SharedPreferences preferences;
    RecyclerView subtitleList;
    DictionaryAdapter subtitleAdapter;
    /**
     * Counts chronometer ticks 0, 1, 2 to draw one, two or three dots after the recording text,
     * then wraps.
     */
    private int recordTickCount = 0;
    RelativeLayout recordTimeLayout;
    ImageView zoomButton;
    private InterstitialAd interstitialAd; // ADMOB INTERSTITIAL
    /**
     * False means portrait with the banner shown. The zoom button flips it after each change of
     * orientation.
     */
    boolean fullScreen = false;// player control
    YouTubePlayerFragment youtubeFragment;
    private static int sessionCounter;
    ImageView backButton;
    /*
	 * ExoPlayer state
	 */
    private DataSource.Factory dataSourceFactory;
	private SimpleExoPlayer player;
	private DefaultTrackSelector trackSelector;
	/**
	 * Applied as playWhenReady only when preparePlayer creates a new player. It is saved from the
	 * player before each release.
	 */
	private boolean autoPlay;
	/**
	 * C.INDEX_UNSET means there is no saved position, and preparePlayer then lets prepare start
	 * from the default position. Any other value makes it seek to this window and savedPosition
	 * first.
	 */
	private int savedWindowIndex;
	private long savedPosition;
    private Timeline.Window window;
    private BandwidthMeter bandwidthMeter;
	/**
	 * User-specified message to be informed that we're initializing.
	 */
	protected String initializingText = "Initializing";
	/**
	 * User-specified message to be informed that we're detecting network conditions.
	 */
	protected String detectingText = "Detecting Bandwidth";
	/**
	 * User-specified message to be informed that we're determining which video is latest if the user requested the
	 * latest video in a playlist.
	 */
	protected String determiningText = "Determining Latest Video in Playlist";
	/**
	 * User-specified message to be presented to the user while the video token is retrieved.
	 */
	protected String retrievingText = "Retrieving Video Token";
	/**
	 * User-specified message to be presented to the user upon our detection of low-bandwidth.
	 */
	protected String bufferingLowText = "Buffering Low-bandwidth Video";
	/**
	 * User-specified message to be presented to the user upon our detection of hi-bandwidth.
	 */
	protected String bufferingHighText = "Buffering High-bandwidth Video";
	/**
	 * User-specified message to be presented to the user when an error occurs during any aspect of the video retrieval
	 * process.
	 */
	protected String errorTitle = "Communications Error";
	/**
	 * @see #errorTitle
	 */
	protected String errorMessage = "An error occurred during the retrieval of the video.  This could be due to network issues or Video protocols.  Please try again later.";
	/**
	 * The ID of the video currently being rendered.
	 */
	protected String videoStreamId = null;
	/**
	 * Filled from the "title" extra. It is passed to the recording service and to the restart
	 * intent. The value "Deleted video" sends a failed load to the delete dialog.
	 */
	String videoTitle = "";
	/**
	 * Tapping the English, native and bilingual labels sets the subtitle adapter to modes 1, 2 and
	 * 3.
	 */
	TextView englishLabel;
	TextView nativeLabel;
	TextView bilingualLabel;

	// ///////////////////////////////////////////////////////////////////////
	// Inner Classes
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * Simple class that contains display properties to present to the user.
	 */
	private class ProgressMessage
	{
		/**
		 * The message to present to the user.
		 */
		public String message;

		/**
		 * Default c'tor for setting out member.
		 * 
		 * @param pMessage
		 *            The value for {@link #message}
		 */
		public ProgressMessage(String pMessage)
		{
			message = pMessage;
		}
	}

	/**
	 * Responsible for getting all the data we need from Youtube in order to start a video.
	 */
	private class VideoLoaderTask extends AsyncTask<VideoSource, ProgressMessage, Uri>
	{
        /**
         * Filled by YouTubeSubtitles.resolveStreamUrl; only its first entry becomes the stream
         * URI.
         */
        String[] urlCandidates;
        private boolean showedError = false;
		/**
		 * Retrieves the URI of the video stream.  Returns null if it cannot be retrieved.
		 */
		@Override
		protected Uri doInBackground(VideoSource... pVideoId)
		{
			// A null result means no playable URI was found, and onPostExecute turns that into its
			// error path.
			Uri vResult = null;
            String streamUri = null;
			// A file source needs no network: its id string is parsed straight into the result.
			if (pVideoId[0] instanceof FileVideoSource)
			{
				vResult = Uri.parse(pVideoId[0].getVideoId());
			} else
			{
				String lQuality = "17"; // DEFAULT
				String videoId;

				// Cancellation is checked between the slow steps, so a cancel from onDestroy stops
				// the work before the next network call.
				if (isCancelled())
					return null;

				try
				{
					
					// ///////////////////////////////////////////////////////////////////
					// Determine connectivity.  This only selects which buffering message is shown.
					// ///////////////////////////////////////////////////////////////////

					publishProgress(new ProgressMessage(detectingText));

					WifiManager lWifiMgr = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					lQuality = "17";
					// Wi-Fi counts as connected only when it is enabled and has a non-zero IP
					// address. Otherwise the listed mobile network types count only while data is
					// connected. Any other case keeps the default marker.
					if (lWifiMgr.isWifiEnabled() && lWifiMgr.getConnectionInfo() != null && lWifiMgr.getConnectionInfo().getIpAddress() != 0)
					{
						lQuality = "18";
					} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0 || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS)
					{
						if (telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED)
							lQuality = "18";
					}


					if (pVideoId[0] instanceof Playlist)
					{
						// ///////////////////////////////////////////////////////////////////
						// If the user provided a playlist for the drop-in, figure out what the most recent video is.
						// ///////////////////////////////////////////////////////////////////

						publishProgress(new ProgressMessage(determiningText));

						// A playlist is reduced to one video id by YouTubeSubtitles before the
						// stream is resolved.
						videoId = YouTubeSubtitles.fetchPlaylistVideoId((Playlist)pVideoId[0]);
					} else if (pVideoId[0] instanceof YoutubeVideoSource)
						videoId = pVideoId[0].getVideoId();
					else
						videoId = null;
					// Written on the background thread and read later on the UI thread by
					// onPostExecute and by the YouTube player's init callback. It stays null for a
					// source that is neither a playlist nor a video.
					videoStreamId = videoId;

					publishProgress(new ProgressMessage(retrievingText));

					if (isCancelled())
						return null;
					 // The quality argument is the fixed "18", not lQuality. A null or empty
					 // candidate array, or a null first entry, throws here and lands in the catch
					 // below with streamUri still null.
					 urlCandidates = YouTubeSubtitles.resolveStreamUrl(getApplicationContext(), "18", true, videoId);
                       streamUri = urlCandidates[0];
                    Log.d("streamUri","" + streamUri);
                    // Drops the literal "&signature=null" parameter before the URI is decoded and
                    // parsed.
                    if (streamUri.contains("&signature=null"))
                        streamUri = streamUri.replace("&signature=null", "");
                    videoTitle.equals("Deleted video");

					if (isCancelled())
						return null;

					// This path also shows a toast. It goes through runOnUiThread because
					// doInBackground runs off the main thread.
					if (lQuality.equals("17"))
					{
						publishProgress(new ProgressMessage(bufferingLowText));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "Quality internet low. Please connect wifi to load faster", Toast.LENGTH_SHORT).show();
							}
						});
					} else
						publishProgress(new ProgressMessage(bufferingHighText));

				} catch (Exception e)
				{
					// The exception is only logged. Whatever streamUri held when it was thrown
					// decides the result below.
					Log.e(this.getClass().getSimpleName(), "Error occurred while retrieving information from YouTube.", e);
				}

				if (streamUri == null)
					vResult = null;
				else {

					// The whole URI is decoded once before parsing, so escapes such as "%3D"
					// become "=" in the query.
					streamUri = URLDecoder.decode(streamUri);
                    vResult = Uri.parse(streamUri);
                }


			}
			return vResult;
		}

		/**
		 * Configures the player and the subtitle list with the URI we were given, or falls back to the YouTube player.
		 */
		@Override
		protected void onPostExecute(final Uri pResult)
		{
			// Every failure in this method goes to the catch at the end, including a null URI,
			// which is turned into an exception for exactly that reason.
			super.onPostExecute(pResult);

			try
			{
				if (isCancelled())
					return;

				if (pResult == null)
                    throw new RuntimeException("Invalid NULL Url.");
                Log.d("playerDebug","pResult.toString():" + pResult.toString());
                // Fallback to the embedded YouTube player: the ExoPlayer view, its controls and
                // the subtitle list are hidden, and the fragment inside flYouPlayer is initialized
                // with the API key. The player it returns is kept in the static youtubePlayer,
                // which the play button then drives. A failed initialization does nothing.
                if (pResult.toString().contains("errorlink") ) {
                    Log.d("playerDebug","errorlink");
                    zoomButton.setVisibility(View.GONE);
                    playerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    captionButton.setVisibility(View.GONE);
                    settingButton.setVisibility(View.GONE);
                    selectLayout.setVisibility(View.GONE);
                    subtitleToggleButton.setVisibility(View.GONE);
                    subtitleList.setVisibility(View.GONE);
                    FrameLayout youtubeLayout = findViewById(R.id.flYouPlayer);
                    youtubeLayout.setVisibility(View.VISIBLE);
                    youtubeFragment = (YouTubePlayerFragment)
                            getFragmentManager().findFragmentById(R.id.youtubeFragment);
                    youtubeFragment.initialize(getString(R.string.youtube_api_key), new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                            final YouTubePlayer player, boolean b) {
                            player.loadVideo(videoStreamId);

                            youtubePlayer = player;

                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                            YouTubeInitializationResult youTubeInitializationResult) {
                        }
                    });
                    adView.setVisibility(View.GONE);

                } else if (videoTitle.equals("Deleted video")) {
                    showErrorDialog(true);
                } else {
                    // The URI and id go to preparePlayer as arguments before they are stored.
                    // Storing them is what lets the lifecycle callbacks and the dictionary
                    // callbacks prepare the player again later.
                    preparePlayer(pResult, videoStreamId);
                    videoUri = pResult;
                    videoId = videoStreamId;
                    // For id "abc" and language code "fr", these name "abc.srt" and "abc-fr.srt"
                    // inside IELTSPractice on external storage, the same files preparePlayer hands
                    // to ExoPlayer.
                    String fileNameEnglish = videoStreamId + ".srt";
                    String fileNameNative = videoStreamId + "-" + languageCode + ".srt"; // standard naming being used
                    // Set listeners

                    List<SubtitleCue> subtitlesEnglish = readSubtitleFile(fileNameEnglish);
                    List<SubtitleCue> subtitlesNative = readSubtitleFile(fileNameNative);
                    // Highlighting and taps in the list use the English cue times, whichever mode
                    // the adapter shows.
                    subtitles = subtitlesEnglish;
                    // The adapter gets both cue lists and starts in mode 1, the same mode the
                    // English label selects.
                    subtitleAdapter = new DictionaryAdapter(OpenVideoIELTSPracticePlayerActivity.this, subtitlesEnglish, subtitlesNative, 1);
                    ScrollingLinearLayoutManager layoutManager = new ScrollingLinearLayoutManager(OpenVideoIELTSPracticePlayerActivity.this, LinearLayoutManager.VERTICAL, false);
                    subtitleList.setLayoutManager(layoutManager);
                    DividerItemDecoration itemDecoration = new DividerItemDecoration(subtitleList.getContext(),
                            layoutManager.getOrientation());
                    itemDecoration.setDrawable(ContextCompat.getDrawable(subtitleList.getContext(), R.drawable.divider));
                    subtitleList.addItemDecoration(itemDecoration);
                    // The adapter reports item taps back through this activity's onItemClick.
                    subtitleAdapter.setListener(OpenVideoIELTSPracticePlayerActivity.this);
                    subtitleList.setAdapter(subtitleAdapter);

                    englishLabel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            subtitleAdapter.setMode(1);
                        }
                    });
                    nativeLabel.setText(countryName + " Sub");
                    nativeLabel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the stored language code is "en", the native and bilingual
                            // labels open SubtitlesVideoIeltsPracticeActivity instead, close this
                            // activity, and show the interstitial if one has loaded.
                            if (languageCode.equals("en")) {
                                startActivity(new Intent(OpenVideoIELTSPracticePlayerActivity.this, SubtitlesVideoIeltsPracticeActivity.class));
                                finish();
                                showInterstitialAd();
                            } else {
                                subtitleAdapter.setMode(2);
                            }
                        }
                    });
                    bilingualLabel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (languageCode.equals("en")) {
                                startActivity(new Intent(OpenVideoIELTSPracticePlayerActivity.this, SubtitlesVideoIeltsPracticeActivity.class));
                                finish();
                                showInterstitialAd();
                            } else {
                                subtitleAdapter.setMode(3);
                            }

                        }
                    });
                }
            } catch (Exception ex)
			{
				// For a deleted title the delete dialog is shown. For any other failure the error
				// dialog is shown and, without waiting for it, the activity starts
				// YoutuVideoIELTSPracticePlay with the id in the "id" extra and finishes.
				Log.e(this.getClass().getSimpleName(), "Error playing video!", ex);
                if (!showedError) {
                    Log.d("playerDebug","showedError");
                    if (videoTitle.equals("Deleted video")) {Log.d("playerDebug","showedError:" + "Deleted video");
                        showErrorDialog(true);
                    } else {
                        showErrorDialog(false);
                        Intent intent = new Intent(OpenVideoIELTSPracticePlayerActivity.this,
                                YoutuVideoIELTSPracticePlay.class);
                        intent.putExtra("id", videoStreamId);
                        startActivity(intent);
                        finish();
                    }
                }


			}
		}

		/**
		 * Shows a dialog box informing the user that there's been an error.
		 * 
		 * @param ifVideoDeleted
		 *            Whether to send a delete request for the video instead of just closing the activity
		 */
		private void showErrorDialog(final boolean ifVideoDeleted)
		{
			// The dialog cannot be cancelled, so OK is the only way out. For a deleted video, OK
			// sends the delete request, and that task finishes the activity; otherwise OK finishes
			// it at once. The request uses AppState.currentVideoId, not videoStreamId.
			try
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(OpenVideoIELTSPracticePlayerActivity.this);
				builder.setTitle(errorTitle);
				builder.setCancelable(false);
				builder.setMessage(errorMessage);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						if (ifVideoDeleted){
                            new DeleteRequestTask().execute("https://data.example/api/api.php?delete=true&video_id=" + AppState.currentVideoId);
                            Log.d("playerDebug", videoStreamId + " .VIDEO_IDD:" + AppState.currentVideoId);

                        } else
                            finish();
					}
				});

				AlertDialog alert = builder.create();
				// Shown on the UI thread from onPostExecute. A failure while building or showing
				// it is only logged.
				alert.show();
			} catch (Exception ex)
			{
				Log.e(this.getClass().getSimpleName(), "Problem showing error dialog.", ex);
			}
		}

		/**
		 * Called when we've found a progress indicator to show to the user.
		 */
		@Override
		protected void onProgressUpdate(ProgressMessage... pMessages)
		{
			// Only the first message is forwarded, and showProgressMessage leaves the screen as it
			// is.
			super.onProgressUpdate(pMessages);
			showProgressMessage(pMessages[0].message);
		}
	}

	/**
	 * Listens for player events to keep the progress bar, play button and subtitle highlight in sync.
	 */
	private class PlayerEventListener extends Player.DefaultEventListener {
		@Override
		public void onLoadingChanged(boolean isLoading) {
			// The progress bar is visible exactly while ExoPlayer reports that it is loading.
			if (isLoading) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
		}

		@Override
		public void onPlayerError(ExoPlaybackException e) {
			// Logs the cause that matches the error type. Each getter is only called for its own
			// type.
			switch (e.type) {
				case ExoPlaybackException.TYPE_SOURCE:
					Log.e("onPlayerError", "TYPE_SOURCE: " + e.getSourceException().getMessage());
					break;
				case ExoPlaybackException.TYPE_RENDERER:
					Log.e("onPlayerError", "TYPE_RENDERER: " + e.getRendererException().getMessage());
					break;
				case ExoPlaybackException.TYPE_UNEXPECTED:
					Log.e("onPlayerError", "TYPE_UNEXPECTED: " + e.getUnexpectedException().getMessage());
					break;
				default:
					break;
			}
			// For a behind-live-window error the saved position is cleared, so preparePlayer
			// prepares the existing player again from its default position.
			if (isBehindLiveWindow(e)) {
				resetPlayerState();
				preparePlayer(videoUri, videoId);
			} else {
				Log.d("onPlayerError", "onPlayerError");
				if (mergedSource == null) {
					Log.d("onPlayerError", "mergedSource == null");
				}
				if (player == null) {
					Log.d("onPlayerError", "player == null");
				}
				// Restart this activity for the same video, once: a second error closes it
				if (getIntent().getBooleanExtra("restarted", false)) {
					Toast.makeText(OpenVideoIELTSPracticePlayerActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				Intent intent = new Intent(null, Uri.parse("ytv://" + videoId),
						OpenVideoIELTSPracticePlayerActivity.this, OpenVideoIELTSPracticePlayerActivity.class);
				intent.putExtra("title", videoTitle);
				intent.putExtra("restarted", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			// On reaching the end, polling stops, the interstitial is shown if loaded, and the
			// activity finishes.
			if (playWhenReady && playbackState == Player.STATE_ENDED) {
				Log.d("myFilter", "Song finished");
				stopPositionUpdates();
				showInterstitialAd();
				finish();
				isPlaying = false;
			}
			// Once the player is ready and set to play, the spinner hides, cue polling starts and
			// the button shows pause.
			if (playWhenReady && playbackState == Player.STATE_READY) {
				progressBar.setVisibility(View.GONE);
				startPositionUpdates();
				isPlaying = true;
				playButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_pause));
			}
			// Any pause, whether from the user or from the player, stops cue polling and sets the
			// play icon.
			if (!playWhenReady) {
				Log.d("playWhenReady", "false");
				isPlaying = false;
				playButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_play));
				stopPositionUpdates();
			}
		}

		@Override
		public void onPositionDiscontinuity(int reason) {
			// The state is saved only when the discontinuity comes with a playback error.
			if (player != null && player.getPlaybackError() != null) {
				savePlayerState();
			}
		}

		@Override
		public void onRepeatModeChanged(int repeatMode) {
		}

		@Override
		public void onSeekProcessed() {
		}

		@Override
		public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
		}

		@Override
		public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
		}

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		}
	}

    /**
     * Builds the player and the media sources only when no player exists, so a call after
     * releasePlayer rebuilds everything, while a call on a live player only seeks and prepares
     * again. Every call also rebinds the caption button.
     */
    private void preparePlayer(Uri resultUri, String videoStreamId) {
        if (player == null) {
            TrackSelection.Factory adaptiveTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(sharedBandwidthMeter);
            DefaultRenderersFactory renderersFactory= new DefaultRenderersFactory(
                    OpenVideoIELTSPracticePlayerActivity.this,
                    DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
            trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
            // trackParameters comes from the previous player, from saved instance state, or from
            // the defaults built in onCreate.
            trackSelector.setParameters(trackParameters);
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory,trackSelector);
            player.addListener(new PlayerEventListener());
            player.setPlayWhenReady(autoPlay);

            playerView.setPlayer(player);
            videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(resultUri);
            Format textFormatEn = Format.createTextSampleFormat(null, MimeTypes.APPLICATION_SUBRIP, Format.NO_VALUE, "en");
            Format textFormatNative = Format.createTextSampleFormat(null, MimeTypes.APPLICATION_SUBRIP, Format.NO_VALUE, languageCode);
            // The same folder and file names readSubtitleFile uses for the subtitle list. A
            // missing file is only met when the player loads it.
            String filePathEnglish = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IELTSPractice/" + videoStreamId + ".srt";
            String filePathNative = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IELTSPractice/" + videoStreamId + "-" + languageCode + ".srt";
            Uri uriEn = Uri.fromFile(new File(filePathEnglish));
            Uri uriNative = Uri.fromFile(new File(filePathNative));
            englishSubtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uriEn, textFormatEn, C.TIME_UNSET);
            nativeSubtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uriNative, textFormatNative, C.TIME_UNSET);
            // Option 0 gives (video, English, native) and option 1 gives (video, native, English).
            // Any other value, such as 2, keeps the English-first order and disables renderer
            // index 2.
            switch (subtitleOption) {
                case 0:
                    mergedSource = new MergingMediaSource(videoSource, englishSubtitleSource, nativeSubtitleSource);
                    break;
                case 1:
                    mergedSource = new MergingMediaSource(videoSource, nativeSubtitleSource, englishSubtitleSource);
                    break;
                default:
                    mergedSource = new MergingMediaSource(videoSource, englishSubtitleSource, nativeSubtitleSource);
                    trackSelector.setRendererDisabled(2, true);
                    break;
            }
            Log.d("playerDebug", "" + subtitleOption);
        }
        // After savePlayerState stored window 0 and 42000 ms, the player seeks to (0, 42000) and
        // prepares with resetPosition false. After resetPlayerState, no seek happens and prepare
        // resets to the default position.
        boolean haveStartPosition = savedWindowIndex != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(savedWindowIndex, savedPosition);
        }
        player.prepare(mergedSource, !haveStartPosition, false);
        captionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentSub subDialogFragment = new DialogFragmentSub();
                subDialogFragment.show(getSupportFragmentManager(), "DialogFragmentSub");
                subDialogFragment.setOnSubSelectedListener(new DialogFragmentSub.OnSubSelectedListener() {
                    @Override
                    public void onSubSelected(int pos) {
                        // Stored under "pos" in the "sort" preferences, which initViews reads into
                        // subtitleOption at the next launch.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("pos", pos);
                        editor.apply();
                        boolean haveStartPosition;
                        switch (pos) {
                            case 0:
                                // Options 0 and 1 enable renderer 2 again, rebuild the merged
                                // source in their order and prepare again at the position just
                                // saved. Option 2 only disables renderer 2 and keeps the current
                                // source.
                                trackSelector.setRendererDisabled(2, false);
                                savePlayerState();
                                mergedSource = new MergingMediaSource(videoSource, englishSubtitleSource, nativeSubtitleSource);
                                // reset the position to the last saved position

                                haveStartPosition = savedWindowIndex != C.INDEX_UNSET;
                                if (player == null) {
                                    return;
                                }
                                if (haveStartPosition) {
                                    player.seekTo(savedWindowIndex, savedPosition);
                                }
                                player.prepare(mergedSource, !haveStartPosition, false);
                                break;
                            case 1:
                                trackSelector.setRendererDisabled(2, false);
                                savePlayerState();
                                mergedSource = new MergingMediaSource(videoSource, nativeSubtitleSource, englishSubtitleSource);
                                // reset the position to the last saved position

                                haveStartPosition = savedWindowIndex != C.INDEX_UNSET;
                                if (player == null) {
                                    return;
                                }
                                if (haveStartPosition) {
                                    player.seekTo(savedWindowIndex, savedPosition);
                                }
                                player.prepare(mergedSource, !haveStartPosition, false);
                                break;
                            case 2:
                                trackSelector.setRendererDisabled(2, true);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // The stored option and the native language name are handed to the dialog as
                // arguments, under the keys "pos" and "nameLang".
                subtitleOption = preferences.getInt("pos", 0);
                Bundle bundle = new Bundle();
                bundle.putInt("pos", subtitleOption);
                bundle.putString("nameLang", countryName);
                subDialogFragment.setArguments(bundle);

            }
        });
    }

    /**
     * Checks whether all the given permissions have been granted.
     * @param context The activity
     * @param permissions The list of permissions needed
     * @return false if at least one permission is not granted, otherwise true
     */
    public static boolean hasPermissions (Context context, String... permissions) {
        // A null context, a null array or an empty array all return true. Otherwise the first
        // permission not granted returns false.
        if (context != null && permissions != null)
            for (String permission : permissions)
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
        return true;
    }

    /**
     * Starting shows the timer, creates the IELTSRecorder folder if it is missing, runs the
     * chronometer from now, starts RecordingService with the title extra and keeps the screen on.
     * Stopping undoes each step. onDestroy calls it with false even if recording never started.
     */
    private void toggleRecording(boolean start) {
        Intent intent = new Intent(OpenVideoIELTSPracticePlayerActivity.this, RecordingService.class);
        if (start) {
            recordTimeLayout.setVisibility(View.VISIBLE);
            recordButton.setImageResource(R.drawable.ic_media_stop);
            Toast.makeText(this,R.string.toast_recording_start, Toast.LENGTH_SHORT).show();
            File folder = new File(Environment.getExternalStorageDirectory() + "/IELTSRecorder");
            if (!folder.exists()) {
                folder.mkdir();
            }
            recordChronometer.setBase(SystemClock.elapsedRealtime());
            recordChronometer.start();
            recordChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Ticks 0, 1 and 2 show one, two and three dots. At 2 the counter is set to
                    // -1, so the increment below brings it back to 0.
                    if (recordTickCount == 0) {
                        recordingStatusText.setText(getString(R.string.record_in_progress)+".");
                    } else if (recordTickCount == 1) {
                        recordingStatusText.setText(getString(R.string.record_in_progress)+"..");
                    } else if (recordTickCount == 2) {
                        recordingStatusText.setText(getString(R.string.record_in_progress)+"...");
                        recordTickCount = -1;
                    }

                    recordTickCount++;
                }

            });
            intent.putExtra("title", videoTitle);
            startService(intent);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            recordTimeLayout.setVisibility(View.GONE);
            recordChronometer.stop();
            recordChronometer.setBase(SystemClock.elapsedRealtime());
            recordButton.setImageResource(R.drawable.im_record);
            stopService(intent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Only source errors qualify. The cause chain is walked to its end, so a
     * BehindLiveWindowException wrapped at any depth is found.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
		if (e.type != ExoPlaybackException.TYPE_SOURCE) {
			return false;
		}
		Throwable cause = e.getSourceException();
		while (cause != null) {
			if (cause instanceof BehindLiveWindowException) {
				return true;
			}
			cause = cause.getCause();
		}
		return false;
	}

	/** Returns a new DataSource factory. */
	private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
		// MyApplication builds the factory and gets the shared meter only when asked to, otherwise
		// null.
		return ((MyApplication) getApplication())
				.createDataSourceFactory(useBandwidthMeter ? sharedBandwidthMeter : null);
	}

	private void saveTrackParameters() {
		if (trackSelector != null) {
			trackParameters = trackSelector.getParameters();
		}
	}

	/**
	 * The position is clamped at 0 so a negative content position is never stored.
	 */
	private void savePlayerState() {
		if (player != null) {
			autoPlay = player.getPlayWhenReady();
			savedWindowIndex = player.getCurrentWindowIndex();
			savedPosition = Math.max(0, player.getContentPosition());
		}
	}

	private void resetPlayerState() {
		savedWindowIndex = C.INDEX_UNSET;
		savedPosition = C.TIME_UNSET;
	}

	/**
	 * Saves the play flag, the track parameters and the position before release, then nulls the
	 * player and every source so the next preparePlayer starts from scratch. Without a player it
	 * does nothing.
	 */
	private void releasePlayer() {
		if (player != null) {
			autoPlay = player.getPlayWhenReady();
			saveTrackParameters();
			savePlayerState();
			player.release();
			player = null;
			trackSelector = null;
            englishSubtitleSource = null;
            nativeSubtitleSource = null;
            mergedSource = null;
            videoSource = null;
		}
	}

	/**
	 * Prepares the player again for the current video.
	 */
	@Override
	public void onDismissed() {
		Log.d("state:", "reSumePlay");
		// The same guard as in onResume: no player is prepared before a video has loaded
		// successfully.
		if (videoUri != null && videoId != null) {
			Log.d("state:", "reSumePlay2");
			preparePlayer(videoUri, videoId);
		}
	}

	/**
	 * Releases the player and opens the dictionary for the given word.
	 */
	@Override
	public void translateWord(String word) {
		Log.d("state:", "translateWord");
		// The player is released before the dictionary opens, and onDismissed or onSearchFinished
		// prepares it again. The translate button passes an empty word.
		releasePlayer();
		translator = new DictionaryDialog(this, this);
		translator.setSearchWord(word);
	}

	public void showProgressMessage(String message) {
		// Progress messages are not shown on screen.
	}

	/**
	 * Looks at the intent in order to extract and save all the externally-specified messages to display to the customer.
	 */
	private void readIntentMessages()
	{
		Intent intent = getIntent();
		// Each intent extra, when present, replaces the matching default text. An absent extra
		// leaves the field as it is.
		String overridenMessage = intent.getStringExtra("com.keyes.video.msg.init");
		if (overridenMessage != null)
			initializingText = overridenMessage;
		overridenMessage = intent.getStringExtra("com.keyes.video.msg.detect");
		if (overridenMessage != null)
			detectingText = overridenMessage;
		overridenMessage = intent.getStringExtra("com.keyes.video.msg.playlist");
		if (overridenMessage != null)
			determiningText = overridenMessage;
		overridenMessage = intent.getStringExtra("com.keyes.video.msg.token");
		if (overridenMessage != null)
			retrievingText = overridenMessage;
		overridenMessage = intent.getStringExtra("com.keyes.video.msg.loband");
		if (overridenMessage != null)
			bufferingLowText = overridenMessage;
		overridenMessage = intent.getStringExtra("com.keyes.video.msg.hiband");
		if (overridenMessage != null)
			bufferingHighText = overridenMessage;
		overridenMessage = intent.getStringExtra("com.keyes.video.msg.error.title");
		if (overridenMessage != null)
			errorTitle = overridenMessage;
		overridenMessage = intent.getStringExtra("com.keyes.video.msg.error.msg");
		if (overridenMessage != null)
			errorMessage = overridenMessage;
	}	

	List<SubtitleCue> subtitles;

	/**
	 * Scrolls to the item in the subtitle list which corresponds to the given
	 * cue.
	 */
	public void scrollToSubtitle(int index, boolean force) {
		// Checks the index against the English cues, then smooth-scrolls the list and marks the
		// row in the adapter.
		if (subtitles != null && index >= 0 && index <= subtitles.size()) {
			if (subtitleAdapter != null) {
				subtitleList.getLayoutManager()
						.smoothScrollToPosition(subtitleList, new RecyclerView.State(), index);
				subtitleAdapter.selectPosition(index);
			}
		}
	}

	/**
	 * Scans the English cues in order. With starts 0, 2000 and 5000 ms, 3000 selects index 1 (at
	 * least 2000 and below 5000), and 6000 selects the last cue because it is past 5000. Times
	 * before the first start select nothing.
	 */
	public void highlightSubtitleAt(long currentMillis) {
		if (subtitles == null || subtitles.size() == 0)
			return;
		for (int i = 0; i < subtitles.size(); i++) {
			SubtitleCue current = subtitles.get(i);
			final SubtitleCue next = i + 1 == subtitles.size() ? null : subtitles
					.get(i + 1);
			if ((currentMillis >= current.getStartTime() && next != null && currentMillis < next
					.getStartTime())
					|| (currentMillis > current.getStartTime() && next == null)) {
				scrollToSubtitle(i, false);
				return;
			}
		}
	}

	/**
	 * Is invoked whenever the user taps on an item in the subtitle list.  Seeks the player
	 * to the start of that subtitle.
	 */
	@Override
	public void onItemClick(View view, int position) {
		// -1 is the list's value for a tap with no adapter position, so it is ignored.
		if (position == -1)
			return;

		// Seeks to the English cue's start time, then scrolls to that row at once instead of
		// waiting for the next poll.
		long time = subtitles.get(position).getStartTime();
		player.seekTo(time);
		scrollToSubtitle(position, false);
	}

	/**
	 * Created while the activity is constructed on the main thread, so the polling runnables run
	 * there too.
	 */
	private Handler handler = new Handler();

	/**
	 * Removes any earlier runnable first so only one loop is queued. The first check runs after 1
	 * ms and then every 100 ms. An exception, such as a null player after a release, skips the
	 * re-post and ends the loop.
	 */
	void startPositionUpdates() {
		stopPositionUpdates();
		positionUpdater = new Runnable() {
			@Override
			public void run() {
				try {
					long currentPosition = player.getCurrentPosition();
					highlightSubtitleAt(currentPosition);
					handler.postDelayed(this, 100);
				} catch (Exception e){

				}

			}
		};
		handler.postDelayed(positionUpdater, 1);
	}

	void stopPositionUpdates() {
		handler.removeCallbacks(positionUpdater);
		if (positionUpdater != null) {
			positionUpdater = null;
		}
	}

	@Override
	public void onSearchStarting()
	{
		// Release the player while a word is being looked up.
		releasePlayer();

	}

	/**
	 * Prepares the same video again once the dictionary search ends.
	 */
	@Override
	public void onSearchFinished()
	{
		if (videoUri != null && videoId != null) {

			preparePlayer(videoUri, videoId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with the speech request code is used. The first recognized
		// phrase is sent to translateWord.
		if (resultCode == RESULT_OK) {
			if (requestCode == speechRequestCode) {

				if (null != data) {
					ArrayList<String> resultList = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					String oneWord = resultList.get(0);
					translateWord(oneWord);

				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The activity finishes in super first; the interstitial is then shown if one has loaded.
		super.onBackPressed();
		Log.d("myFilter", "onBackPressed");
		showInterstitialAd();
	}
	/**
	 * countryName and languageCode are read from preferences in onCreate and used for the native
	 * label, the native subtitle file name and the native text format.
	 */
	String countryName;
	String languageCode;
	/**
	 * The subtitle option read from the "pos" preference. preparePlayer uses it to order the
	 * subtitle sources.
	 */
	int subtitleOption;
	DictionaryDialog translator;

	/**
	 * The data source factory must exist before preparePlayer can run. The URI is checked only
	 * after the views and ads are set up, so any invalid intent finishes the activity at one of
	 * several guarded returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		dataSourceFactory = buildDataSourceFactory(true);		
		// requestWindowFeature must run before setContentView, which initViews calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initViews();
		englishLabel = findViewById(R.id.txtEng);
		nativeLabel = findViewById(R.id.txtYourLang);
		bilingualLabel = findViewById(R.id.txtBilingual);
		subtitleList = findViewById(R.id.recyclerViewSub);

		translateButton = findViewById(R.id.btn_trans);
		noteButton = findViewById(R.id.btn_note);
		translateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				translateWord("");
			}
		});
		noteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OpenVideoIELTSPracticePlayerActivity.this, NoteEdit.class);
				startActivity(intent);
			}
		});

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        ConsentStatus consentStatus = consentInformation.getConsentStatus();
        Log.d("ConsentStatus", consentStatus.toString());

        // A NON_PERSONALIZED consent status sends both the banner and the interstitial requests
        // with the non-personalized extra. Any other status uses plain requests.
        if (consentStatus.toString().equals("NON_PERSONALIZED")) {
            loadBannerAdNonPersonalized();
        } else {
            loadBannerAd();
        }
        if (getIntent().hasExtra("title")) videoTitle = getIntent().getStringExtra("title");
		titleView.setText(videoTitle);
		Log.d("playerDebug", videoTitle);
		autoPlay = true;
		resetPlayerState();
		// Restores the four values written in onSaveInstanceState. On a fresh start, default track
		// parameters are built and the position stays unset.
		if (savedInstanceState != null) {
			trackParameters = savedInstanceState.getParcelable("track_selector_parameters");
			autoPlay = savedInstanceState.getBoolean("auto_play");
			savedWindowIndex = savedInstanceState.getInt("window");
			savedPosition = savedInstanceState.getLong("position");
		} else {
			DefaultTrackSelector.ParametersBuilder builder =
					new DefaultTrackSelector.ParametersBuilder();
			trackParameters = builder.build();
			resetPlayerState();
		}
		this.bandwidthMeter = new DefaultBandwidthMeter();
		window = new Timeline.Window();

		readIntentMessages();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		progressBar.bringToFront();
		progressBar.setVisibility(View.VISIBLE);

        SharedPreferences namelang = getSharedPreferences("namelang", Context.MODE_PRIVATE);
        SharedPreferences codelang = getSharedPreferences("codelang", Context.MODE_PRIVATE);
        // With no saved language code, the device locale's language is used, for example "fr" on a
        // French device.
        String language = Locale.getDefault().getLanguage();//abbrevieted code
        countryName = namelang.getString("namelang","Your country");
        languageCode = codelang.getString("codelang", language);
        Uri uri = getIntent().getData();
        if (uri == null){
            Log.i(this.getClass().getSimpleName(), "No video ID was specified in the intent.  Closing video activity.");
            finish();
            return;
        }
        String scheme = uri.getScheme();
        String content = uri.getEncodedSchemeSpecificPart();
        if (content == null)
        {
            Log.i(this.getClass().getSimpleName(), "No video ID was specified in the intent.  Closing video activity.");
            finish();
            return;
        }

        // Strip a leading "//" from the scheme-specific part.
        if (content.startsWith("//"))
        {
            if (content.length() > 2)
                content = content.substring(2);
            else {
                Log.i(this.getClass().getSimpleName(), "No video ID was specified in the intent.  Closing video activity.");
                finish();
                return;
            }
        }

        VideoSource videoSource = null;
        // Scheme names are matched ignoring case. "ytpl" becomes a playlist, "ytv" a single video
        // and "file" a local file. Any other scheme finishes the activity.
        if (scheme != null && scheme.equalsIgnoreCase("ytpl"))
            videoSource = new Playlist(content);

        else if (scheme != null && scheme.equalsIgnoreCase("ytv"))
            videoSource = new YoutubeVideoSource(content);
        else if (scheme != null && scheme.equalsIgnoreCase("file"))
            videoSource = new FileVideoSource(content);


        if (videoSource == null)
        {
            Log.i(this.getClass().getSimpleName(), "Unable to extract video ID from the intent.  Closing video activity.");
            finish();
            return;
        }
        videoLoadTask = (VideoLoaderTask) new VideoLoaderTask().execute(videoSource);
	}
	
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
        // Cancelling interrupts the background work. onPostExecute also returns at once when the
        // task was cancelled.
        if (videoLoadTask != null)
        	videoLoadTask.cancel(true);

		Log.d("myFilter", "onDestroy");
		
		// Stops any running recording service and timer before the activity goes away.
		toggleRecording(false);
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoLoadTask = null;

    }

	@Override
	public void onPause() {
		super.onPause();
		// On API 23 and below the player lives from onResume to onPause. From API 24 an activity
		// can stay visible while paused in multi-window mode, so there it lives from onStart to
		// onStop.
		if (Util.SDK_INT <= 23) {
			releasePlayer();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		switch(requestCode){
			case permissionRequestCode:{
				// The two results follow the order of the record button's request, storage then
				// audio. Both must be granted, and then the toggle the tap asked for runs.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					toggleRecording(recordStarted);
					recordStarted = !recordStarted;
				}
				else {
					Toast.makeText(this,"The app was not allowed to record. Hence, it cannot function properly. Please consider granting it this permission",Toast.LENGTH_LONG).show();

				}
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();

		// On newer APIs a player is also prepared here if onStart did not leave one.
		if ((Util.SDK_INT <= 23 || player == null) && videoUri != null && videoId != null) {
			preparePlayer(videoUri, videoId);
		}
	}

	// OnSaveInstanceState
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The state is saved from the live player first, so the bundle holds the current position
		// and not a stale one.
		saveTrackParameters();
		savePlayerState();
		outState.putParcelable("track_selector_parameters", trackParameters);
		outState.putBoolean("auto_play", autoPlay);
		outState.putInt("window", savedWindowIndex);
		outState.putLong("position", savedPosition);
	}
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23 && videoUri != null && videoId != null) {
            preparePlayer(videoUri, videoId);
        }
    }

    @Override
	public void onStop() {
		super.onStop();
		if (Util.SDK_INT > 23) {
			releasePlayer();
		}
	}

	/**
	 * Asks for English recognition. The result comes back in onActivityResult under
	 * speechRequestCode. A device without a recognizer only shows a toast.
	 */
	private void startSpeechRecognition() {
		Intent speechIntent = new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
		speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
		try {
			startActivityForResult(speechIntent, this.speechRequestCode);
		}
		catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Opps! Your device doesn't support Speech to Text", Toast.LENGTH_SHORT).show();
		}
	}
	// INIT VIEWS
	private void initViews()
	{
		// setContentView must come before every findViewById below. subtitleOption is read here,
		// before preparePlayer can run.
		setContentView(R.layout.layout_play_video);
		preferences = getSharedPreferences("sort", MODE_PRIVATE);
		subtitleOption = preferences.getInt("pos", 0);
		zoomButton = findViewById(R.id.btnZoom);
		captionButton = findViewById(R.id.ivCC);
		backButton = findViewById(R.id.imBack);
		playerView = findViewById(R.id.player_view);
		playerView.requestFocus();
		progressBar = findViewById(R.id.mProgressBar);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setEnabled(true);
		subtitleToggleButton = findViewById(R.id.ivShowHideSub);
		englishButton = findViewById(R.id.btnEn);
        countryButton = findViewById(R.id.btnYourCountry);
        settingButton = findViewById(R.id.btnSetting);
		progressMessage = findViewById(R.id.mProgressMessage);
		titleView = findViewById(R.id.tvTitle);
		recordButton = findViewById(R.id.btn_record);
		playButton = findViewById(R.id.btn_play);
		speakButton = findViewById(R.id.btn_speak);
		recordTimeLayout = findViewById(R.id.rl_time_record);
		recordChronometer = findViewById(android.support.v4.R.id.chronometer);
		recordingStatusText = findViewById(R.id.recording_status_text);
		controlLayout = findViewById(R.id.control);
		selectLayout = findViewById(R.id.layout_select);

		// Opens the subtitle settings screen, closes this activity and shows the interstitial if
		// loaded.
		settingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(OpenVideoIELTSPracticePlayerActivity.this, SubtitlesVideoIeltsPracticeActivity.class));
				finish();
				showInterstitialAd();
			}
		});

		zoomButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entering full screen forces landscape and hides the banner. Leaving forces
				// portrait and shows the banner again.
				if (!fullScreen){
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					zoomButton.setImageDrawable(getResources().getDrawable(R.drawable.baseline_fullscreen_exit_white_36));
					adView.setVisibility(View.GONE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					zoomButton.setImageDrawable(getResources().getDrawable(R.drawable.baseline_fullscreen_white_36));
					adView.setVisibility(View.VISIBLE);
				}
				fullScreen = !fullScreen;
			}

		});
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

        playButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With ExoPlayer, the button flips playWhenReady and the icon, and the event
				// listener confirms the change. Without it, the embedded YouTube player is used
				// when it exists: a false flag pauses it and sets the flag true, a true flag plays
				// it and sets the flag false.
				if (player != null) {
					if (!isPlaying) {
						player.setPlayWhenReady(true);
						isPlaying = true;
						playButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_pause));
					} else if (isPlaying) {
						player.setPlayWhenReady(false);
						isPlaying = false;
						playButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_play));
					}
				} else {
					if (youtubeFragment == null) return;
					Log.d("youtubeFragment", "is:" + isPlaying);
					if (youtubePlayer == null) return;
					if (!isPlaying) {
						youtubePlayer.pause();
						isPlaying = true;
						playButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_play));
					} else if (isPlaying) {
						youtubePlayer.play();
						isPlaying = false;
						playButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_pause));
					}
				}

			}
		});
        speakButton.setOnClickListener(
        		new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Speech input starts first. Then a playing ExoPlayer is paused and the
						// button is switched to its play icon.
						startSpeechRecognition();
						if (player != null && isPlaying) {
							player.setPlayWhenReady(false);
							playButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_play));
							isPlaying = false;
						}
					}
				}
        	);


        recordButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};
						// Without both permissions the tap only asks for them; the toggle then
						// runs in onRequestPermissionsResult if both are granted.
						if(!hasPermissions(OpenVideoIELTSPracticePlayerActivity.this, PERMISSIONS)){
							ActivityCompat.requestPermissions(OpenVideoIELTSPracticePlayerActivity.this, PERMISSIONS, permissionRequestCode);
						} else {
							toggleRecording(recordStarted);
							recordStarted = !recordStarted;
						}
					}
				}
		);

		setupControllerVisibility();
	}
    private void setupControllerVisibility() {
		// The subtitle buttons, zoom, settings and caption buttons show and hide with the player
		// controls. The title becomes invisible rather than gone, so it keeps its space in the
		// layout.
		playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
			@Override
			public void onVisibilityChange(int visibility) {
				if (visibility == View.VISIBLE) {
					subtitleToggleButton.setVisibility(View.VISIBLE);
					englishButton.setVisibility(View.VISIBLE);
					countryButton.setVisibility(View.VISIBLE);
					settingButton.setVisibility(View.VISIBLE);
					captionButton.setVisibility(View.VISIBLE);
					zoomButton.setVisibility(View.VISIBLE);

					// Title of video
					titleView.setVisibility(View.VISIBLE);

				} else {
					subtitleToggleButton.setVisibility(View.GONE);
					englishButton.setVisibility(View.GONE);
					countryButton.setVisibility(View.GONE);
					settingButton.setVisibility(View.GONE);
					captionButton.setVisibility(View.GONE);
					zoomButton.setVisibility(View.GONE);

					// Title of video
					titleView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
    private void loadInterstitialAd() {
        Log.d("TAG", "showAd");
        // Replaces any earlier interstitial and starts loading it. showInterstitialAd shows it
        // later only once it has loaded.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id_open));
        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(interstitialRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
    }
    private void loadInterstitialAdNonPersonalized() {
        Log.d("TAG", "showAd");
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id_open));
        // Same as loadInterstitialAd except that the request carries the non-personalized extras.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedAdBundle())
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
    }
    private void showInterstitialAd() {
        // Does nothing when no interstitial exists or it has not finished loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    private void loadBannerAd() {
        // Bottom Ad
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The banner becomes visible when an ad loads and is removed from the layout when loading
        // fails. The interstitial load starts right after.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        // Interstitial Ad
        loadInterstitialAd();
    }
    private void loadBannerAdNonPersonalized() {
        // Bottom Ad
        adView = findViewById(R.id.adView);
        // Same as loadBannerAd except that the request carries the non-personalized extras and the
        // interstitial is loaded the same way.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedAdBundle())
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        // Interstitial Ad
        loadInterstitialAdNonPersonalized();
    }

    public Bundle nonPersonalizedAdBundle() {
        Bundle extras = new Bundle();
        // AdMob's "npa" extra set to "1" asks for non-personalized ads.
        extras.putString("npa", "1");
        return extras;
    }
    /**
     * Reads an SRT file from IELTSPractice on external storage into cues with start times and
     * text. A missing or unreadable file gives an empty list. For "1", "00:00:01,000 -->
     * 00:00:04,000", "Hello", "there" and a blank line, the result is one cue numbered "1",
     * starting at the parsed 00:00:01,000, with two text lines. The end time is not kept.
     */
    public List<SubtitleCue> readSubtitleFile(String fileUri) {
        List<SubtitleCue> subtitles = new ArrayList<SubtitleCue>();

        ParseState state = ParseState.NONE;
        String line = "";
        SubtitleCue subtitle = null;

        File sdcard = Environment.getExternalStorageDirectory();

        //Get the text file
        File file = new File(sdcard + "/IELTSPractice/", fileUri);

        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (state == ParseState.NONE) {
                    if (line.isEmpty())
                        continue;

                    subtitle = new SubtitleCue();
                    try {
                        // A non-numeric cue number is only logged; the line is still stored as the
                        // cue's number text.
                        Integer.parseInt(line);
                    } catch (NumberFormatException e) {
                        Log.d("", "" + e);
                    }
                    subtitle.setNumberText(line);
                    state = ParseState.CUE_ID;
                } else if (state == ParseState.CUE_ID) {
                    line.substring(13, 16).equals("-->");
                    // Everything before "-->", trimmed, becomes the start time and its text.
                    String[] parts = line.split("-->");
                    subtitle.setStartTime(SubtitleCue.parseTimestamp(parts[0].trim()));
                    subtitle.setStartText(parts[0].trim());

                    state = ParseState.CUE_TIMECODE;
                } else if (!line.isEmpty() && (state == ParseState.CUE_TIMECODE || state == ParseState.CUE_TEXT)) {
                    subtitle.addText(line);
                    state = ParseState.CUE_TEXT;
                    Log.d("playerDebug", "textLine:" + line);
                } else if (state == ParseState.CUE_TEXT && line.isEmpty()) {
                    subtitles.add(subtitle);
                    subtitle = null;
                    state = ParseState.NONE;
                } else { continue; }
            }
            // The last cue is added even when the file ends without a blank line after it.
            if (subtitle != null) {
                subtitles.add(subtitle);
            }
        } catch (IOException e) {

        }
        return subtitles;
    }
    /**
     * NONE waits for a cue number. CUE_ID expects the timecode. CUE_TIMECODE expects the first
     * text line. CUE_TEXT collects lines until a blank one ends the cue.
     */
    private enum ParseState
    {
        NONE,
        CUE_ID,
        CUE_TIMECODE,
        CUE_TEXT
    }
    /**
	 * Sends a request to the REST API and closes the activity once it is done.
	 */
	private class DeleteRequestTask extends AsyncTask<String, Void, String>
	{
		/**
		 * Sends the actual request to the web.
		 */
		@Override
		protected String doInBackground(String... pUrls)
		{
			// The request runs on the background thread. Whatever comes back, including null, goes
			// to onPostExecute.
			return com.example.util.AppUtils.getJsonFromUrl(pUrls[0]);
		}

		/**
		 * Terminates once the request is done.
		 * @param pResponseBody
		 *            The response from the request
		 */
		@Override
		protected void onPostExecute(final String pResponseBody)
		{
			super.onPostExecute(pResponseBody);
            // The activity finishes whatever the response body holds.
            finish();
		}
	}
}
