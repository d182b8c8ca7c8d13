package evdalor.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.v3d.eps.R;

import app.auth.AuthenticationManager;
import app.equalone.CollectionManager;
import app.analytics.state.AnalyticsSettings;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.DefaultLogoutEvent;
import e.a.e.h.event.model.NsruLogoutEvent;
import e.a.e.h.ui.CommonAlertDialogFragment;
import e.a.e.h.ui.ConnectionUtils;
import app.geo.zone.polygon.LocationService;
import com.squareup.otto.Subscribe;

/**
 * {@link EvdaLorBaseActivity} injects common method for auth module
 */
public abstract class EvdaLorBaseActivity extends AppCompatActivity implements
        CommonAlertDialogFragment.DialogListener {

    public static final String TAG = "EvdaLorActivity";
    /* Dialogs */
    public static final int DIALOG_AUTHENT_EXPIRED = 123454321;

    //region Attributes
    public boolean activityVisible;
    //endregion

    //region Activity life cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Order matters: register on the bus, check permissions, show any pending dialog, start the
     * managers, then mark the activity visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        /* Register event bus */
        MainThreadBus.getInstance().register(this);

        /* Restart the app when the phone state permissions are missing */
        if (!ConnectionUtils.hasPhoneStatePermissions(this)) {
            // Relaunches the launcher activity in a new task and then ends the process, so every
            // singleton starts again from scratch.
            Context context = getBaseContext();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(context
                    .getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            // exit(0) ends the process, so nothing below runs on this path.
            Runtime.getRuntime().exit(0);
        }

        /* Show the expired session dialog if it is still pending */
        if (AuthenticationManager.getInstance().sessionExpired) {
            // displayAuthentExpiredDialog clears sessionExpired, so a pending expiry shows its
            // dialog only once.
            displayAuthentExpiredDialog(this,
                    getString(com.orange.wifiorange.R.string.authentication_expired_dialog_message));
        }

        /* Start or re start managers */
        LocationService.getInstance().startLocation();
        // The dqaId is read only after the collection manager has been started.
        CollectionManager.getInstance().start();
        final String dqaId = CollectionManager.getInstance().getDqaId();

        /* In case dqaId changed between 2 resume */
        if (AnalyticsSettings.enabled && AnalyticsSettings.userIdentifier != null
                && !AnalyticsSettings.userIdentifier.equalsIgnoreCase(dqaId)) {

            // Runs only when analytics is enabled and an identifier already exists; a null
            // identifier is never replaced here, and case differences alone do not count as a
            // change.
            FirebaseCrashlytics.getInstance().setCustomKey("CURRENT_DQAID", dqaId);
            AnalyticsSettings.userIdentifier = dqaId;
        }

        activityVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume, so the @Subscribe handlers below only run between
        // onResume and onPause.
        MainThreadBus.getInstance().unregister(this);
        activityVisible = false;
    }

    //endregion

    //region Authentication

    /**
     * Sets up the activity toolbar
     *
     * @param toolbarId     the id of the toolbar
     * @param titleResource the title of the toolbar to use
     */
    public void setupToolbar(int toolbarId,
                             int titleResource) {
        setSupportActionBar((Toolbar) findViewById(toolbarId));
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(titleResource);
        }

        //change title
        setTitle(titleResource);
    }

    @Override
    public void onDialogPositiveClick(int dialogId) {
        // Only the expired-session dialog reacts; every other dialog id is ignored.
        switch (dialogId) {
            case DIALOG_AUTHENT_EXPIRED:
                AuthenticationManager.getInstance().signIn();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDialogNegativeClick(int dialogId) {
        // Do nothing
    }

    /**
     * Displays the expired session dialog when the user gets logged out.
     *
     * @param loggedOutEvent the logout event.
     */
    @Subscribe
    public void onLoggedOutEvent(DefaultLogoutEvent loggedOutEvent) {
        String logMessage = "onLoggedOutEvent() called with: LoggedOutEvent = [" + loggedOutEvent + "]";

        // Both logout kinds reuse DIALOG_AUTHENT_EXPIRED, so a positive click starts sign-in for
        // either one.
        displayAuthentExpiredDialog(this,
                getString(com.orange.wifiorange.R.string.authentication_expired_dialog_message));
    }

    /**
     * Displays the NSRU not authorized dialog when the user gets logged out.
     *
     * @param event object that represents the NSRU event.
     */
    @Subscribe
    public void onLoggedOutEventWithNsru(NsruLogoutEvent event) {
        String logMessage = "onLoggedOutEventWithNsru() called with: LoggedOutEventWithNsru = [" + event + "]";

        // Same dialog id as the default logout; only the message text differs.
        displayAuthentExpiredDialog(this,
                getString(com.orange.wifiorange.R.string.authentication_nsru_not_authorized_dialog_message));
    }

    /**
     * Method allows to show dialog with error message.
     *
     * @param activity to which dialog is connected
     * @param message  message that should be present inside the dialog.
     */
    public static void displayAuthentExpiredDialog(AppCompatActivity activity,
                                                   String message) {
        // Cleared before showing, so onResume will not show the dialog again for the same expiry.
        AuthenticationManager.getInstance().sessionExpired = false;

        // Each call adds a new fragment under the "alert_dialog" tag; an already showing one is
        // not checked first.
        CommonAlertDialogFragment.newInstance(DIALOG_AUTHENT_EXPIRED,
                true, activity.getString(R.string.app_name),
                com.orange.wifiorange.R.drawable.homepage_popin_illustration,
                message, null, activity.getString(com.orange.wifiorange.R.string.authentication_unidentified_dialog_ok),
                false, com.orange.wifiorange.R.color.supporting_blue)
                .show(activity.getSupportFragmentManager(), "alert_dialog");
    }

    //endregion
}
