/*
 * Runs a timed YouTube playback measurement and reports its results through the step listener. run
 * or start leads to startTest, which arms a start-timeout timer and installs a player listener.
 * startVideoPlayback then loads the video, registers a screen-off receiver and starts a
 * self-rescheduling SampleTask that measures received bytes for the app UID each second. Samples
 * are posted to a main-looper handler, which feeds them to statsTracker. Player callbacks track
 * state, quality and position. Every ending path goes through the synchronized finish, which runs
 * once per start, closes the quality statistics, fills kpiPart and calls stepListener.onFinish;
 * after that, the finishing flag makes the listener callbacks ignore further events.
 */
package com.v3d.equalcore.youtube.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.inpc.client.youtube.PlaybackQuality;
import com.v3d.equalcore.inpc.client.youtube.PlayerListener;
import com.v3d.equalcore.inpc.client.youtube.PlayerState;
import com.v3d.equalcore.inpc.client.youtube.YoutubePlayerView;
import com.v3d.equalcore.internal.configuration.model.scenario.step.VideoStepConfig;
import com.v3d.equalcore.internal.kpi.part.EQVideoKpiPart;
import com.v3d.equalcore.internal.kpi.part.VideoQualityPercentile;
import com.v3d.equalcore.internal.kpi.rawdata.EQVideoRawData;
import com.v3d.equalcore.internal.provider.gps.ScreenKpiProvider;
import com.v3d.equalcore.internal.scenario.overlay.OverlayEventHandler;
import com.v3d.equalcore.internal.scenario.video.VideoKpiAggregator;
import com.v3d.equalcore.internal.scenario.url.UrlSource;
import com.v3d.equalcore.internal.utils.DeviceUtils;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;

