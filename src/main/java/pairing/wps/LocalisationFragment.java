/*
 * Shows one step of the instructions for finding the WPS button on the chosen box, and moves the
 * pairing flow on when the button is tapped. onActivityCreated reads the box type from
 * WifiStateManager and the step index from the arguments, then picks title, picture and message by
 * enum ordinal and index. continueListener branches on the same ordinal and index: before the last
 * step it asks the flow listener for screen index + 1, and on the last step it asks the flow to
 * close this screen. Both switches have to agree on which index is last for each ordinal, and both
 * depend on the declaration order of BoxType.
 */
package pairing.wps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.ui.helpers.StringUtils;
import app.analytics.firebase.AnalyticsManager;
import app.wifi.WifiStateManager;
import app.pairing.assistant.screens.PairingStatusFragment;
import com.orange.monreseau.pairing.utils.PairingUtils;
import com.orange.wifiorange.R;

/**
 * Localisation screen subsequent to the WPS button press.
 */
public final class LocalisationFragment extends PairingStatusFragment {


    // ---------------------------------------------------
    // Attributes
    // ---------------------------------------------------

    // model objects
    public PairingUtils.BoxType boxType;
    /**
     * Position within the current box type's step sequence, starting at 0; set from the "index"
     * argument in onActivityCreated.
     */
    public int index = 0;

