/*
 * Full-screen landscape video player. onCreate binds an AudioController with a
 * VideoPlaybackListener and reads video.buffer.percent. It shows a cancellable "Loading..."
 * dialog, attaches listeners for errors, preparation, completion, touches, play/pause, back and
 * seeking, then sets the video URI. The controls bar and navigation bar fade together, and
 * controlsVisible guards against repeating a fade. scheduleHide runs a ProgressUpdateTask 5000 ms
 * later on a daemon Timer. onResume shows the controls and restarts that countdown, onPause pauses
 * playback, and onDestroy stops the helper loop, the playback and the audio binding, and cancels
 * the timer.
 */
package com.cyvotia.app528034.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.media.video.VideoProgressThread;
import com.cyvotia.app528034.media.audio.AudioController;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

/**
 * Full-screen video player whose controls hide after a delay.
 */
public class VideoViewActivityNew extends BaseActivity 
{
	ImageButton playButton;
	VideoView videoView;
	AudioController audioPlayer;
	VideoProgressThread playbackHelper;
	
	/**
	 * Formats without decimals, so 42.7 becomes "43".
	 */
	final NumberFormat percentFormat = new DecimalFormat("#0");

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.videoview);
		audioPlayer = new AudioController();
		audioPlayer.start(this, null, null, null, null, new VideoPlaybackListener(this));
		// This overwrites the field's 0.0f default, which only holds until onCreate runs.
		this.bufferPercent = ServiceManager.getInstance().getConfigModule().getConfigStore().getFloatProperty("video.buffer.percent");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		final SeekBar progress = (SeekBar) findViewById(R.id.video_progress);

		playButton = (ImageButton) findViewById(R.id.btn_video_play);
		final View exitButton = findViewById(R.id.btn_video_back);

		String urlToVideo = getIntent().getExtras().getString("url");

		Uri uri = Uri.parse(urlToVideo);

		// The dialog is indeterminate and cancelable, and cancelling it goes to
		// VideoCancelListener.
		final ProgressDialog progressDialog = ProgressDialog.show(VideoViewActivityNew.this, "", "Loading...", true, true);
		progressDialog.setOnCancelListener(new VideoCancelListener(this));

		videoView = (VideoView) findViewById(R.id.video_surface);
		videoView.setKeepScreenOn(true);

		videoView.setOnErrorListener(new VideoErrorListener(this, progressDialog));
		
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		exitButton.setOnClickListener(new BackClickListener(this));

		videoView.setOnPreparedListener(new VideoPreparedListener(this, progress, progressDialog));

        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnTouchListener(new VideoTouchListener(this));
        
		// The URI is set last, after every listener is attached.
		videoView.setVideoURI(uri);

		progress.setOnSeekBarChangeListener(new VideoSeekBarListener(this));

	}

	boolean prepared = false;
	float bufferPercent = 0.0f;

	/** {@inheritDoc} */
	@Override
	protected void onDestroy()
	{
		// playbackHelper is never assigned in onCreate, so it may still be null here.
		if(playbackHelper != null)
			playbackHelper.stopLoop();
		if(videoView != null)
			videoView.stopPlayback();
		if(audioPlayer != null)
			audioPlayer.unbindFromService();
		// No hide task runs after the screen is gone.
		hideTimer.cancel();
		// After hideTimer.cancel the timer accepts no new tasks, so scheduleHide must not run
		// after this point.
		prepared = false;
		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		// pause video playback
		if(videoView != null)
		{
			videoView.pause();
			// The icon is switched to "play" so the button matches the paused state.
			this.playButton.setImageResource(R.drawable.play_icon);
		}
		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() 
	{
		// Every resume makes the controls visible again and restarts the 5000 ms countdown.
		showControls();
		scheduleHide();
		super.onResume();
	}
	
	boolean controlsVisible = true;
	private ProgressUpdateTask hideTask;
	/**
	 * A daemon Timer runs its tasks on its own background thread, not on the UI thread.
	 */
	private final Timer hideTimer = new Timer(true);
	private final int hideDelayMs = 5000;
	
	final void cancelHideTask()
	{
		// Cancelling only stops a pending run; the field keeps the cancelled task until
		// scheduleHide replaces it.
		if(hideTask != null)
			hideTask.cancel();
	}
	
	final void scheduleHide()
	{
		// Each call restarts the countdown. For example, calls at 0 s and 3 s leave one task, due
		// at 8 s.
		cancelHideTask();
		this.hideTask = new ProgressUpdateTask(this);
		this.hideTimer.schedule(hideTask, hideDelayMs);
	}

	final void showControls()
	{
		// The flag makes repeated calls start no new fade.
		if(this.controlsVisible == false)
		{
	        final View controls = findViewById(R.id.video_controls);
	        final View videoTitle = findViewById(R.id.video_navigation);
			fadeIn(controls);
			fadeIn(videoTitle);
			controlsVisible = true;
		}
	}

	final void hideControls()
	{
		if(this.controlsVisible)
		{
	        final View controls = findViewById(R.id.video_controls);
	        final View videoTitle = findViewById(R.id.video_navigation);
			fadeOut(controls);
			fadeOut(videoTitle);
			controlsVisible = false;
		}
	}

	final void fadeOut(View view)
	{
		Animation fadeOutAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		// fillAfter keeps the view transparent after the fade, and FadeOutListener is given the
		// view for when the animation ends.
		fadeOutAnim.reset();
		fadeOutAnim.setAnimationListener(new FadeOutListener(this, view));
		fadeOutAnim.setFillAfter(true); // Keep the final state after the animation
		view.startAnimation(fadeOutAnim);
	}

	private final void fadeIn(View view)
	{
		// The view is raised within its parent so the controls draw above their siblings.
		view.getParent().bringChildToFront(view);
		Animation fadeInAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fadeInAnim.reset();
		fadeInAnim.setAnimationListener(new ViewFadeInListener(this, view));
		fadeInAnim.setFillAfter(true); // Keep the final state after the animation
		view.startAnimation(fadeInAnim);
	}
}