import support.text.builder.utils.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class YoutubeVideoTest implements Runnable
{
	/**
	 * Takes one sample per run. It measures the received-byte delta since the previous sample,
	 * reports progress, optionally probes latency, and posts the raw data to the handler. It then
	 * reschedules itself one second later for as long as the scheduler is not shut down.
	 */
	private class SampleTask extends TimerTask
	{

		public SampleTask()
		{

		}

		@Override
		public void run()
		{

			long currentTime = System.currentTimeMillis();
			// Reads the cumulative received bytes for this app's UID; subtracting startBytes gives
			// the bytes received since the previous sample.
			long newBytes    = DeviceUtils.getRxBytes(getUid());

			long durationMs = currentTime - startTime;

			long diffBytes = (newBytes - startBytes);

			EQLog.w(VIDEO_TAG, "duration = " + durationMs + " ms , last bytes = " + startBytes + " , current bytes = " + newBytes + " Diff = " + diffBytes + " bytes");

			// Refresh new values
			startTime  = currentTime;
			startBytes = newBytes;

			EQVideoRawData rawData = new EQVideoRawData();
			// Deltas under 1000 bytes are reported as zero: 850 bytes becomes 0, while 1200 stays
			// 1200.
			rawData.setBytesTransfered((diffBytes >= 1000) ? diffBytes : 0);
			rawData.setDuration(durationMs);
			rawData.setActivityTime(durationMs);
			rawData.setIsBuffering(buffering);

			// Uses the percentage field that onPlayerPlayedTime maintains; the local variable
			// declared just below is computed separately from position and duration.
			stepListener.onStepProgress(percentage, 500, rawData);
			try {
				int percentage = 0;
				if(duration > 0 && position > 0) {
					// For example, position 45000 ms and duration 180000 ms give 4500000 / 180000
					// = 25.
					percentage = (int) ((position * 100) / duration);

				}
				// Idle management, according to video position and duration log every percentage of video play state
				statsTracker.onIdle(percentage);
				// At 100% the activity end and the received-byte end are recorded and the
				// scheduler is shut down, so the reschedule check below ends the sampling loop. A
				// second raw sample with the unfiltered byte delta is then reported.
				if (percentage == 100)
				{
					statsTracker.setActivityEndTime(System.currentTimeMillis());
					statsTracker.setRxEndBytes(getUid());

					if (scheduler != null) {
						scheduler.shutdown();

						rawData = new EQVideoRawData();
						rawData.setBytesTransfered(diffBytes);

						EQLog.d(VIDEO_TAG, "duration=" + durationMs + " bytes=" + diffBytes);

						rawData.setDuration(durationMs);
						rawData.setActivityTime(durationMs);
						rawData.setIsBuffering(buffering);
						stepListener.onStepProgress(percentage, 500, rawData);
					}
				}
			} catch (IllegalStateException e) {
				EQLog.w(VIDEO_TAG, "Youtube player already released");
			}
			// The next sample is queued before the latency probe runs, so a slow probe (up to the
			// 10 s connect timeout) does not push back the next sample's start.
			if(scheduler != null && !scheduler.isShutdown())
			{
				scheduler.schedule(new SampleTask(), 1000, TimeUnit.MILLISECONDS);
			}
			else {
				EQLog.w(VIDEO_TAG, "Thread Schedulor was shutdown while trying to schedule task");
			}

			if(stepConfig.isLatencyEnabled())
			{
				EQLog.d(VIDEO_TAG, "Run latency test on Video");

				// -1 marks "no measurement"; latency is set on the raw data only when the probe
				// succeeded.
				long latency = -1;
				try
				{
					// Without a URL source, the latency is measured against youtube.com
					if (urlSource == null)
					{
						latency = pingHost("youtube.com");
					}
					else
					{
						urlSource.getUrl();
						// urlSource is never set (see startTest), so this branch is not taken
						throw null;
					}
				}
				catch(IOException e)
				{
					EQLog.d(VIDEO_TAG, "Ping failed : " + e.getMessage());
				}

				if(latency != -1) {
					rawData.setLatency(latency);
				}
			}
			else
			{
				EQLog.d(VIDEO_TAG, "No latency test will be launched ; deactivated in scenario");
			}

			// Posting to the handler makes recordData, and the statsTracker updates it performs,
			// run on the main looper instead of a scheduler thread. Any latency set above is
			// included.
			handler.sendMessage(handler.obtainMessage(MESSAGE_RAW_DATA, rawData));
		}

		private long pingHost(String host) throws IOException
		{

			java.net.URL url = new java.net.URL("http://" + host);
			HttpURLConnection urlc = null;
			try
			{
				urlc = (HttpURLConnection) url.openConnection();
				urlc.setRequestProperty("Connection", "close");
				urlc.setConnectTimeout(10 * 1000);
				long startTime = System.currentTimeMillis();
				urlc.connect();
				return System.currentTimeMillis() - startTime;
			}
			finally
			{
				if(urlc != null)
				{
					urlc.disconnect();
				}
			}

		}

	}

	/**
	 * Registered in startVideoPlayback and unregistered in finish; a screen-off broadcast ends the
	 * test with code 5.
	 */
	private class ScreenOffReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent != null)
			{
				if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
				{
					finish(5, "Screen is turned OFF");
				}
			}
		}
	}

	private final ScreenOffReceiver screenReceiver;


	private static final String VIDEO_TAG = "V3D-EQ-VIDEO-OCM";

	/**
	 * Message codes dispatched by MessageHandler on the main looper.
	 */
	private static final int MESSAGE_FINISH     = 1;
	private static final int MESSAGE_RAW_DATA   = 2;
	private static final int MESSAGE_RELEASE	= 4;

	/**
	 * startTime and startBytes are the baseline for SampleTask deltas; they are set in
	 * startVideoPlayback and advanced after every sample.
	 */
	private long startTime;
	private long startBytes;
	private UrlSource urlSource;
	private Context context;
	private Timer startTimeoutTimer;
	private VideoStepConfig stepConfig;
	/**
	 * Volatile because SampleTask reads it on scheduler threads while the player callbacks write
	 * it. It starts true in the constructor and is cleared in startVideoPlayback.
	 */
	private volatile boolean buffering;
	/**
	 * Set by the first finish call; the player callbacks ignore events once it is set, and run()
	 * clears it before starting.
	 */
	private volatile boolean finishing;
	/**
	 * bufferingTime is the running total of buffering intervals in ms; bufferingStart marks when
	 * the current interval began.
	 */
	private long bufferingTime = 0;
	private long bufferingStart = 0;
	/**
	 * Baseline for reportSegment: the first call only records these values, and later calls report
	 * the time and bytes since the previous call.
	 */
	private long lastSampleTime = 0;
	private long lastBytes = 0;
	private ScheduledExecutorService scheduler;

	/**
	 * Video duration and current position, both in milliseconds.
	 */
	private long duration = 0;
	private long position = 0;
	private Timer playbackTimer;

	private EQVideoKpiPart kpiPart;
	private Handler handler;
	private PlayerState playerState;
	private OverlayEventHandler.OverlayStepListener stepListener;
	/**
	 * Playback percentage, recomputed on every played-time callback and read by SampleTask.
	 */
	private int percentage;

	private VideoKpiAggregator statsTracker;

	private YoutubePlayerView playerView;

	/**
	 * Quality tracking state: the number of changes after the first reported quality, and when the
	 * current quality interval began.
	 */
	private int qualityChangeCount;
	private long qualityStartTime;
	private VideoQualityPercentile qualityPercentile;

	/**
	 * Quality ordinals 0 to 7 as assigned in onPlayerChangedToQuality. finish resets
	 * currentQuality to -1.
	 */
	private int currentQuality;
	private int previousQuality;
	private boolean firstQuality;

	private long endTime;

	private PlayerListener playerListener;

	/**
	 * Starts in the buffering and Unstarted states with empty quality statistics. The handler is
	 * bound to the main looper, so messages from timer and scheduler threads are processed there.
	 */
	public YoutubeVideoTest(YoutubePlayerView youtubePlayerView, VideoStepConfig stepConfig, OverlayEventHandler.OverlayStepListener stepListener)
	{
		context = youtubePlayerView.getContext();
		statsTracker = new VideoKpiAggregator();
		qualityChangeCount = 0;
		qualityPercentile = new VideoQualityPercentile();
		firstQuality = true;
		buffering = true;
		finishing = false;
		playerState = PlayerState.Unstarted;
		screenReceiver = new ScreenOffReceiver();

		kpiPart = new EQVideoKpiPart();
		kpiPart.setProtocol("UNKNOWN");

		this.stepConfig   = stepConfig;
		this.stepListener = stepListener;
		percentage        = 0;
		playerView        = youtubePlayerView;

		handler = new MessageHandler(this);
	}

	/**
	 * Routes messages on the main looper: the start timeout ends the test with code 4, raw samples
	 * go to recordData, and the release message cancels the timers.
	 */
	private static class MessageHandler extends WeakReferenceHandler<YoutubeVideoTest>
	{
		public MessageHandler(YoutubeVideoTest context)
		{
			super(context, Looper.getMainLooper());
		}

		@Override
		public void onMessageReceived(YoutubeVideoTest context, Message message)
		{
			switch(message.what)
			{
				case MESSAGE_FINISH:
					context.finish(4, null);
					break;

				case MESSAGE_RAW_DATA:
					context.recordData((EQVideoRawData) message.obj);
					break;

				case MESSAGE_RELEASE:

					context.disableTimers();
					break;

			}
		}
	}

	/**
	 * Clears finishing so a finished instance can be started again, then starts.
	 */
	@Override
	public void run()
	{
		finishing = false;
		start();
	}

	/**
	 * When the screen is already off the test ends immediately with code 5 and playback is never
	 * attempted.
	 */
	public void start()
	{
		EQLog.v(VIDEO_TAG, "Start (" + finishing + ")");

		if(!ScreenKpiProvider.isScreenCurrentlyOn(context))
		{
			finish(5, "Screen is turned OFF");
		}
		else
		{
			startTest(false);
		}
	}

	/**
	 * The start timeout is armed first, so every later path is bounded by it. The mute flag is
	 * only passed on to the player listener.
	 */
	public void startTest(boolean mute)
	{

		statsTracker.setSessionStartTime(System.currentTimeMillis());

		urlSource = null;

		int videoTimeoutValue = stepConfig.getTimeOut();

		// Start timer to ensure quick start
		startTimeoutTimer = new Timer(StringUtils.buildName(new StringBuilder("TIMER_VideoTask_StartTimeout_")));
		// The configured timeout is in seconds: 30 schedules this task after 30000 ms. On firing,
		// it closes the current segment and posts MESSAGE_FINISH, so finish runs on the main
		// looper.
		startTimeoutTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				reportSegment(buffering);
				handler.sendEmptyMessage(MESSAGE_FINISH);
			}
		}, videoTimeoutValue * 1000);

		kpiPart.setService(String.valueOf(stepConfig.getProvider()));
		kpiPart.setEndId(1);
		kpiPart.setVideoId(stepConfig.getVideoId());


		statsTracker.setAccessStartTime(System.currentTimeMillis());
		statsTracker.setActivityStartTime(System.currentTimeMillis());
		statsTracker.setRxStartBytes(getUid());

		// Without a player view the test ends with code 5; finish's release message then cancels
		// the timeout timer already armed above.
		if(playerView == null)
		{
			finish(5, "Failed to get YouTube Player view reference to launch test");
		}
		else
		{
			playerListener = createPlayerListener(mute);
			playerView.setYoutubePlayerViewHandler(playerListener);

			startVideoPlayback();
		}
	}

	/**
	 * Loads the video with the embedded player parameters, starts watching for screen-off, takes
	 * the byte baseline and queues the first sample one second later.
	 */
	private void startVideoPlayback() {

		EQLog.v(VIDEO_TAG, "startVideoPlayback");

		buffering = false;
		try {
			JSONObject params = new JSONObject();
			params.put("controls",0);
			params.put("playsinline",0);
			params.put("autohide",1);
			params.put("showinfo",0);
			params.put("modestbranding",1);
			params.put("rel",0);
			params.put("enablejsapi",1);
			if (playerView != null) {
				playerView.loadVideo(stepConfig.getVideoId(), params);
			}

			context.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

			startTime  = System.currentTimeMillis();
			startBytes = DeviceUtils.getRxBytes(getUid());
			EQLog.i(VIDEO_TAG, "Start bytes " + DeviceUtils.getRxBytes(getUid()));
			// Twenty core threads. Rejected tasks are pushed back onto the executor's queue, and
			// that put blocks while the queue is full.
			scheduler = new ScheduledThreadPoolExecutor(20/*number of thread*/,
					new RejectedExecutionHandler() {
						@Override
						public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor)
						{
							EQLog.d(VIDEO_TAG, "Thread Execution rejected, try to queue the runnable...");
							// this will block if the queue is full
							try {
								executor.getQueue().put(runnable);
							} catch (InterruptedException e) {
								EQLog.v(VIDEO_TAG, "Failed to queue runnable from executor");
							}
						}
					});

			if(scheduler != null && !scheduler.isShutdown()) {
				scheduler.schedule(new SampleTask(), 1000, TimeUnit.MILLISECONDS);
			}
			else
			{
				EQLog.w(VIDEO_TAG, "Thread Schedulor was shutdown while trying to schedule task");
			}
		}
		catch(IllegalStateException e)
		{
			EQLog.w(VIDEO_TAG, "" + e);
			// A state error ends the test with code 5 and its message; a JSON error is only
			// printed.
			finish(5, e.getLocalizedMessage());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Each callback calls its super implementation first, then does nothing once finishing is set.
	 */
	public PlayerListener createPlayerListener(boolean mute)
	{
		return new PlayerListener() {

            @Override
            public void onPlayerReady(YoutubePlayerView youTubePlayerView, double playedSeconds) {
            	super.onPlayerReady(youTubePlayerView,playedSeconds);
            	if(!finishing) {
            		// Handle everything that need to happen when the player is ready - real youtube player does this only on first start.
					EQLog.i(VIDEO_TAG, "onPlayerReady = [" + "duration= " + playedSeconds + "]");
            		// The value received here is used as the video duration in seconds and
            		// converted to ms: 212.5 becomes 212500.
            		duration = (long) (playedSeconds * 1000);
            		EQVideoRawData data = new EQVideoRawData();
            		data.setBytesTransfered(null);
            		data.setDuration(duration);
            		data.setIsBuffering(true);
            		data.setPosition(0);
            		stepListener.onStepProgress(0, 100, data);
            		if (mute) {
            			youTubePlayerView.mute();
            		}
            		youTubePlayerView.playVideo();
            	}
            }


			@Override
            public void onPlayerChangedToQuality(YoutubePlayerView testVideoPlayerView, PlaybackQuality playerQuality) {
				super.onPlayerChangedToQuality(testVideoPlayerView,playerQuality);
				EQLog.i(VIDEO_TAG, "onPlayerChangedToQuality: " + playerQuality.toString());
				if(!finishing) {
					// Maps the reported quality to an ordinal from 0 to 7. HighRes and HD2160
					// share 6, and HD1440 gets 7; values not listed leave currentQuality
					// unchanged.
					switch (playerQuality) {

						case TINY:
							currentQuality = 0;
							break;
						case SMALL:
							currentQuality = 1;
							break;
						case MEDIUM:
							currentQuality = 2;
							break;
						case LARGE:
							currentQuality = 3;
							break;
						case HD720:
							currentQuality = 4;
							break;
						case HD1080:
							currentQuality = 5;
							break;
						case HighRes:
						case HD2160:
							currentQuality = 6;
							break;
						case HD1440:
							currentQuality = 7;
							break;

					}
					// Only changes are recorded. The first one sets the starting quality; later
					// ones count a change and credit the elapsed time, in whole seconds, to the
					// previous quality's bucket. For example, 4500 ms credits 4, while 800 ms
					// credits 0.
					if (currentQuality != previousQuality) {
						EQVideoRawData data = new EQVideoRawData();
						data.setQuality(currentQuality);
						stepListener.onStepProgress(-1, 600, data);
						if (firstQuality) {
							qualityStartTime = System.currentTimeMillis();
							firstQuality = false;
							kpiPart.setQualityStart(currentQuality);
						} else {
							qualityChangeCount++;
							endTime = System.currentTimeMillis();
							long timeDifferenceInMilliseconds = endTime - qualityStartTime;
							qualityPercentile.addVideoQualityPercentile(mapQualityToIndex(previousQuality), (timeDifferenceInMilliseconds > 1000) ? timeDifferenceInMilliseconds / 1000 : 0);
							qualityStartTime = endTime;
						}
						previousQuality = currentQuality;
					}
				}
			}

            @Override
            public void onPlayerStateChanged(YoutubePlayerView youTubePlayerView, PlayerState player_state)
            {
            	super.onPlayerStateChanged(youTubePlayerView,player_state);
            	if(!finishing)
				{
					// Repeated reports of the same state are ignored, so each handler below runs
					// once per transition.
					if(playerState != player_state)
					{
					    PlayerState old_player_state = playerState;
						playerState = player_state;
						EQLog.i(VIDEO_TAG, "onPlayerStateChanged(old: " + old_player_state.toString() + " + new: " + playerState.toString() + ")");
						switch(playerState)
						{

							case Unstarted:
								onStartFailed();
								break;
							case Ended:
								onPlaybackEnded();
								break;
							case Playing:
								onVideoStarted();
								break;
							case Buffering:
								onBuffering(old_player_state);
								break;

						}
					}
				}
            }

            @Override
            public void onPlayerPlayedTime(YoutubePlayerView youTubePlayerView, float playedSeconds)
			{
            	super.onPlayerPlayedTime(youTubePlayerView,playedSeconds);
            	if(!finishing)
				{
            		// Every time tick reports Playing through onPlayerStateChanged. That call only
            		// acts on a change, so the first tick after buffering triggers onVideoStarted.
            		onPlayerStateChanged(youTubePlayerView,PlayerState.Playing);
            		position = (long) (playedSeconds * 1000);
            		EQLog.i(VIDEO_TAG,"onPlayerPlayedTime: "+position+"ms");
            		if(duration > 0) {
            			// For example, 90000 ms into a 120000 ms video gives 9000000 / 120000 =
            			// 75.
            			percentage = (int) ((position * 100) / duration);
            		}
            		else
            		{
            			percentage = 0;
            		}
            		EQLog.v(VIDEO_TAG, "Duration : " + duration + " , Position : " + position  + " + Percentage : " + percentage + "%");
            		EQVideoRawData data = new EQVideoRawData();
            		data.setDuration((duration != 0) ? duration : null);
            		data.setPosition((position != 0) ? (int) position : 0);
            		stepListener.onStepProgress(-1, 300, data);
            		statsTracker.onIdle(percentage);
            		// Same end-of-video handling as in SampleTask; shutting down the scheduler
            		// stops the sampling loop.
            		if (percentage == 100)
            		{
            			statsTracker.setActivityEndTime(System.currentTimeMillis());
            			statsTracker.setRxEndBytes(getUid());

            			if (scheduler != null) {
            				scheduler.shutdown();

            				data = new EQVideoRawData();
            				data.setBytesTransfered(statsTracker.getVolume());

            				data.setActivityTime(statsTracker.getActivityEndTime()-statsTracker.getActivityStartTime());
            				stepListener.onStepProgress(100, 500, data);
            			}
            		}
            	}
			}

		};

	}

	/**
	 * Drops the listener reference and posts a pause/resume cycle of the WebView and its timers to
	 * the WebView's own thread.
	 */
	public void resetPlayerWebView() {
		playerListener = null;
		if (playerView != null)
		{
			final WebView webView = playerView.getWebView();

			if (webView != null) {
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.onPause();
						webView.pauseTimers();
						webView.onResume();
						webView.resumeTimers();

					}
				});
			}

		}
	}



	/**
	 * The closing segment is recorded as playback, not buffering, before the test ends with code
	 * 1.
	 */
	private void onPlaybackEnded()
	{
		if(playbackTimer != null)
		{
			playbackTimer.cancel();
		}

		reportSegment(false);

		finish(1, null);
	}

	/**
	 * A transition back to Unstarted is treated as a start failure: extended code 0 and end code
	 * 2.
	 */
	private void onStartFailed()
	{
		kpiPart.setExtendedCode(0);

		finish(2, "The video could not be started.");
	}

	public void abort(String terminaisonCode)
	{
		EQLog.v(VIDEO_TAG, "abort session (" + terminaisonCode + ")");

		finish(5, terminaisonCode);
	}

	/**
	 * Runs through MESSAGE_RELEASE after finish. Cancelling the start timer here keeps the timeout
	 * from firing after a normal end, and shutting down the scheduler stops further sampling.
	 */
	private void disableTimers()
	{
		EQLog.v(VIDEO_TAG, "disable timers");
		
		if(startTimeoutTimer != null)
		{
			startTimeoutTimer.cancel();
		}

		if(scheduler != null)
		{
			scheduler.shutdown();
		}

		releaseTimer();
		EQLog.v(VIDEO_TAG, "timers disabled");
	}

	/**
	 * synchronized together with the finishing check means only the first caller proceeds; the
	 * timeout, the screen receiver, abort and the player callbacks can all reach it, and later
	 * calls just log and return.
	 */
	private synchronized void finish(int endingCode, String terminaisonCode)
	{

		if(finishing)
		{
			EQLog.w(VIDEO_TAG, "Test is already finishing");
			return;
		}

		finishing = true;
		EQLog.v(VIDEO_TAG, "Test is finished");

		long currentTime = System.currentTimeMillis();
		endTime = currentTime;
		long timeDifferenceInMilliseconds = endTime - qualityStartTime;

		// qualityStartTime is 0 when no quality interval is open; otherwise the open interval is
		// credited to the last quality before the totals are stored.
		if (qualityStartTime != 0) {
			qualityPercentile.addVideoQualityPercentile(mapQualityToIndex(previousQuality), (timeDifferenceInMilliseconds > 1000) ? timeDifferenceInMilliseconds / 1000 : 0);
		}
		kpiPart.setEndId(endingCode);
		kpiPart.setQualityEnd(currentQuality);
		kpiPart.setQualityChangeNumber(qualityChangeCount);
		kpiPart.setVideoQualityPercentile(qualityPercentile);
		kpiPart.setTerminaisonCode(terminaisonCode);

		EQLog.v(VIDEO_TAG,"Quality start:" + kpiPart.getProtoQualityStart() + " + Quality end:" + kpiPart.getProtoQualityEnd()  +", number change:" + kpiPart.getProtoQualityChangeNumber());

		// Logs each percentile bucket of the stored quality distribution, numbered from 1.
		int[] bufferingPercentile = kpiPart.getProtoVideoQualityPercentile().getPercentile();
		int i = 1;
		for(int time : bufferingPercentile) {
			EQLog.v(VIDEO_TAG,"percentile " + (i++) + ": " + time + " seconds");
		}
		// Resets the quality state so a later run starts from scratch.
		qualityStartTime = 0;
		endTime = 0;
		firstQuality = true;
		qualityChangeCount = 0;
		currentQuality = -1;
		qualityPercentile = new VideoQualityPercentile();

        // Timer cleanup is posted to the handler rather than done inline, so it runs on the main
        // looper.
        handler.sendEmptyMessage(MESSAGE_RELEASE);

		try
		{
			// Unregistering a receiver that was never registered throws on Android, for example
			// when finish runs before startVideoPlayback; the catch only logs this.
			context.unregisterReceiver(screenReceiver);
		}
		catch(Exception e)
		{
			EQLog.w(VIDEO_TAG, "Failed to stop screen receiver (" + e + ")");
		}

		// Stops the player and drops the reference, so later code in this instance no longer
		// reaches the player.
		if(playerView != null)
		{
			playerView.stopVideo();
			playerView = null;
		}



		releaseTimer();

		statsTracker.setReproductionEndTime(currentTime);

		// Set end activity time
		statsTracker.setActivityEndTime(currentTime);
		resetPlayerWebView();

		// Set end time
		statsTracker.setSessionEndTime(currentTime);


		EQLog.i(VIDEO_TAG, "Stop bytes " + DeviceUtils.getRxBytes(getUid()));
		// Handle RX bytes
		statsTracker.setRxEndBytes(getUid());

		// Closes the activity time, then the aggregated statistics fill kpiPart, which is handed
		// to the step listener.
		statsTracker.accumulateActivityTime();

		stepListener.onFinish(statsTracker.fillKpiPart(kpiPart));
	}

	/**
	 * Cancels the playback timer if one exists and clears the reference; it can be called
	 * repeatedly.
	 */
	private void releaseTimer()
	{
		EQLog.v(VIDEO_TAG, "releaseTimer()");
		if(playbackTimer != null)
		{
			playbackTimer.cancel();
		}
		playbackTimer = null;
	}
	
	/**
	 * Available qualities are queried only for logging. The method then ends buffering, records
	 * the duration in seconds and opens a quality interval.
	 */
	private void onVideoStarted()
	{
		if(playerView != null) {
			playerView.getAvailableQualityLevels(playbackQualities -> {
                EQLog.v(VIDEO_TAG, "found available qualities : " + playbackQualities.size());
                for (PlaybackQuality playbackQuality : playbackQualities) {
                    EQLog.v(VIDEO_TAG, "found available quality : " + playbackQuality);
                }
                if (playbackQualities.size() > 0) {
                    EQLog.v(VIDEO_TAG, "Best quality available: " + playbackQualities.get(0));
                }
            });

		}


		setBuffering(false);
		EQLog.i(VIDEO_TAG,"Video Duration : " + duration + "ms");
		// The int cast applies before the division: 212500 ms becomes 212.
		kpiPart.setDuration((int) duration / 1000);
		qualityStartTime = System.currentTimeMillis();

		statsTracker.setReproductionStartTime(System.currentTimeMillis());
	}
	
	/**
	 * Enters the buffering state; a previous state other than Unknown is logged as a rebuffering
	 * event.
	 */
	private void onBuffering(PlayerState oldState)
	{
		setBuffering(true);
		if(oldState != PlayerState.Unknown) {
			EQLog.i(VIDEO_TAG,"Buffering count += " + 1);

		}
		else{
			EQLog.i(VIDEO_TAG,"Initial buffering = " + System.currentTimeMillis());
		}
	}

	/**
	 * The first access time is updated on every call. Only real transitions update statistics:
	 * entering buffering counts a reproduction and marks the pause start, leaving it adds the
	 * interval to bufferingTime (10000 ms to 13500 ms adds 3500).
	 */
	private void setBuffering(boolean isBuffering)
	{
		EQLog.i(VIDEO_TAG, "setBuffering() : " + isBuffering);

		statsTracker.setFirstAccessTime(System.currentTimeMillis());

		if(buffering != isBuffering)
		{
			buffering = isBuffering;

			EQVideoRawData data = new EQVideoRawData();
			if(buffering) {
				statsTracker.countReproduction();
				statsTracker.setPauseStartTime(System.currentTimeMillis());
				bufferingStart = System.currentTimeMillis();
			}
			else {
				statsTracker.accumulateActivityTime();
				bufferingTime += System.currentTimeMillis() - bufferingStart;
			}

			data.setDurationBuffering(bufferingTime);
			data.setIsBuffering(buffering);

			// Closes the segment with the state that just ended: entering buffering labels the
			// previous span as playback.
			reportSegment(!isBuffering);

			stepListener.onStepProgress(-1, 200, data);
		}

	}

	/**
	 * The app's Linux UID, used to read per-app received bytes.
	 */
	public int getUid()
	{
		return context.getApplicationInfo().uid;
	}

	/**
	 * Records the time and bytes since the previous call as one segment; the first call after
	 * construction only sets the baseline.
	 */
	private void reportSegment(boolean isBuffering)
	{
		EQVideoRawData raw = new EQVideoRawData();
		long now = System.currentTimeMillis();
		long newBytes = DeviceUtils.getRxBytes(getUid());

		if (lastSampleTime != 0) {
			raw.setDuration(now - lastSampleTime);
			raw.setIsBuffering(isBuffering);
			raw.setBytesTransfered(newBytes - lastBytes);
			statsTracker.addVideoRawData(raw);
		}
		lastSampleTime = now;
		lastBytes = newBytes;
	}

	/**
	 * Runs on the main looper. The sample's throughput goes to the buffering or the reproduction
	 * percentile, depending on the current buffering flag.
	 */
	private void recordData(EQVideoRawData rawData)
	{
		EQLog.i(VIDEO_TAG,"Detail : " + rawData.getBytesTransfered() + " bytes transferred in " + rawData.getDuration() + " ms with latency " + rawData.getLatency() + "(" + rawData.isBuffering() + ")");

		statsTracker.addRawData(rawData);

		if(buffering)
		{
			statsTracker.getBufferingPercentile().addPercDl(rawData.getThroughput());
		}
		else
		{
			statsTracker.getReproductionPercentile().addPercDl(rawData.getThroughput());
		}	
	}

	/**
	 * Collapses quality ordinals into six buckets: 0, 1 and any unlisted value give 0; 2 to 5 give
	 * 1 to 4; 6 and 7 both give 5.
	 */
	private int mapQualityToIndex(int quality)
	{
		switch (quality)
		{
			case 2:
				return 1;
			case 3:
				return 2;
			case 4:
				return 3;
			case 5:
				return 4;
			case 6:
			case 7:
				return 5;
			default:
				return 0;
		}
	}
}
