/*
 * Routes progress events from a running scenario to view listeners for each kind of step.
 * Implementers supply the scenario, iteration and step callbacks. The concrete onStepProgress
 * first forwards the step and its percentage to the abstract onStepProgress, then picks a listener
 * by the runtime type of the step detail. Within that branch iStatus selects the callback and kpi
 * is cast to the raw data type the branch expects, so the caller must pair status, step type and
 * kpi. The listener fields are set by the register methods, and a null field means events for that
 * step type are dropped.
 */
package com.v3d.equalcore.external.manager.onclick.steplisteners;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQCoverageStepDetail;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickInfoStep;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickPauseStepDetail;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickScoringStepDetail;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickShooterStepDetail;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickThroughputStepDetail;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickVideoStepDetail;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickVoiceStepDetail;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickWebStepDetail;
import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.rawdata.EQThroughputRawData;
import com.v3d.equalcore.internal.kpi.rawdata.EQVideoRawData;
import com.v3d.equalcore.internal.kpi.rawdata.EQWebRawData;
import com.v3d.equalcore.internal.kpi.rawdata.MScoreRawData;
import com.v3d.equalcore.internal.kpi.rawdata.ScoringRawData;
import com.v3d.equalcore.internal.kpi.rawdata.ShooterRawData;
import com.v3d.equalcore.internal.kpi.rawdata.VoiceCallRawData;

import java.io.Serializable;

/**
 * Scenario execution callbacks
 */
public abstract class EQOnClickStepListener implements Serializable{

	/**
	 * Log tag for the null-listener warnings and the verbose registration traces written by this
	 * class.
	 */
	public static final String DEBUG_TAG = "OCM_INTERFACE";

	//Listener to manager 
	/**
	 * Starting a iteration 
	 *
	 * @param iterationIndex iteration number 
	 */
	public abstract void onIterationStarted(int iterationIndex);
	/**
	 * Iteration finished 
	 *
	 * @param iterationIndex iteration number 
	 */
	public abstract void onIterationFinished(int iterationIndex);
	/**
	 * Step started 
	 *
	 * @param stepInfo Current step info
	 */
	public abstract void onStepStarted(EQOnClickInfoStep stepInfo);

	/**
	 * Current step progress
	 *
	 * @param step Current step
	 * @param iProgress progress in % for the current step
	 */
	public abstract void onStepProgress(EQOnClickStepDetail step, int iProgress);
	/**
	 * Step finished
	 *
	 * @param stepInfo Step info after finishing
	 * @param commonData scenario common data interface
	 */
	public abstract void onStepFinished(EQOnClickInfoStep stepInfo, EQCommonData commonData);
	/**
	 * Scenario started 
	 */
	public abstract void onScenarioStarted();
	/**
	 * Scenario finished 
	 */
	public abstract void onScenarioFinished();
	/**
	 * Scenario canceled 
	 */
	public abstract void onScenarioCanceled();
	/**
	 * Scenario session time reach
	 */
	public abstract void onScenarioSessionTimeReach();

	//Step listener for each step below

	public EQOnClickWebStepListener mWebStepListener;

	/**
	 * Read only by the throughput branch. When it is null, throughput events are dropped and a
	 * warning is logged.
	 */
	public EQOnClickThroughputStepListener mThroughputStepListener;

	/**
	 * When null, video events are dropped with a warning.
	 */
	public EQOnClickVideoStepListener mVideoStepListener;

	/**
	 * When null, coverage events are dropped without any log.
	 */
	public EQOnClickCoverageStepListener mCoverageStepListener;

	/**
	 * When null, pause progress is dropped with a warning.
	 */
	public EQOnClickPauseStepListener mPauseStepListener;

	/**
	 * Like the scoring and voice fields below, a null value drops events silently.
	 */
	public EQOnClickShooterStepListener mShooterStepListener;

	public EQOnClickScoringStepListener mScoringStepListener;

	public EQOnClickVoiceStepListener mVoiceStepListener;

