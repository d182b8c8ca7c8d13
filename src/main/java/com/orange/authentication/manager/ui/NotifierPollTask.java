/*
 * Collects authentication telemetry in one process-wide instance: timings for the login and
 * password steps, cumulated outcome counters, and connection, proxy, device and error details. UI
 * and API code feed it through setters, increment methods and the record and timer methods. The
 * trace methods then flatten the current state into a Bundle of string values keyed by
 * FeatureEvent names. They hand that Bundle, with an event type, to the listener returned by
 * ClientAuthenticationApiImplTwoScreen.getTFFeaturesListener(). After each trace part of the state
 * is cleared, and how much depends on which end-of-step event was sent. startSession sets the
 * password timers' baseline, so it should run before password timing begins.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;
import android.os.Bundle;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeaturesListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeaturesType;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;

/**
 * Implements the ClientAuthenticationApiTFFeatures getters, so the same object is both the mutable
 * collector and the read-only view that buildEventBundle serializes. All fields are public, and no
 * method takes a lock except getInstance.
 */
public class NotifierPollTask implements ClientAuthenticationApiTFFeatures {

    /**
     * Created lazily by getInstance; volatile so the double-checked creation publishes a fully
     * constructed object to other threads. The public constructor can still make separate objects,
     * but the trace methods always serialize this shared one.
     */
    public static volatile NotifierPollTask instance;
    /**
     * Joins sub-values inside a single bundle entry; for example device id and design code become
     * "<id>_<design>".
     */
    public static String separator = "_";
    /**
     * Shared zero-length array used as the reset value of httpSigningChain; buildEventBundle
     * treats it the same as null.
     */
    public static final String[] emptyChain = new String[0];

    /**
     * Login-step interaction timing: milliseconds accumulated by recordInteractionLogging, its
     * step count, and the steps-per-millisecond ratio derived from them.
     */
    public long totalTimeInteractionLogging;
    public int nbInteractionLoggingSteps;
    public float frequencyInteractionLogging;
    /**
     * Password-step interaction timing fed by recordInteractionPassword;
     * lastInteractionPasswordTime is the baseline for the next delta and is stamped by
     * startSession.
     */
    public long lastInteractionPasswordTime;
    public long totalTimeInteractionPassword;
    public int nbInteractionPasswordSteps;
    public float frequencyInteractionPassword;

    /**
     * userCancelOrError and typeOfException hold FeatureEventValue codes; typeOfException is
     * derived from message text in classifyErrorMessage rather than set directly.
     */
    public int userCancelOrError;
    public String stackTraceOfException;
    public int typeOfException;
    public String httpUserAgent;
    public String httpProxy;
    public boolean hasHttpProxy;
    public int typeOfDesign;
    public int typeOfConnexion;
    public String deviceId;
    public String[] httpSigningChain;
    public boolean hasAccessibility;
    /**
     * Counters that survive across requests; most are cleared by resetCumulatedCounters at session
     * end, but nbCumulatedAuthenticationSuccess is cleared only by resetAll.
     */
    public int nbCumulatedAuthenticationDeny;
    public int nbCumulatedAuthenticationSuccess;
    public int nbCumulatedUserFP;
    public int nbCumulatedRequest;
    public int nbCumulatedUserBlackListed;
    public int nbCumulatedPasswordChange;
    public int nbCumulatedTemporaryPasswordChange;
    public int nbCumulatedNsruAccountCreation;
    public boolean endingAsAuthenticationSuccess;
    public long totalTimeTypingLogging;
    public float frequencyTypingLogging;
    /**
     * Start of the current password typing interval; stopTypingPasswordTimer measures from it, and
     * startSession and resetTypingPasswordTimer move it to the current time.
     */
    public long lastTimeMillis;
    public long totalTimeTypingPassword;
    public int nbTypingPasswordSteps;
    public float frequencyTypingPassword;
    public long lastInteractionLoggingTime;

