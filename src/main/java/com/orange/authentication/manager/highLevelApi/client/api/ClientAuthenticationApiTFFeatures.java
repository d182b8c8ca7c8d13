/*
 * Interface exposing collected session metrics: cumulative counters, typing and interaction times
 * and frequencies, device and network facts, and error codes. It also defines two enums.
 * FeatureEvent gives each metric a one-letter short name through toString, and FeatureEventValue
 * gives integer codes for values. The integer codes repeat across groups, so a code has meaning
 * only together with the metric it belongs to.
 */
package com.orange.authentication.manager.highLevelApi.client.api;

public interface ClientAuthenticationApiTFFeatures {
    String getDeviceId();

    int getNbCumulatedAuthenticationDeny();

    int getNbCumulatedAuthenticationSuccess();

    int getNbCumulatedNsruAccountCreation();

    int getNbCumulatedUserFP();

    int getNbCumulatedUserBlackListed();

    int getNbCumulatedPasswordChange();

    int getNbCumulatedTemporaryPasswordChange();

    int getNbCumulatedRequest();

    float getFrequencyTypingLogging();

    float getFrequencyTypingPassword();

    long getTotalTimeTypingLogging();

    long getTotalTimeTypingPassword();

    long getTotalTimeInteractionLogging();

    long getTotalTimeInteractionPassword();

    float getFrequencyInteractionLogging();

    float getFrequencyInteractionPassword();

    boolean isEndingAsAuthenticationSuccess();

    int getUserCancelOrError();

    String getStackTraceOfException();

    int getTypeOfException();

    int getTypeOfDesign();

    int getTypeOfConnexion();

    boolean getHasAccessibility();

    boolean getHasHttpProxy();

    String getHttpProxy();

    String[] getHttpSigningChain();

    String getHttpUserAgent();


    /**
     * Short names run from A to Y in declaration order. Because toString returns the letter,
     * concatenation or String.valueOf yields "C" for deviceId, while name() still yields
     * "deviceId". The entry timestamp ("W") has no getter in this interface.
     */
    enum FeatureEvent {
        messageErrorOrException("A"),
        typeOfConnexion("B"),
        deviceId("C"),
        signingChain("D"),
        hasAccessibility("E"),
        nbCumulatedAuthenticationDeny("F"),
        nbCumulatedAuthenticationSuccess("G"),
        nbCumulatedUserFP("H"),
        nbCumulatedUserBlackListed("I"),
        nbCumulatedPasswordChange("J"),
        nbCumulatedTemporaryPasswordChange("K"),
        nbCumulatedNsruAccountCreation("L"),
        nbCumulatedRequest("M"),
        totalTimeTypingLogging("N"),
        frequencyTypingLogging("O"),
        totalTimeTypingPassword("P"),
        frequencyTypingPassword("Q"),
        frequencyInteractionLogging("R"),
        frequencyInteractionPassword("S"),
        totalTimeInteractionLogging("T"),
        totalTimeInteractionPassword("U"),
        isEndingAsAuthenticationSuccess("V"),
        timestamp("W"),
        userAgent("X"),
        errorOrUserCancellation("Y");

        /**
         * Public and non-final, so a short name can be changed at runtime, and toString reflects
         * the change.
         */
        public String _shortName;

        private FeatureEvent(String s) {
            _shortName = s;
        }

        @Override
        public String toString() {
            return _shortName;
        }
    }

