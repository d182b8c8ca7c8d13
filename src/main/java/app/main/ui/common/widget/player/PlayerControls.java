package app.main.ui.common.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Playback buttons (back 5 s, play/pause, forward 15 s) over a player; they stay visible for a
 * while after each use.
 */
public class PlayerControls extends LinearLayout {

    /** The player the controls drive. */
    public interface PlaybackPlayer {
        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        void start();

        void pause();
    }

    public PlaybackPlayer player;
    public final Runnable hideControls = () -> setVisibility(INVISIBLE);

    public PlayerControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void togglePlayback(PlayerControls controls) {
        if (controls.player != null) {
            if (controls.player.isPlaying()) {
                controls.player.pause();
            } else {
                controls.player.start();
            }
            controls.refreshControls();
        }
    }

    /** Shows the pressed state of the play button from the player's state. */
    public void refreshControls() {
        setActivated(player != null && player.isPlaying());
    }

    public void showControls(int timeoutMs) {
        setVisibility(VISIBLE);
        removeCallbacks(hideControls);
        postDelayed(hideControls, timeoutMs);
    }
}
