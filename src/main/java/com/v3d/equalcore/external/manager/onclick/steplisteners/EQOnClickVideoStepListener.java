package com.v3d.equalcore.external.manager.onclick.steplisteners;

/** Progress of a video streaming step. */
public interface EQOnClickVideoStepListener {

    void onInitBuffering(long duration);

    void onVideoBuffering(boolean buffering, long duration);

    void onLoadProgress(int progress, long bytesTransferred, long duration);

    void onVideoPlaying(int position, long duration);

    void onQualityChange(int quality);

    void onVideoSizeChanged(int width, int height);
}