    /**
     * Flattens a snapshot into a Bundle where every value is a String. Booleans become
     * FeatureEventValue codes, counts use Integer.toString, and times and frequencies use
     * Float.toString, so a long total of 1500 ms appears as "1500.0". Frequencies are read through
     * the getters, so they are already scaled to steps per second.
     */
    private Bundle buildEventBundle(NotifierPollTask event) {
        Bundle bundle = new Bundle();

        bundle.putString(FeatureEvent.isEndingAsAuthenticationSuccess.toString(),
                event.isEndingAsAuthenticationSuccess()
                        ? Integer.toString(FeatureEventValue.isEndingAsAuthenticationSuccess_YES.getValue())
                        : Integer.toString(FeatureEventValue.isEndingAsAuthenticationSuccess_NO.getValue()));

        // Example: device id "abc" with design code d is stored as "abc_d"; an unset id gives
        // "_d", because resetAll makes deviceId an empty string.
        bundle.putString(FeatureEvent.deviceId.toString(), event.getDeviceId() + separator + event.getTypeOfDesign());
        bundle.putString(FeatureEvent.userAgent.toString(), event.getHttpUserAgent());
        // Only the Error_other code carries the raw stack trace, as "<code>_<trace>"; every other
        // code, including the default set by classifyErrorMessage, is sent on its own.
        if (event.getTypeOfException() == FeatureEventValue.Error_other.getValue())
            bundle.putString(FeatureEvent.messageErrorOrException.toString(), Integer.toString(event.getTypeOfException()) + separator + event.getStackTraceOfException());
        else
            bundle.putString(FeatureEvent.messageErrorOrException.toString(), Integer.toString(event.getTypeOfException()));
        // With a proxy the value is "<ON code>_<proxy>". hasHttpProxy is true for any non-null
        // proxy, so an empty string still yields the ON code followed by a bare separator.
        String proxy = event.getHasHttpProxy() ? Integer.toString(FeatureEventValue.httpProxy_ON.getValue()) + separator + event.getHttpProxy() : Integer.toString(FeatureEventValue.httpProxy_OFF.getValue());
        // The connection entry nests the proxy string, giving for instance "<connexion code>_<OFF
        // code>" when no proxy is set.
        bundle.putString(FeatureEvent.typeOfConnexion.toString(), Integer.toString(event.getTypeOfConnexion()) + separator + proxy);
        bundle.putString(FeatureEvent.nbCumulatedTemporaryPasswordChange.toString(), Integer.toString(event.getNbCumulatedTemporaryPasswordChange()));
        StringBuilder chain = new StringBuilder();
        // Signatures are concatenated without a separator, so {"ab","cd"} gives "abcd". A null or
        // zero-length chain, including the emptyChain default, is reported as the
        // No_signature_debug_apk code instead.
        if (event.getHttpSigningChain() != null && event.getHttpSigningChain().length > 0) {
            for (String sign : event.getHttpSigningChain()) {
                chain.append(sign);
            }
            bundle.putString(FeatureEvent.signingChain.toString(), chain.toString());
        } else {
            bundle.putString(FeatureEvent.signingChain.toString(), Integer.toString(FeatureEventValue.No_signature_debug_apk.getValue()));
        }
        bundle.putString(FeatureEvent.hasAccessibility.toString(), event.getHasAccessibility() ? Integer.toString(FeatureEventValue.hasAccessibility_ON.getValue()) : (Integer.toString(FeatureEventValue.hasAccessibility_OFF.getValue())));
        bundle.putString(FeatureEvent.nbCumulatedAuthenticationDeny.toString(), Integer.toString(event.getNbCumulatedAuthenticationDeny()));
        bundle.putString(FeatureEvent.nbCumulatedAuthenticationSuccess.toString(), Integer.toString(event.getNbCumulatedAuthenticationSuccess()));
        bundle.putString(FeatureEvent.nbCumulatedUserFP.toString(), Integer.toString(event.getNbCumulatedUserFP()));
        bundle.putString(FeatureEvent.nbCumulatedRequest.toString(), Integer.toString(event.getNbCumulatedRequest()));
        bundle.putString(FeatureEvent.nbCumulatedUserBlackListed.toString(), Integer.toString(event.getNbCumulatedUserBlackListed()));
        bundle.putString(FeatureEvent.nbCumulatedPasswordChange.toString(), Integer.toString(event.getNbCumulatedPasswordChange()));
        bundle.putString(FeatureEvent.nbCumulatedNsruAccountCreation.toString(), Integer.toString(event.getNbCumulatedNsruAccountCreation()));
        // Long millisecond totals are widened to float here; float holds whole numbers exactly
        // only up to 16,777,216, so larger totals may be rounded in the string.
        bundle.putString(FeatureEvent.totalTimeTypingLogging.toString(), Float.toString(event.getTotalTimeTypingLogging()));
        bundle.putString(FeatureEvent.frequencyTypingLogging.toString(), Float.toString(event.getFrequencyTypingLogging()));
        bundle.putString(FeatureEvent.totalTimeTypingPassword.toString(), Float.toString(event.getTotalTimeTypingPassword()));
        bundle.putString(FeatureEvent.frequencyTypingPassword.toString(), Float.toString(event.getFrequencyTypingPassword()));
        bundle.putString(FeatureEvent.totalTimeInteractionLogging.toString(), Float.toString(event.getTotalTimeInteractionLogging()));
        bundle.putString(FeatureEvent.frequencyInteractionLogging.toString(), Float.toString(event.getFrequencyInteractionLogging()));
        bundle.putString(FeatureEvent.totalTimeInteractionPassword.toString(), Float.toString(event.getTotalTimeInteractionPassword()));
        bundle.putString(FeatureEvent.frequencyInteractionPassword.toString(), Float.toString(event.getFrequencyInteractionPassword()));
        // Taken when the bundle is built, that is at trace time, not when the measured step
        // happened.
        bundle.putString(FeatureEvent.timestamp.toString(), Long.toString(System.currentTimeMillis()));
        bundle.putString(FeatureEvent.errorOrUserCancellation.toString(),Integer.toString(event.getUserCancelOrError()));

        return bundle;
    }


