/*
 * Handles taps on player control buttons, and the type code given at construction picks the
 * action. Type 0 adds 15000 to the player's current position and seeks there, type 1 calls
 * togglePlayback, and type 2 seeks 5000 back. Each action then calls showControls(3000) on the
 * PlayerControls target, and both seek actions first refresh the controls. The target is held as
 * Object and cast to PlayerControls on every use.
 */
package unnamed;

import android.view.View;

import app.main.ui.common.widget.player.PlayerControls;
import app.main.ui.common.widget.player.PlayerControls.PlaybackPlayer;
import kotlin.jvm.internal.Intrinsics;

public final class SeekClickListener implements View.OnClickListener {
    /**
     * The type is read only when a click arrives, so an unsupported code fails at click time, not
     * at construction.
     */
    public final int type;
    public final Object target;

    @Override
    public final void onClick(View view) {
        int i = this.type;
        if (i == 0) {
            PlaybackPlayer playbackPlayer = ((PlayerControls) target).player;
            // With no player attached, a seek is ignored and the controls are neither refreshed
            // nor shown.
            if (playbackPlayer != null) {
                // Example: at position 40000 the target becomes 55000, with no upper clamp applied
                // here.
                int currentPosition = playbackPlayer.getCurrentPosition() + 15000;
                PlaybackPlayer playbackPlayer2 = ((PlayerControls) target).player;
                if (playbackPlayer2 != null) {
                    playbackPlayer2.seekTo(currentPosition);
                    ((PlayerControls) target).refreshControls();
                    ((PlayerControls) target).showControls(3000);
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            }
        } else if (i == 1) {
            PlayerControls.togglePlayback((PlayerControls) target);
            ((PlayerControls) target).showControls(3000);
        } else if (i == 2) {
            PlaybackPlayer playbackPlayer = ((PlayerControls) target).player;
            if (playbackPlayer != null) {
                // Example: at position 3000 the target becomes -2000, and it is passed on without
                // clamping at zero.
                int currentPosition = playbackPlayer.getCurrentPosition() - 5000;
                PlaybackPlayer playbackPlayer2 = ((PlayerControls) target).player;
                if (playbackPlayer2 != null) {
                    playbackPlayer2.seekTo(currentPosition);
                    ((PlayerControls) target).refreshControls();
                    ((PlayerControls) target).showControls(3000);
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            // Any type other than 0, 1 or 2 throws a NullPointerException.
            throw null;
        }
    }

    public SeekClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
