/*
 * Shows one stored speed test result taken from the fragment arguments. onCreateView reads the
 * TestResult and the history-button flag, then inflates a title stub, using a warning variant when
 * the offer capture is in SelriFen. It fills the network, date, ping and rate views and builds one
 * quality row per visible usage. It then inflates either a no-location row or a map row whose
 * MapCallbackFragment later calls onMapReady. The host activity must implement OnFragmentListener,
 * which receives the history, share, delete and about requests from the menu, dialogs and map
 * frame.
 */
package app.speedtest.history.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orange.labs.mrusagequality.model.Quality;
import com.orange.labs.mrusagequality.model.Usage;
import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.evdalor.speedtest.ui.TestResultInformationActivity;
import com.orange.evdalor.speedtest.ui.UsagesLegendActivity;
import com.orange.evdalor.speedtest.utils.SeekArc;
import com.orange.wifiorange.R;
import com.orange.labs.mrnetworkcore.connectivity.MRSystemCapture;

import app.dialog.ConfirmDialogFragment;
import app.dialog.MapCallbackFragment;
import app.network.info.NetworkInfoCollector;
import app.resource.ids.UsageRepository;
import app.text.quotes.QuoteUtils;
import app.usages.view.UsageQualityItemView;
import speedtest.format.SpeedTestFormats;

import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Serves as the listener for view clicks (usages legend), for dialog clicks (the map confirm
 * answer) and for the asynchronous map callback.
 */
public class TestResultFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener, OnMapReadyCallback {