    /**
     * Does nothing when no listener is registered, so the state resets in the calling trace method
     * still run. The snapshot always comes from the shared getInstance() object.
     */
    private void traceFeatures(ClientAuthenticationApiTFFeaturesListener listener, ClientAuthenticationApiTFFeaturesType event) {
        if (listener != null) {
            Bundle bundle = buildEventBundle(NotifierPollTask.getInstance());
            listener.traceTFFeatures(bundle, event);
        }
    }

    /*
    Maps an error message to an exception code.
    Exception_other is used by default and changed only when a known message is detected.
     */
    private void classifyErrorMessage(String message, Context context) {
        this.typeOfException = FeatureEventValue.Exception_other.getValue();

        // Branches are tested in order and the first localized string contained in the message
        // wins, so a message holding two known texts is classified by the earlier branch, and
        // reordering changes results. Strings come from the context's current resources, and a
        // null message throws NullPointerException at the first contains.
        if (message.contains(context.getString(R.string.wass_dialog_phonetimeoffsetoutdated_message))) {
            this.typeOfException = FeatureEventValue.Error_wrong_date.getValue();
        } else if (message.contains(context.getString(R.string.wass_login_error_empty_login))) {
            this.typeOfException = FeatureEventValue.Error_empty_login_authent.getValue();
        } else if (message.contains(context.getString(R.string.wass_login_error_invalid_login))) {
            this.typeOfException = FeatureEventValue.Error_wrong_login_authent.getValue();
        } else if (message.contains(context.getString(R.string.wass_password_error_empty_password))) {
            this.typeOfException = FeatureEventValue.Error_pwd_mandatory.getValue();
        } else if (message.contains(context.getString(R.string.wass_password_error_invalid))) {
            this.typeOfException = FeatureEventValue.Error_authent.getValue();
        } else if (message.contains(context.getString(R.string.wass_password_error_invalid_max_try_reached))) {
            this.typeOfException = FeatureEventValue.Error_max_try_reached.getValue();
        } else if (message.contains(context.getString(R.string.wass_password_lost_error_wait))) {
            this.typeOfException = FeatureEventValue.Error_wait.getValue();
        } else if (message.contains(context.getString(R.string.wass_dialog_airplane_message))) {
            this.typeOfException = FeatureEventValue.Error_air_plane_mode.getValue();
        } else if (message.contains(context.getString(R.string.wass_dialog_blacklisted_message))) {
            this.typeOfException = FeatureEventValue.Error_blacklisted.getValue();
        } else if (message.contains(context.getString(R.string.wass_dialog_noconnectivity_message))) {
            this.typeOfException = FeatureEventValue.Error_no_connectivity.getValue();
        } else if (message.contains(context.getString(R.string.wass_fingerprint_error_enrollment))) {
            this.typeOfException = FeatureEventValue.Error_enrollment.getValue();
        } else if (message.contains(context.getString(R.string.wass_fingerprint_error_fingerprint))) {
            this.typeOfException = FeatureEventValue.Error_fingerprint.getValue();
        } else if (message.contains(context.getString(R.string.wass_fingerprint_error_sso_fingerprint))) {
            this.typeOfException = FeatureEventValue.Error_sso_fingerprint.getValue();
        } else if (message.contains(context.getString(R.string.wass_login_error_forceupdate_no_identity))) {
            this.typeOfException = FeatureEventValue.Error_no_identity.getValue();
        } else if (message.contains(context.getString(R.string.wass_dialog_temporarypassword_message))) {
            this.typeOfException = FeatureEventValue.Error_dialog_message_temporary.getValue();
        } else if (message.contains(context.getString(R.string.wass_dialog_temporarypasswordexpired_message))) {
            this.typeOfException = FeatureEventValue.Error_dialog_message_expired.getValue();
        } else if (message.contains(context.getString(R.string.was_sdk_error_configuration))) {
            this.typeOfException = FeatureEventValue.Error_configuration.getValue();
        } else if (message.contains(context.getString(R.string.was_sdk_error_no_footer))) {
            this.typeOfException = FeatureEventValue.Error_no_footer.getValue();
        } else if (message.contains(context.getString(R.string.wass_mc_error_blocked_title))) {
            this.typeOfException = FeatureEventValue.Error_mc_block_title.getValue();
        } else if (message.contains(context.getString(R.string.wass_mc_error_sim_changed_title))) {
            this.typeOfException = FeatureEventValue.Error_mc_sim_title.getValue();
        } else if (message.contains(context.getString(R.string.wass_mc_error_duplicate_title))) {
            this.typeOfException = FeatureEventValue.Error_mc_doubleconnect_title.getValue();
        } else if (message.contains(context.getString(R.string.wass_mc_error_newcode_title))) {
            this.typeOfException = FeatureEventValue.Error_mc_newcodeblock_title.getValue();
        } else if (message.contains(context.getString(R.string.wass_mc_error_timeout_title))) {
            this.typeOfException = FeatureEventValue.Error_mc_tm_title.getValue();
        } else if (message.contains(context.getString(R.string.wass_mc_error_contract_unavailable_title))) {
            this.typeOfException = FeatureEventValue.Error_mc_mobileunavailable.getValue();
        } else if (message.contains(context.getString(R.string.wass_mc_error_contract_unavailable_title))) {
            this.typeOfException = FeatureEventValue.Error_mc_contractunavailable.getValue();
        } else if (message.contains(context.getString(R.string.wass_mc_error_other_title))) {
            this.typeOfException = FeatureEventValue.Error_mc_error_title.getValue();
        } else if (message.contains(context.getString(R.string.wass_login_error_johndoe))) {
            this.typeOfException = FeatureEventValue.Error_mc_error_johndoe.getValue();
        }
    }

