package com.v3d.equalcore.inpc.client.youtube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a YouTube video through the iframe player API inside a WebView, and reports the player's
 * events to a PlayerListener through a JavaScript bridge.
 */
public class YoutubePlayerView extends FrameLayout {

    /** Receives the quality levels the loaded video offers, best first. */
    public interface QualityLevelsCallback {
        void onQualityLevels(List<PlaybackQuality> qualities);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final WebView webView;
    private PlayerListener listener;
    private QualityLevelsCallback qualityCallback;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public YoutubePlayerView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.addJavascriptInterface(new Bridge(), "YTBridge");
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public void setYoutubePlayerViewHandler(PlayerListener listener) {
        this.listener = listener;
    }

    /** Loads the iframe API page that plays videoId with the given player variables. */
    public void loadVideo(String videoId, JSONObject playerVars) {
        String html = "<html><body style='margin:0'><div id='p'></div><script src='https://www.youtube.com/iframe_api'></script><script>"
                + "var player;function onYouTubeIframeAPIReady(){player=new YT.Player('p',{width:'100%',height:'100%',videoId:'" + videoId
                + "',playerVars:" + (playerVars == null ? "{}" : playerVars.toString())
                + ",events:{onReady:function(){YTBridge.ready(player.getCurrentTime());setInterval(function(){YTBridge.time(player.getCurrentTime());},1000);},"
                + "onStateChange:function(e){YTBridge.state(''+e.data);},onPlaybackQualityChange:function(e){YTBridge.quality(e.data);}}});}"
                + "</script></body></html>";
        webView.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
    }

    public void playVideo() {
        js("player.playVideo()");
    }

    public void stopVideo() {
        js("player.stopVideo()");
    }

    public void mute() {
        js("player.mute()");
    }

    public void getAvailableQualityLevels(QualityLevelsCallback callback) {
        qualityCallback = callback;
        js("YTBridge.levels(player.getAvailableQualityLevels().join(','))");
    }

    private void js(final String script) {
        mainHandler.post(() -> webView.evaluateJavascript("if(window.player){" + script + "}", null));
    }

    /** Called by the page on a WebView thread; hands each event to the main thread. */
    private class Bridge {
        @JavascriptInterface
        public void ready(final double seconds) {
            mainHandler.post(() -> { if (listener != null) listener.onPlayerReady(YoutubePlayerView.this, seconds); });
        }

        @JavascriptInterface
        public void time(final double seconds) {
            mainHandler.post(() -> { if (listener != null) listener.onPlayerPlayedTime(YoutubePlayerView.this, (float) seconds); });
        }

        @JavascriptInterface
        public void state(final String code) {
            mainHandler.post(() -> { if (listener != null) listener.onPlayerStateChanged(YoutubePlayerView.this, PlayerState.getPlayerState(code)); });
        }

        @JavascriptInterface
        public void quality(final String code) {
            mainHandler.post(() -> { if (listener != null) listener.onPlayerChangedToQuality(YoutubePlayerView.this, PlaybackQuality.getPlaybackQuality(code)); });
        }

        @JavascriptInterface
        public void levels(String codes) {
            final List<PlaybackQuality> qualities = new ArrayList<>();
            for (String c : codes.split(",")) {
                if (!c.isEmpty()) qualities.add(PlaybackQuality.getPlaybackQuality(c));
            }
            mainHandler.post(() -> { if (qualityCallback != null) qualityCallback.onQualityLevels(qualities); });
        }
    }
}