	/**
	 * Method called when step progress to notify receiver.
	 * @param iStepPos curent step index to notify
	 * @param iIteration Current iteration to notify
	 * @param step Current step interface
	 * @param iProgress Current progress to notify
	 * @param iStatus Status code
	 * @param kpi KPI raw data of the step
	 * @param iRatAsked Current Rat asked on testing scenario
	 * @param iConnectedRat Current network connected
	 */
	public void onStepProgress(int iStepPos, int iIteration, EQOnClickStepDetail step, int iProgress, int iStatus, EQKpiInterface kpi, int iRatAsked, int iConnectedRat) {
		// Notify interface through on step progress 
		onStepProgress(step, iProgress);

		// Dispatch to the listener matching the step type
		if(step instanceof EQOnClickThroughputStepDetail){
			// Each status constant from EQThroughputRawData picks a callback, and every status
			// except STOP reads kpi as an EQThroughputRawData.
			if (mThroughputStepListener != null) {
				EQOnClickThroughputStepDetail throughputStepDetail = (EQOnClickThroughputStepDetail) step;

				switch (iStatus) {
				case EQThroughputRawData.STEP_LATENCY_UPDATE:
					// A null latency skips the callback. intValue keeps only the low 32 bits, so a
					// latency above Integer.MAX_VALUE would not arrive unchanged.
					Long lLatency = ((EQThroughputRawData) kpi).getLatency();

					if (lLatency != null) {
						mThroughputStepListener.onLatencyUpdate(lLatency.intValue());
					}
					break;
				case EQThroughputRawData.STEP_PROGRESS_TRANSFER:
					// These zero defaults never reach the listener, because the callback fires
					// only when both values are non-null.
					long lBytesTransfered = 0;
					long lDuration = 0;
					EQThroughputRawData threadHttpRaw = (EQThroughputRawData) kpi;

					Long lBytesTransferedTmp = threadHttpRaw.getBytesTransfered();
					Long lDurationTmp =  threadHttpRaw.getActivityTime();

					// For example, 2000000 bytes over an activity time of 1000 gives
					// onTransferProgress(iProgress, 2000000, 1000). If either value is null,
					// nothing is sent.
					if (lBytesTransferedTmp != null && lDurationTmp != null) {
						lBytesTransfered  = lBytesTransferedTmp; 
						lDuration = lDurationTmp; 

						mThroughputStepListener.onTransferProgress(iProgress, lBytesTransfered, lDuration);
					}
					break;
				case EQThroughputRawData.STEP_PROGRESS_SELECTED_FILE:
					EQThroughputRawData threadHttpRawSelector = (EQThroughputRawData) kpi;
					// The techno reported in the raw data picks which of the step's per-technology
					// details goes to the listener.
					mThroughputStepListener.onSelectedFileToTransfer(threadHttpRawSelector.getTechno(), throughputStepDetail.getStepDetail(threadHttpRawSelector.getTechno()));
					break;
				case EQThroughputRawData.STEP_START_PROGRESS_TRANSFER:
					EQThroughputRawData threadHttpRawSize = (EQThroughputRawData) kpi;
					// The size comes from the step's configuration for the reported techno, not
					// from the raw data.
					mThroughputStepListener.onTransferStart(throughputStepDetail.getStepDetail(threadHttpRawSize.getTechno()).getSize());
					break;
				case EQThroughputRawData.STEP_STOP_PROGRESS_TRANSFER:
					// This is the only throughput status that does not read kpi.
					mThroughputStepListener.onTransferFinished();
					break;
				default:
					break;
				}

			}else {
				EQLog.w(DEBUG_TAG, "HttpListener is null");
			}
		}else if(step instanceof EQOnClickWebStepDetail){
			if (mWebStepListener != null) {
				// Every web progress event is treated as a URL change whatever iStatus is, so kpi
				// must be an EQWebRawData.
				mWebStepListener.onUrlChanged(((EQWebRawData) kpi).getUrl());
			}else {
				EQLog.w(DEBUG_TAG, "WebListener is null");
			}
		}
		else if(step instanceof EQOnClickVideoStepDetail) {
			if(mVideoStepListener != null) {
				// Video status codes are literal numbers. Each case reads nullable values from
				// EQVideoRawData and skips its callback when a needed value is null.
				switch(iStatus) {
				case 100: // start
					Long lDuration = ((EQVideoRawData) kpi).getDuration();

					if(lDuration != null) {
						mVideoStepListener.onInitBuffering(lDuration);
					}
					break;
				case 200: // buffering
					EQVideoRawData rawBuffering = (EQVideoRawData) kpi;
					Long lDurationBuffering = rawBuffering.getDurationBuffering();

					if(lDurationBuffering != null) {
						// The buffering flag is sent together with the time spent buffering.
						mVideoStepListener.onVideoBuffering(rawBuffering.isBuffering(), lDurationBuffering);
					}
					break;
				case 500: // loading
					EQVideoRawData rawProgress = (EQVideoRawData) kpi;
					Long lDurationLoading = rawProgress.getActivityTime();

					if(lDurationLoading != null) {
						// The loading case checks only the activity time for null before calling.
						mVideoStepListener.onLoadProgress(iProgress, rawProgress.getBytesTransfered(), lDurationLoading);
					}
					break;
				case 300: // playing
					EQVideoRawData rawProgressPlaying = (EQVideoRawData) kpi;
					Long lDurationPlaying = rawProgressPlaying.getDuration();

					if(lDurationPlaying != null) {
						// Sends the playback position together with the total duration.
						mVideoStepListener.onVideoPlaying(rawProgressPlaying.getPosition(), lDurationPlaying);
					}
					break;
				case 600: // quality
					EQVideoRawData videoRawQuality = (EQVideoRawData) kpi;
					Integer iQuality = videoRawQuality.getQuality();

					if (iQuality != null){
						mVideoStepListener.onQualityChange(iQuality);
					}
					break;
				case 400: // size
					EQVideoRawData videoRawSize = (EQVideoRawData) kpi;
					Integer iWidth = videoRawSize.getWidth();
					Integer iHeight = videoRawSize.getHeight();

					if (iWidth != null && iHeight != null){
						// Width and height must both be present, so a single-dimension update is
						// ignored.
						mVideoStepListener.onVideoSizeChanged(iWidth, iHeight);
					}
					break;
				// Any other video status, such as an unknown code, is ignored.
				default:
					break;
				}
			}else {
				EQLog.w(DEBUG_TAG, "VideoListener is null");
			}
		}
		else if(step instanceof EQOnClickPauseStepDetail) {
			if (mPauseStepListener != null) { 
				// Only the percentage is forwarded, and iStatus and kpi are not read.
				mPauseStepListener.onPauseProgress(iProgress);
			}else {
				EQLog.w(DEBUG_TAG, "PauseListener is null");
			}
		}
		else if(step instanceof EQCoverageStepDetail){
			if(mCoverageStepListener != null) {
				// Any progress event for a coverage step, whatever its status or percentage, is
				// reported as the location service being ready.
				mCoverageStepListener.onLocationServiceReady(); 
			}
		}
		else if(step instanceof EQOnClickShooterStepDetail){
			if(mShooterStepListener != null) {
				// Statuses other than 50, 100, 300 and 350 match no case and are ignored, since
				// this switch has no default.
				switch(iStatus){
				case 50: // server selection started
					mShooterStepListener.onShooterServerSelectionStarted((EQOnClickShooterStepDetail) step);
					break;
				case 100: // selected URL
					ShooterRawData rawShooterURL = (ShooterRawData) kpi;
					// The techno, URL and server selection status all come from the ShooterRawData
					// cast of kpi.
					mShooterStepListener.onShooterSelectedURL(rawShooterURL.getTechno(), (EQOnClickShooterStepDetail) step, rawShooterURL.getURL(), rawShooterURL.getServerSelectionStatus());
					break;
				case 350: // transfer finished
					mShooterStepListener.onShooterTransferFinished();
					break;
				case 300: // progress
					// Progress is the only shooter case that guards against a null kpi. It reads
					// kpi as MScoreRawData, a different type from the one used for status 100.
					if (kpi != null){
						MScoreRawData shooterRawProgress = (MScoreRawData) kpi;
						long lBytesTransfered = shooterRawProgress.getBytesTransfered();
						long lDuration = shooterRawProgress.getActivityTime();

						// iProgress fills the listener's iteration parameter.
						mShooterStepListener.onShooterTransferProgress(iProgress, lBytesTransfered, lDuration);
					}
					break;

				}
			}
		}
		else if(step instanceof EQOnClickScoringStepDetail){
			if(mScoringStepListener != null) {
				// Uses the same codes and casts as the shooter branch, but also passes the step
				// detail to the progress callback.
				switch(iStatus){
				case 50: // server selection started
					mScoringStepListener.onScoringServerSelectionStarted((EQOnClickScoringStepDetail) step);
					break;
				case 100: // selected URL
					ScoringRawData rawScoringURL = (ScoringRawData) kpi;
					mScoringStepListener.onScoringSelectedURL(rawScoringURL.getTechno(), (EQOnClickScoringStepDetail) step, rawScoringURL.getURL(), rawScoringURL.getServerSelectionStatus());
					break;
				case 350: // transfer finished
					mScoringStepListener.onScoringTransferFinished();
					break;
				case 300: // progress
					if (kpi != null){
						MScoreRawData scoreRawProgress = (MScoreRawData) kpi;
						long lBytesTransfered = scoreRawProgress.getBytesTransfered();
						long lDuration = scoreRawProgress.getActivityTime();

						// iProgress is passed in the listener's iteration parameter position.
						mScoringStepListener.onScoringTransferProgress((EQOnClickScoringStepDetail) step,iProgress, lBytesTransfered, lDuration);
					}
					break;
				}
			}
		}
		else if(step instanceof EQOnClickVoiceStepDetail) {
			if(mVoiceStepListener != null) {
				// The cast happens once before the switch. A null kpi casts to null without error,
				// and each case that reads it checks for null first.
				VoiceCallRawData rawVoice = (VoiceCallRawData) kpi;

				switch (iStatus){
				case VoiceCallRawData.STEP_PROGRESS_CALL_STARTED:
					if(rawVoice != null) {
						mVoiceStepListener.onVoiceCallStart(rawVoice.getPhoneNumber(), rawVoice.getDuration());
					}
					break;
				case VoiceCallRawData.STEP_PROGRESS_CALL_DURATION_UPDATED:
					if(rawVoice != null) {
						mVoiceStepListener.onVoiceCallProgress(rawVoice.getCurrentDuration());
					}
					break;
				case VoiceCallRawData.STEP_PROGRESS_CALL_STATE_CHANGED:
					if(rawVoice != null) {
						mVoiceStepListener.onStateChange(rawVoice.getState());
					}
					break;
				case VoiceCallRawData.STEP_PROGRESS_CALL_ENDED:
					// Call end needs no raw data, so it fires even when kpi is null.
					mVoiceStepListener.onVoiceCallStop();
					break;	
				default:
					break;
				}
			}
		}
	}

