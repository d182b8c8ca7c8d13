package pairing.wps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.wifiorange.R;

import app.analytics.firebase.AnalyticsManager;
import app.pairing.assistant.screens.PairingStatusFragment;

/**
 * WPS help screen: tells where the WPS button is and leads back to the box choice.
 */
public class WpsHelpFragment extends PairingStatusFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pairing_template_status_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar(R.string.pairing_wps_button_label);
        bindViews();
        setTitle(R.string.pairing_btn_wps_loc_title_unknown);
        setIcon(R.drawable.pairing_wps_loc_btn_unknown);
        messageView.setText(R.string.pairing_btn_loc_msg_unknown);
        messageView.setVisibility(View.VISIBLE);
        setButton(R.string.btn_continue, v -> flowListener.onBackRequested(WpsHelpFragment.this), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionAideWPS", null);
    }
}