    public static final String TAG = TestResultFragment.class.getSimpleName();
    /**
     * Set by the cast in onAttach; every menu, dialog and map action goes through it, so it is
     * only usable once the fragment is attached.
     */
    public OnFragmentListener listener = null;
    /**
     * Filled from the "test_result" argument in onCreateView; onClick and onMapReady read it, so
     * they depend on the view having been created.
     */
    public TestResult testResult = null;
    /**
     * Comes from the "history_button" argument, default false; onCreateOptionsMenu only ever turns
     * the history item on, never off.
     */
    public boolean showHistoryButton = false;
    public ViewStub technoTitleStub = null;
    public ImageView technoLogo = null;
    public TextView technoText = null;
    public TextView dateText = null;
    public TextView pingText = null;
    public TextView downloadText = null;
    public TextView uploadText = null;
    public LinearLayout valuesLayout = null;
    public RelativeLayout latencyLayout = null;
    public RelativeLayout uploadLayout = null;
    public RelativeLayout downloadLayout = null;
    public SeekArc pingArc = null;
    public SeekArc downloadArc = null;
    public SeekArc uploadArc = null;
    public ImageButton aboutButton = null;
    public LinearLayout usagesLayout;
    public ViewStub mapStub = null;
    public FrameLayout mapFrame = null;
    /**
     * Stays null when the result has no location, because the map is only requested in that branch
     * of onCreateView.
     */
    public GoogleMap googleMap = null;
    /**
     * Created only when a user location exists; the map frame click handler takes its activity and
     * strings from it.
     */
    public MapCallbackFragment mapFragment;
    /**
     * Kept so that onMapReady, which runs after onCreateView has returned, can find the map frame.
     */
    public View rootView;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time, with a descriptive message, when the host does not
            // implement the listener, rather than later on the first delegated action.
            listener = (OnFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TestDetailsFragment.OnFragmentListener");
        }
    }

    @Override
    public void onClick(final View view) {
        // Type 4 is the code that the logo switch below maps to Wifi, and it is the only type that
        // passes true to the legend intent.
        if (4 == testResult.type) {
            startActivity(UsagesLegendActivity.createIntent(getActivity(), true));
        } else {
            startActivity(UsagesLegendActivity.createIntent(getActivity(), false));
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.speedtest_test_result_menu, menu);
        // Only makes the item visible when the argument asks for it; otherwise the item keeps
        // whatever visibility the menu resource gives it.
        if (showHistoryButton) {
            menu.findItem(R.id.history).setVisible(true);
        }
    }

    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Requires a non-null arguments bundle holding a TestResult under "test_result"; nearly
        // every step below dereferences testResult.
        testResult = (TestResult) getArguments().getSerializable("test_result");

        showHistoryButton = getArguments().getBoolean("history_button", false);

        final View view = layoutInflater
                .inflate(R.layout.speedtest_fragment_test_result, container,
                        false);

        rootView = view;

        // Gestion du titre de lecran et du texte d'alerte SelriFen
        technoTitleStub = view.findViewById(R.id.fragment_test_result_techno_title_stub_root_element);
        /* SelriFen */
        if (testResult.mOfferCapture != null && testResult.mOfferCapture.inSelriFen) {
            // The stub's layout must be chosen before inflate(), since a ViewStub can be inflated
            // only once; the status views are looked up only after inflation.
            technoTitleStub.setLayoutResource(R.layout.speedtest_testresult_techno_title_with_fair_use);
            technoTitleStub.inflate();

            // In the SelriFen case the running indicator is hidden and replaced by a static
            // warning icon and the fair-use message.
            final View progressbar_valid_test = view.findViewById(R.id.common_top_bloc_internet_connectivity_status_pb_test_running);
            progressbar_valid_test.setVisibility(View.GONE);
            final TextView comment = (TextView) view.findViewById(R.id.common_top_bloc_internet_connectivity_status_tv_status);
            final ImageView img = (ImageView) view.findViewById(R.id.common_top_bloc_internet_connectivity_status_iv_status);
            comment.setText(R.string.st_result_selrifen_message);
            img.setImageResource(R.drawable.common_status_warning);

        } else {
            technoTitleStub.setLayoutResource(R.layout.speedtest_testresult_techno_title);
            technoTitleStub.inflate();
        }
        technoText = view.findViewById(R.id.test_result_tv_techno);

        technoLogo = view.findViewById(R.id.test_result_logo_techno);

        dateText = view.findViewById(R.id.test_result_tv_date);

        pingText = view.findViewById(R.id.value_response);
        downloadText = view.findViewById(R.id.value_download);
        uploadText = view.findViewById(R.id.value_upload);
        
        downloadLayout = view.findViewById(R.id.rl_speedtest_download);
        uploadLayout = view.findViewById(R.id.rl_speedtest_upload);
        latencyLayout = view.findViewById(R.id.rl_speedtest_latency);

        pingArc = view.findViewById(R.id.fragment_test_running_ska_progress_ping);
        downloadArc = view.findViewById(R.id.fragment_test_running_ska_progress_download);
        uploadArc = view.findViewById(R.id.fragment_test_running_ska_progress_upload);

        pingArc.fillProgress();
        downloadArc.fillProgress();
        uploadArc.fillProgress();

        // The default label comes from a network capture taken now, not from the stored result, so
        // a non-Wifi result shows the current network name.
        final MRSystemCapture nic = NetworkInfoCollector.capture(getContext());

        String ssid = nic.networkName;
        if ("Wifi".equals(testResult.getStringType())) {
            // Wifi results use the stored SSID without quotes; the system placeholder "<unknown
            // ssid>" becomes a localized default, and the text colour is left as the layout sets
            // it.
            ssid = QuoteUtils.unquote(testResult.mTestCapture.ssid);
            if ("<unknown ssid>".equals(ssid)) {
                ssid = getString(R.string.home_connexion_wifi_default);
            }
        } else {
            // A null name, or one containing "Orange", gets the orange colour. Any other
            // name is shown in blue.
            if (ssid != null && !ssid.contains("Orange")) {
                technoText.setTextColor(getResources().getColor(R.color.supporting_blue));
            } else {
                technoText.setTextColor(getResources().getColor(R.color.core_orange));
            }
        }
        technoText.setText(ssid);

        // Any type code without a case below, for example 0, 5, 6 or 9, keeps this generic Wifi
        // icon.
        int logoResId = R.drawable.speedtest_results_wifi_icon;

        switch (testResult.type) {
            case 1: // 2G
                logoResId = R.drawable.speedtest_result_2g;
                break;
            case 2: // 3G
                logoResId = R.drawable.speedtest_result_3g;
                break;
            case 4: // Wifi
                logoResId = R.drawable.speedtest_result_wifi;
                break;
            case 8: // 4G
                logoResId = R.drawable.speedtest_result_4g;
                break;
            case 3: // 3G+
            case 7: // 3G+
                logoResId = R.drawable.speedtest_result_3gplus;
                break;
            case 10: // 5G
                logoResId = R.drawable.speedtest_result_5g;
                break;
        }
        technoLogo.setImageResource(logoResId);

        // Date and time are formatted separately from the same stored value and joined with " à ".
        dateText.setText(SpeedTestFormats.shortDateFormat.format(new Date(testResult.date)) + " à "
                + SpeedTestFormats.timeFormat.format(new Date(testResult.date)));
        // The ping value is followed by " ms", so 23 is displayed as "23 ms".
        pingText.setText(testResult.mPing + " ms");
        downloadText.setText(SpeedTestFormats.formatRateHtml(getActivity(), testResult.mDownloadRate));
        uploadText.setText(SpeedTestFormats.formatRateHtml(getActivity(), testResult.mUploadRate));

        /* content descriptions */
        latencyLayout.setContentDescription(getString(R.string.st_running_label_latency) + " " + pingText.getText());
        // Each description reuses the text already set on screen, so a screen reader reads the
        // label followed by the same value the user sees.
        downloadLayout.setContentDescription(getString(R.string.st_running_label_downloadrate) + " " + downloadText.getText());
        uploadLayout.setContentDescription(getString(R.string.st_running_label_uploadrate) + " " + uploadText.getText());
        // Uses the same SelriFen test as the title stub; both strings take the type name, the
        // network label and the formatted date.
        if (testResult.mOfferCapture != null && testResult.mOfferCapture.inSelriFen) {
            technoTitleStub.setContentDescription(getString(R.string.a11y_test_techno_fair_use, testResult.getStringType(), ssid, dateText.getText()));
        } else {
            technoTitleStub.setContentDescription(getString(R.string.a11y_test_techno, testResult.getStringType(), ssid, dateText.getText()));
        }


        /* about button */
        aboutButton = rootView.findViewById(R.id.rl_speedtest_levels_about);
        aboutButton.setContentDescription(getString(R.string.a11y_test_about));
        // The about button and the values layout both end in openResultInformation, through
        // separate listener classes.
        aboutButton.setOnClickListener(new AboutClickListener(this));

        /* values layout*/
        valuesLayout = rootView.findViewById(R.id.fragment_test_running_ll_progress_values_layout);
        // Unlike the other lookups this one is null-checked, so a layout without the values
        // container gets no listener and no crash.
        if (valuesLayout != null) {
            valuesLayout.setOnClickListener(new ValuesClickListener(this));
        }

        // Gestion des usages
        usagesLayout = (LinearLayout) rootView.findViewById(R.id.speedtest_fragment_test_result_ll_list_usages);
        // Cleared first so that a repeated onCreateView does not stack duplicate usage rows.
        usagesLayout.removeAllViews();

        LinkedHashMap<String, Integer> rawUsageMap = testResult.mUsageMap;

        // Affichage des usages //
        for (Usage usage : UsageRepository.getInstance(getContext()).getVisibleUsages()) {
            // Quality is computed from the stored ping and rates against each usage's good and
            // medium criteria; the rates are cast to int, so a fractional 12.9 becomes 12.
            Quality computedQuality = UsageRepository.getInstance(getContext()).computeQuality(usage.mSpeedtest.mGoodCriterias, usage.mSpeedtest.mMediumCriterias, testResult.mPing, (int)testResult.mDownloadRate, (int)testResult.mUploadRate);

            UsageQualityItemView usageQualityItemView = new UsageQualityItemView(getContext(),
                    usage.mName,
                    computedQuality, usage.mIcon,
                    usage.mDescriptionGood,
                    usage.mDescriptionMedium,
                    usage.mDescriptionBad);

            // Rows are appended in the order getVisibleUsages returns them.
            usagesLayout.addView(usageQualityItemView);
        }

        /* map and location */
        mapStub = (ViewStub) rootView.findViewById(R.id.fragment_test_result_vs_map);
        // With no stored location a placeholder row is inflated and no map fragment is created, so
        // onMapReady, googleMap and mapFrame never come into play.
        if (testResult.mUserLocation == null) {
            mapStub.setLayoutResource(R.layout.speedtest_testresult_row_location_none);
            mapStub.inflate();

        } else {
            mapStub.setLayoutResource(R.layout.speedtest_testresult_row_location);
            final View row = mapStub.inflate();

            mapFragment = new MapCallbackFragment();
            // The callback is registered on the new fragment before the transaction adds it to the
            // R.id.map container, replacing any fragment already there.
            mapFragment.getMapAsync(this);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.map, mapFragment, null);
            fragmentTransaction.commit();
            // The description goes on the inflated row returned by the stub, not on the stub
            // itself.
            row.setContentDescription(getResources().getString(R.string.a11y_st_result_location));
        }

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("R\u00e9sultat");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without this call onCreateOptionsMenu and onOptionsItemSelected would not be invoked for
        // this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        new StringBuilder("mMap=").append(googleMap).toString();
        //Si la carte n'a pas réussi à s'afficher, on évitera une erreur
        if (googleMap != null) {
            // All gestures and zoom controls are turned off, making a static preview at zoom 15
            // centred on the stored latitude and longitude, with one pin at that point.
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(testResult.mUserLocation.mLocationCapture.mLatitude, testResult.mUserLocation.mLocationCapture.mLongitude), 15));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(testResult.mUserLocation.mLocationCapture.mLatitude, testResult.mUserLocation.mLocationCapture.mLongitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.speedtest_st_map_pin)));

            // Looked up from rootView because the frame belongs to the inflated location row, not
            // to the map fragment.
            mapFrame = rootView.findViewById(R.id.map_frame_layout);
            mapFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final String tag = TAG;
                    final AccessibilityManager manager = (AccessibilityManager) mapFragment.getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
                    // When touch exploration is on, a confirm dialog asks first and its answer
                    // comes back to this fragment as a dialog listener; otherwise the about
                    // request goes straight to the host.
                    if (manager.isEnabled() && manager.isTouchExplorationEnabled()) {
                        ConfirmDialogFragment newFragment = ConfirmDialogFragment.newInstance(null, mapFragment.getString(R.string.a11y_allow_map), R.string.btn_yes, R.string.btn_no);
                        newFragment.listener = TestResultFragment.this;
                        newFragment.show(getFragmentManager(), "AlertDialogFragment");
                    } else {
                        listener.onAboutRequested();
                    }
                }
            });
        }
    }


    /**
     * History and share go straight to the host listener; delete first asks for confirmation, and
     * only the yes button calls deleteResult.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        if ((item.getItemId() == R.id.history)) {
            this.listener.showHistory(testResult);

        } else if (item.getItemId() == R.id.share) {
            listener.shareResult(testResult);

        } else if (item.getItemId() == R.id.delete) {
            // Not cancelable, so the user must choose yes or no; the no handler does nothing
            // beyond the default dismissal.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(false);
            builder.setTitle(R.string.st_confirm_deletion_onetest);
            builder.setPositiveButton(R.string.st_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.deleteResult(testResult);
                }
            });
            builder.setNegativeButton(R.string.st_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        // Every item, handled or not, falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE, so only a yes on the map confirm dialog, the one
        // dialog here that reports to this fragment, triggers onAboutRequested.
        if(which == -1){
            listener.onAboutRequested();
        }
    }

    public static void openResultInformation(final TestResultFragment fragment) {
        // Static so that the listener classes can call it with their fragment; the intent carries
        // no extras, so the opened screen gets nothing about this result.
        Intent intent = new Intent(fragment.getContext(), TestResultInformationActivity.class);

        try {
            fragment.getContext().startActivity(intent);
        } catch (Exception bug) {
        }
    }

    /**
     * Host contract checked in onAttach; each method receives the result currently shown, except
     * onAboutRequested, which takes no arguments.
     */
    public interface OnFragmentListener {
        public void deleteResult(final TestResult result);

        public void showHistory(final TestResult result);

        public void onAboutRequested();

        public void shareResult(final TestResult result);
    }

}