    // listeners
    public final View.OnClickListener continueListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Box types with several localisation steps go to the next step, the last step starts the connection
            switch (boxType.ordinal()) {
                // Ordinal 1 has two steps: step 0 moves on, and step 1 ends the sequence.
                case 1:
                    switch (index) {
                        case 0:
                            goToStep(LocalisationFragment.this, index);
                            break;
                        case 1:
                            flowListener.onCloseRequested(LocalisationFragment.this);
                            break;
                    }
                    break;
                // Ordinal 4 has three steps: index 2 closes, and any other index requests screen
                // index + 1, e.g. index 1 requests screen 2.
                case 4:
                    switch (index) {
                        case 2:
                            flowListener.onCloseRequested(LocalisationFragment.this);
                            break;
                        default:
                            goToStep(LocalisationFragment.this, index);
                            break;
                    }
                    break;
                // Ordinal 3 has the same two-step handling as ordinal 1.
                case 3:
                    switch (index) {
                        case 0:
                            goToStep(LocalisationFragment.this, index);
                            break;
                        case 1:
                            flowListener.onCloseRequested(LocalisationFragment.this);
                            break;
                    }
                    break;
                // Ordinal 2 and every other ordinal show a single screen, so the tap always
                // closes, whatever the index.
                case 2:
                    flowListener.onCloseRequested(LocalisationFragment.this);
                    break;
                default:
                    flowListener.onCloseRequested(LocalisationFragment.this);
                    break;
            }

        }
    };

    // ---------------------------------------------------
    // Public methods
    // ---------------------------------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Treat intent
        setupToolbar(R.string.pairing_wps_button_label);
        // boxType has to be set by the box choice screen beforehand; the ordinal() calls here and
        // in continueListener need it non-null.
        boxType = WifiStateManager.getInstance().boxType;

        // Without arguments, index keeps its default of 0, the first step.
        if (getArguments() != null) {
            try {
                // getInt returns 0 when the key is absent, so a missing "index" also means the
                // first step; the catch falls back to 0 as well.
                this.index = getArguments().getInt("index");
            } catch (IllegalArgumentException e) {
                this.index = 0;
            }
        }


        super.bindViews();

        // Setup view
        setIconSize(getResources().getDimensionPixelSize(com.orange.wifiorange.R.dimen.pairing_height_element_large));
        // The default label is Continue. The last step of each sequence calls setButton again
        // below, which replaces the label with the launch-connection text while keeping the same
        // listener.
        setButton(com.orange.wifiorange.R.string.btn_continue, continueListener, 0);
        // Chooses title, picture and message for this ordinal and step; the view returned by
        // showTemplate announces the title for accessibility users.
        switch (boxType.ordinal()) {
            case 1:
                switch (this.index) {
                    case 0:
                        StringUtils.showTemplate(this, com.orange.wifiorange.R.string.pairing_btn_wps_loc_title_livebox_2, com.orange.wifiorange.R.drawable.pairing_wps_loc_btn_livebox_2, com.orange.wifiorange.R.string.pairing_btn_loc_msg_livebox_2)
                                .announceForAccessibility(getString(R.string.pairing_btn_wps_loc_title_livebox_2));
                        break;
                    case 1:
                        StringUtils.showTemplate(this, com.orange.wifiorange.R.string.pairing_btn_wps_loc_title_2_livebox_2, com.orange.wifiorange.R.drawable.pairing_wps_loc_btn_2_livebox_2, com.orange.wifiorange.R.string.pairing_btn_loc_msg_2_livebox_2)
                                .announceForAccessibility(getString(R.string.pairing_btn_wps_loc_title_2_livebox_2));
                        // Last step for ordinal 1, matching the close branch for index 1 in
                        // continueListener.
                        setButton(com.orange.wifiorange.R.string.pairing_btn_launch_connection, continueListener, 0);
                        break;
                }
                break;
            case 4:
                switch (this.index) {
                    case 0:
                        StringUtils.showTemplate(this, com.orange.wifiorange.R.string.pairing_btn_wps_loc_title_livebox_pro_v3, com.orange.wifiorange.R.drawable.pairing_wps_loc_btn_livebox_pro_v3, com.orange.wifiorange.R.string.pairing_btn_loc_msg_livebox_pro_v3)
                                .announceForAccessibility(getString(R.string.pairing_btn_wps_loc_title_livebox_pro_v3));
                        break;
                    case 1:
                        StringUtils.showTemplate(this, com.orange.wifiorange.R.string.pairing_btn_wps_loc_title_2_livebox_pro_v3, com.orange.wifiorange.R.drawable.pairing_wps_loc_btn_2_livebox_pro_v3, com.orange.wifiorange.R.string.pairing_btn_loc_msg_2_livebox_pro_v3)
                                .announceForAccessibility(getString(R.string.pairing_btn_wps_loc_title_2_livebox_pro_v3));
                        break;
                    case 2:
                        StringUtils.showTemplate(this, com.orange.wifiorange.R.string.pairing_btn_wps_loc_title_3_livebox_pro_v3, com.orange.wifiorange.R.drawable.pairing_wps_loc_btn_3_livebox_pro_v3, com.orange.wifiorange.R.string.pairing_btn_loc_msg_3_livebox_pro_v3)
                                .announceForAccessibility(getString(R.string.pairing_btn_wps_loc_title_3_livebox_pro_v3));
                        // Index 2 is the last step for ordinal 4, matching the close branch in
                        // continueListener.
                        setButton(com.orange.wifiorange.R.string.pairing_btn_launch_connection, continueListener, 0);
                        break;
                }
                break;
            case 3:
                switch (this.index) {
                    case 0:
                        StringUtils.showTemplate(this, com.orange.wifiorange.R.string.pairing_btn_wps_loc_title_livebox_pro_v2, com.orange.wifiorange.R.drawable.pairing_wps_loc_btn_livebox_pro_v2, com.orange.wifiorange.R.string.pairing_btn_loc_msg_livebox_pro_v2)
                                .announceForAccessibility(getString(R.string.pairing_btn_wps_loc_title_livebox_pro_v2));
                        break;
                    case 1:
                        StringUtils.showTemplate(this, com.orange.wifiorange.R.string.pairing_btn_wps_loc_title_2_livebox_pro_v2, com.orange.wifiorange.R.drawable.pairing_wps_loc_btn_2_livebox_pro_v2, com.orange.wifiorange.R.string.pairing_btn_loc_msg_2_livebox_pro_v2)
                                .announceForAccessibility(getString(R.string.pairing_btn_wps_loc_title_2_livebox_pro_v2));
                        // Last step for ordinal 3, matching its close branch in continueListener.
                        setButton(com.orange.wifiorange.R.string.pairing_btn_launch_connection, continueListener, 0);
                        break;
                }
                break;
            // Ordinals 5 and 2 and any other ordinal have a single step. The index is not
            // consulted, and the launch label is set straight away.
            case 5:
                StringUtils.showTemplate(this, com.orange.wifiorange.R.string.pairing_btn_wps_loc_title_livebox_4, com.orange.wifiorange.R.drawable.pairing_wps_livebox_v4_loc_btn, com.orange.wifiorange.R.string.pairing_btn_loc_msg_livebox_4)
                        .announceForAccessibility(getString(R.string.pairing_btn_wps_loc_title_livebox_4));
                setButton(com.orange.wifiorange.R.string.pairing_btn_launch_connection, continueListener, 0);
                break;
            case 2:
                StringUtils.showTemplate(this, com.orange.wifiorange.R.string.pairing_btn_wps_loc_title_livebox_play, com.orange.wifiorange.R.drawable.pairing_wps_livebox_play_loc_btn, com.orange.wifiorange.R.string.pairing_btn_loc_msg_livebox_play)
                        .announceForAccessibility(getString(R.string.pairing_btn_wps_loc_title_livebox_play));
                setButton(com.orange.wifiorange.R.string.pairing_btn_launch_connection, continueListener, 0);
                break;
            default:
                StringUtils.showTemplate(this, com.orange.wifiorange.R.string.pairing_btn_wps_loc_title_unknown, com.orange.wifiorange.R.drawable.pairing_wps_loc_btn_unknown, com.orange.wifiorange.R.string.pairing_btn_loc_msg_unknown)
                        .announceForAccessibility(getString(R.string.pairing_btn_wps_loc_title_unknown));
                setButton(com.orange.wifiorange.R.string.pairing_btn_launch_connection, continueListener, 0);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.orange.wifiorange.R.layout.pairing_template_status_fragment, container, false);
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
        // Logs a view on each resume under one name shared by every box type and step.
        AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionLocalisationWPS", null);
    }

    /**
     * Static, so the target fragment is passed explicitly. It requests the screen after the given
     * step, e.g. step 0 requests screen 1; the number goes to the flow listener with no other
     * change.
     */
    public static void goToStep(LocalisationFragment localisationFragment, int step) {
        localisationFragment.flowListener.onScreenRequested(localisationFragment, step + 1);
    }
}