    /**
     * The values form separate numeric groups that overlap. For example, Error_wrong_date,
     * httpProxy_ON, typeOfDesign_ORANGE and isUserCancelAuthentication all carry 1. Looking up a
     * constant by number alone is therefore ambiguous.
     */
    enum FeatureEventValue {
        /**
         * Error and exception group, numbered 0 through 29 with no gaps.
         */
        No_error(0),
        Error_wrong_date(1),
        Error_empty_login_authent(2),
        Error_wrong_login_authent(3),
        Error_pwd_mandatory(4),
        Error_authent(5),
        Error_max_try_reached(6),
        Error_wait(7),
        Error_other(8),
        Error_air_plane_mode(9),
        Error_blacklisted(10),
        Error_no_connectivity(11),
        Error_enrollment(12),
        Error_fingerprint(13),
        Error_sso_fingerprint(14),
        Error_no_identity(15),
        Error_dialog_message_temporary(16),
        Error_dialog_message_expired(17),
        Error_configuration(18),
        Error_no_footer(19),
        Error_mc_block_title(20),
        Error_mc_sim_title(21),
        Error_mc_doubleconnect_title(22),
        Error_mc_newcodeblock_title(23),
        Error_mc_tm_title(24),
        Error_mc_mobileunavailable(25),
        Error_mc_contractunavailable(26),
        Error_mc_error_title(27),
        Error_mc_error_johndoe(28),
        Exception_other(29),
        /**
         * Two-state flags that use 1 and 0; the connexion type below is the only one of these
         * groups with three values, 0 to 2.
         */
        httpProxy_ON(1),
        httpProxy_OFF(0),
        typeOfDesign_ORANGE(1),
        typeOfDesign_SOSH(0),
        typeOfConnexion_OTHER(0),
        typeOfConnexion_MOBILE_DATA(1),
        typeOfConnexion_WIFI(2),
        hasAccessibility_ON(1),
        hasAccessibility_OFF(0),
        No_signature_debug_apk(0),
        isEndingAsAuthenticationSuccess_YES(1),
        isEndingAsAuthenticationSuccess_NO(0),
        /**
         * Code group from -1 to 47, where -1 is the "no error or cancel" value. Codes 0 to 5 match
         * the six UserCancellationData constants by name and order, and codes 6 to 15 match the
         * ten MCAuthenticationApiErrorData constants the same way.
         */
        noUserOrCancelError(-1),
        isUserCancelMc(0),
        isUserCancelAuthentication(1),
        isUserCancelPassword(2),
        isUserCancelBiometricEnrolment(3),
        isUserCancelBiometricSso(4),
        isUserCancelBiometricPwd(5),
        isMcDateIssue(6),
        isMcTimeOut(7),
        isMcCancel(8),
        isMcBlockAccount(9),
        isMcDuplicateAuthent(10),
        isMcNewCodeNotAvailable(11),
        isMcContractUnavailable(12),
        isMcSimChanged(13),
        isMcMobileUnavailable(14),
        isMcOther(15),
        isLocalStorage(16),
        isSharedStorage(17),
        isBiometricEnrolment(18),
        isBiometricPwd(19),
        isBiometricSso(20),
        isHlInternalError(21),
        isExtraProcess(22),
        isAirplaneMode(23),
        isNoIdentity(24),
        isNoConnectivity(25),
        isInvalidLogin(26),
        isInvalidPwd(27),
        isNoConfiguration(28),
        isEmptyLoginInPasswordActivity(29),
        isMissingParameterInResponse(30),
        isBadParameterValueInResponse(31),
        isNetworkError(32),
        isNotReachable(33),
        isNoValidBackendResponse(34),
        isInvalidCredentials(35),
        isMaximumPhoneTimeOffsetOutdated(36),
        isForceUpdateFailed(37),
        isNoLocalUserStorage(38),
        isUserNotFoundInSharedStorage(39),
        isCheckedIdentityDoNotMatch(40),
        isCertificateIssue(41),
        isNoAuthenticatedUser(42),
        isBlacklisted(43),
        isTemporaryPassword(44),
        isExpiredTemporaryPassword(45),
        isLlInternalError(46),
        isPasswordCompliant(47);

        private FeatureEventValue(int value) {
            _value = value;
        }

        /**
         * Public and non-final, so the code can be reassigned, which getValue would then return.
         */
        public int _value;

        /**
         * Returns the stored code; for example, isMcTimeOut.getValue() is 7, while
         * Error_mc_tm_title.getValue() is 24.
         */
        public int getValue() {
            return _value;
        }
    }
}
