/*
 * Shows the home screen's network quality block, with one indicator for internet quality and one
 * for voice quality. Each indicator is either a spinner while a measurement runs or a level icon
 * with a matching accessibility description. onCreateView caches the views in fields. onResume
 * registers the fragment on the main-thread event bus and redraws both indicators from the
 * SpeedTestResult and VoiceQualityManager singletons, and onPause unregisters it. In between, each
 * speed test or voice result event redraws its own indicator by reading the singleton again.
 */
package app.home.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import e.a.e.h.event.MainThreadBus;
import speedtest.format.SpeedTestFormats;
import app.speedtest2.SpeedTestResult;
import app.usage.UsageManager;
import app.usage.VoiceQualityManager;
import com.orange.evdalor.common.otto.event.MicroSpeedTestResultEvent;
import com.orange.evdalor.common.otto.event.VoiceResultEvent;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;

import java.util.Date;

public class NetworkQualityFragment extends Fragment {

    /**
     * These view references stay null until onCreateView runs, and the update methods use them
     * without checks. They must only be called once the view exists, which holds for onResume and
     * for the bus handlers because onResume follows onCreateView in the fragment lifecycle.
     */
    public ProgressBar voiceProgress;
    public ProgressBar internetProgress;
    public ImageView internetIcon;
    public ImageView voiceIcon;
    /**
     * Shared by both update methods; every branch that sets it uses the same title resource, so
     * redrawing either indicator never changes it.
     */
    public TextView titleText;
    public TextView complementaryText;
    public RelativeLayout voiceLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View fragmentLayout = inflater.inflate(R.layout.home_pager_network_quality_bloc, container, false);


        voiceProgress = fragmentLayout.findViewById(R.id.home_pager_network_quality_pb_quality_voice_loading);
        // The spinners start with the unknown-quality description so screen readers announce
        // something meaningful before any result arrives.
        voiceProgress.setContentDescription(getString(R.string.usages_activity_usage_quality_unknown));

        internetProgress = fragmentLayout.findViewById(R.id.home_pager_network_quality_pb_quality_internet_loading);
        internetProgress.setContentDescription(getString(R.string.usages_activity_usage_quality_unknown));

        internetIcon = fragmentLayout.findViewById(R.id.home_pager_network_quality_iv_quality_internet);

        voiceIcon = fragmentLayout.findViewById(R.id.home_pager_network_quality_iv_quality_voice);

        titleText = fragmentLayout.findViewById(R.id.home_pager_network_quality_bloc_tv_title);
        complementaryText = fragmentLayout.findViewById(R.id.home_pager_network_quality_bloc_tv_complementary_informations);

        voiceLayout = fragmentLayout.findViewById(R.id.home_pager_network_quality_rl_voice);

