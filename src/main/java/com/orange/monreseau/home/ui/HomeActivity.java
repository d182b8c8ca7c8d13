/*
 * Runs the home screen: a side drawer menu, a two-page status pager with an indicator and optional
 * arrow buttons, and a column of blocs for connection status, in-app messages, assistance,
 * SelriFen, pass wifi and the compass. onCreate binds every view before any update method runs,
 * and the update methods read and write shared fields such as pagerAdapter.mode, outsideCoverage,
 * compassOrigin and messageInApp. onResume refreshes all blocs and can start the tutorial hand
 * animation, while onResumeFragments shows the versioning dialog and requests in-app messages.
 * Otto @Subscribe handlers re-run the matching update methods when bus events arrive, and dialog
 * buttons and clicks are dispatched by integer dialog id or view id.
 */
package com.orange.monreseau.home.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.orange.compass.ui.map.CompassAboutActivity;
import com.orange.evdalor.EvdaLorApp;
import com.orange.monreseau.about.ui.AboutMainActivity;
import com.orange.monreseau.appsplus.AppsPlusActivity;
import com.orange.monreseau.assistance.ui.AssistanceFaqActivity;
import com.orange.monreseau.authentication.ui.AuthenticationMyAccountActivity;
import com.orange.evdalor.comments.ui.CommentsActivity;
import com.orange.evdalor.common.model.connectivity.MRMobileInfo;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.model.messageinapp.MessageInApp;
import com.orange.evdalor.common.model.version.VersionType;
import com.orange.evdalor.common.model.version.Versioning;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import com.orange.evdalor.common.otto.event.LocationResultEvent;
import com.orange.evdalor.common.otto.event.MicroSpeedTestResultEvent;
import com.orange.evdalor.common.otto.event.PairingResultEvent;
import com.orange.monreseau.common.ui.CustomBlocView;
import com.orange.monreseau.common.ui.pageindicator.CirclePageIndicator;
import com.orange.monreseau.home.ui.pager.HomePagerAdapter;
import com.orange.monreseau.home.ui.pager.HomePagerBottomBloc;
import com.orange.evdalor.map.common.MapActivity;
import com.orange.evdalor.messageinapp.model.Message;
import com.orange.evdalor.messageinapp.model.MessageAck;
import com.orange.evdalor.messageinapp.ui.MessageInAppDercoActivity;
import com.orange.evdalor.messageinapp.ui.MessageInAppFemtoActivity;
import com.orange.evdalor.messageinapp.ui.MessageInAppWebviewActivity;
import com.orange.evdalor.otb.CustomOTBActivity;
import com.orange.evdalor.pairing.ui.PassWifiActivity;
import com.orange.monreseau.ruler.ui.RulerActivity;
import com.orange.evdalor.speedtest.ui.LaunchSpeedTestActivity;
import com.orange.evdalor.splashscreen.ui.SplashScreenActivity;
import com.orange.evdalor.tutorial.ui.TutorialActivity;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;

