/*
 * Maps a problem id to a resolution activity and starts it above an optional parent activity,
 * whose package and class names are read from default shared preferences. It also keeps an
 * external-resolution flag in those preferences. clearExternalResolution later reads the stored
 * id, zeroes the matching ConnectionMonitor delay, schedules that category's unregister and wipes
 * the flag. One instance is kept in a static field, and its constructor registers a
 * ProblemReceiver for the RESOLUTION_SETTINGS_OK action on the given context.
 */
package app.diag.internet;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.orange.labs.diagmobile.sdk.activity.DgmActivityApnInternetResolution;
import com.orange.labs.diagmobile.sdk.activity.DgmActivityConfigApnInSettings;
import com.orange.labs.diagmobile.sdk.activity.DgmActivityGenericAutoResolution;
import com.orange.labs.diagmobile.sdk.activity.DgmActivityNoTelephonyResolution;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$InternetProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$TelephonyProblem;

import app.diag.model.ProblemRegistry;
import app.telephony.ProblemReceiver;
import app.util.StringUtils;

import java.util.ArrayList;

public class ProblemResolver {
    
    
    /**
     * Set by the first getInstance call and returned by every later call.
     */
    public static ProblemResolver instance;
    public Context context;
    public ProblemRegistry problemStore;
    public Intent intent;
    public ProblemReceiver resolutionReceiver;
   
    /**
     * Later calls only swap in the new context. The receiver is not registered again and stays
     * registered on the context given to the first call.
     */
    public static ProblemResolver getInstance(Context context) {
        if (instance == null) {
            instance = new ProblemResolver(context);
        }
        else {
            instance.context = context;
        }
        return instance;
    }
    
    public ProblemResolver(Context context) {
        this.context = context;
        problemStore = ProblemRegistry.getInstance(context);
        
        // - Register receiver to capture the event 'resolution settings OK'
        resolutionReceiver = new ProblemReceiver();
        // Registration runs once per constructed instance, so calling the public constructor
        // directly instead of getInstance registers another receiver.
        this.context.registerReceiver(resolutionReceiver, new IntentFilter("diagmobile.sdk.intent.action.RESOLUTION_SETTINGS_OK"));
    }

    /**
     * Launch the most appropriate resolution activity 
     * @param problemId
     */
    public boolean launchResolution(String problemId) {
        // This entry point sets neither the API flag nor the manual-resolution flag in the extras.
        return displayResolutionActivity(problemId, false, false);
    }
    
    

    /**
     * Display resolution activity for some problems
     *@param launchFromDgmApi indicates that it comes from API
     *@param manualResultionDone indicates that the user has done the resolution step
     */
    public final boolean displayResolutionActivity(String problemId, boolean launchFromDgmApi, boolean manualResultionDone) {
        
        String.format("displayResolutionActivity(%s, %s, %s)",
                problemId, launchFromDgmApi, manualResultionDone);

        // TEL_ NO_NETWORK_EMERGENCY selects the no-telephony screen. TEL_ AIRPLANE_MODE_ON or
        // INTERNET_ DATA_DISABLED selects the generic auto-resolution screen. INTERNET_
        // INTERNET_APN_KO or I13 selects the APN internet screen. Any other id, and a null or
        // empty one, leaves the class null, so nothing starts and the method returns false.
        Class<?> launchActivityClass = null;
        if (!TextUtils.isEmpty(problemId)) {
            String noNetworkEmergency = StringUtils.builder("TEL_").append(DgmConstants$TelephonyProblem.NO_NETWORK_EMERGENCY).toString();
            if (problemId.equals(noNetworkEmergency)) {
                launchActivityClass = DgmActivityNoTelephonyResolution.class;
            } else if (problemId.equals(StringUtils.builder("TEL_").append(DgmConstants$TelephonyProblem.AIRPLANE_MODE_ON).toString()) 
               || StringUtils.appendEquals(StringUtils.builder("INTERNET_"), DgmConstants$InternetProblem.DATA_DISABLED, problemId)
                    ) {
                launchActivityClass = DgmActivityGenericAutoResolution.class;
            } else if (StringUtils.appendEquals(StringUtils.builder("INTERNET_"), DgmConstants$InternetProblem.INTERNET_APN_KO, problemId)
                    || StringUtils.appendEquals(StringUtils.builder("INTERNET_"), DgmConstants$InternetProblem.I13, problemId)) {
                launchActivityClass = DgmActivityApnInternetResolution.class;
            }
        }
        if (launchActivityClass != null) {
            // open_settings_shortcut is always false on this path; only
            // displayApnSettingsResolution forwards a caller value.
            startActivitiesWithBackStack(launchActivityClass, buildExtras(problemId, launchFromDgmApi, manualResultionDone, false));
            return true;
        }
        return false;
    }

    /**
     * All four keys are always written, so the launched activity finds each one present whatever
     * the input.
     */
    public final Bundle buildExtras(String problemId, boolean launchFromDgmApi, boolean manualResultionDone, boolean openSettingsShortcut) {
        Bundle extras = new Bundle();
        extras.putString("problem_id", problemId);
        extras.putBoolean("launch_from_dgm_api", launchFromDgmApi);
        extras.putBoolean("manual_resolution_done", manualResultionDone);
        extras.putBoolean("open_settings_shortcut", openSettingsShortcut);
        return extras;
    }

    /**
     * Get external resolution flag
     */
    public String getExternalResolutionFlag() {
        // Returns null when no flag has been stored or after clearExternalResolution has written
        // null.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String resolutionFlag = prefs.getString("DgmExternalResolutionFlag", null);
        return resolutionFlag;
    }
    