    /**
     * Starts from the resetAll defaults; the password timers and lastTimeMillis stay 0 until
     * startSession stamps them with the clock.
     */
    public NotifierPollTask() {
        resetAll();
    }

    /**
     * Double-checked locking: the first check keeps the common path lock-free, and the second
     * check inside the lock stops two racing threads from both creating an instance.
     */
    public static NotifierPollTask getInstance() {
        if (instance == null) {
            synchronized (NotifierPollTask.class) {
                if (instance == null) {
                    instance = new NotifierPollTask();
                }
            }
        }
        return instance;
    }

    /**
     * Runs after a password typing trace; unlike resetSessionTimers it leaves the interaction
     * timings alone and restarts only the typing interval at the current time.
     */
    private void resetTypingPasswordTimer() {
        totalTimeTypingPassword = 0;
        nbTypingPasswordSteps = 0;
        frequencyTypingPassword = 0;
        lastTimeMillis = System.currentTimeMillis();
    }

    /**
     * Only resetAll calls this, so login-step totals keep accumulating across requests and
     * sessions until a full reset.
     */
    private void resetLoggingCounters() {
        totalTimeTypingLogging = 0;
        totalTimeInteractionLogging = 0;
        nbInteractionLoggingSteps = 0;
        frequencyTypingLogging = 0;
        frequencyInteractionLogging = 0;
        lastInteractionLoggingTime = 0;
    }

