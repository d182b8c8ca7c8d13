/*
 * Runs one network speed test inside a fragment and shows its progress on a gauge with a rotating
 * needle. onCreateView binds the views, copies per-technology server settings into the shared
 * SpeedTestManager config through applyTestConfig, and then calls startTest. startTest gives a
 * PingTask a UiTestCallback that bundles a result handler with separate download and upload
 * callbacks. Progress readings feed updateSpeedDisplay, which places a speed on the current row of
 * speedLevels, moves the needle and the speed arc, and switches to a wider row after sustained
 * high readings. On success the result is scored per usage, appended to the stored history and
 * handed to a TestResultSyncer task. The host activity is told whether the run finished, failed or
 * was stopped.
 */
package app.speedtest.history.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.diag.ota.DeviceUtils;
import app.geo.zone.polygon.UserLocationCallback;
import app.geo.zone.polygon.UserLocationProvider;
import app.resource.ids.UsageRepository;
import app.settings.SettingsConfigManager;
import app.speedtest.callback.SpeedTestCallback;
import app.speedtest.callback.SpeedTestConfig;
import app.speedtest.callback.SpeedTestHandler;
import app.speedtest.callback.SpeedTestListener;
import app.speedtest.callback.SpeedTestStub;
import app.speedtest.UiTestCallback;
import app.speedtest.SpeedTestManager;
import app.speedtest.history.storage.TestHistoryStore;
import app.speedtest.history.sync.TestResultSyncer;
import app.speedtest.task2.PingTask;
import app.text.quotes.QuoteUtils;
import speedtest.format.SpeedTestFormats;
import speedtest.result.ResultValidator;

import com.orange.labs.mrusagequality.model.Quality;
import com.orange.labs.mrusagequality.model.Usage;
import com.orange.labs.mrusagequality.tools.criteriaParser.ComputingWithValueZeroException;
import com.orange.labs.speedtestcore.model.location.UserLocation;
import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.evdalor.common.model.config.MRSpeedTestConfig;
import com.orange.evdalor.common.model.config.SpeedTestSettingsGenericTechnoStructure;
import com.orange.evdalor.speedtest.model.test.TestResultHistory;
import com.orange.evdalor.speedtest.ui.widget.ToggleGroup;
import com.orange.evdalor.speedtest.utils.SeekArc;
import com.orange.wifiorange.R;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements View.OnClickListener only for the stop/rerun button, and UserLocationCallback so that
 * the UserLocationProvider started in startTest can report back to this fragment.
 */
public class TestRunningFragment extends Fragment implements View.OnClickListener, UserLocationCallback
{
    public static final String           TAG                      = TestRunningFragment.class
                                                                          .getSimpleName();

    /**
     * Six rows of eight graduations, each row a wider scale, with iLevelIndex picking the row.
     * updateSpeedDisplay reads a row's first, second-to-last and last entries as its minimum,
     * intermediate and maximum, so every row must stay sorted in ascending order. Zooming stops
     * once the current maximum equals the last value of the last row, 5000000.
     */
    public int[][]                       speedLevels              =
    {
        { 5, 10, 20, 50, 100, 200, 500, 1000 },
        // pliage de la gamme
        { 50, 100, 200, 500, 1000, 2000, 5000, 10000 },
        { 250, 500, 1000, 2000, 5000, 10000, 20000, 50000 },
        { 1000, 2000, 5000, 10000, 20000, 50000, 125000, 250000 },
        { 2000, 5000, 10000, 20000, 50000, 125000, 250000, 500000 },
        { 10000, 20000, 50000, 125000, 250000, 500000, 1000000, 5000000 } };

    /**
     * Graduation artwork indexed by iLevelIndex, one entry for each row of speedLevels, so both
     * arrays must keep the same count (six).
     */
    public int[]                         aGaugeSprites            =
    {
        R.drawable.speedtest_st_palier_1,
        R.drawable.speedtest_st_palier_2,
        R.drawable.speedtest_st_palier_3,
        R.drawable.speedtest_st_palier_4,
        R.drawable.speedtest_st_palier_5,
        R.drawable.speedtest_st_palier_6                                 };

    /**
     * Counts download progress callbacks since the last resetDisplay. The tenth one starts the
     * animated needle sweep.
     */
    public int                           iProgressCount           = 0;
    /**
     * Counts upload progress callbacks since the last resetDisplay. The twentieth one starts the
     * needle sweep for the upload phase.
     */
    public int                           iDownloadCount           = 0;
    /**
     * Current row of speedLevels and aGaugeSprites. resetDisplay sets it back to 0, and each zoom
     * in updateSpeedDisplay raises it by one.
     */
    public int                           iLevelIndex              = 0;
    /**
     * Number of consecutive updateSpeedDisplay calls at or above the zoom threshold. Any reading
     * below the threshold sets it back to 0.
     */
    public int                           iZoomDelay               = 0;
    /**
     * Records whether the blink animation is running, so that setShiftLight starts the blink only
     * once.
     */
    public boolean                       bShiftLight              = false;
    /**
     * Set to true only when the first animated sweep of a phase ends in rotateNeedle. resetDisplay
     * and the download result clear it. While it is false, progress readings after the first one
     * leave the needle alone.
     */
    public boolean                       bRunning                 = false;
    /**
     * Needle angle in degrees from the last updateSpeedDisplay call. The landing animation at the
     * end of the download phase starts from this angle.
     */
    public float                         currentAngle             = 0f;

    public Button                        stopRerunButton          = null;
    public ImageView                     graduationsImage         = null;
    public ImageView                     shiftLightImage          = null;
    public ImageView                     needleImage              = null;

    public RadioButton                   carToggle                = null;
    public RadioButton                   caveToggle               = null;
    public RadioButton                   indoorToggle             = null;
    public RadioButton                   outdoorToggle            = null;

    public SeekArc                       progressArc              = null;
    public SeekArc                       pingArc                  = null;
    public SeekArc                       downloadArc              = null;
    public SeekArc                       uploadArc                = null;
    public SeekArc                       speedArc                 = null;