import evdalor.app.FeatureFlags;
import evdalor.app.EvdaLorBaseActivity;
import app.auth.AuthenticationManager;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.event.model.ConnectivityChangeEvent;
import e.a.e.h.event.model.ConnectivityGlobalCheckerEvent;
import e.a.e.h.event.model.DefaultLogoutEvent;
import e.a.e.h.event.model.DiagMobileEvent;
import e.a.e.h.event.model.SelriFenChangedEvent;
import e.a.e.h.event.model.MessagesUpdatedEvent;
import e.a.e.h.event.model.NsruLogoutEvent;
import e.a.e.h.event.model.WifiStateEvent;
import app.main.feature.common.bus.events.VersionUpdateEvent;
import app.event.model.WifiListUpdatedEvent;
import app.network.NetworkUtils;
import e.a.e.h.ui.CommonAlertDialogFragment;
import e.a.e.h.ui.ConnectionUtils;
import app.connectivity.ConnectivityChecker;
import app.connectivity.NetworkStateMonitor;
import app.selrifen.ConnectionMonitor;
import app.home.menu.CompassAnimationListener;
import app.home.menu.DrawerMenuAdapter;
import app.home.menu.DrawerMenuItem;
import app.home.menu.DrawerMyAccountItem;
import app.home.menu.DrawerNavigationClickListener;
import evdalor.core.app.location.CoverageAreas;
import app.geo.zone.polygon.LocationService;
import e.a.e.messageinapp.BillingAddressCallback;
import e.a.e.messageinapp.PutMessagesCallback;
import e.a.e.messageinapp.MessageInAppManager;
import e.a.e.messageinapp.MessagesListCallback;
import app.settings.SettingsConfigManager;
import app.speedtest2.SpeedTestResult;
import app.diagnostics.LocationTracker;
import app.usage.UsageManager;
import settings.prefs.SettingsStore;
import app.diag.ota.DeviceUtils;
import evdalor.core.compass.CompassManager;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends EvdaLorBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CommonAlertDialogFragment.DialogListener, ViewPager.OnPageChangeListener {
    /**
     * Bundle key that onSaveInstanceState writes messageInApp under and onRestoreInstanceState
     * reads it back from.
     */
    private static final String LAST_MESSAGE_IN_APP = "lastMessageInApp";

    /**
     * Used by onItemClick to close the drawer after a menu choice.
     */
    public DrawerLayout drawerLayout;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why onResume and the logout handlers
     * check it before changing the account icon at item 0.
     */
    public Menu menu;
    public Toolbar toolbar;


    /**
     * Built in onCreate; onResume and the logout handlers call refreshAccountItem on it so the
     * account entry matches the sign-in state.
     */
    public DrawerMenuAdapter drawerAdapter;

    /**
     * Used to store the compass origin (either nr or 4g) to avoid having
     * two logic that might be different
     */
    public String compassOrigin;

    /**
     * Set the first time dialog 1006 is shown, so onResume offers it at most once per activity
     * instance.
     */
    public boolean orangeGpPopinShown = false;
    /**
     * Package name that the positive button of dialog 1006 turns into a "package:" URI for an
     * ACTION_DELETE intent.
     */
    public String wifiOrangePackage = "com.orange.wifiorange";

    // Versioning
    public boolean versioningDialogShown = false;

    // Deep Link
    public boolean deepLinkPending = false;
    /**
     * Set by onResume when the deep link targets the usage host. updatePagerMode consumes it once:
     * it moves to page 1 in quality mode and then clears the flag.
     */
    public boolean showQualityPage = false;

    /**
     * Replaced with a new set each time the tutorial hand animation is built in onResume.
     */
    public AnimatorSet animatorSet = new AnimatorSet();

    /**
     * While true, updatePagerMode does nothing, page-swipe analytics are skipped, the usage
     * tutorial is not marked as played and the hand animation is not started.
     */
    public boolean pageSwitchLocked = false;
    /**
     * When true, onResume never schedules the tutorial hand animation.
     */
    public boolean tutorialDisabled = false;

    /**
     * The pager always has page 0 and page 1 in this class's logic; the arrow buttons and
     * onPageSelected only handle those two indexes.
     */
    public ViewPager pager;
    public HomePagerAdapter pagerAdapter;
    public CirclePageIndicator pageIndicator;
    public Button previousButton;
    public Button nextButton;
    public RelativeLayout blocsLayout;
    /**
     * Found in onCreate before the first updateConnectivityBloc call, which writes to its status
     * text, icon and progress bar.
     */
    public HomeInternetConnectivityBloc internetConnectivityBloc;
    public HomePagerBottomBloc alternativeNetworkBloc;
    public ImageView handImage;
    public CustomBlocView messageInAppBloc;
    public CustomBlocView assistanceBloc;
    public CustomBlocView selriFenBloc;
    public CustomBlocView passWifiBloc;
    public CustomBlocView compassBloc;
    /**
     * Its isEnabled and isTouchExplorationEnabled results decide whether the previous and next
     * arrow buttons are shown in place of swiping.
     */
    public AccessibilityManager accessibilityManager;

    /**
     * The message shown in messageInAppBloc. The click handler and sendMessageInAppAck read it,
     * and it is saved and restored across state loss.
     */
    public MessageInApp messageInApp;

    /**
     * True from onRestoreInstanceState until the end of the next onResumeFragments, so a restored
     * activity does not request in-app messages again on that pass.
     */
    public boolean restoringState;

    /**
     * Sends an acknowledgement for the current messageInApp. The body is a MessageAck holding one
     * Message with the same code and advTracker, sent through putMessages with the given ackType.
     * Callers here pass 0 when a message is received and shown, and 1 when it is clicked. It does
     * nothing if the manager says messages cannot be displayed or no message is held.
     */
    public final void sendMessageInAppAck(int ackType) {
        if (MessageInAppManager.getInstance().canDisplay() && messageInApp != null) {
            MessageInAppManager messageInAppManager = MessageInAppManager.getInstance();
            MessageInApp currentMessage = this.messageInApp;
            MessageAck ack = new MessageAck();
            Message message = new Message();
            message.setCode(currentMessage.getCode());
            message.setAdvTracker(currentMessage.getAdvTracker());
            ArrayList<Message> messages = new ArrayList<>();
            messages.add(message);
            ack.setMessages(messages);
            // The API client is created lazily, and the same null check appears before every api
            // call in this class, so none of them assumes createApi has already run.
            if (messageInAppManager.api == null) {
                messageInAppManager.createApi();
            }
            // enqueue makes the request asynchronous; PutMessagesCallback handles the reply on the
            // manager, so this method returns at once.
            messageInAppManager.api.putMessages(ack, ackType).enqueue(new PutMessagesCallback(messageInAppManager));
        }
    }

    /**
     * Shows one of four alert dialogs for the given versioning model. The text is mContent unless
     * it is null or empty, in which case the default versioning message resource is used. The
     * dialog id chosen here is what onDialogPositiveClick later switches on.
     */
    public final void showVersioningDialog(Versioning versioningModel) {
        String logMessage = "displayVersioningDialog " + versioningModel;
        String info = getString(R.string.versioning_default_message);
        if (versioningModel.mContent != null && !"".equals(versioningModel.mContent)) {
            info = versioningModel.mContent;
        }
        // Chooses by the position of mType in its enum: ordinals 1 to 4 map to dialog ids 1001 to
        // 1004, and any other ordinal shows nothing.
        switch (versioningModel.mType.ordinal()) {
            case 1:
                // Passes a null cancel label, so only the upgrade button is offered; its positive
                // click opens the store link and finishes the activity. versioningDialogShown is
                // not set, so onResumeFragments shows it again on every resume.
                CommonAlertDialogFragment dialogVersioningInfo = CommonAlertDialogFragment.newInstance(1001,
                        false, getString(R.string.versioning_title), 0, info, null,
                        getString(R.string.versioning_upgrade_button), false, R.color.supporting_blue);
                dialogVersioningInfo.show(getSupportFragmentManager(), "alert_dialog");
                break;
            case 2:
                // Same as 1001 but with a cancel button, and it sets versioningDialogShown so
                // onResumeFragments does not repeat it.
                CommonAlertDialogFragment dialogVersioningOptionalInfo = CommonAlertDialogFragment.newInstance(
                        1002, false,
                        getString(R.string.versioning_title), 0, info,
                        getString(R.string.dialog_button_cancel),
                        getString(R.string.versioning_upgrade_button), false, R.color.supporting_blue);
                dialogVersioningOptionalInfo.show(getSupportFragmentManager(), "alert_dialog");
                this.versioningDialogShown = true;
                break;
            case 3:
                // Single OK button; onDialogPositiveClick answers id 1003 with EvdaLorApp.kill().
                // Like 1001, it is not marked as shown, so it comes back on each resume.
                CommonAlertDialogFragment dialogVersioningMandatoryInfo = CommonAlertDialogFragment.newInstance(1003,
                        false, getString(R.string.versioning_title), 0, info, null,
                        getString(R.string.versioning_ok_button), false, R.color.supporting_blue);
                dialogVersioningMandatoryInfo.show(getSupportFragmentManager(), "alert_dialog");
                break;
            case 4:
                // Single OK button and marked as shown; onDialogPositiveClick has no case for
                // 1004, so the click only reaches the superclass handler.
                CommonAlertDialogFragment dialogVersioningStoreInfo = CommonAlertDialogFragment.newInstance(
                        1004, false,
                        getString(R.string.versioning_title), 0, info, null,
                        getString(R.string.versioning_ok_button), false, R.color.supporting_blue);
                dialogVersioningStoreInfo.show(getSupportFragmentManager(), "alert_dialog");
                this.versioningDialogShown = true;
                break;
            default:
                break;
        }
    }


    /**
     * Returns false when LocationTracker has no current problem; otherwise compares the problem
     * name with the literal "T12". Both compass conditions need this to be false.
     */
    public final boolean isT12Device() {
        return LocationTracker.getInstance().currentProblem != null && "T12".equals(LocationTracker.getInstance().currentProblem.getProblemName());
    }

    /**
     * Returns the same value as the connectedWithoutRoaming local in updatePagerMode: false when
     * debugEnabled, otherwise whether the device is connected without roaming.
     */
    public final boolean canShowCompass() {
        if (FeatureFlags.debugEnabled) {
            return false;
        } else {
            return (DeviceUtils.isConnectedWithoutRoaming(this));
        }
    }

    /**
     * Written only by onLocationResultEvent. When true, both compass tile variants are suppressed.
     */
    public boolean outsideCoverage = false;

    /**
     * Does nothing on devices without a cellular phone, so the compass bloc keeps its layout state
     * there. Otherwise it picks the emergency tile ("nr") first, then the better-network tile
     * ("4g"), and otherwise hides the bloc, unless a connectivity test is running.
     */
    public final void updateCompassBloc() {
        ConnectivityCheckerEvent.State testRunning = ConnectivityCheckerEvent.State.TEST_RUNNING;
        // On affiche l'accès à la boussole que dans le cas où l'on est connecté au réseau
        // mobile sans roaming
        if (DeviceUtils.hasCellularPhone(this)) {
            ConnectivityCheckerEvent.State connected = ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET;
            NetworkUtils.isMobileDataEnabled(getApplicationContext());
            DeviceUtils.isConnectedWithoutRoaming(this);
            ConnectivityChecker.getInstance().globalState.equals(connected);
            ConnectivityChecker.getInstance().globalState.equals(testRunning);
            String emergencyLog = "displayNetworkEmergencyCompass: MRConnectivityManager.getInstance().getActiveMRNetworkInfo().getMRMobileInfo().getMobileType())="
                    + NetworkStateMonitor.getInstance().networkInfo.getMRMobileInfo().getMobileType();

            // Cas de NR Injoignable
            boolean displayNetworkEmergencyCompass = !outsideCoverage &&
                    !isT12Device() &&
                    NetworkUtils.isMobileDataEnabled(getApplicationContext()) &&
                    !NetworkStateMonitor.getInstance().networkInfo.isAirPlaneMode() &&
                    MRNetworkInfo.ActiveNetworkType.WIFI != NetworkStateMonitor.getInstance().networkInfo.getActiveNetworkType() &&
                    DeviceUtils.isConnectedWithoutRoaming(this) &&
                    (!ConnectivityChecker.getInstance().globalState.equals(connected) &&
                            !ConnectivityChecker.getInstance().globalState.equals(testRunning) ||
                            NetworkStateMonitor.getInstance().networkInfo.getMRMobileInfo().getMobileType() == MRMobileInfo.MobileType.MOBILE_UNKNOW);

            // Emergency needs all the basic conditions: inside coverage, not "T12", mobile data
            // on, airplane mode off, active network not wifi, and no roaming. It also needs either
            // a global state that is neither connected nor test-running, or an unknown mobile
            // type. Example: data on, on mobile, no roaming, state not connected gives emergency.
            // The same device in the connected state with type MOBILE_UNKNOW also gives emergency.
            if (displayNetworkEmergencyCompass) {
                compassOrigin = "nr";
                // tileDisplayLogPending makes the "tuile_boussole_" analytics event fire once each
                // time the tile appears. The hide branch below sets it back to true.
                if (CompassManager.getInstance().tileDisplayLogPending) {
                    AnalyticsManager.getInstance().logSelectContent("tuile_boussole_" + compassOrigin, null);
                    CompassManager.getInstance().tileDisplayLogPending = false;
                }

                compassBloc.setTitle(getString(R.string.home_compass_emergency_title));
                compassBloc.setSubTitle(getString(R.string.home_compass_emergency_subtitle));
                compassBloc.setVisibility(View.VISIBLE);
            } else {
                // Reaching this branch with the basic conditions true means the emergency test
                // failed, so the state is connected or test-running and the type is known. The
                // check below therefore shows this tile only in the connected state on a 2G, 3G,
                // 3GP or HP mobile type.
                boolean displayBetterNetworkCompass = false;
                // Réseau mobile 2G/3G ou inconnu
                if (!FeatureFlags.debugEnabled) {
                    NetworkStateMonitor.getInstance().networkInfo.isAirPlaneMode();
                    DeviceUtils.isConnectedWithoutRoaming(this);
                    String betterNetworkStateLog = "displayBetterNetworkCompass: ConnectivityCheckerManager.getInstance().getActualGlobalConnectivityState()="
                            + ConnectivityChecker.getInstance().globalState;
                    String betterNetworkTypeLog = "displayBetterNetworkCompass: MRConnectivityManager.getInstance().getActiveMRNetworkInfo().getMRMobileInfo().getMobileType()="
                            + NetworkStateMonitor.getInstance().networkInfo.getMRMobileInfo().getMobileType();
                    // Same basic conditions as the emergency check, without the connectivity-state
                    // part.
                    boolean basicBetterNetworkCompassConditions = !outsideCoverage &&
                            !isT12Device() &&
                            NetworkUtils.isMobileDataEnabled(getApplicationContext()) &&
                            !NetworkStateMonitor.getInstance().networkInfo.isAirPlaneMode() &&
                            MRNetworkInfo.ActiveNetworkType.WIFI != NetworkStateMonitor.getInstance().networkInfo.getActiveNetworkType() &&
                            DeviceUtils.isConnectedWithoutRoaming(this);

                    if (basicBetterNetworkCompassConditions &&
                            !ConnectivityChecker.getInstance().globalState.equals(testRunning)) {
                        if (NetworkStateMonitor.getInstance().networkInfo.getMRMobileInfo().getMobileType() == MRMobileInfo.MobileType.MOBILE_UNKNOW ||
                                NetworkStateMonitor.getInstance().networkInfo.getMRMobileInfo().getMobileType() == MRMobileInfo.MobileType.MOBILE_2G ||
                                NetworkStateMonitor.getInstance().networkInfo.getMRMobileInfo().getMobileType() == MRMobileInfo.MobileType.MOBILE_3G ||
                                NetworkStateMonitor.getInstance().networkInfo.getMRMobileInfo().getMobileType() == MRMobileInfo.MobileType.MOBILE_3GP ||
                                NetworkStateMonitor.getInstance().networkInfo.getMRMobileInfo().getMobileType() == MRMobileInfo.MobileType.MOBILE_HP) {
                            displayBetterNetworkCompass = true;
                        }
                    }
                }

                if (displayBetterNetworkCompass) {
                    // compassOrigin is later sent to CompassAboutActivity as the "compass_origin"
                    // extra and appended to the "acces_boussole_" analytics name, so both tiles
                    // share one click path.
                    compassOrigin = "4g";
                    if (CompassManager.getInstance().tileDisplayLogPending) {
                        AnalyticsManager.getInstance().logSelectContent("tuile_boussole_" + compassOrigin, null);
                        CompassManager.getInstance().tileDisplayLogPending = false;
                    }

                    compassBloc.setTitle(getString(R.string.home_compass_better_network_title));
                    compassBloc.setSubTitle(getString(R.string.home_compass_better_network_subtitle));
                    compassBloc.setVisibility(View.VISIBLE);
                } else if (!ConnectivityChecker.getInstance().globalState.equals(testRunning)) {
                    compassBloc.setVisibility(View.GONE);
                    // reset compass
                    CompassManager.getInstance().tileDisplayLogPending = true;
                }
            }
        }
    }

    /**
     * Shows the SelriFen bloc when ConnectionMonitor reports fairUsed and the device is not on
     * wifi. The subtitle names one of two labels depending on isSpecialUser. The
     * "affichage_bloc_selrifen" event is logged on every call that shows it, including repeated
     * calls from connectivity events.
     */
    public final void updateSelriFenBloc() {
        if (ConnectionMonitor.getInstance().fairUsed && !NetworkUtils.isWifiConnected(getApplicationContext())) {
            String deeplinkLabel = AuthenticationManager.getInstance().isSpecialUser() ? getString(R.string.home_fair_use_mysosh) : getString(R.string.home_fair_use_oem);
            selriFenBloc.setSubTitle(getString(R.string.home_fair_use_subtitle_with_deeplink, deeplinkLabel));

            selriFenBloc.setVisibility(View.VISIBLE);
            AnalyticsManager.getInstance().logSelectContent("affichage_bloc_selrifen", null);
        } else {
            selriFenBloc.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the state's enum ordinal onto the bloc. Ordinals 0 and 1 show the in-progress text with
     * a spinner, 2 shows connected, and 3 shows not connected. A null state or any other ordinal
     * leaves the bloc unchanged.
     */
    public final void updateConnectivityBloc(ConnectivityCheckerEvent.State state) {
        HomeInternetConnectivityBloc bloc = this.internetConnectivityBloc;
        if (state != null) {
            MRNetworkInfo networkInfo = NetworkStateMonitor.getInstance().networkInfo;
            int ordinal = state.ordinal();
            if (ordinal == 0 || ordinal == 1) {
                bloc.statusText.setText(R.string.home_connexion_status_verification_in_progress);
                bloc.statusIcon.setVisibility(View.INVISIBLE);
                bloc.progressBar.setVisibility(View.VISIBLE);
            } else if (ordinal == 2) {
                bloc.statusText.setText(R.string.home_connexion_status_connected);
                // setText above resets the text first, so appending the extra string here cannot
                // build up over repeated calls. The warning icon is used only when fairUsed is set
                // and the active network is mobile.
                if (ConnectionMonitor.getInstance().fairUsed && MRNetworkInfo.ActiveNetworkType.MOBILE.equals(networkInfo.getActiveNetworkType())) {
                    bloc.statusIcon.setImageResource(R.drawable.common_status_warning);
                    bloc.statusText.append(bloc.getContext().getString(R.string.home_connexion_fair_use));
                } else {
                    bloc.statusIcon.setImageResource(R.drawable.common_status_ok);
                }
                bloc.statusIcon.setVisibility(View.VISIBLE);
                bloc.progressBar.setVisibility(View.INVISIBLE);
            } else if (ordinal == 3) {
                bloc.statusText.setText(R.string.home_connexion_status_not_connected);
                bloc.statusIcon.setImageResource(R.drawable.common_status_ko);
                bloc.statusIcon.setVisibility(View.VISIBLE);
                bloc.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called from onResume and from the wifi and connectivity event handlers, each time before
     * updateCompassBloc.
     */
    public final void hidePassWifiBloc() {
        passWifiBloc.setVisibility(View.GONE);
    }

    public final void updateSpeedTestState(MicroSpeedTestResultEvent.State speedTestState) {
        if (speedTestState != null) {
            int ordinal = speedTestState.ordinal();
            if (ordinal == 2 || ordinal == 3) {
                ConnectivityCheckerEvent.State globalState = ConnectivityChecker.getInstance().globalState;
            }
        }
    }

    /**
     * A null message hides the bloc but leaves the messageInApp field alone, so callers that mean
     * to forget the message clear it themselves. A non-null message is displayed, stored as the
     * current one, and made clickable only if its action is one the click handler can open. A
     * switch on a String throws NullPointerException when getAction() returns null.
     */
    public final void updateMessageInAppBloc(MessageInApp messageInApp) {
        String logMessage = "updateMessageInApp() called with: messageInApp = [" + messageInApp + "]";
        if (messageInApp == null) {
            messageInAppBloc.setVisibility(View.GONE);
        } else {
            messageInAppBloc.setVisibility(View.VISIBLE);
            messageInAppBloc.setTitle(messageInApp.getTitle());
            messageInAppBloc.setSubTitle(messageInApp.getText());
            messageInAppBloc.setIcon(MessageInAppManager.getIconResource(messageInApp), this);
            this.messageInApp = messageInApp;
            // Check message in cases that we want
            boolean canHandleMessage = false;
            switch (messageInApp.getAction()) {
                case "CARTO":
                    // A coordinate of exactly 0.0 counts as no position. For example, latitude
                    // 48.8 with longitude 0.0 leaves the bloc not clickable.
                    canHandleMessage = (messageInApp.getLatitude() != 0.0F && messageInApp.getLongitude() != 0.0F);
                    break;
                case "AIDE":

                    canHandleMessage = true;
                    break;
                case "NATIVE":
                    // Only these ten codes are accepted; the NATIVE branch of onClick routes them
                    // to the Derco or Femto activity.
                    if ("DERCII".equals(messageInApp.getCode()) ||
                            "DERCIS".equals(messageInApp.getCode()) ||
                            "DERCPI".equals(messageInApp.getCode()) ||
                            "DERCPS".equals(messageInApp.getCode()) ||
                            "SDERCII".equals(messageInApp.getCode()) ||
                            "SDERCIS".equals(messageInApp.getCode()) ||
                            "SDERCPI".equals(messageInApp.getCode()) ||
                            "SDERCPS".equals(messageInApp.getCode()) ||
                            "FEMTO".equals(messageInApp.getCode()) ||
                            "SFEMTO".equals(messageInApp.getCode())) {
                        canHandleMessage = true;
                    }
                    break;
                case "INTERNE":
                    // INTERNE is only clickable for link type "WEBVIEW" with a non-empty URL, and
                    // EXTERNE only for "BROWSER_EXT" with a non-empty URL. Any other action leaves
                    // the bloc not clickable.
                    if ("WEBVIEW".equals(messageInApp.getLinkType())) {
                        canHandleMessage = !TextUtils.isEmpty(messageInApp.getUrlWeb());
                    }
                    break;
                case "EXTERNE":
                    if ("BROWSER_EXT".equals(messageInApp.getLinkType())) {
                        canHandleMessage = !TextUtils.isEmpty(messageInApp.getUrlWeb());
                    }
                    break;
                default:
                    break;
            }


            if (canHandleMessage) {
                messageInAppBloc.setClickable(true);
                messageInAppBloc.setOnClickListener(this);
            } else {
                // This runs after onCreate has already set the click listener; marking the bloc
                // not clickable stops touches from reaching onClick.
                messageInAppBloc.setClickable(false);
            }
        }

    }

    /**
     * Recomputes which pages the pager shows. It is skipped while pageSwitchLocked is set or the
     * activity is not visible (activityVisible is inherited).
     */
    public final void updatePagerMode() {
        final HomePagerAdapter.Mode diagnosticMode = HomePagerAdapter.Mode.CONNECTIVITY_DIAGNOSTIC;
        final HomePagerAdapter.Mode qualityMode = HomePagerAdapter.Mode.CONNECTIVITY_QUALITY;

        if (!pageSwitchLocked && activityVisible) {
            boolean compassAvailable = canShowCompass();
            // compassAvailable and this flag are computed the same way, so the branches below
            // reduce to: plane, then both false gives CONNECTIVITY, then a current diagnostic
            // problem gives DIAGNOSTIC, then otherwise QUALITY. Example: connected without roaming
            // with no problem gives CONNECTIVITY_QUALITY.
            boolean connectedWithoutRoaming = !FeatureFlags.debugEnabled && DeviceUtils.isConnectedWithoutRoaming(this);
            final HomePagerAdapter.Mode defaultMode = HomePagerAdapter.Mode.CONNECTIVITY;
            MRNetworkInfo networkInfo = NetworkStateMonitor.getInstance().networkInfo;
            // No network at all: airplane mode or no network info
            boolean planeMode = networkInfo == null || networkInfo.getActiveNetworkType() == null
                    || (MRNetworkInfo.ActiveNetworkType.NONE.equals(networkInfo.getActiveNetworkType()) && networkInfo.isAirPlaneMode());
            // Plane mode also covers a missing network info or a missing active network type, not
            // only a NONE network with airplane mode on.
            if (planeMode) {
                pagerAdapter.mode = HomePagerAdapter.Mode.PLANE;
            } else if (!connectedWithoutRoaming && !compassAvailable) {
                pagerAdapter.mode = defaultMode;
            } else if (connectedWithoutRoaming && LocationTracker.getInstance().currentProblem != null) {
                pagerAdapter.mode = diagnosticMode;
            } else if (compassAvailable) {
                pagerAdapter.mode = qualityMode;
            } else {
                pagerAdapter.mode = defaultMode;
            }
            String logMessage = "mode set to " + pagerAdapter.mode;

            // Must come after the mode change and before setCurrentItem and getCount, so the
            // adapter has already updated its page count when they run.
            pagerAdapter.notifyDataSetChanged();

            // Diagnostic mode always jumps to page 1. Quality mode jumps there only once, after a
            // usage deep link set showQualityPage.
            if (diagnosticMode.equals(pagerAdapter.mode)) {
                pager.setCurrentItem(1);
            } else if (showQualityPage && qualityMode.equals(pagerAdapter.mode)) {
                pager.setCurrentItem(1);
                showQualityPage = false;
            }

            // With a single page the indicator is hidden; the arrow buttons are only touched when
            // touch exploration is on, matching the rule in onResume.
            if (pagerAdapter.getCount() == 1) {
                pageIndicator.setVisibility(View.GONE);

                if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                    previousButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                }
            } else {
                pageIndicator.setVisibility(View.VISIBLE);

                if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                    previousButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }
            }

            // Refreshes the alternative-network bloc for whichever page is current after the mode
            // change.
            alternativeNetworkBloc.refreshState(pagerAdapter.getPage(pager.getCurrentItem()), canShowCompass(), DeviceUtils.isConnectedWithoutRoaming(this));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass is initialised first; the rest of onCreate binds views in an order the
        // update methods depend on.
        super.onCreate(savedInstanceState);

        AnalyticsManager.getInstance().logTechnicalEvent("application_home_create", null);


        // The billing address is requested only on a fresh creation, not on recreation from saved
        // state, and only for mobile users when in-app messages may be displayed.
        // onResumeFragments has its own address check.
        if (savedInstanceState == null && MessageInAppManager.getInstance().canDisplay() && AuthenticationManager.getInstance().isMobile()) {
            MessageInAppManager messageInAppManager = MessageInAppManager.getInstance();
            if (messageInAppManager.api == null) {
                messageInAppManager.createApi();
            }
            messageInAppManager.api.getBillingAddress().enqueue(new BillingAddressCallback(messageInAppManager));
        }

        setContentView(R.layout.home_activity);
        accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);

        toolbar = findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new DrawerNavigationClickListener(this));

        drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            ContextCompat.getDrawable(drawerLayout.getContext(), R.drawable.drawer_shadow);
        }


        // The toggle links the toolbar's navigation icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        AuthenticationManager.getInstance().isAuthenticated();

        // The account, trust badge and about entries are always present. Ruler, review and
        // more-apps are added only when debugEnabled is false, and the tutorial entry also needs
        // an allowed SIM operator. A debug build therefore shows three entries.
        ArrayList<DrawerMenuItem> drawerMenuItem = new ArrayList<>();

        drawerMenuItem.add(new DrawerMyAccountItem(R.drawable.menu_myaccount, R.string.drawer_my_account_title, R.string.drawer_action_my_account, ""));

        drawerMenuItem.add(new DrawerMenuItem(R.drawable.menu_privacy, R.string.drawer_otb_title, R.string.drawer_action_otb));

        if (!FeatureFlags.debugEnabled) {
            drawerMenuItem.add(new DrawerMenuItem(R.drawable.menu_evaluate, R.string.drawer_ruler_title, R.string.drawer_action_ruler));
        }

        if (!FeatureFlags.debugEnabled && (NetworkUtils.hasAllowedSimOperator(getApplicationContext()))) {
            drawerMenuItem.add(new DrawerMenuItem(R.drawable.menu_tuto, R.string.drawer_tutorial_title, R.string.drawer_action_tutorial));
        }

        if (!FeatureFlags.debugEnabled) {
            drawerMenuItem.add(new DrawerMenuItem(R.drawable.menu_review, R.string.drawer_review_title, R.string.drawer_action_comments));
        }

        drawerMenuItem.add(new DrawerMenuItem(R.drawable.menu_about, R.string.drawer_about_title, R.string.drawer_action_about));

        if (!FeatureFlags.debugEnabled) {
            drawerMenuItem.add(new DrawerMenuItem(R.drawable.menu_applications, R.string.drawer_moreapps_title, R.string.drawer_action_moreapps));
        }

        // Set up the drawer content.
        ListView view = findViewById(R.id.left_drawer);
        drawerAdapter = new DrawerMenuAdapter(this, drawerMenuItem);

        if (view != null) {
            view.setAdapter(drawerAdapter);
            view.setOnItemClickListener(this);

            // The first entry is checked only on a fresh start, so a recreated list keeps its
            // restored selection.
            if (savedInstanceState == null) {
                view.setItemChecked(0, true);
            }
        }

        internetConnectivityBloc = findViewById(R.id.home_top_bloc_hic_internet_connectivity_bloc);

        // Runs right after internetConnectivityBloc is found, because it writes into that bloc's
        // views.
        updateConnectivityBloc(ConnectivityChecker.getInstance().globalState);
        updateSpeedTestState(SpeedTestResult.getInstance().state);

        pager = findViewById(R.id.home_top_bloc_vp_pager);

        // The adapter's mode is set by updatePagerMode, first called from onResume, not here.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

        pageIndicator = findViewById(R.id.home_top_bloc_vpi_pager_indicator);
        if (pageIndicator != null) {
            // Snap is turned off before the indicator is linked to the pager.
            pageIndicator.setSnap(false);
        }
        if (pageIndicator != null) {
            pageIndicator.setViewPager(pager);
        }

        previousButton = findViewById(R.id.home_top_bloc_bt_previous);
        previousButton.setOnClickListener(this);
        nextButton = findViewById(R.id.home_top_bloc_bt_next);
        nextButton.setOnClickListener(this);

        blocsLayout = findViewById(R.id.home_activity_rl_blocs);
        alternativeNetworkBloc = findViewById(R.id.home_top_bloc_hac_alternative_network_bloc);
        handImage = findViewById(R.id.home_top_bloc_hand);
        CustomBlocView connectivitySettingsBloc = findViewById(R.id.home_activity_cbv_connexion);
        if (connectivitySettingsBloc != null) {
            connectivitySettingsBloc.setOnClickListener(this);
        }

        messageInAppBloc = findViewById(R.id.home_activity_cbv_message_in_app);
        if (messageInAppBloc != null) {
            // Moves the message icon from the bottom edge to the vertical centre. The cast assumes
            // the icon sits directly in a RelativeLayout; other parent types would throw
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageInAppBloc.icon.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            messageInAppBloc.icon.setLayoutParams(layoutParams);
            messageInAppBloc.setOnClickListener(this);
        }

        assistanceBloc = findViewById(R.id.home_activity_cbv_assistance);
        if (assistanceBloc != null) {
            assistanceBloc.setOnClickListener(this);
        }

        selriFenBloc = findViewById(R.id.home_activity_cbv_fair_use);
        if (selriFenBloc != null) {
            selriFenBloc.setOnClickListener(this);
        }

        passWifiBloc = findViewById(R.id.home_activity_cbv_passwifi);
        if (passWifiBloc != null) {
            passWifiBloc.setOnClickListener(this);
        }
        compassBloc = findViewById(R.id.home_activity_cbv_compass);
        if (compassBloc != null) {
            compassBloc.setOnClickListener(this);
        }

        Button button = findViewById(R.id.home_activity_bt_launch_speedtest);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = findViewById(R.id.home_activity_bt_map);
        if (button != null) {
            button.setOnClickListener(this);
        }

        // Records the total count of 5G tests as a user property each time the activity is
        // created.
        AnalyticsManager
                .getInstance()
                .setUserProperty("tests_5g_counter", SettingsConfigManager.getInstance().getNbTotalTests5G());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so later handlers can swap the account icon; the code assumes the account action is
        // item 0 of the inflated home menu.
        this.menu = menu;

        getMenuInflater().inflate(R.menu.home_menu, menu);
        if (!AuthenticationManager.getInstance().isAuthenticated()) {
            this.menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.homepage_appbar_myaccount_logout));
        } else {
            this.menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.homepage_appbar_myaccount));
        }

        return true;
    }

    /**
     * A mobile diagnosis update can change LocationTracker's current problem, which decides
     * diagnostic mode, so the pager mode is recomputed.
     */
    @Subscribe
    public void onDiagMobileEvent(DiagMobileEvent event) {
        updatePagerMode();
    }

    /**
     * Base handling runs first. Hotspot dialogs 1 to 3 log their own analytics name and then start
     * sign-in; dialog 4 only logs. Other ids need no action here.
     */
    @Override
    public void onDialogNegativeClick(final int dialogId) {

        super.onDialogNegativeClick(dialogId);

        switch (dialogId) {
            case 4:
                AnalyticsManager.getInstance().logSelectContent("pophotspot_controle_parental_clic_ok", null);
                break;
            case 1: {
                AnalyticsManager.getInstance().logSelectContent("pophotspot_visiteur_clic_identifier", null);
                AuthenticationManager.getInstance().signIn();
                break;
            }
            case 2: {
                AnalyticsManager.getInstance().logSelectContent("pophotspot_ss_opt_wifi_clic_identifier", null);
                AuthenticationManager.getInstance().signIn();
                break;
            }
            case 3: {
                AnalyticsManager.getInstance().logSelectContent("pophotspot_sim_jumelle_clic_identifier", null);
                AuthenticationManager.getInstance().signIn();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Base handling runs first, then dispatch by dialog id. Versioning ids 1001 to 1003 come from
     * showVersioningDialog, 1005 from the accessible map button, 1006 from the uninstall prompt in
     * onResume, and 1 to 3 from hotspot dialogs.
     */
    @Override
    public void onDialogPositiveClick(final int dialogId) {

        super.onDialogPositiveClick(dialogId);

        switch (dialogId) {

            case 1001:
                // The store link is trimmed before parsing. Any RuntimeException, such as
                // ActivityNotFoundException when nothing handles the link or a
                // NullPointerException on a null mStore, is logged. The activity still finishes.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(SettingsConfigManager.getInstance().getVersioning().mStore.trim())));
                } catch (RuntimeException e) {
                    AnalyticsManager.getInstance().logTechnicalEvent("crash_action_view_DIALOG_VERSIONING_MANDATORY", null);
                }

                finish();
                break;

            case 1002:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(SettingsConfigManager.getInstance().getVersioning().mStore.trim())));
                } catch (RuntimeException e) {
                    AnalyticsManager.getInstance().logTechnicalEvent("crash_action_view_DIALOG_VERSIONING_OPTIONAL", null);
                }

                finish();
                break;

            case 1003:
                // The confirm button of dialog 1003 calls EvdaLorApp.kill instead of opening the
                // store.
                EvdaLorApp.kill();
                break;

            case 1005:
                AnalyticsManager.getInstance().logSelectContent("acces_cartographie", null);
                startActivity(MapActivity.getMapActivityIntent(this));
                break;
            case 1006: {
                // Builds a "package:" URI from wifiOrangePackage so the system uninstall screen
                // opens for that app.
                Uri packageURI = Uri.parse("package:" + wifiOrangePackage);
                startActivity(new Intent(Intent.ACTION_DELETE, packageURI));
                break;
            }
            case 1: {
                AnalyticsManager.getInstance().logSelectContent("pophotspot_visiteur_clic_pass_wifi", null);
                startActivity(new Intent(this, PassWifiActivity.class));
                break;
            }
            case 2: {
                AnalyticsManager.getInstance().logSelectContent("pophotspot_ss_opt_wifi_clic_pass_wifi", null);
                startActivity(new Intent(this, PassWifiActivity.class));
                break;
            }
            case 3: {
                AnalyticsManager.getInstance().logSelectContent("pophotspot_sim_jumelle_clic_pass_wifi", null);
                startActivity(new Intent(this, PassWifiActivity.class));
                break;
            }
            // Dialog id 243434 only starts sign-in.
            case 243434: {
                AuthenticationManager.getInstance().signIn();
                break;
            }
            default:
                break;
        }
    }

    @Subscribe
    public void onSelriFenEvent(SelriFenChangedEvent event) {
        boolean selriFenActive = ConnectionMonitor.getInstance().fairUsed;

        // The bloc re-reads fairUsed and the wifi state itself when it refreshes.
        updateSelriFenBloc();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Dispatches on the item's action string resource id. Every branch closes the drawer,
        // including unknown actions through default.
        DrawerMenuItem menuItem = (DrawerMenuItem) parent.getItemAtPosition(position);
        if (menuItem != null) {
            switch (menuItem.action) {
                case R.string.drawer_action_moreapps:
                    drawerLayout.closeDrawer(parent, true);
                    AnalyticsManager.getInstance().logSelectContent("menu_plus_apps", null);
                    startActivity(new Intent(this, AppsPlusActivity.class));
                    break;
                case R.string.drawer_action_ruler:
                    drawerLayout.closeDrawer(parent, true);
                    AnalyticsManager.getInstance().logSelectContent("menu_reglette", null);
                    startActivity(new Intent(this, RulerActivity.class));
                    break;
                case R.string.drawer_action_comments:
                    drawerLayout.closeDrawer(parent, true);
                    startActivity(new Intent(this, CommentsActivity.class));
                    break;
                case R.string.drawer_action_my_account:
                    AnalyticsManager.getInstance().logSelectContent("menu_mon_compte", null);
                    drawerLayout.closeDrawer(parent, true);
                    startActivity(new Intent(this, AuthenticationMyAccountActivity.class));
                    break;
                case R.string.drawer_action_about:
                    drawerLayout.closeDrawer(parent, true);
                    AnalyticsManager.getInstance().logSelectContent("menu_a_propos", null);
                    startActivity(new Intent(this, AboutMainActivity.class));
                    break;
                case R.string.drawer_action_otb:
                    drawerLayout.closeDrawer(parent, true);
                    AnalyticsManager.getInstance().logSelectContent("menu_badge_confiance", null);
                    startActivity(new Intent(this, CustomOTBActivity.class));

                    break;
                case R.string.drawer_action_tutorial:
                    drawerLayout.closeDrawer(parent, true);
                    // The tutorial opens with argument 3 when the SIM operator is allowed and 4
                    // otherwise; the check is repeated here at click time.
                    if (NetworkUtils.hasAllowedSimOperator(getApplicationContext())) {
                        startActivity(TutorialActivity.createIntent(this, 3));
                    } else {
                        startActivity(TutorialActivity.createIntent(this, 4));
                    }
                    break;
                default:
                    drawerLayout.closeDrawer(parent, true);
                    break;
            }
        }
    }

    /**
     * Updates outsideCoverage from the location result and redraws the compass bloc. States with
     * ordinal 2 or 3 use the stored user location, ordinals 0 and 4 reset the flag to false, and
     * other states change nothing.
     */
    @Subscribe
    public void onLocationResultEvent(LocationResultEvent event) {
        switch (event.state.ordinal()) {
            case 2:
            case 3:
                if (LocationService.getInstance().userLocation != null) {
                    double latitude = LocationService.getInstance().userLocation.mLocationCapture.mLatitude;
                    double longitude = LocationService.getInstance().userLocation.mLocationCapture.mLongitude;
                    // Outside means in neither coverage area. A point inside the secondary area
                    // only still counts as covered and leaves the tile allowed. With no stored
                    // user location, neither the flag nor the bloc changes.
                    outsideCoverage = !CoverageAreas.isInMainArea(latitude, longitude) && !CoverageAreas.isInSecondaryArea(latitude, longitude);
                    updateCompassBloc();
                }
                break;
            case 0:
            case 4:
                outsideCoverage = false;
                updateCompassBloc();
                break;
            default:
                break;
        }
    }

    @Subscribe
    @Override
    public void onLoggedOutEvent(DefaultLogoutEvent event) {
        // The superclass handles the logout first; this class then refreshes the drawer account
        // entry and switches the toolbar icon to the logged-out picture. Both are null-checked
        // because the event can arrive before onCreateOptionsMenu.
        super.onLoggedOutEvent(event);

        String logMessage = "onLoggedOutEvent() called with: LoggedOutEvent = [" + event + "]";

        if (drawerAdapter != null) {
            drawerAdapter.refreshAccountItem();
        }
        if (menu != null) {
            if (menu.getItem(0) != null) {
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.homepage_appbar_myaccount_logout));
            }
        }

    }

    @Subscribe
    @Override
    public void onLoggedOutEventWithNsru(NsruLogoutEvent event) {
        // Same handling as onLoggedOutEvent, for the other logout event type.
        super.onLoggedOutEventWithNsru(event);
        String logMessage = "onLoggedOutEventWithNsru() called with: LoggedOutEventWithNsru = [" + event + "]";

        if (drawerAdapter != null) {
            drawerAdapter.refreshAccountItem();
        }
        if (menu != null) {
            if (menu.getItem(0) != null) {
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.homepage_appbar_myaccount_logout));
            }
        }
    }

    /**
     * Three cases. A displayable message from the manager is shown and acknowledged with type 0. A
     * non-displayable one hides the bloc and forgets the current message. No message from the
     * manager redraws the bloc from the message this activity already holds, which is null-safe.
     */
    @Subscribe
    public void onMessageInAppEvent(MessagesUpdatedEvent event) {
        if (MessageInAppManager.getInstance().message != null) {
            if (MessageInAppManager.getInstance().message.isDisplayable()) {
                AnalyticsManager.getInstance().logSelectContent("message_inapp_reception", null);
                updateMessageInAppBloc(MessageInAppManager.getInstance().message);
                sendMessageInAppAck(0); // message has been received and display on the screen
            } else {
                updateMessageInAppBloc(null);
                messageInApp = null;
            }
        } else {
            // Getting message that might have been display on HOME_ACTIVITY
            updateMessageInAppBloc(messageInApp);
        }
    }

    @Subscribe
    public void onMicroSpeedTestResultEvent(MicroSpeedTestResultEvent event) {
        String logMessage = "onMicroSpeedTestResultEvent = " + event.state;
        // The pager mode is recomputed after each speed test update.
        updateSpeedTestState(event.state);
        updatePagerMode();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();

        // The superclass gets the item first; the account action is then reported as handled
        // whatever the superclass returned.
        boolean handled = super.onOptionsItemSelected(item);
        if (itemId == R.id.action_my_account) {
            handled = true;

            AnalyticsManager.getInstance().logSelectContent("picto_moncompte", null);
            startActivity(new Intent(this, AuthenticationMyAccountActivity.class));
        }

        return handled;
    }

    /**
     * Logs the name of the page the pager settles on once scrolling stops; skipped while the page
     * switch is locked or before the pager exists.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && pagerAdapter != null && pager != null && !pageSwitchLocked) {
            AnalyticsManager.getInstance().logSelectContent("swype_dashboard_" + pagerAdapter.getPage(pager.getCurrentItem()), null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Also called directly from onResume and from the arrow buttons, so it must tolerate running
     * more than once for the same page. It reads pager.getCurrentItem() rather than the position
     * for the arrow buttons, so they match the pager's actual page.
     */
    @Override
    public void onPageSelected(int position) {
        alternativeNetworkBloc.refreshState(pagerAdapter.getPage(position), canShowCompass(),
                DeviceUtils.isConnectedWithoutRoaming(this));

        // Page enum ordinal 1 marks the usage tutorial as played, unless the page switch is
        // locked, and refreshes usages. The preference write is skipped when the flag is already
        // true.
        if (pagerAdapter.getPage(position).ordinal() == 1) {
            if (!pageSwitchLocked) {
                // Mark the usage tutorial as played
                if (!SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getBoolean("tuto_usage_played", false)) {
                    SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit().putBoolean("tuto_usage_played", true).apply();
                }
            }

            UsageManager.getInstance().refreshUsages(false);
        }

        // The two checks assume two pages: on page 0 only "next" is enabled, and on page 1 only
        // "previous" is enabled.
        if (pager.getCurrentItem() == 0) {
            nextButton.setEnabled(true);
            previousButton.setEnabled(false);
        }

        if (pager.getCurrentItem() == 1) {
            previousButton.setEnabled(true);
            nextButton.setEnabled(false);
        }
    }

    @Subscribe
    public void onPairingResultEvent(PairingResultEvent event) {
        // The pairing result is handed to DeviceUtils with a null third argument.
        DeviceUtils.handlePairingResult(this, event, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Request code 331 comes from the speed test button and 381 from the connexion bloc. When
        // the grant succeeds, 381 opens the pairing home screen, not the wifi settings that the
        // bloc opens when permission was already held.
        switch (requestCode) {
            case 331: {
                if (ConnectionUtils.verifyPermissions(permissions, grantResults)) {
                    AnalyticsManager.getInstance().logSelectContent("acces_testdebit", null);
                    startActivity(new Intent(this, LaunchSpeedTestActivity.class));
                } else {
                    Toast.makeText(this, "permission(s) manquante(s) pour le lancement du speedtest...", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 381: {
                if (ConnectionUtils.verifyPermissions(permissions, grantResults)) {
                    startActivity(new Intent(this, com.orange.evdalor.pairing.ui.home.PairingHomeActivity.class));
                } else {
                    Toast.makeText(this, "permission(s) manquante(s) pour le lancement de l'appairage...", Toast.LENGTH_SHORT).show();
                }

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        // The flag is set before the superclass restores state, and onRestoreInstanceState runs
        // before onResume, so the next onResumeFragments sees it and skips the message request.
        restoringState = true;
        super.onRestoreInstanceState(savedInstanceState);

        // A missing entry yields null, and the bloc is then hidden.
        messageInApp = savedInstanceState.getParcelable(LAST_MESSAGE_IN_APP);
        updateMessageInAppBloc(messageInApp);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Location updates are restarted on every resume; their results come back through
        // onLocationResultEvent.
        LocationService.getInstance().startLocation();

        Uri data = this.getIntent().getData();
        // A deep link is recognised by the scheme string anywhere in the intent data. If the
        // tutorial has not been played, the splash screen is started and finish is requested,
        // while the rest of onResume still runs.
        if (data != null && data.toString().contains(getString(R.string.deep_link_scheme))) {
            if (!SettingsConfigManager.getInstance().isTutoPlayed()) {
                startActivity(new Intent(this, SplashScreenActivity.class));
                finish();
            }

            deepLinkPending = true;

            if (data.toString().contains("://" + getString(R.string.home_usage_deep_link_host))) {
                showQualityPage = true;
            }
        }

        Bundle b = new Bundle();
        // deepLinkPending only chooses the "origine" value for this one view event and is cleared
        // at once. Example: a usage deep link gives "deepLink", and the next resume without a new
        // flag gives "application".
        b.putString("origine", deepLinkPending ? "deepLink" : "application");
        deepLinkPending = false;

        AnalyticsManager.getInstance().logViewItem(this, "Accueil", b);

        // In debug builds, scans the installed packages for the package name and offers the
        // uninstall dialog 1006 once per instance if it is found.
        if (FeatureFlags.debugEnabled) {
            boolean isOrangeGpInstalled = false;
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
                for (int index = 0; index < packageInfoList.size(); index++) {
                    if ("com.orange.wifiorange".equals(packageInfoList.get(index).packageName)) {
                        isOrangeGpInstalled = true;
                        break;
                    }
                }
            }

            if (isOrangeGpInstalled && !orangeGpPopinShown) {
                orangeGpPopinShown = true;
                final CommonAlertDialogFragment dialogInfoOrangeGp = CommonAlertDialogFragment.newInstance(
                        1006, false, getString(com.v3d.eps.R.string.app_name),
                        R.drawable.homepage_popin_illustration, getString(R.string.dialog_orangegp_for_psa),
                        getString(R.string.dialog_button_cancel),
                        getString(R.string.btn_uninstall), false, R.color.supporting_blue);
                dialogInfoOrangeGp.show(getSupportFragmentManager(), "info_orange_gp_for_psa");
            }
        }

        // Refreshes the drawer account entry and, once the menu exists, the account icon, since
        // sign-in may have changed while the activity was paused.
        drawerAdapter.refreshAccountItem();

        if (menu != null) {
            if (!AuthenticationManager.getInstance().isAuthenticated()) {
                this.menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.homepage_appbar_myaccount_logout));
            } else {
                this.menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.homepage_appbar_myaccount));
            }
        }
        // The arrow buttons appear only with touch exploration on and more than one page. The
        // status announcement is made only when the connectivity bloc has accessibility text.
        if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
            if (pagerAdapter.getCount() > 1) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            } else {
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            }
            if (internetConnectivityBloc.getStatusTextForAccessibility() != null) {
                findViewById(R.id.drawer_layout).announceForAccessibility("Accueil de mon réseau." + " Vouzêtes " + internetConnectivityBloc.getStatusTextForAccessibility());
            }
        } else {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

        // updatePagerMode runs before the bloc updates. onPageSelected then re-syncs the arrow
        // buttons and the usage refresh with the page the pager ends on.
        updatePagerMode();

        updateConnectivityBloc(ConnectivityChecker.getInstance().globalState);
        updateSpeedTestState(SpeedTestResult.getInstance().state);
        updateSelriFenBloc();
        hidePassWifiBloc();
        updateCompassBloc();

        onPageSelected(pager.getCurrentItem());

        if (!FeatureFlags.debugEnabled) {
            assistanceBloc.setVisibility(View.VISIBLE);
        } else {
            assistanceBloc.setVisibility(View.GONE);
        }

        // Starts a new connectivity check on each resume.
        ConnectivityChecker.getInstance().checkConnexionAndUpdateStatus();

        // The hand tutorial is scheduled only while the usage tutorial is unplayed. It waits for
        // the next global layout so handImage.getLeft() has a real value, and the listener removes
        // itself after its first call whether or not the animation ran.
        if (!SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getBoolean("tuto_usage_played", false) && !tutorialDisabled) {
            ViewTreeObserver viewTreeObserver = blocsLayout.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // First we make sure that we're on the usage page
                    if (!pageSwitchLocked &&
                            (HomePagerAdapter.Mode.CONNECTIVITY_QUALITY.equals(pagerAdapter.mode))) {
                        UsageManager.getInstance().refreshUsages(false);

                        long duration = 2000;
                        // We move to the left and show the hand
                        Animator pagerAnimator1 = DeviceUtils
                                .createPagerAnimator(50, pager, -1);
                        pagerAnimator1.setDuration(duration);

                        // We move the pager back to the original position
                        Animator pagerAnimator2 = DeviceUtils
                                .createPagerAnimator(50, pager, 1);
                        pagerAnimator2.setDuration(duration);

                        // The target passed is 20 minus the hand's left edge; for example, a left
                        // of 300 gives -280. The hand moves for 1200 ms (0.6 × 2000) after a 50 ms
                        // delay, and the return move takes 1300 ms.
                        Animator handAnimator1 = DeviceUtils.createTranslationAnimator(20 - handImage.getLeft(),
                                handImage);
                        handAnimator1.setStartDelay(50);
                        handAnimator1.setDuration(Double.valueOf(0.6 * duration).longValue());
                        handAnimator1.setInterpolator(new AccelerateInterpolator());

                        Animator handAnimator2 = DeviceUtils.createTranslationAnimator(0, handImage);
                        handAnimator2.setStartDelay(50);
                        handAnimator2.setDuration(Double.valueOf(duration * 0.65).longValue());
                        handAnimator2.setInterpolator(new AccelerateInterpolator());

                        animatorSet = new AnimatorSet();
                        AnimatorSet animatorSet1 = new AnimatorSet();
                        animatorSet1.play(pagerAnimator1).with(handAnimator1);
                        AnimatorSet animatorSet2 = new AnimatorSet();
                        animatorSet2.play(pagerAnimator2).with(handAnimator2);
                        animatorSet.setStartDelay(2000L);
                        // The whole set waits 2000 ms, then the forward pager and hand moves run
                        // together. The return pair waits both 100 ms and the end of the first
                        // pair, so in practice it starts when the roughly 2000 ms forward pair
                        // ends.
                        animatorSet.play(animatorSet2).after(100L).after(animatorSet1);
                        animatorSet.addListener(new CompassAnimationListener(HomeActivity.this));

                        animatorSet.start();
                    }

                    // We stop listening the event
                    blocsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

        }

        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        Bundle pushBundle = new Bundle();
        // Logs a "push_ok" event with an empty bundle on every resume.
        analyticsManager.firebaseAnalytics.logEvent("push_ok", pushBundle);
    }

    @Override
    public void onResumeFragments() {
        // Fragment dialogs are shown here, after the fragments have resumed, rather than in
        // onResume.
        super.onResumeFragments();

        // Versioning
        if (SettingsConfigManager.getInstance().getVersioning() != null && SettingsConfigManager.getInstance().getVersioning().mType != VersionType.NONE && !versioningDialogShown) {
            showVersioningDialog(SettingsConfigManager.getInstance().getVersioning());
        }

        // We check if an internal message needs to be asked
        if (restoringState == false) {
            MessageInAppManager messageInAppManager = MessageInAppManager.getInstance();
            if (messageInAppManager.canDisplay()) {
                // An address counts as set unless both X and Y are exactly 0.0. With no stored
                // address, mobile users get a billing address request and other users are marked
                // ready without an address.
                boolean addressAlreadySet = !(SettingsConfigManager.getInstance().getCustomerAddressX() == 0.0F && SettingsConfigManager.getInstance().getCustomerAddressY() == 0.0F);
                if (addressAlreadySet) {
                    messageInAppManager.addressReady = true;
                    messageInAppManager.updateLocation();
                } else if (AuthenticationManager.getInstance().isMobile()) {
                    // Add billingAddress
                    if (messageInAppManager.api == null) {
                        messageInAppManager.createApi();
                    }
                    messageInAppManager.api.getBillingAddress().enqueue(new BillingAddressCallback(messageInAppManager));
                } else {
                    messageInAppManager.addressReady = true;
                }

                // Retrieving timer in order to check if we have waited enough for receiving a message
                float timerInMilleseconds = SettingsConfigManager.getInstance().getConfig().getOtherParams().getMessageInAppTimer() * 1000.0F * 60.0F;

                // Checking last update
                if (messageInAppManager.lastUpdate == null ||
                        !(System.currentTimeMillis() - messageInAppManager.lastUpdate.getTime() < timerInMilleseconds)) {
                    if (messageInAppManager.api == null) {
                        messageInAppManager.createApi();
                    }
                    messageInAppManager.api.getMessages().enqueue(new MessagesListCallback(messageInAppManager));
                }
            }
        }

        // Cleared on every pass, so only the first onResumeFragments after a restore skips the
        // message request.
        restoringState = false;

        // When not authenticated, the bloc is hidden and the stored message dropped, so a message
        // from a previous session is not shown again.
        if (!AuthenticationManager.getInstance().isAuthenticated()) {
            // User has perhaps been deconnected
            updateMessageInAppBloc(null);
            messageInApp = null;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the current message, possibly null, for onRestoreInstanceState.
        outState.putParcelable(LAST_MESSAGE_IN_APP, messageInApp);
    }

    @Subscribe
    public void onSignalWifiChangeEvent(WifiStateEvent event) {
        // A wifi state change can change the active network type, so the pager mode and compass
        // bloc are recomputed.
        updatePagerMode();
        hidePassWifiBloc();
        updateCompassBloc();
    }

    @Subscribe
    public void onVersionEvent(VersionUpdateEvent event) {
        String logMessage = "[Otto] onVersionEvent " + event;
        // The flag is reset so the new model is shown even if a versioning dialog was already
        // displayed in this instance.
        versioningDialogShown = false;
        showVersioningDialog(SettingsConfigManager.getInstance().getVersioning());
    }

    @Subscribe
    public void onWifiListChangeEvent(WifiListUpdatedEvent event) {
        // The pager mode is recomputed when the wifi list changes.
        updatePagerMode();
    }

    @Subscribe
    public void onConnectivityGlobalCheckerEvent(ConnectivityGlobalCheckerEvent event) {
        // Receives the global checker state; the compass bloc is refreshed too because it depends
        // on that state.
        updateConnectivityBloc(event.state);
        hidePassWifiBloc();
        updateCompassBloc();
    }

    @Subscribe
    public void onConnectivityChangeEvent(ConnectivityChangeEvent event) {
        // A connectivity change can affect the wifi state, the network type and roaming, so every
        // dependent bloc and the pager mode are refreshed.
        updateSelriFenBloc();
        updatePagerMode();
        hidePassWifiBloc();
        updateCompassBloc();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; a null view is ignored.
        if (v != null) {
            switch (v.getId()) {
                case R.id.home_top_bloc_bt_next:
                    // The arrow buttons only move between pages 0 and 1. onPageSelected is also
                    // called directly right after setCurrentItem.
                    if (pager.getCurrentItem() == 0) {
                        pager.setCurrentItem(1);
                        onPageSelected(1);
                    }
                    break;
                case R.id.home_top_bloc_bt_previous:
                    if (pager.getCurrentItem() == 1) {
                        pager.setCurrentItem(0);
                        onPageSelected(0);
                    }
                    break;
                case R.id.home_activity_cbv_connexion:
                    // Without fine location, permission is requested with code 381, and a grant is
                    // handled in onRequestPermissionsResult. With it, API 29 and above open the
                    // wifi settings panel, and older versions open the full wifi settings screen.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 381);
                    } else {
                        AnalyticsManager.getInstance().logSelectContent("acces_liste_reseaux", null);
                        if (Build.VERSION.SDK_INT >= 29) {
                            startActivity(new Intent(Settings.Panel.ACTION_WIFI));
                        } else {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    }
                    break;
                case R.id.home_activity_cbv_fair_use: {
                    // Opens one of two app deep links, chosen by isSpecialUser, matching the label
                    // shown by updateSelriFenBloc.
                    ConnectionUtils.openAppDeeplink(this, AuthenticationManager.getInstance().isSpecialUser());
                    break;
                }
                case R.id.home_activity_cbv_passwifi: {
                    // Any RuntimeException from parsing or launching the configured pass wifi URL
                    // is logged instead of crashing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(SettingsConfigManager.getInstance().getConfig().getUrls().getWifiPassRedirectUrl().trim())));
                    } catch (RuntimeException e) {
                        AnalyticsManager.getInstance().logTechnicalEvent("crash_action_view_home_activity_cbv_passwifi", null);
                    }
                    break;
                }

                case R.id.home_activity_cbv_compass:
                    // compassOrigin holds "nr" or "4g" from the last time updateCompassBloc showed
                    // the tile, and is sent as both the extra and the analytics suffix.
                    Intent compassIntent = new Intent(this, CompassAboutActivity.class);
                    compassIntent.putExtra("compass_origin", compassOrigin);
                    AnalyticsManager.getInstance().logSelectContent("acces_boussole_" + compassOrigin, null);
                    startActivity(compassIntent);
                    break;
                case R.id.home_activity_bt_launch_speedtest: {
                    // Collect phone state and location permissions
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                331);
                    } else {
                        AnalyticsManager.getInstance().logSelectContent("acces_testdebit", null);
                        startActivity(new Intent(this, LaunchSpeedTestActivity.class));
                    }
                    break;
                }
                case R.id.home_activity_cbv_message_in_app: {
                    Bundle bundle = new Bundle();
                    if (messageInApp != null) {
                        // item_id joins code and title with a dash, for example "FEMTO-Title".
                        // Each action below sends a click acknowledgement with type 1 before
                        // opening its target.
                        bundle.putString("item_id", messageInApp.getCode() + "-" + messageInApp.getTitle());
                        AnalyticsManager.getInstance().logSelectContent("message_inapp_click", bundle);
                        switch (messageInApp.getAction()) {
                            case "CARTO":
                                AnalyticsManager.getInstance().logSelectContent("message_inapp_click_carto", bundle);
                                sendMessageInAppAck(1); // message has been clicked

                                // The map is started for a result with request code 0, passing the
                                // message so it can show the message's position.
                                startActivityForResult(MapActivity.getMessageInAppMapActivityIntent(this, messageInApp), 0);
                                messageInApp.getLatitude();
                                messageInApp.getLongitude();

                                break;
                            case "NATIVE": {
                                sendMessageInAppAck(1); // message has been clicked

                                String messageInAppCode = messageInApp.getCode();
                                // The intent starts out pointing at this activity and is replaced
                                // for the Derco and Femto codes. updateMessageInAppBloc makes
                                // NATIVE messages clickable only for those codes.
                                Intent messageInAppIntent = new Intent(this, HomeActivity.class);
                                switch (messageInAppCode) {
                                    case "DERCIS":
                                    case "DERCPI":
                                    case "DERCPS":
                                    case "DERCII":
                                    case "SDERCII":
                                    case "SDERCIS":
                                    case "SDERCPI":
                                    case "SDERCPS":
                                        AnalyticsManager.getInstance().logSelectContent("message_inapp_click_derco", null);
                                        messageInAppIntent = new Intent(this, MessageInAppDercoActivity.class);
                                        messageInAppIntent.putExtra("MESSAGE_IN_APP_CODE", messageInApp.getCode());
                                        messageInAppIntent.putExtra("MESSAGE_IN_APP_URL", messageInApp.getUrlWeb());
                                        break;
                                    case "FEMTO":
                                    case "SFEMTO":
                                        AnalyticsManager.getInstance().logSelectContent("message_inapp_click_femto", null);
                                        messageInAppIntent = new Intent(this, MessageInAppFemtoActivity.class);
                                        messageInAppIntent.putExtra("MESSAGE_IN_APP_URL", messageInApp.getUrlWeb());
                                        break;
                                    default:
                                        break;
                                }
                                startActivity(messageInAppIntent);
                                break;
                            }
                            case "INTERNE": {
                                AnalyticsManager.getInstance().logSelectContent("message_inapp_click_webview", bundle);
                                sendMessageInAppAck(1); // message has been clicked

                                // Open webview
                                Intent webviewIntent = new Intent(this, MessageInAppWebviewActivity.class);
                                // The webview receives the message URL as the "MESSAGE_IN_APP_URL"
                                // extra.
                                webviewIntent.putExtra("MESSAGE_IN_APP_URL", messageInApp.getUrlWeb());
                                startActivity(webviewIntent);
                                break;
                            }
                            case "EXTERNE": {
                                AnalyticsManager.getInstance().logSelectContent("message_inapp_click_externe", bundle);
                                sendMessageInAppAck(1); // message has been clicked

                                // Open browser
                                if (!TextUtils.isEmpty(messageInApp.getUrlWeb())) {
                                    try {
                                        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(messageInApp.getUrlWeb().trim()));
                                        startActivity(browser);
                                    } catch (RuntimeException e) {
                                        AnalyticsManager.getInstance().logTechnicalEvent("crash_action_view_launchMessageInAppWebExternal", null);
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;
                }
                case R.id.home_activity_bt_map:
                    AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);

                    // With touch exploration on, a yes/no dialog with id 1005 is shown first, and
                    // its positive button opens the map in onDialogPositiveClick. Otherwise the
                    // map opens directly.
                    if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                        CommonAlertDialogFragment.newInstance(1005, false, null, 0, getString(R.string.a11y_allow_map),
                                getString(R.string.btn_no), getString(R.string.btn_yes), false, R.color.supporting_green)
                                .show(getSupportFragmentManager(), "alert_dialog");
                    } else {
                        AnalyticsManager.getInstance().logSelectContent("acces_cartographie", null);
                        startActivity(MapActivity.getMapActivityIntent(this));
                    }
                    break;
                case R.id.home_activity_cbv_assistance:
                    AnalyticsManager.getInstance().logSelectContent("acces_faq", null);
                    // Logs the FAQ access and opens the assistance FAQ screen.
                    startActivity(AssistanceFaqActivity.newIntent(this));
                    break;
                default:
                    break;
            }
        }
    }
}
