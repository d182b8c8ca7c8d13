/*
 * Wraps a frame layout so that the hosting map activity is told each time a touch gesture starts,
 * then passes the touch on as usual.
 */
package speedtest.map.info;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.orange.evdalor.map.common.MapActivity;

public class TouchAwareFrameLayout extends FrameLayout {

    public MapInteractionListener listener;

    public TouchAwareFrameLayout(Context context) {
        super(context);
        try {
            // The context must be a MapActivity; any other context makes construction throw a
            // ClassCastException that carries the context's description.
            listener = (MapActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdateMapAfterUserInterection");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN notifies, so a drag or pinch is reported once at its start, not on each
        // move event.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            listener.onUpdateMapAfterUserInterection();
        }
        return super.dispatchTouchEvent(event);
    }

    public interface MapInteractionListener {
        void onUpdateMapAfterUserInterection();
    }
}