        return fragmentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause limits event delivery to the resumed
        // fragment, so the handlers only run while the cached views exist.
        MainThreadBus.getInstance().register(this);
        // An immediate redraw picks up results that arrived while the fragment was paused and not
        // subscribed to the bus.
        updateInternetQuality();
        updateVoiceQuality();

    }

    @Override
    public void onPause() {
        super.onPause();
        MainThreadBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onMicroSpeedTestResultEvent(MicroSpeedTestResultEvent event) {

        String message = "onMicroSpeedTestResultEvent = " + event.state;
        // The redraw takes its data from the SpeedTestResult singleton rather than from the event,
        // so the event acts as a trigger.
        updateInternetQuality();
    }

    @Subscribe
    public void onVoiceResultEvent(VoiceResultEvent event) {

        String message = "onVoiceResultEvent = " + event.state;

        // As with the speed test event, the current voice state is read from VoiceQualityManager
        // rather than from the event.
        updateVoiceQuality();
    }

    /**
     * Maps the speed test's state and quality ordinals onto the internet spinner and icon. For
     * example, state ordinal 2 with quality ordinal 4 hides the spinner and shows level_5 with the
     * good description, while state ordinal 0 falls to the default and shows level_0 as unknown.
     */
    public final void updateInternetQuality() {

        // state ordinal 1 shows the loading indicator, ordinals 2 and 3 show the measured quality
        switch (SpeedTestResult.getInstance().state.ordinal()) {

            case 1:
                internetProgress.setVisibility(View.VISIBLE);
                titleText.setText(R.string.home_network_quality_title);
                internetIcon.setVisibility(View.GONE);
                internetIcon.setContentDescription(getString(R.string.usages_activity_usage_quality_unknown));
                break;
            case 2:
            case 3:
                internetIcon.setVisibility(View.VISIBLE);
                internetProgress.setVisibility(View.GONE);
                // Quality ordinals 2, 3 and 4 select icons level_1, level_3 and level_5 with bad,
                // medium and good descriptions; any other ordinal shows level_0 described as
                // unknown.
                switch (SpeedTestResult.getInstance().quality.ordinal()) {

                    case 2:
                        internetIcon.setImageResource(R.drawable.network_quality_level_1);
                        internetIcon.setContentDescription(getString(R.string.usages_activity_usage_quality_title_bad));
                        titleText.setText(R.string.home_network_quality_title);
                        break;

                    case 3:
                        internetIcon.setImageResource(R.drawable.network_quality_level_3);
                        internetIcon.setContentDescription(getString(R.string.usages_activity_usage_quality_title_medium));
                        titleText.setText(R.string.home_network_quality_title);
                        break;

                    case 4:
                        internetIcon.setImageResource(R.drawable.network_quality_level_5);
                        internetIcon.setContentDescription(getString(R.string.usages_activity_usage_quality_title_good));
                        titleText.setText(R.string.home_network_quality_title);
                        break;
                    default:
                        internetIcon.setImageResource(R.drawable.network_quality_level_0);
                        internetIcon.setContentDescription(getString(R.string.usages_activity_usage_quality_unknown));
                        titleText.setText(R.string.home_network_quality_title);
                        break;
                }

                // When no date is recorded, the complementary text keeps whatever it showed
                // before, including staying hidden, rather than being cleared.
                Date speedTestDate = SpeedTestResult.getInstance().date;
                if (speedTestDate != null) {
                    // The timestamp is formatted with SpeedTestFormats.timeFormat and inserted
                    // into the complementary-information string resource.
                    String testCompleteMessage = getString(R.string.home_network_quality_complementary_informations, SpeedTestFormats.timeFormat.format(new Date(speedTestDate.getTime())));
                    complementaryText.setText(testCompleteMessage);
                    complementaryText.setVisibility(View.VISIBLE);
                    internetProgress.setVisibility(View.GONE);
                }

                break;
            // Any other state ordinal, including 0, shows the unknown level_0 icon and leaves the
            // title and complementary text as they were.
            default:
                internetProgress.setVisibility(View.GONE);
                internetIcon.setVisibility(View.VISIBLE);
                internetIcon.setImageResource(R.drawable.network_quality_level_0);
                internetIcon.setContentDescription(getString(R.string.usages_activity_usage_quality_unknown));

                break;
        }
    }

    /**
     * Mirrors updateInternetQuality for the voice indicator. The voice state has a single result
     * ordinal, 2, and no timestamp line is shown.
     */
    public final void updateVoiceQuality() {

        // When UsageManager.isHuaweiDevice returns true, the whole voice row is hidden and no
        // voice state is read. Otherwise the row is made visible again, so its visibility is reset
        // on every call.
        if (UsageManager.isHuaweiDevice()) {
            voiceLayout.setVisibility(View.GONE);
        } else {

            voiceLayout.setVisibility(View.VISIBLE);
            // Network quality bloc management

            // state ordinal 1 shows the loading indicator, ordinal 2 shows the measured quality
            switch (VoiceQualityManager.getInstance().state.ordinal()) {

                case 1:
                    voiceProgress.setVisibility(View.VISIBLE);
                    voiceIcon.setVisibility(View.GONE);
                    voiceIcon.setContentDescription(getString(R.string.usages_activity_usage_quality_unknown));
                    titleText.setText(R.string.home_network_quality_title);
                    break;
                case 2:
                    voiceProgress.setVisibility(View.GONE);
                    voiceIcon.setVisibility(View.VISIBLE);

                    // Uses the same quality ordinal to icon and description table as the internet
                    // indicator.
                    switch (VoiceQualityManager.getInstance().quality.ordinal()) {

                        case 2:
                            voiceIcon.setImageResource(R.drawable.network_quality_level_1);
                            voiceIcon.setContentDescription(getString(R.string.usages_activity_usage_quality_title_bad));
                            titleText.setText(R.string.home_network_quality_title);
                            break;
                        case 3:
                            voiceIcon.setImageResource(R.drawable.network_quality_level_3);
                            voiceIcon.setContentDescription(getString(R.string.usages_activity_usage_quality_title_medium));
                            titleText.setText(R.string.home_network_quality_title);
                            break;
                        case 4:
                            voiceIcon.setImageResource(R.drawable.network_quality_level_5);
                            voiceIcon.setContentDescription(getString(R.string.usages_activity_usage_quality_title_good));
                            titleText.setText(R.string.home_network_quality_title);
                            break;
                        default:
                            voiceIcon.setImageResource(R.drawable.network_quality_level_0);
                            voiceIcon.setContentDescription(getString(R.string.usages_activity_usage_quality_unknown));
                            titleText.setText(R.string.home_network_quality_title);
                            break;
                    }
                    voiceProgress.setVisibility(View.GONE);
                    titleText.setText(R.string.home_network_quality_title);

                    break;
                // Voice state ordinals other than 1 and 2 show level_0 as unknown; unlike the
                // internet indicator, ordinal 3 is not treated as a result here.
                default:
                    voiceProgress.setVisibility(View.GONE);
                    voiceIcon.setVisibility(View.VISIBLE);
                    voiceIcon.setImageResource(R.drawable.network_quality_level_0);
                    voiceIcon.setContentDescription(getString(R.string.usages_activity_usage_quality_unknown));
                    break;
            }
        }
    }

}
