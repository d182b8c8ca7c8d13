/*
 * Lets the user pick their box model from a grid before WPS pairing. onActivityCreated fills a
 * GridView with BoxGridAdapter, which shows one cell per entry of boxTypes, each with a name and
 * picture from BoxResources. A tap stores the chosen BoxType in the WifiStateManager singleton and
 * asks the flow listener for the next screen. LocalisationFragment and WpsFragment read that same
 * field when they are created, so this choice has to be made before them.
 */
package pairing.wps;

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

import app.analytics.firebase.AnalyticsManager;
import app.wifi.WifiStateManager;
import app.pairing.assistant.screens.PairingBaseFragment;
import wifi.config.BoxResources;
import com.orange.monreseau.pairing.utils.PairingUtils;
import com.orange.wifiorange.R;

/**
 * Box type choice screen manager.
 */
public class BoxChoiceFragment extends PairingBaseFragment implements AdapterView.OnItemClickListener {


    // ---------------------------------------------------
    // Attributes
    // ---------------------------------------------------

    // constants
    public static final PairingUtils.BoxType[] boxTypes = new PairingUtils.BoxType[]{
            PairingUtils.BoxType.LIVEBOX_4,
            PairingUtils.BoxType.LIVEBOX_PLAY,
            PairingUtils.BoxType.LIVEBOX_2,
            PairingUtils.BoxType.LIVEBOX_PRO_V3,
            PairingUtils.BoxType.LIVEBOX_PRO_V2,
            PairingUtils.BoxType.OTHER
    };

    // ---------------------------------------------------
    // Public methods
    // ---------------------------------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        setupToolbar(R.string.pairing_wps_button_label);

        // Setup view
        GridView boxGrid = (GridView) getView().findViewById(R.id.fragment_box_choice_container);
        // Cells follow boxTypes in array order, so reordering that array reorders the grid and
        // what each position selects.
        boxGrid.setAdapter(new BoxGridAdapter(getActivity()));
        boxGrid.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.orange.wifiorange.R.layout.pairing_box_choice_fragment, container, false);
    }

    // ---------------------------------------------------
    // OnItemClickListener methods
    // ---------------------------------------------------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is the BoxType at the tapped grid position, e.g. position 0 gives the first
        // entry of boxTypes.
        PairingUtils.BoxType boxType = (PairingUtils.BoxType) parent.getItemAtPosition(position);
        // Shared state: later pairing screens read this field instead of receiving the type as an
        // argument.
        WifiStateManager.getInstance().boxType = boxType;

        // Screen 0 is requested whichever box was picked; the screens that read boxType do their
        // own branching.
        flowListener.onScreenRequested(this, 0);
    }

    // ---------------------------------------------------
    // Lifecycle methods
    // ---------------------------------------------------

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
        // Logs a screen view on every resume, so coming back to this screen logs it again.
        AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionChoixBoxWPS", null);
    }

    // ---------------------------------------------------
    // Inner classes
    // ---------------------------------------------------

    public final class BoxGridAdapter extends ArrayAdapter<PairingUtils.BoxType> {

        public BoxGridAdapter(Activity activity) {
            // Passing the item layout and its name TextView lets the base getView inflate or reuse
            // the cell and write the BoxType's toString there, which getView below then
            // overwrites.
            super(activity, R.layout.pairing_box_grid_item, R.id.box_grid_item_name, boxTypes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View itemView = super.getView(position, convertView, parent);

            PairingUtils.BoxType boxType = getItem(position);

            // name
            TextView textView = (TextView) itemView.findViewById(R.id.box_grid_item_name);
            textView.setText(BoxResources.getNameRes(boxType));

            // image
            ImageView icon = (ImageView) itemView.findViewById(R.id.box_grid_item_img);
            icon.setImageResource(BoxResources.getImageRes(boxType));

            // The content description is the box name followed directly by the click hint, with no
            // separator added here; getActivity works because this inner class is not static and
            // reaches the fragment.
            itemView.setContentDescription(getContext().getString(BoxResources.getNameRes(boxType)) + getActivity().getString(R.string.pairing_accessibility_click_info));

            return itemView;
        }
    }
}