    public TextView                      bigValue                 = null;

    public TextView                      downloadValue            = null;
    public TextView                      uploadValue              = null;
    public TextView                      smallTitle               = null;
    public TextView                      downloadLabel            = null;
    public TextView                      uploadLabel              = null;
    public TextView                      calculatingLabel         = null;

    public TextView                      currentSpeedText         = null;
    public TextView                      preciseEnvLabel          = null;
    public RelativeLayout                latencyLayout            = null;
    public RelativeLayout                downloadLayout           = null;
    public RelativeLayout                uploadLayout             = null;
    public ImageButton                   levelsAboutButton        = null;


    public ToggleGroup                   environmentToggleGroup   = null;

    /**
     * The host activity, set in onAttach. The handler and stopTest call it without a null check.
     */
    public OnSpeedTestListener           mListener                = null;

    /**
     * Used in onSuccess to accept or reject the finished result, and to check the download and
     * upload rates against their limits.
     */
    public ResultValidator               downloadDebitChecker     = null;

    /**
     * Server-provided speed test settings, read once in onCreateView. When this is null,
     * applyTestConfig leaves the engine config as it is.
     */
    public MRSpeedTestConfig             configStore              = null;
    /**
     * Result of the current run. applyTestConfig replaces it before each run and the handler
     * replaces it when the engine reports back; the error callbacks write status ids into it.
     */
    public TestResult                    mTestResult              = null;

