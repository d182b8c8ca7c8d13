/*
 * Base for the pairing screens: holds the PairingFlowListener they report navigation to, sets up
 * the shared toolbar and notifies the listener when the screen's state is saved.
 */
package app.pairing.assistant.screens;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.orange.wifiorange.R;

import androidx.appcompat.app.AppCompatActivity;

public class PairingBaseFragment extends Fragment {

    public PairingFlowListener flowListener;

    public void setupToolbar(int titleResource) {

        // Needs the host to be an AppCompatActivity whose layout contains R.id.pairing_toolbar;
        // otherwise the cast fails.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.pairing_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(titleResource);
        getActivity().setTitle(titleResource);

    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // The listener is null until onViewStateRestored has run, so the save notification is
        // skipped in that case.
        if (flowListener != null) {
            flowListener.onFragmentSaved(this);
        }
    }

    /**
     * Runs before onStart each time the view is created, so flowListener is set before the user
     * can interact. The host must implement PairingFlowListener or the cast throws
     * ClassCastException.
     */
    @Override
    public void onViewStateRestored(Bundle state) {
        // The hosting activity acts as the flow listener
        flowListener = (PairingFlowListener) getActivity();

        super.onViewStateRestored(state);
    }

}