    /**
     * Zeroes both password timing groups and stamps both baselines with the current time. Apart
     * from recordInteractionPassword, this is the only place lastInteractionPasswordTime gets a
     * clock value.
     */
    private void resetSessionTimers() {
        totalTimeTypingPassword = 0;
        totalTimeInteractionPassword = 0;
        nbTypingPasswordSteps = 0;
        nbInteractionPasswordSteps = 0;
        frequencyTypingPassword = 0;
        frequencyInteractionPassword = 0;
        lastTimeMillis = System.currentTimeMillis();
        lastInteractionPasswordTime = System.currentTimeMillis();
    }

    public void computeInteractionLoggingFrequency() {
        // Float division, so a zero total gives Infinity, or NaN when the step count is also 0,
        // rather than throwing. Example: 6 steps over 2000 ms gives 0.003, which the getter
        // reports as 3.0.
        this.frequencyInteractionLogging = (float) this.nbInteractionLoggingSteps / (float) this.totalTimeInteractionLogging;
        // Tracing the login event also clears userCancelOrError afterwards.
        this.traceEndOfTypingLogin();
    }

    public void setTypeOfDesign(int typeOfDesign) {
        this.typeOfDesign = typeOfDesign;
    }

    public void setDeviceId(String idDevice) {
        this.deviceId = idDevice;
    }

    /**
     * Stores the raw text and reclassifies it, so typeOfException follows the most recent stack
     * passed here; the context supplies the localized messages it is compared against.
     */
    public void setStackTraceOfException(String stack, Context context) {
        this.stackTraceOfException = stack;
        classifyErrorMessage(stack, context);
    }

    public void setEndingAsAuthenticationSuccess(boolean status) {
        this.endingAsAuthenticationSuccess = status;
    }

    public void setHttpSigningChain(String[] httpSigningChain) {
        this.httpSigningChain = httpSigningChain;
    }

    /**
     * Adds the time since lastTimeMillis to the total, then derives steps per millisecond: 8 steps
     * over 4000 ms gives 0.002, reported as 2.0 per second. A zero total (stop in the same
     * millisecond) stores -1, which the getter reports as -1000. The values are traced before
     * resetTypingPasswordTimer zeroes them, so that order must be kept.
     */
    public void stopTypingPasswordTimer() {
        this.totalTimeTypingPassword += System.currentTimeMillis() - lastTimeMillis;
        if(this.totalTimeTypingPassword!=0){
            this.frequencyTypingPassword = (float) this.nbTypingPasswordSteps / (float) this.totalTimeTypingPassword;
        }else{
            this.frequencyTypingPassword = -1.F;
        }
        lastTimeMillis = System.currentTimeMillis();
        this.traceEndOfTypingPassword();
        resetTypingPasswordTimer();
    }

    public void setUserCancelOrError(int userCancelOrError) {
        this.userCancelOrError = userCancelOrError;
    }

    public void setHttpProxy(String proxy) {
        // Any non-null value, even "", counts as a proxy; resetErrorState restores "" with the
        // flag false.
        this.httpProxy = proxy;
        this.hasHttpProxy = (proxy != null);
    }

    public void setHasAccessibility(boolean hasAccessibility) {
        this.hasAccessibility = hasAccessibility;
    }

    /**
     * When no interaction time has accumulated, the frequency keeps its previous value (0 after
     * startSession) instead of dividing; tracing still follows.
     */
    public void computeInteractionPasswordFrequency() {
        if (this.totalTimeInteractionPassword != 0)
            this.frequencyInteractionPassword = (float)this.nbInteractionPasswordSteps / (float)this.totalTimeInteractionPassword;
        this.traceEndOfAuthenticationPassword();
    }

    public void setHttpUserAgent(String httpUserAgent) {
        this.httpUserAgent = httpUserAgent;
    }

    public void incrementNbCumulatedAuthenticationDeny() {
        this.nbCumulatedAuthenticationDeny++;
    }

    /**
     * Substring match on enum constant names, defaulting to OTHER. mobile is tested before wifi,
     * so a name containing both counts as mobile data. A null name throws NullPointerException.
     */
    public void setConnexionTypeFromName(String connectionTypeName) {
        this.typeOfConnexion = FeatureEventValue.typeOfConnexion_OTHER.getValue();
        if (connectionTypeName.contains(ClientAuthenticationApiAnalyticsEvent.EventConnexionType.mobile.name()))
            this.typeOfConnexion = FeatureEventValue.typeOfConnexion_MOBILE_DATA.getValue();
        else if (connectionTypeName.contains(ClientAuthenticationApiAnalyticsEvent.EventConnexionType.wifi.name()))
            this.typeOfConnexion = FeatureEventValue.typeOfConnexion_WIFI.getValue();
    }

