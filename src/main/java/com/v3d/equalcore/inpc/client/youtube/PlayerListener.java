package com.v3d.equalcore.inpc.client.youtube;

/** Events of a YoutubePlayerView, called on the main thread; override the ones needed. */
public abstract class PlayerListener {
    public void onPlayerReady(YoutubePlayerView view, double playedSeconds) {
    }

    public void onPlayerChangedToQuality(YoutubePlayerView view, PlaybackQuality quality) {
    }

    public void onPlayerStateChanged(YoutubePlayerView view, PlayerState state) {
    }

    public void onPlayerPlayedTime(YoutubePlayerView view, float playedSeconds) {
    }
}
