/*
 * Shows the WPS assistant's welcome screen, with the WPS toolbar title and one button wired to
 * this fragment. Tapping that button asks the flow listener to go back, not forward, and each
 * resume logs a screen view.
 */
package pairing.wps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.firebase.AnalyticsManager;
import app.pairing.assistant.screens.PairingBaseFragment;
import com.orange.wifiorange.R;

/**
 * Welcome screen screen manager.
 */
public class WelcomeWpsFragment extends PairingBaseFragment implements View.OnClickListener {

    // ---------------------------------------------------
    // Public methods
    // ---------------------------------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupToolbar(R.string.pairing_wps_button_label);
        getView().findViewById(com.orange.wifiorange.R.id.fragment_welcome_in_wps_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The id check means only the welcome button triggers the back request, even if other
        // views are later given this listener.
        if (view.getId() == com.orange.wifiorange.R.id.fragment_welcome_in_wps_button) {
            flowListener.onBackRequested(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.orange.wifiorange.R.layout.pairing_welcome_in_wps_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (AnalyticsManager.getInstance() == null) {
            throw null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionAccueilAssistantWPS", null);
    }

}