    public void incrementNbCumulatedAuthenticationSuccess() {
        this.nbCumulatedAuthenticationSuccess++;
    }

    /**
     * Maps a low-level error type string to a FeatureEventValue code by exact match. equals is
     * called on the constant's type, so a null or unknown name falls back to isLlInternalError
     * rather than throwing.
     */
    public void setUserCancelOrErrorFromName(String userCancelOrErrorName) {
        int value = FeatureEventValue.isLlInternalError.getValue();
        if (LowLevelAuthenticationApiErrorData.MISSINGPARAMETERINRESPONSE.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isMissingParameterInResponse.getValue();
        } else if (LowLevelAuthenticationApiErrorData.BADPARAMETERVALUEINRESPONSE.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isBadParameterValueInResponse.getValue();
        } else if (LowLevelAuthenticationApiErrorData.NETWORKERROR.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isNetworkError.getValue();
        } else if (LowLevelAuthenticationApiErrorData.NOTREACHABLE.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isNotReachable.getValue();
        } else if (LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isNoValidBackendResponse.getValue();
        } else if (LowLevelAuthenticationApiErrorData.INVALIDCREDENTIALS.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isInvalidCredentials.getValue();
        } else if (LowLevelAuthenticationApiErrorData.MAXIMUMPHONETIMEOFFSETOUTDATED.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isMaximumPhoneTimeOffsetOutdated.getValue();
        } else if (LowLevelAuthenticationApiErrorData.FORCEUPDATEFAILED.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isForceUpdateFailed.getValue();
        } else if (LowLevelAuthenticationApiErrorData.NOLOCALUSERSTORAGE.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isNoLocalUserStorage.getValue();
        } else if (LowLevelAuthenticationApiErrorData.USERNOTFOUNDINSHAREDSTORAGE.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isUserNotFoundInSharedStorage.getValue();
        } else if (LowLevelAuthenticationApiErrorData.CHECKEDIDENTITYDONOTMATCH.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isCheckedIdentityDoNotMatch.getValue();
        } else if (LowLevelAuthenticationApiErrorData.CERTIFICATEISSUE.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isCertificateIssue.getValue();
        } else if (LowLevelAuthenticationApiErrorData.NOAUTHENTICATEDUSER.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isNoAuthenticatedUser.getValue();
        } else if (LowLevelAuthenticationApiErrorData.BLACKLISTED.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isBlacklisted.getValue();
        } else if (LowLevelAuthenticationApiErrorData.TEMPORARYPASSWORD.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isTemporaryPassword.getValue();
        } else if (LowLevelAuthenticationApiErrorData.EXPIREDTEMPORARYPASSWORD.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isExpiredTemporaryPassword.getValue();
        } else if (LowLevelAuthenticationApiErrorData.PASSWORDNOTCOMPLIANT.getType().equals(userCancelOrErrorName)) {
            value = FeatureEventValue.isPasswordCompliant.getValue();
        }
        setUserCancelOrError(value);
    }

    public void incrementNbCumulatedNsruAccountCreation() {
        this.nbCumulatedNsruAccountCreation++;
    }