    /**
     * Set flag value to resume resolution properly
     * @param flag resolution problem id
     * @param problemExtraFlag extra value stored with the flag
     */
    public void setExternalResolutionFlag(String flag, int problemExtraFlag) {
        
        // A null flag removes the string key, so getExternalResolutionFlag returns null
        // afterwards. commit blocks until the preferences are written.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("DgmExternalResolutionFlag", flag);
        editor.putInt("DgmExternalResolutionProblemExtraFlag", problemExtraFlag);
        editor.commit();
    }

    /**
     * Reset the delay of the check matching the stored problem, then clear the flag
     */
    public String clearExternalResolution() {
        String problemId = getExternalResolutionFlag();
        
        // The delay is zeroed before the unregister timer of the id's category is scheduled. An MMS_ id
        // resets smsDelay. Other prefixes only clear the flag.
        if (problemId != null) {
            //TEL_
            if (problemId.startsWith("TEL_")) {
                // The id's prefix picks the ConnectionMonitor category whose delay is zeroed,
                // checked in the order TEL_, INTERNET_, MMS_.
                ConnectionMonitor monitor = ConnectionMonitor.getInstance(context);
                monitor.telephonyDelay = 0;
                monitor.scheduleTelephonyUnregister();
                 
            }
            //INTERNET_
            else if (problemId.startsWith("INTERNET_")) {
                ConnectionMonitor monitor = ConnectionMonitor.getInstance(context);
                monitor.internetDelay = 0;
                monitor.scheduleInternetUnregister();
            }
            //MMS_
            else if (problemId.startsWith("MMS_")) {
                ConnectionMonitor monitor = ConnectionMonitor.getInstance(context);
                monitor.smsDelay = 0;
                monitor.scheduleMmsUnregister();
            }
        }
        
        // The flag is cleared whatever was stored, including when nothing was. The caller gets
        // back the id read before clearing, or null.
        setExternalResolutionFlag(null, -1);
        return problemId;
    }
    
    /*
     * // -----------------------------------------------------------------
     * // reboot Utils
     * // -----------------------------------------------------------------
     */

    /**
     * Get the reboot Activity Fully Qualified Name
     */
    public String getRebootActivityName() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        String rebootActivity = prefs.getString("DgmAppRebootActivityName", null);
        return rebootActivity;
    }

    
    
    /**
     * Start parent if set, then child + forward extras 
     * use taskStack 
     * @param launchActivityClass
     */
    public final void startActivitiesWithBackStack(Class<?> launchActivityClass, Bundle launchExtras) {
        String log = "launchActivityClass="+launchActivityClass;
        String rebootActivityName = getRebootActivityName();
            
        Context context = this.context;
        ArrayList<Intent> intents = new ArrayList<Intent>();
        // The parent intent is added first so that it sits below the resolution activity in the
        // back stack. Its package name comes from a separate preference key.
        if (getRebootActivityName() != null) {
            Intent parentIntent = new Intent();
            parentIntent.setClassName(
                    PreferenceManager.getDefaultSharedPreferences(this.context).getString("DgmAppRebootActivityPackageName", null),
                    getRebootActivityName());
            intents.add(parentIntent);
        }

        // add the intent for the current activity
        Intent childIntent = new Intent(this.context, launchActivityClass);
        // Add Flags
        childIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        childIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        childIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        childIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        childIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        childIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Add Extras
        childIntent.putExtras(launchExtras);

        // The child is appended last, so it is the activity shown, above the parent when one was
        // added.
        intents.add(childIntent);

        if (intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
        }

        Intent[] intentsArray = new Intent[intents.size()];
        intents.toArray(intentsArray);

        // Fix the Intent list flags using the same technique as TaskStackBuilder.startActivities()
        intentsArray[0] = new Intent(intentsArray[0])
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        // The first intent is a copy with NEW_TASK, CLEAR_TASK and TASK_ON_HOME added, so the
        // stack starts in a fresh task above the home screen and the original intent object is
        // left unchanged. The array is started in order, parent before child.
        ContextCompat.startActivities(context, intentsArray, null);
    }

    // ---------------------------------------------------------------
    // APN resolution settings
    // ---------------------------------------------------------------
    
    /**
     * Display APN settings resolution activity for some problems
     *@param launchFromDgmApi indicates that it comes from API
     *@param manualResultionDone indicates that the user has done the resolution step
     */
    public boolean displayApnSettingsResolution(String problemId, 
            boolean launchFromDgmApi, 
            boolean manualResultionDone, 
            boolean openSettingsShortcut) {
        
        // Accepts the same APN ids as the APN branch of displayResolutionActivity, but opens the
        // APN settings screen and forwards the caller's openSettingsShortcut. Any other id, null
        // or empty, returns false without starting anything.
        if (!TextUtils.isEmpty(problemId)) {
            if (StringUtils.appendEquals(StringUtils.builder("INTERNET_"), DgmConstants$InternetProblem.INTERNET_APN_KO, problemId)
             || StringUtils.appendEquals(StringUtils.builder("INTERNET_"), DgmConstants$InternetProblem.I13, problemId)) {
                startActivitiesWithBackStack(DgmActivityConfigApnInSettings.class, 
                        buildExtras(problemId, launchFromDgmApi, manualResultionDone, openSettingsShortcut)
                );
                return true;
            }
        }
        return false;
    }
    
}