	/**
	 * Coverage Event  listener registering.
	 * @param listener Listener for coverage
	 */
	public void registerCoverageEventListener(EQOnClickCoverageStepListener listener) {
		EQLog.v(DEBUG_TAG, "registerCoverageEventListener()");
		// Each register method overwrites the previous listener, so only one listener per step
		// type is kept, and passing null turns off that step's events.
		mCoverageStepListener = listener;
	}

	/**
	 * Pause Event listener registering.
	 * @param listener Listener for pause
	 */
	public void registerPauseEventListener(EQOnClickPauseStepListener listener) {
		EQLog.v(DEBUG_TAG, "registerPauseEventListener()");
		// Replaces any earlier pause listener.
		mPauseStepListener = listener;
	}

	/**
	 * Scoring Event listener registering.
	 * @param listener Listener for Scoring
	 */
	public void registerScoringEventListener(EQOnClickScoringStepListener listener) {
		EQLog.v(DEBUG_TAG, "registerScoringEventListener()");
		// Replaces any earlier scoring listener.
		mScoringStepListener = listener;
	}

	/**
	 * Shooter Event listener registering.
	 * @param listener Listener for shooter
	 */
	public void registerShooterEventListener(EQOnClickShooterStepListener listener) {
		EQLog.v(DEBUG_TAG, "registerShooterEventListener()");
		// Replaces any earlier shooter listener.
		mShooterStepListener = listener;
	}