    public void incrementNbCumulatedPasswordChange() {
        this.nbCumulatedPasswordChange++;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Frequencies are stored per millisecond; multiplying by 1000 reports steps per second, so
     * 0.0025 becomes 2.5. The next three frequency getters scale the same way.
     */
    @Override
    public float getFrequencyInteractionLogging() {
        return frequencyInteractionLogging * 1000;
    }


    @Override
    public float getFrequencyInteractionPassword() {
        return frequencyInteractionPassword * 1000;
    }


    @Override
    public float getFrequencyTypingLogging() {
        return frequencyTypingLogging * 1000;
    }


    @Override
    public float getFrequencyTypingPassword() {
        return frequencyTypingPassword * 1000;
    }


    @Override
    public boolean getHasAccessibility() {
        return hasAccessibility;
    }

    @Override
    public boolean getHasHttpProxy() {
        return hasHttpProxy;
    }

    @Override
    public String getHttpProxy() {
        return httpProxy;
    }

    /**
     * Returns the stored array itself; setHttpSigningChain keeps the caller's array reference, so
     * changes through either reference are visible in the next bundle.
     */
    @Override
    public String[] getHttpSigningChain() {
        return httpSigningChain;
    }

    @Override
    public String getHttpUserAgent() {
        return httpUserAgent;
    }

    @Override
    public int getNbCumulatedAuthenticationDeny() {
        return nbCumulatedAuthenticationDeny;
    }

    @Override
    public int getNbCumulatedAuthenticationSuccess() {
        return nbCumulatedAuthenticationSuccess;
    }

    @Override
    public int getNbCumulatedNsruAccountCreation() {
        return nbCumulatedNsruAccountCreation;
    }

    @Override
    public int getNbCumulatedPasswordChange() {
        return nbCumulatedPasswordChange;
    }

    @Override
    public int getNbCumulatedRequest() {
        return nbCumulatedRequest;
    }

    @Override
    public int getNbCumulatedTemporaryPasswordChange() {
        return nbCumulatedTemporaryPasswordChange;
    }

    @Override
    public int getNbCumulatedUserBlackListed() {
        return nbCumulatedUserBlackListed;
    }

    @Override
    public int getNbCumulatedUserFP() {
        return nbCumulatedUserFP;
    }

    @Override
    public String getStackTraceOfException() {
        return stackTraceOfException;
    }

    /**
     * Totals are raw milliseconds, unlike the frequency getters, which are scaled.
     */
    @Override
    public long getTotalTimeInteractionLogging() {
        return totalTimeInteractionLogging;
    }


    @Override
    public long getTotalTimeInteractionPassword() {
        return totalTimeInteractionPassword;
    }


    @Override
    public long getTotalTimeTypingLogging() {
        return totalTimeTypingLogging;
    }


    @Override
    public long getTotalTimeTypingPassword() {
        return totalTimeTypingPassword;
    }


    @Override
    public int getTypeOfConnexion() {
        return typeOfConnexion;
    }

    @Override
    public int getTypeOfDesign() {
        return typeOfDesign;
    }

    @Override
    public int getTypeOfException() {
        return typeOfException;
    }

    @Override
    public int getUserCancelOrError() {
        return userCancelOrError;
    }

    public void incrementNbCumulatedRequest() {
        this.nbCumulatedRequest++;
    }

    public void incrementNbCumulatedTemporaryPasswordChange() {
        this.nbCumulatedTemporaryPasswordChange++;
    }

    @Override
    public boolean isEndingAsAuthenticationSuccess() {
        return endingAsAuthenticationSuccess;
    }

    public void incrementNbCumulatedUserBlackListed() {
        this.nbCumulatedUserBlackListed++;
    }

    /**
     * Adds the gap since the previous login interaction, then moves the baseline to now. The clock
     * is read once, so the stored baseline equals the instant used in the delta.
     */
    public void recordInteractionLogging() {
        long currentTimeMillis = System.currentTimeMillis();
        this.totalTimeInteractionLogging += currentTimeMillis - lastInteractionLoggingTime;
        lastInteractionLoggingTime = currentTimeMillis;
        this.nbInteractionLoggingSteps++;

    }


    /**
     * Same pattern for the password step; the first delta after startSession is measured from
     * session start, since startSession stamped the baseline.
     */
    public void recordInteractionPassword() {
        totalTimeInteractionPassword += System.currentTimeMillis() - lastInteractionPasswordTime;
        lastInteractionPasswordTime = System.currentTimeMillis();
        nbInteractionPasswordSteps++;
    }


    /**
     * Counts steps only; the time for the ratio is taken in stopTypingPasswordTimer from
     * lastTimeMillis.
     */
    public void incrementTypingPasswordSteps() {
        this.nbTypingPasswordSteps++;
    }


    /**
     * Clears per-session counters and the outcome flag. nbCumulatedAuthenticationSuccess is not
     * touched, so it survives session ends until resetAll.
     */
    public void resetCumulatedCounters() {
        this.nbCumulatedUserFP = 0;
        this.nbCumulatedRequest = 0;
        this.nbCumulatedPasswordChange = 0;
        this.nbCumulatedTemporaryPasswordChange = 0;
        this.nbCumulatedNsruAccountCreation = 0;
        this.nbCumulatedAuthenticationDeny = 0;
        this.nbCumulatedUserBlackListed = 0;
        this.endingAsAuthenticationSuccess = false;
    }


    /**
     * Restores per-request context: the error codes, proxy and accessibility flags and connection
     * type return to their no-error defaults, with the proxy as "" and hasHttpProxy false.
     */
    public void resetErrorState() {
        this.stackTraceOfException = "";
        this.typeOfException = FeatureEventValue.No_error.getValue();
        this.httpProxy = "";
        this.hasHttpProxy = false;
        this.hasAccessibility = false;
        this.typeOfConnexion = FeatureEventValue.typeOfConnexion_OTHER.getValue();
        this.userCancelOrError = FeatureEventValue.noUserOrCancelError.getValue();
    }


    /**
     * Full reset, also run by the constructor. Device identity, user agent, signing chain and
     * design return to defaults, and the logging, error and cumulated resets run too. Password
     * session timers are not reset here; startSession does that.
     */
    public void resetAll() {
        this.httpSigningChain = emptyChain;
        this.httpUserAgent = "";
        this.typeOfDesign = FeatureEventValue.typeOfDesign_ORANGE.getValue();
        this.nbCumulatedAuthenticationSuccess = 0;
        this.deviceId = "";
        this.resetLoggingCounters();
        this.resetErrorState();
        this.resetCumulatedCounters();
    }


    /**
     * Begins password timing. Call it before recordInteractionPassword and
     * stopTypingPasswordTimer; otherwise their first delta is measured from the older baseline,
     * which is 0 (the epoch) on a fresh instance.
     */
    public void startSession() {
        this.resetSessionTimers();
    }


    /**
     * Each trace method reports first and clears afterwards, so the emitted bundle still holds the
     * codes set during the step; userCancelOrError then returns to noUserOrCancelError.
     */
    public void traceEndOfAuthenticationPassword() {
        this.traceFeatures(ClientAuthenticationApiImplTwoScreen.getTFFeaturesListener(), ClientAuthenticationApiTFFeaturesType.END_OF_AUTHENTICATION_PASSWORD);
        this.userCancelOrError = FeatureEventValue.noUserOrCancelError.getValue();
    }


    /**
     * Request end also runs resetErrorState, which clears exception, proxy, accessibility and
     * connection data too, so the next request starts with no error context.
     */
    public void traceEndOfAuthenticationRequest() {
        this.traceFeatures(ClientAuthenticationApiImplTwoScreen.getTFFeaturesListener(),ClientAuthenticationApiTFFeaturesType.END_OF_AUTHENTICATION_REQUEST);
        this.userCancelOrError = FeatureEventValue.noUserOrCancelError.getValue();
        resetErrorState();
    }


    /**
     * Cumulated counters are cleared only after tracing, so the session bundle carries the totals
     * for the whole session.
     */
    public void traceEndOfAuthenticationSession() {
        this.traceFeatures(ClientAuthenticationApiImplTwoScreen.getTFFeaturesListener(),ClientAuthenticationApiTFFeaturesType.END_OF_AUTHENTICATION_SESSION);
        this.resetCumulatedCounters();
        this.userCancelOrError = FeatureEventValue.noUserOrCancelError.getValue();
    }


    /**
     * Sent by computeInteractionLoggingFrequency once the login-step ratio is set; only
     * userCancelOrError is cleared afterwards.
     */
    public void traceEndOfTypingLogin() {
        this.traceFeatures(ClientAuthenticationApiImplTwoScreen.getTFFeaturesListener(),ClientAuthenticationApiTFFeaturesType.END_OF_TYPING_LOGIN);
        this.userCancelOrError = FeatureEventValue.noUserOrCancelError.getValue();
    }


    /**
     * Sent by stopTypingPasswordTimer before the typing values are reset, so the bundle holds this
     * interval's total and frequency.
     */
    public void traceEndOfTypingPassword() {
        this.traceFeatures(ClientAuthenticationApiImplTwoScreen.getTFFeaturesListener(),ClientAuthenticationApiTFFeaturesType.END_OF_TYPING_PASSWORD);
        this.userCancelOrError = FeatureEventValue.noUserOrCancelError.getValue();
    }
}
