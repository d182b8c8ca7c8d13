/*
 * Shows a grid of box models to pick from, stores the picked model in WifiStateManager and tells
 * the flow listener which step comes next. onActivityCreated fills the grid through
 * BoxGridAdapter, which draws each entry of boxTypes with its name and image from BoxResources. A
 * tap lands in onItemClick, which records the choice and logs it. It then branches on the enum
 * ordinal: some models go to the box setup step, the rest to the next step. flowListener comes
 * from PairingBaseFragment and must be set before a tap arrives.
 */
package app.pairing.assistant.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.monreseau.pairing.utils.PairingUtils;
import com.orange.wifiorange.R;

import java.util.Objects;

import app.analytics.firebase.AnalyticsManager;
import app.wifi.WifiStateManager;
import wifi.config.BoxResources;

/**
 * allow the user to pick a box.
 */
public class BoxChoiceFragment extends PairingBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The order of this array is the order of cells in the grid, and the position passed to
     * onItemClick indexes into it through the adapter.
     */
    public static final PairingUtils.BoxType[] boxTypes = {PairingUtils.BoxType.LIVEBOX_4,
            PairingUtils.BoxType.LIVEBOX_PLAY, PairingUtils.BoxType.LIVEBOX_2, PairingUtils.BoxType.LIVEBOX_PRO_V3,
            PairingUtils.BoxType.LIVEBOX_PRO_V2, PairingUtils.BoxType.OTHER};


    // --- Fragment lifecycle ------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pairing_box_choice_fragment, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar(R.string.pairing_connection_assistant_title);
        // getView() is non-null here because onCreateView returned the inflated layout.
        GridView grid = (GridView) getView().findViewById(R.id.fragment_box_choice_container);
        grid.setAdapter(new BoxGridAdapter(getActivity()));
        grid.setOnItemClickListener(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        Objects.requireNonNull(AnalyticsManager.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionChoixBox", null);
    }

    // --- View events -------------------------------------------------------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds BoxType items, so the cast holds. The ordinal read below is the enum's
        // declaration order, not the position in boxTypes.
        PairingUtils.BoxType boxType = (PairingUtils.BoxType) parent.getItemAtPosition(position);
        AnalyticsManager.getInstance().logSelectContent("assistant_" + boxType.toString(), null);
        // The choice is stored on the singleton before either navigation call below, so it
        // outlives this fragment.
        WifiStateManager.getInstance().boxType = boxType;
        int ordinal = boxType.ordinal();
        // box types at ordinals 2 to 5 go through the box step first
        if (ordinal == 2 || ordinal == 3 || ordinal == 4 || ordinal == 5) {
            // Step index 0 is passed to start the box setup sub-flow.
            flowListener.onBoxStepRequested(this, 0);
        } else {
            flowListener.onNextStepRequested(this);
        }
    }

    // --- Internals ---------------------------------------------------------

    public final class BoxGridAdapter extends ArrayAdapter<PairingUtils.BoxType> {

        public BoxGridAdapter(Activity ctx) {
            // Passing the item layout and its text view id lets the base adapter inflate or
            // recycle each cell and write toString() of the type into the name view, which getView
            // then overwrites with the localized name.
            super(ctx, R.layout.pairing_box_grid_item, R.id.box_grid_item_name,
                    boxTypes);
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            PairingUtils.BoxType type = getItem(position);
            TextView name = (TextView) v.findViewById(R.id.box_grid_item_name);
            name.setText(BoxResources.getBoxNameRes(type));
            ImageView image = (ImageView) v.findViewById(R.id.box_grid_item_img);
            image.setImageResource(BoxResources.getBoxImageRes(type));
            // The content description is the box name followed directly by the click hint, with no
            // separator added here; the hint string comes from the enclosing fragment's activity.
            v.setContentDescription(getContext().getString(BoxResources.getBoxNameRes(type)) + getActivity().getString(R.string.pairing_accessibility_click_info));
            return v;
        }
    }
}
