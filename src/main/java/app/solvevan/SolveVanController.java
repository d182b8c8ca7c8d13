/*
 * Turns the user's trust badge choices into app settings and analytics state. The constructor
 * initializes TrustBadgeManager with the app context, the internal files directory and the terms
 * list. It then registers this object as the badge listener and seeds the improvement-program flag
 * from the stored setting. After that, onPermissionResult receives each change and dispatches on
 * the element's group type. One instance is shared through getInstance.
 */
package app.solvevan;

import com.orange.essentials.otb.manager.TrustBadgeManager;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.GroupType;
import com.orange.essentials.otb.model.type.UserPermissionStatus;
import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;

import app.analytics.AbstractAnalytics;
import app.analytics.firebase.AnalyticsManager;
import app.ixroto.manager.IxroToManager;
import app.equalone.CollectionManager;
import app.diag.ota.DeviceUtils;
import app.network.NetworkUtils;
import app.settings.SettingsConfigManager;
import app.solvevan.permission.PermissionCallback;
import e.a.e.h.ui.CommonAlertDialogFragment;
import androidx.appcompat.app.AppCompatActivity;
import settings.prefs.SettingsStore;

/**
 * Applies the choices made in the trust badge to the app settings.
 */
public class SolveVanController extends AbstractAnalytics implements PermissionCallback{

    public static SolveVanController instance = null;

    /**
     * Synchronized so that concurrent first calls construct only once, because each construction
     * initializes the badge manager and adds another listener.
     */
    public static synchronized SolveVanController getInstance() {
        if (instance == null) {
            instance = new SolveVanController();
        }
        return instance;
    }

    public SolveVanController(){

        TrustBadgeManager.INSTANCE.initialize(EvdaLorApp.appContext, DeviceUtils.getInternalFilesDir(EvdaLorApp.appContext), DeviceUtils.buildTermsList(EvdaLorApp.appContext));
        TrustBadgeManager.INSTANCE.addBadgeListener(this);
        // Seeds the manager's flag from the stored consent, so it starts from the last saved
        // choice.
        TrustBadgeManager.INSTANCE.isUsingImprovementProgram = SettingsConfigManager.getInstance().isAllowProgramCollect();

    }

    @Override
    public void onPermissionResult(TrustBadgeElement elementPermission, boolean pValue , AppCompatActivity activity) {
        GroupType groupType = elementPermission.groupType;
        UserPermissionStatus statusGranted = UserPermissionStatus.GRANTED;

        String logMessage = "onBadgeChange groupType="+ groupType + " pValue =" + pValue;
        // Only the custom-data element whose nameKey equals the otb_eq1_badge_tittle string is
        // handled here; other custom elements are ignored.
        if (GroupType.CUSTOM_DATA.equals(groupType)){
            final String nameKey = elementPermission.nameKey;
            if (EvdaLorApp.appContext.getString(R.string.otb_eq1_badge_tittle).equals(nameKey)) {
                // Collection is enabled only when the choice is on and the SIM operator is
                // allowed; every other case disables it and logs the off event. Example: pValue
                // true on a SIM whose operator is not allowed still disables collection.
                if (pValue && NetworkUtils.hasAllowedSimOperator(EvdaLorApp.appContext)) {
                    CollectionManager.getInstance().setEq1Enabled(true);
                    AnalyticsManager.getInstance().logSelectContent("badge_confiance_collecte_on",null);
                }else {
                    CollectionManager.getInstance().setEq1Enabled(false);
                    AnalyticsManager.getInstance().logSelectContent("badge_confiance_collecte_off",null);
                }
            }
        } else if (GroupType.IMPROVEMENT_PROGRAM.equals(groupType)){
            // Turning the program off changes no setting here. When the stored status is GRANTED,
            // a confirmation dialog with cancel and deactivate buttons is shown; otherwise nothing
            // happens.
            if(!pValue){
                UserPermissionStatus status = TrustBadgeManager.INSTANCE.getSpecificPermission(groupType).userPermissionStatus;
                if (status.equals(statusGranted)){
                    CommonAlertDialogFragment
                            .newInstance(
                                    243338434,
                                    false,
                                    activity.getString(R.string.otb_desactivation_dialog_title_warning),
                                    R.drawable.homepage_popin_illustration,
                                    activity.getString(R.string.otb_desactivation_dialog_message_warning),
                                    activity.getString(R.string.otb_button_cancel),
                                    activity.getString(R.string.otb_button_deactivate),
                                    false,
                                    R.color.supporting_blue)
                            .show(activity.getSupportFragmentManager(), "alert_dialog");
                }
            } else {
                // Turning it on persists allow_program_collect, marks the element granted, enables
                // analytics and IxroTo stats, then logs the event and sets the user property.
                SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit().putBoolean("allow_program_collect", true).apply();
                elementPermission.userPermissionStatus = statusGranted;
                AnalyticsManager.getInstance().setAnalyticsEnabled(true);
                IxroToManager.getInstance().statsEnabled = true;
                AnalyticsManager.getInstance().logSelectContent("badge_confiance_donnees_usage_on",null);
                AnalyticsManager.getInstance().setUserProperty("menu_apropos_capptain","on");

            }
        } else if (GroupType.ACCOUNT_INFO.equals(groupType)){
            // Account info consent mirrors pValue in both the stored allow_account_info preference
            // and the element's status.
            if (!pValue){
                SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit().putBoolean("allow_account_info", false).apply();
                elementPermission.userPermissionStatus = UserPermissionStatus.NOT_GRANTED;
            } else {
                SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit().putBoolean("allow_account_info", true).apply();
                elementPermission.userPermissionStatus = statusGranted;
            }
        }

    }

}