	/**
	 * Throughput Event listener registering.
	 * @param listener Listener for Throughput
	 */
	public void registerThroughputEventListener(EQOnClickThroughputStepListener listener) {
		EQLog.v(DEBUG_TAG, "registerThroughputEventListener()");
		// Replaces any earlier throughput listener, which is used only by throughput steps.
		mThroughputStepListener = listener;
	}

	/**
	 *  Video Event listener registering.
	 * @param listener Listener for video
	 */
	public void registerVideoEventListener(EQOnClickVideoStepListener listener) {
		EQLog.v(DEBUG_TAG, "registerVideoEventListener()");
		// Replaces any earlier video listener.
		mVideoStepListener = listener;
	}

	/**
	 * Voice Event listener registering.
	 * @param listener Listener for voice
	 */
	public void registerVoiceEventListener(EQOnClickVoiceStepListener listener) {
		EQLog.v(DEBUG_TAG, "registerVoiceEventListener()");
		// Replaces any earlier voice listener.
		mVoiceStepListener = listener;
	}

	/**
	 * Web Event listener registering.
	 * @param listener Listener for web
	 */
	public void registerWebEventListener(EQOnClickWebStepListener listener) {
		EQLog.v(DEBUG_TAG, "registerWebEventListener()");
		// Replaces any earlier web listener, and the next web progress event goes to the new one.
		mWebStepListener = listener;
	}
}
