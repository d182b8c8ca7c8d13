// Stand-in for android-gif-drawable's GifDrawable: a frame animation whose loop count is kept.
package pl.droidsonroids.gif;

import android.graphics.drawable.AnimationDrawable;

public class GifDrawable extends AnimationDrawable {
    /** 0 loops forever. */
    public int loopCount;

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
        setOneShot(loopCount == 1);
    }
}