    /**
     * A new provider is created by each startTest call and stopped in onStop, in stopTest and on
     * success. onStop relies on startTest having already run.
     */
    public UserLocationProvider             mHandoverLocationProvider;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Only an Activity context is checked; with any other context mListener stays null.
        if (context instanceof Activity)
        {
            Activity activity = (Activity) context;
            // Failing here, at attach time, gives an error message that names the activity,
            // instead of a bare cast failure later on.
            try
            {
                mListener = (OnSpeedTestListener) activity;
            }
            catch (ClassCastException e)
            {
                throw new ClassCastException(activity.toString() + " must implement OnSpeedTestListener");
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the stop/rerun button is handled; any other id has no effect.
        switch (v.getId())
        {
            case R.id.st_running_stop_rerun:
            {
                toggleTest();
                break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View speedTestView = inflater.inflate(R.layout.speedtest_fragment_test_running, container, false);

        stopRerunButton = (Button) speedTestView.findViewById(R.id.st_running_stop_rerun);
        bigValue = (TextView) speedTestView.findViewById(R.id.value_response);
        smallTitle = (TextView) speedTestView.findViewById(R.id.txt_label_ping);
        downloadValue = (TextView) speedTestView.findViewById(R.id.value_download);
        downloadLabel = (TextView) speedTestView.findViewById(R.id.txt_label_download);
        uploadValue = (TextView) speedTestView.findViewById(R.id.value_upload);
        uploadLabel = (TextView) speedTestView.findViewById(R.id.txt_label_upload);

        progressArc = (SeekArc) speedTestView.findViewById(R.id.fragment_test_running_ska_progress);
        pingArc = (SeekArc) speedTestView.findViewById(R.id.fragment_test_running_ska_progress_ping);
        downloadArc = (SeekArc) speedTestView.findViewById(R.id.fragment_test_running_ska_progress_download);
        uploadArc = (SeekArc) speedTestView.findViewById(R.id.fragment_test_running_ska_progress_upload);
        speedArc = (SeekArc) speedTestView.findViewById(R.id.fragment_test_running_ska_current_speed);
        needleImage = (ImageView) speedTestView.findViewById(R.id.fragment_test_running_iv_niddle_speed_test);
        // Renders the needle into a hardware layer, so its many rotation animations can reuse the
        // cached texture.
        needleImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        graduationsImage = (ImageView) speedTestView.findViewById(R.id.fragment_test_running_graduations);
        shiftLightImage = (ImageView) speedTestView.findViewById(R.id.fragment_test_running_shift_light);
        // The current-speed arc starts empty, before any reading arrives.
        speedArc.setProgress(0);

        currentSpeedText = (TextView) speedTestView.findViewById(R.id.fragment_test_running_tv_current_speed);
        preciseEnvLabel = (TextView) speedTestView.findViewById(R.id.fragment_test_running_lbl_precise_env);
        environmentToggleGroup = (ToggleGroup) speedTestView.findViewById(R.id.togglegroup_environment);
        calculatingLabel = (TextView) speedTestView.findViewById(R.id.fragment_test_running_lbl_calculating);
        carToggle = (RadioButton) speedTestView.findViewById(R.id.environment_car_togglebutton);
        indoorToggle = (RadioButton) speedTestView.findViewById(R.id.environment_indoor_togglebutton);
        outdoorToggle = (RadioButton) speedTestView.findViewById(R.id.environment_outdoor_togglebutton);
        caveToggle = (RadioButton) speedTestView.findViewById(R.id.environment_cave_togglebutton);
        stopRerunButton.setOnClickListener(this);

        int iMaxProgress = getResources().getInteger(R.integer.st_seek_arc_progress_range);

        // This must be loaded before applyTestConfig below, which copies these settings into the
        // engine config.
        configStore = SettingsConfigManager.getInstance().getConfig().getSpeedTestConfig();

        // getArguments() is used here without a null check, so the fragment must be created with
        // an arguments bundle. A missing key yields 0.
        final int networkType = getArguments().getInt("network_type");

        downloadDebitChecker = new ResultValidator(SpeedTestManager.getInstance().config.speedTestConfig);

        downloadLayout = (RelativeLayout) speedTestView.findViewById(R.id.rl_speedtest_download);
        uploadLayout = (RelativeLayout) speedTestView.findViewById(R.id.rl_speedtest_upload);
        latencyLayout = (RelativeLayout) speedTestView.findViewById(R.id.rl_speedtest_latency);
        levelsAboutButton = (ImageButton) speedTestView.findViewById(R.id.rl_speedtest_levels_about);
        // The layout may not contain the about-levels button, so it is hidden only when it is
        // found.
        if (levelsAboutButton != null)
        {
            levelsAboutButton.setVisibility(View.GONE);
        }
        // These content descriptions tell screen readers that each result block is in progress.
        // The result callbacks later replace them with the measured rate.
        latencyLayout.setContentDescription(getString(R.string.st_running_label_latency) + " "
                + getString(R.string.a11y_test_in_progress));
        downloadLayout.setContentDescription(getString(R.string.st_running_label_downloadrate) + " "
                + getString(R.string.a11y_test_in_progress));
        uploadLayout.setContentDescription(getString(R.string.st_running_label_uploadrate) + " "
                + getString(R.string.a11y_test_in_progress));

        // The order matters. applyTestConfig needs the toggles and configStore bound above, and
        // startTest calls resetDisplay, which uses the gauge views bound above.
        applyTestConfig(true);
        startTest();

        // Assumes the host is an AppCompatActivity with a support action bar. The title set here
        // is replaced further down by a network-specific title.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.st_main_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.st_main_title);

        String strTitle = "";
        // 4: Wi-Fi
        if (networkType == 4)
        {
            WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            String name = wifiInfo.getSSID();
            // The platform reports <unknown ssid> when it cannot give the network name; a generic
            // Wi-Fi title is used then. Otherwise the title shows the SSID with its surrounding
            // quotes removed.
            if ("<unknown ssid>".equals(name))
            {
                strTitle = getString(R.string.st_title_wifi_default);
            }
            else
            {
                strTitle = getString(R.string.st_title_wifi) + QuoteUtils.unquote(wifiInfo.getSSID());
            }
        }
        else
        {
            // For any network type other than 4, the cellular title is followed by TestResult's
            // label for that numeric type.
            strTitle = getString(R.string.st_title_cellular)
                    + TestResult.getStringType(networkType);
        }
        actionBar.setTitle(strTitle);

        setHasOptionsMenu(true);

        return speedTestView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Stops the provider started by startTest whenever the fragment stops. onCreateView always
        // calls startTest, so the provider exists by the time this runs.
        mHandoverLocationProvider.stopLocationUpdates();
    }

    /**
     * Contract the host activity must implement, which onAttach enforces. The handler calls
     * onTestFailed or onTestFinished, and stopTest calls onTestStopped.
     */
    public interface OnSpeedTestListener
    {
        public void onTestStopped(TestResult result);

        public void onTestStarted();

        public void onTestFailed(TestResult result);

        public void onTestFinished(TestResult result);
    }

    /**
     * Rotates the needle about its centre from one angle to another, and fillAfter holds it at the
     * end angle. A normal sweep sets bRunning when it ends, so later readings can move the needle.
     * A landing swing instead zeroes the speed display as it starts and calls resetDisplay(false)
     * when it ends. fromProfessionalClient suppresses both end actions.
     */
    public final void rotateNeedle(float from, float to, int duration, final boolean animationLandingSlopeRequested,
            final boolean fromProfessionalClient)
    {
        RotateAnimation rotate = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setDuration(duration);
        rotate.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // A normal sweep opens the gate for incremental updates only when it ends, so
                // readings that arrive during the 300 ms sweep do not fight it.
                if (!animationLandingSlopeRequested)
                {
                    if (!fromProfessionalClient)
                    {
                        TestRunningFragment.this.bRunning = true;
                    }
                }
                // The landing swing back to 0 at the end of the download phase resets the counters
                // and the level, so the upload phase starts again on the first scale.
                if (animationLandingSlopeRequested)
                {
                    if (!fromProfessionalClient)
                    {
                        resetDisplay(false);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animation animation)
            {
                if (animationLandingSlopeRequested)
                {
                    // Zeroes the speed text and the arc as the landing starts.
                    // updateSpeedDisplay(0, false) also sets currentAngle to 0.
                    updateSpeedDisplay(0, false);
                }
            }
        });
        needleImage.startAnimation(rotate);

    }

    /**
     * The button's text holds the state: the stop label means a run is active, the rerun label
     * means no run is active. With any other text, nothing happens.
     */
    public void toggleTest()
    {
        if (stopRerunButton.getText().toString().equals(getActivity().getString(R.string.st_running_stop)))
        {
            // stopTest ends by fading the controls and finishing the activity, so the rerun label
            // set next is visible only during that one-second fade.
            stopTest();
            stopRerunButton.setText(getActivity().getString(R.string.st_running_rerun));

        }
        else if (stopRerunButton.getText().toString().equals(getActivity().getString(R.string.st_running_rerun)))
        {
            // Passing false keeps the network type chosen by the new TestResult instead of reading
            // the network_type argument again.
            applyTestConfig(false);
            stopRerunButton.setVisibility(View.VISIBLE);
            bigValue.setText(R.string.st_running_label_waiting_points);
            downloadValue.setText(R.string.st_running_label_waiting_points);
            uploadValue.setText(R.string.st_running_label_waiting_points);

            startTest();
            stopRerunButton.setText(getActivity().getString(R.string.st_running_stop));
        }
    }

    /**
     * Fades the stop/rerun button, the environment label and the toggle group over one second
     * using one shared animation, then hides them. When bFinishActivity is set, the host activity
     * is finished at the end of the fade.
     */
    public final void fadeOutControls(final boolean bFinishActivity)
    {
        Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.speedtest_fadeout);
        fadeOutAnim.setDuration(1000);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                stopRerunButton.setVisibility(View.INVISIBLE);
                preciseEnvLabel.setVisibility(View.INVISIBLE);
                environmentToggleGroup.setVisibility(View.INVISIBLE);
                if (bFinishActivity)
                {
                    getActivity().finish();
                }
            }

        });
        stopRerunButton.startAnimation(fadeOutAnim);
        preciseEnvLabel.startAnimation(fadeOutAnim);
        environmentToggleGroup.startAnimation(fadeOutAnim);
    }

    /**
     * Returns the gauge to its first scale. It zeroes both arcs, the level and the progress
     * counters, restores the first graduation sprite, turns off the shift light and clears
     * bRunning, so the needle waits for a new first sweep. Running animations on the needle and
     * graduations are cancelled. bResetControl also zeroes the speed text, hides the gauge and
     * clears the environment choice.
     */
    public final void resetDisplay(boolean bResetControl)
    {
        progressArc.setProgress(0);
        speedArc.setProgress(0);
        iLevelIndex = 0;
        iProgressCount = 0;
        iDownloadCount = 0;
        graduationsImage.setImageDrawable(getResources().getDrawable(aGaugeSprites[iLevelIndex]));
        setShiftLight(false);
        bRunning = false;
        graduationsImage.clearAnimation();
        needleImage.clearAnimation();
        if (bResetControl)
        {
            updateSpeedDisplay(0, false);
            setGaugeVisibility(View.INVISIBLE);
            environmentToggleGroup.clearChecked();
        }
    }

    public final void applyTestConfig(boolean initialStart)
    {
        // Each run gets a new result object, and the status ids written by the callbacks go into
        // it.
        mTestResult = TestResult.createTestResult(
                SpeedTestManager.getInstance().config);
        // Only the first run takes the type from the network_type argument, and only when that
        // value is non-zero. A rerun keeps the type chosen by createTestResult.
        if (initialStart && getArguments() != null && getArguments().getInt("network_type") != 0)
        {
            mTestResult.type = getArguments().getInt("network_type");
        }

        // testConfig is the engine's shared config object. Every assignment below changes the
        // timeouts that startTest later passes to the location provider and to the PingTask.
        SpeedTestConfig testConfig = SpeedTestManager.getInstance().config.speedTestConfig;
        MRSpeedTestConfig serverConfig = configStore;
        int technologie = mTestResult.type;

        if (serverConfig != null)
        {
            testConfig.principalUrl = serverConfig.getPrincipalUrl();
            testConfig.secondaryUrl = serverConfig.getSecondaireUrl();
            testConfig.smallFilePath = serverConfig.getPingEndpointUri();
            testConfig.largeFilePath = serverConfig.getDlEndpointUri();
            testConfig.upctlPath = serverConfig.getUlEndpointUri();

            SpeedTestSettingsGenericTechnoStructure settinsTechno = null;

            // The server values are in seconds and multiplying by 1000 converts them to
            // milliseconds; for example, 10 becomes 10000 ms.
            testConfig.socketTimeoutMs = serverConfig.getPingTimeout() * 1000; // valeur en ms
            testConfig.connectTimeoutMs = serverConfig.getPingUnitTimeout() * 1000; // valeur en ms
            // taille du buffer selon la techno
            switch (technologie)
            {
                // Each network type picks its own server settings block and a fixed chunk size:
                // 256 × 1024 = 262144 for types 4 and 8, 32768 for types 2 and 3, 131072 for type
                // 7, and 1028576 for type 10.
                case 4:
                    settinsTechno = serverConfig.getBearerSpecificities().getTechnoWifi();
                    testConfig.chunkSize = 256 * 1024;
                    break;
                case 2:
                    settinsTechno = serverConfig.getBearerSpecificities().getTechno3G();
                    testConfig.chunkSize = 32 * 1024;
                    break;
                case 3:
                    settinsTechno = serverConfig.getBearerSpecificities().getTechnoHSPA();
                    testConfig.chunkSize = 32 * 1024;
                    break;
                case 7:
                    settinsTechno = serverConfig.getBearerSpecificities().getTechnoHSPAP();
                    testConfig.chunkSize = 128 * 1024;
                    break;
                case 8:
                    settinsTechno = serverConfig.getBearerSpecificities().getTechno4G();
                    testConfig.chunkSize = 256 * 1024;
                    break;
                case 10:
                    // 5G bearer specificities
                    settinsTechno = serverConfig.getBearerSpecificities().getTechno5G();
                    testConfig.chunkSize = 1028576;
                    break;
                // Any type not listed above, including 0, uses the getTechno2G block and a 4096
                // chunk size.
                default:
                    settinsTechno = serverConfig.getBearerSpecificities().getTechno2G();
                    testConfig.chunkSize = 4 * 1024;
                    break;
            }
            // Spécificité de connexion de la techno, * 1000 => valeurs en ms
            testConfig.downloadTimeoutMs = settinsTechno.getDL().getTimeout() * 1000;
            // Each field below comes from either the DL half or the UL half of the chosen block.
            // Timeouts are converted from seconds as above; the other values are copied as given.
            testConfig.latencyTimeoutMs = settinsTechno.getUL().getTimeout() * 1000;
            testConfig.maxDownloadRateLimit = settinsTechno.getDL().getMaxData();
            testConfig.maxUploadRateLimit = settinsTechno.getUL().getMaxData();
            testConfig.minDownloadRateLimit = settinsTechno.getDL().getMaxSpeed();
            testConfig.minUploadRateLimit = settinsTechno.getUL().getMaxSpeed();
            testConfig.pingRetries = settinsTechno.getDL().getThreads();
            testConfig.uploadRetries = settinsTechno.getUL().getThreads();
            testConfig.pingTimeoutSec = settinsTechno.getDL().getRatioHighFilter();
            testConfig.pingCount = settinsTechno.getDL().getRatioLowFilter();

            // Filtrage des valeurs extrêmes à l'upload.
            testConfig.uploadTimeoutSec = settinsTechno.getUL().getRatioHighFilter();
            testConfig.uploadCount = settinsTechno.getUL().getRatioLowFilter();

            testConfig.downloadLimitBytes = settinsTechno.getUL().getFilesize();
        }
        // For type 4 the car and cave toggles are hidden. Any other type shows them again, so a
        // rerun on another type brings them back.
        if (mTestResult.type == 4)
        {
            carToggle.setVisibility(View.GONE);
            caveToggle.setVisibility(View.GONE);
        }
        else
        {
            carToggle.setVisibility(View.VISIBLE);
            caveToggle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The blink starts only on a change from off to on, so repeated calls while above the
     * threshold leave the running blink alone. Any call with false stops it.
     */
    public final void setShiftLight(boolean bState)
    {
        if (bState && !bShiftLight)
        {
            Animation shiftAnim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.speedtest_blink_shift_light);
            shiftAnim.reset();
            shiftLightImage.clearAnimation();
            shiftLightImage.startAnimation(shiftAnim);
            bShiftLight = true;
        }
        else if (!bState)
        {
            bShiftLight = false;
            shiftLightImage.clearAnimation();
        }
    }

    /**
     * Places a reading on the current speedLevels row. Each graduation reached adds 30.5° to the
     * needle angle, and the share of the gap to the next graduation adds the same share of another
     * 30.5°. The speed arc is moved in step with the needle. When bReset is true, the needle
     * sweeps from 0 over 300 ms; otherwise it is set to the new angle at once. The new angle is
     * also stored in currentAngle.
     */
    public final void updateSpeedDisplay(int downloadSpeed, boolean bReset)
    {
        int iMinSpeed;
        int iMaxSpeed;
        int iImSpeed;
        int iThresholdSpeed;
        int iPalier;

        // index of the current graduation and speed of the last graduation reached
        int iProgressSplit = 0;
        int iReachedSpeed = 0;

        // need to be floats !
        float iStartDegree = 0f;
        float iEndDegree = 0f;
        float iSweepAngle = 0f;
        float percentageSplit = 0f;

        iMinSpeed = speedLevels[iLevelIndex][0];
        int iLength = speedLevels[iLevelIndex].length;
        iMaxSpeed = speedLevels[iLevelIndex][iLength - 1];
        iImSpeed = speedLevels[iLevelIndex][iLength - 2];

        // The zoom threshold lies halfway between the last two graduations. For row 0 it is 500 +
        // (1000 − 500) / 2 = 750.
        iThresholdSpeed = iImSpeed + (iMaxSpeed - iImSpeed) / 2;
        // Arc units per graduation. For row 0 this is 1000 / 8 = 125.
        iPalier = iMaxSpeed / speedLevels[iLevelIndex].length;

        String strAnnounce = "";

        // Displaying the speed value corresponding to goodput
        if (downloadSpeed >= 1000 * 1000)
        {
            // The unit label is chosen by size: 1000000 and above gets the Gbit label, 1000 and
            // above the Mbit label, and anything lower the kbit label. formatRate produces the
            // number itself.
            strAnnounce = SpeedTestFormats.formatRate(getActivity(), downloadSpeed).toString();
            currentSpeedText.setText(strAnnounce + " " + getResources()
                    .getString(R.string.unit_gbits));
        }
        else if (downloadSpeed >= 1000)
        {
            strAnnounce = SpeedTestFormats.formatRate(getActivity(), downloadSpeed).toString();
            currentSpeedText.setText(strAnnounce + " " + getResources()
                    .getString(R.string.unit_mbits));
        }
        else
        {
            strAnnounce = SpeedTestFormats.formatRate(getActivity(), downloadSpeed).toString();
            currentSpeedText.setText(strAnnounce + " " + getResources()
                    .getString(R.string.unit_kbits));
        }

        // The arc maximum adds 5.3% of the scale at each end. For row 0 this is (int)(1000 + 106)
        // = 1106, and the progress value set below starts at the 5.3% offset, 53.
        this.speedArc.setMax((int) (iMaxSpeed + (iMaxSpeed * 0.053f * 2)));

        // A reading at or below the first graduation skips the loop. iMinSpeed then stays at that
        // graduation and iReachedSpeed at 0, so a reading of 3 on row 0 gives 3 / 5 = 0.6 of the
        // first 30.5°, about 18.3°.
        if (downloadSpeed > iMinSpeed)
        {
            int iLastReached = 0;
            int j;
            for (j = 0; j < speedLevels[iLevelIndex].length; j++)
            {
                // iMinSpeed is reused here. When the loop breaks, it holds the first graduation
                // not yet reached, which becomes the upper end of the interpolation below. A
                // reading of 70 on row 0 reaches 5, 10, 20 and 50, so it stops at 100.
                iMinSpeed = speedLevels[iLevelIndex][j];
                if (downloadSpeed >= iMinSpeed)
                {
                    iStartDegree += 30.5f;
                    iReachedSpeed = iMinSpeed;
                    iLastReached = j;
                }
                else
                {
                    break;
                }
            }
            // every graduation reached: stay on the last one
            iProgressSplit = (j < speedLevels[iLevelIndex].length) ? j : iLastReached;
        }
        // After 20 consecutive updates above the threshold, the scale zooms to the next row unless
        // it is already on the widest row.
        if (downloadSpeed >= iThresholdSpeed)
        {
            setShiftLight(true);

            iZoomDelay++;
            if (iZoomDelay >= 20)
            {
                // This compares against the last value of the last row, 5000000, so iLevelIndex
                // never goes past the final row.
                if (iMaxSpeed != speedLevels[speedLevels.length - 1][iLength - 1])
                {
                    iLevelIndex++;
                    Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.speedtest_fadeout);
                    // iLevelIndex already points to the new row, so the next call computes with
                    // the new row while the old graduations fade out.
                    fadeOutAnim.setAnimationListener(new ZoomOutAnimationListener(this));
                    graduationsImage.startAnimation(fadeOutAnim);
                }
            }
        }
        else
        {
            // Any reading below the threshold restarts the 20-update count and stops the blink.
            iZoomDelay = 0;
            setShiftLight(false);
        }

        if (downloadSpeed <= 0)
        {
            // A reading of zero or less puts the needle at rest.
            iEndDegree = 0;
            percentageSplit = 0f;
        }
        else if (downloadSpeed >= iMaxSpeed)
        {
            // At or above the top of the scale, the needle angle is capped at 244° and the arc
            // fraction at 1.
            iEndDegree = 244; // obviously we don't go 360
            percentageSplit = 1f;
        }
        else
        {
            // The fraction of the way from the last graduation reached to the next one. For 70 on
            // row 0: (70 − 50) / (100 − 50) = 0.4, so the angle is 4 × 30.5 + 0.4 × 30.5 = 122 +
            // 12.2 = 134.2°.
            percentageSplit = (downloadSpeed - iReachedSpeed)
                    / (float) (iMinSpeed - iReachedSpeed);
            iEndDegree = iStartDegree + (30.5f * percentageSplit);
        }
        iSweepAngle = iEndDegree;
        // Arc progress is the graduations passed times iPalier, plus the 5.3% offset, plus the
        // fraction of one step. For 70 on row 0: 4 × 125 + 53 + (int)(0.4 × 125) = 603 out of
        // 1106.
        this.speedArc
                .setProgress(iProgressSplit * iPalier + (int) (0.053f * iMaxSpeed) + (int) (percentageSplit * iPalier));

        if (bReset)
        {
            // The first reading of a phase triggers an animated 300 ms sweep from 0. When the
            // sweep ends, it sets bRunning.
            rotateNeedle(0, iSweepAngle, 300, false, false);
        }
        else
        {
            if (iSweepAngle == 0.0f)
            {
                needleImage.setRotation(0);
            }
            else
            {
                // A zero-length rotation from and to the same angle, with fillAfter set, holds the
                // needle at the new angle immediately and replaces the transform of any earlier
                // animation.
                RotateAnimation rotate = new RotateAnimation(iSweepAngle, iSweepAngle,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setFillAfter(true);
                rotate.setDuration(0);
                needleImage.startAnimation(rotate);
            }
        }

        // Saved so that the landing at the end of the download phase starts from the needle's
        // current position.
        currentAngle = iSweepAngle;

    }

    /**
     * With VISIBLE, the needle, graduations, shift light, speed arc and speed text fade in
     * together, and when the fade ends they are set visible, except the shift light, which is set
     * invisible. The fade is skipped when the fragment is detached. Any other state is applied to
     * all five views at once.
     */
    public final void setGaugeVisibility(int visible_state)
    {
        if (visible_state == View.VISIBLE)
        {
            if (getActivity() != null)
            {
                // Load a fade in lighting the speedtest gauge
                Animation fadein = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.speedtest_fadein);
                fadein.setFillAfter(false);
                fadein.setAnimationListener(new Animation.AnimationListener(){

                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        needleImage.setVisibility(View.VISIBLE);
                        graduationsImage.setVisibility(View.VISIBLE);
                        shiftLightImage.setVisibility(View.INVISIBLE);
                        speedArc.setVisibility(View.VISIBLE);
                        currentSpeedText.setVisibility(View.VISIBLE);
                    }

                });
                needleImage.startAnimation(fadein);
                graduationsImage.startAnimation(fadein);
                shiftLightImage.startAnimation(fadein);
                speedArc.startAnimation(fadein);
                currentSpeedText.startAnimation(fadein);
            }
        }
        else
        {
            needleImage.setVisibility(visible_state);
            graduationsImage.setVisibility(visible_state);
            shiftLightImage.setVisibility(visible_state);
            speedArc.setVisibility(visible_state);
            currentSpeedText.setVisibility(visible_state);
        }
    }

    /**
     * Starts a run. It resets the gauge, starts a location provider, builds the handler and the
     * phase callbacks, then prepares the shared engine and executes its PingTask.
     */
    public void startTest()
    {
        long timestampToSetForTest = System.currentTimeMillis();
        SpeedTestFormats.dateTimeFormat.format(new Date(timestampToSetForTest));

        // resetDisplay(true) also hides the gauge and clears the environment choice before each
        // run.
        resetDisplay(true);

        // The provider's time argument is the sum of the socket, download and latency timeouts set
        // by applyTestConfig; for example, 10000 + 20000 + 15000 = 45000 ms. The value 50f is
        // passed unchanged.
        mHandoverLocationProvider = new UserLocationProvider();
        mHandoverLocationProvider.start(getActivity(), this, SpeedTestManager.getInstance().config.speedTestConfig.socketTimeoutMs
                + SpeedTestManager.getInstance().config.speedTestConfig.downloadTimeoutMs
                + SpeedTestManager.getInstance().config.speedTestConfig.latencyTimeoutMs, 50f); // tempsRéponse

        SpeedTestManager runner = SpeedTestManager.getInstance();

        // Receives the outcome of the run. Both branches store the engine's result in mTestResult
        // before notifying the host.
        SpeedTestHandler handler = new SpeedTestHandler(){

            @Override
            public void onFailure(TestResult result)
            {
                mTestResult = result;
                mListener.onTestFailed(mTestResult);
            }

            @Override
            public void onSuccess(TestResult result)
            {
                mTestResult = result;
                // The location provider is stopped as soon as the test succeeds. On failure it
                // keeps running until onStop or stopTest.
                mHandoverLocationProvider.stopLocationUpdates();

                boolean updateSucess = false;
                // The result is scored, stored and synced only when the engine marks it correct,
                // the validator accepts it and the fragment is still attached. In every other case
                // the host receives onTestFailed.
                if (mTestResult.mTestCorrect && downloadDebitChecker.isResultValid(mTestResult))
                {
                    if (getActivity() != null)
                    {
                        TestResult testResult = TestRunningFragment.this.mTestResult;
                        Context context = TestRunningFragment.this.getContext();
                        TestResult lastTest = TestRunningFragment.this.mTestResult;

                        // Maps each visible usage id to a stored value for its quality, in list
                        // order. A null usage list gives an empty map.
                        LinkedHashMap<String, Integer> usageMap = new LinkedHashMap<String, Integer>();
                        List<Usage> usageList = UsageRepository.getInstance(context).getVisibleUsages();
                        if (usageList != null)
                        {
                            for (Usage usage : usageList)
                            {
                                String key = usage.mId;
                                // Quality starts at BAD. It becomes GOOD if the good criteria pass
                                // for download, upload (both truncated to int) and ping, or MEDIUM
                                // if the medium criteria pass. A ComputingWithValueZeroException
                                // marks the usage NOT_COMPUTED instead of failing the run.
                                Quality quality = Quality.BAD;
                                try
                                {
                                    if (DeviceUtils.evaluateCriteriaExpression(usage.mSpeedtest.mGoodCriterias,
                                            (int) lastTest.mDownloadRate, (int) lastTest.mUploadRate, lastTest.mPing))
                                    {
                                        quality = Quality.GOOD;
                                    }
                                    else if (DeviceUtils.evaluateCriteriaExpression(usage.mSpeedtest.mMediumCriterias,
                                            (int) lastTest.mDownloadRate, (int) lastTest.mUploadRate, lastTest.mPing))
                                    {
                                        quality = Quality.MEDIUM;
                                    }
                                }
                                catch (ComputingWithValueZeroException zeroException)
                                {
                                    quality = Quality.NOT_COMPUTED;
                                }

                                // stored value by quality ordinal
                                int qualityValue;
                                // The stored value follows the enum ordinal: 1 → 7, 2 → 1, 3 → 3,
                                // 4 → 5, and 0 or any other ordinal → 0. Reordering the Quality
                                // constants would change what is stored.
                                switch (quality.ordinal())
                                {
                                    case 1:
                                        qualityValue = 7;
                                        break;
                                    case 2:
                                        qualityValue = 1;
                                        break;
                                    case 3:
                                        qualityValue = 3;
                                        break;
                                    case 4:
                                        qualityValue = 5;
                                        break;
                                    default:
                                        qualityValue = 0;
                                        break;
                                }
                                usageMap.put(key, qualityValue);
                            }
                        }
                        updateSucess = true;
                        // testResult and lastTest are the same object as mTestResult, so the map
                        // is attached to the result that is saved next.
                        testResult.mUsageMap = usageMap;


                        // Load, append and save: the new result is added to the stored history
                        // before syncing begins.
                        TestResultHistory testResultHistory = TestHistoryStore.load(TestRunningFragment.this.getActivity());
                        testResultHistory.addTestResult(TestRunningFragment.this.mTestResult);
                        TestHistoryStore.save(TestRunningFragment.this.getActivity(), testResultHistory);

                        // send the stored results
                        TestResultSyncer syncer = new TestResultSyncer(TestRunningFragment.this.getActivity());
                        // The history is loaded again for the syncer. All stored results go as an
                        // array to a SyncTask on the thread pool executor rather than the serial
                        // default executor.
                        if ((syncer.history = TestHistoryStore.load(syncer.context)).getHistory() != null)
                        {
                            TestResult[] results = new TestResult[syncer.history.getHistory().size()];
                            TestResult[] resultsToSend = syncer.history.getHistory().toArray(results);
                            syncer.new SyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resultsToSend);
                        }
                        else
                        {
                            TestResultHistory history = syncer.history;
                            if (history != null && history.getHistory() != null && syncer.history.getHistory().size() > 0)
                            {
                                String message = "Problem sending : " + syncer.history;
                            }
                        }
                    }
                    else
                    {
                        updateSucess = false;
                    }
                }
                else
                {
                    // On rejection, the status is set from the first limit that fails: 222 when
                    // the download rate is outside its limit, otherwise 232 when the upload rate
                    // is. If both pass, the status already set is kept.
                    if (!downloadDebitChecker.isDownloadWithinLimit(mTestResult.mDownloadRate))
                    {
                        TestRunningFragment.this.mTestResult.mStatusId = 222;
                    }
                    else if (!downloadDebitChecker.isUploadWithinLimit(mTestResult.mUploadRate))
                    {
                        TestRunningFragment.this.mTestResult.mStatusId = 232;
                    }
                    updateSucess = false;
                }

                // updateSucess is true only on the storing path, so the host receives
                // onTestFinished exactly when the result was saved and handed over for sync.
                if (updateSucess)
                {
                    mListener.onTestFinished(result);
                }
                else
                {
                    mListener.onTestFailed(result);
                }
            }
        };

        SpeedTestListener listener = new SpeedTestListener(){

        };

        SpeedTestCallback downloadCallback = new SpeedTestCallback(){

            @Override
            public void onStart()
            {
                int minDebitNL = SpeedTestManager.getInstance().config.speedTestConfig.pingTimeoutSec;
                int idealDebitNL = SpeedTestManager.getInstance().config.speedTestConfig.pingCount;

            }

            @Override
            public void onProgress(final int iProgress, final int download)
            {
                // Progress can arrive after the fragment is detached, and these checks drop it.
                // The UI work is posted to the main thread.
                if (!isAdded())
                {
                    return;
                }
                if (getActivity() == null)
                {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    progressArc.setProgress(iProgress);
                    downloadArc.setProgress(iProgress);

                    // The first nine readings only move the progress arcs. The tenth starts the
                    // animated sweep, and later readings move the needle only once that sweep's
                    // end has set bRunning.
                    iProgressCount++;
                    if (iProgressCount >= 10)
                    {
                        if (iProgressCount == 10)
                        {
                            updateSpeedDisplay(download, true);
                        }
                        else if (bRunning)
                        {
                            updateSpeedDisplay(download, false);
                        }
                    }
                });
            }

            @Override
            public void onError(int iErrorDownload)
            {
                TestResult mTestResult;
                // Error code -2 sets status 221 and any other code sets 220, written into the
                // current result object.
                if (iErrorDownload == -2)
                {
                    mTestResult = TestRunningFragment.this.mTestResult;
                    mTestResult.mStatusId = 221;
                }
                else
                {
                    mTestResult = TestRunningFragment.this.mTestResult;
                    mTestResult.mStatusId = 220;
                }
            }

            @Override
            public void onFinish()
            {
            }

            @Override
            public void onResult(final int mean, final int max, int basedOnTenLatestInSpeedTestManager)
            {
                if (!isAdded())
                {
                    return;
                }
                if (getActivity() == null)
                {
                    return;
                }
                // Clearing bRunning stops further progress from moving the needle during the 900
                // ms landing to 0. When the landing ends, the gauge is reset for the upload phase.
                bRunning = false;

                rotateNeedle(currentAngle, 0, 900, true, false);

                // The graduations fade out over 300 ms, with FadeInAnimationListener attached to
                // the fade.
                Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.speedtest_fadeout);
                fadeOutAnim.setDuration(300);
                fadeOutAnim.setAnimationListener(new FadeInAnimationListener(
                        TestRunningFragment.this));
                graduationsImage.startAnimation(fadeOutAnim);

                // The mean rate is shown, announced for accessibility after replaceUnits, and set
                // as the block's content description in place of the in-progress text.
                downloadValue.setText(SpeedTestFormats.formatRateHtml(getActivity(), mean));
                String strAnnounce = getString(R.string.st_running_label_downloadrate) + " "
                        + downloadValue.getText();
                getView().announceForAccessibility(
                        SpeedTestFormats.replaceUnits(getActivity(), strAnnounce));
                downloadLayout.setContentDescription(getString(R.string.st_running_label_downloadrate)
                        + " " + downloadValue.getText());
            }

        };

        SpeedTestCallback uploadCallback = new SpeedTestCallback(){

            @Override
            public void onStart()
            {
                int minDebitNL = SpeedTestManager.getInstance().config.speedTestConfig.uploadTimeoutSec;
                int idealDebitNL = SpeedTestManager.getInstance().config.speedTestConfig.uploadCount;
                if (getActivity() == null)
                {
                    return;
                }
                // As the upload phase begins, the upload label and value are enabled and
                // placeholders are shown, posted to the main thread.
                getActivity().runOnUiThread(() -> {
                    uploadLabel.setEnabled(true);
                    uploadValue.setEnabled(true);

                    uploadValue.setText(R.string.st_running_label_waiting_points);
                    calculatingLabel.setText(R.string.st_running_label_calculate_upload);
                });
            }

            @Override
            public void onProgress(final int iProgress, final int upload)
            {
                if (!isAdded())
                {
                    return;
                }

                progressArc.setProgress(iProgress);

                uploadArc.setProgress(iProgress);

                // The first nineteen readings only move the arcs. The twentieth starts the
                // animated sweep, and later readings move the needle once bRunning is set.
                // resetDisplay zeroed this counter at the end of the download landing.
                iDownloadCount++;
                if (iDownloadCount >= 20)
                {
                    if (iDownloadCount == 20)
                    {
                        updateSpeedDisplay(upload, true);
                    }
                    else if (bRunning)
                    {
                        updateSpeedDisplay(upload, false);
                    }
                }
            }

            @Override
            public void onError(int iErrorUpload)
            {
                // Error code -2 sets status 231 and any other code sets 230.
                if (iErrorUpload == -2)
                {
                    mTestResult.mStatusId = 231;
                }
                else
                {
                    mTestResult.mStatusId = 230;
                }
            }

            @Override
            public void onFinish()
            {
            }

            @Override
            public void onResult(final int mean, final int max, int basedOnTenLatestInSpeedTestManager)
            {
                if (getActivity() == null)
                {
                    return;
                }
                // The upload result ends the run's display. The controls fade out without
                // finishing the activity, then the mean upload rate is shown and announced in the
                // same way as the download rate.
                fadeOutControls(false);
                uploadValue.setText(SpeedTestFormats.formatRateHtml(getActivity(), mean));
                String strAnnounce = getString(R.string.st_running_label_uploadrate) + " "
                        + uploadValue.getText();
                getView().announceForAccessibility(
                        SpeedTestFormats.replaceUnits(getActivity(), strAnnounce));
                uploadLayout.setContentDescription(getString(R.string.st_running_label_uploadrate)
                        + " " + uploadValue.getText());
            }

        };

        // prepare the engine and launch the ping task, which chains the next steps
        SpeedTestManager engine = runner;
        // The engine's own location fetch and updates run separately from the fragment's provider
        // started above.
        engine.fetchLastLocation();
        SpeedTestStub observer = engine.options;
        // A new currentResult and handoverChecker are set on the engine for each run.
        SpeedTestManager.currentResult = TestResult.createTestResult(engine.config);
        engine.handoverChecker = new ResultValidator(engine.config.speedTestConfig);
        // When the engine has no options object, a new SpeedTestStub is used instead.
        if (observer == null)
        {
            observer = new SpeedTestStub();
        }
        engine.startLocationUpdates();
        (engine.latencyTask = new PingTask(engine, observer)).listener = new UiTestCallback(engine, listener,
                handler, downloadCallback, uploadCallback);
        // The PingTask keeps the UiTestCallback as its listener, which routes to the handler and
        // the download and upload callbacks. It is stored as engine.latencyTask so that stopTest
        // can cancel it. It is executed with the socket and connect timeouts in milliseconds,
        // followed by 200.
        engine.latencyTask.execute(new Long[] { Long.valueOf(engine.config.speedTestConfig.socketTimeoutMs),
                Long.valueOf(engine.config.speedTestConfig.connectTimeoutMs), Long.valueOf(200L) });
    }

    /**
     * Cancels each engine task that exists, allowing interruption, then clears the references so
     * that a later stop finds nothing to cancel.
     */
    public void stopTest()
    {
        SpeedTestManager engine = SpeedTestManager.getInstance();
        AsyncTask pingTask = engine.latencyTask;
        if (pingTask != null)
        {
            pingTask.cancel(true);
        }
        AsyncTask downloadTask = engine.downloadTask;
        if (downloadTask != null)
        {
            downloadTask.cancel(true);
        }
        AsyncTask uploadTask = engine.uploadTask;
        if (uploadTask != null)
        {
            uploadTask.cancel(true);
        }
        engine.uploadTask = null;
        engine.downloadTask = null;
        engine.latencyTask = null;
        // The engine's location updates are removed only when autoStart is set.
        if (engine.config.speedTestConfig.autoStart)
        {
            engine.locationClient.removeLocationUpdates(engine.locationCallback);
        }
        mHandoverLocationProvider.stopLocationUpdates();
        // The host receives the current result, which can still be the new one created by
        // applyTestConfig. The controls then fade out and the activity finishes after one second.
        mListener.onTestStopped(mTestResult);
        fadeOutControls(true);
    }

    @Override
    public void onLocationFound(UserLocation aLocation)
    {
        String message = "TestLocationCompleted : " + aLocation;
    }

    @Override
    public void onLocationReset()
    {
    }
}
