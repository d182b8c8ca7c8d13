/*
 * Map fragment that calls an optional listener each time its view is created, right after the
 * map's own view is built; the listener must be assigned before the view is built to receive that
 * call.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class MapCallbackFragment extends SupportMapFragment {
    public interface ViewCreatedListener {
        void onViewCreated();
    }

    public ViewCreatedListener listener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (listener != null) {
            listener.onViewCreated();
        }
        return v;
    }
}
