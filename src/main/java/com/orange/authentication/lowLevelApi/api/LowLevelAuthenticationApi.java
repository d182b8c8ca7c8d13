package com.orange.authentication.lowLevelApi.api;

import android.content.Context;

/**
 * Low-level authentication API. Asynchronous calls take a request id that is handed back to the
 * listeners with the result.
 */
public interface LowLevelAuthenticationApi {
    void addListener(LowLevelAuthenticationListener listener);

    void removeListener(LowLevelAuthenticationListener listener);

    void addMobileConnectAvailableListener(LowLevelMobileConnectAvailableListener listener);

    void removeMobileConnectAvailableListener(LowLevelMobileConnectAvailableListener listener);

    void setCertificatePinningListener(LowLevelAuthenticationCPListener listener);

    void authenticateImplicitlyWithLiveBoxCollective(String requestId, boolean setNewCookie);

    void authenticateWithEmailAndFingerPrint(String requestId, boolean setNewCookie, String email, LowLevelEnforcementType enforce);

    void authenticateWithMsisdnAndFingerPrint(String requestId, boolean setNewCookie, String msisdn, LowLevelEnforcementType enforce);

    void authenticateWithEmailAndPassword(String requestId, boolean setNewCookie, String email, String pwd, boolean pin, LowLevelEnforcementType enforce);

    void authenticateWithMsisdnAndPassword(String requestId, boolean setNewCookie, String msisdn, String pwd, boolean pin, LowLevelEnforcementType enforce);

    void authenticateWithLastStoredIdentity(String requestId);

    void authenticateWithSsoIdentity(String telOrEmail, String requestId);

    void authenticateWithStoredIdentity(String telOrEmail, String requestId);

    void cancelOngoingAuthenticationRequest(String requestId);

    void forceUpdate(String requestId, LowLevelAuthenticationIdentity identity);

    String[] getEmailsOrTelsOfSsoIdentities();

    String[] getEmailsOrTelsOfStoredIdentities();

    LowLevelAuthenticationIdentity getCurrentIdentity();

    LowLevelAuthenticationIdentity getLastStoredIdentity();

    LowLevelAuthenticationIdentity getStoredIdentity(String loginOrMsisdn);

    String getLowLevelApiVersion();

    String getUserAgent(Context context);

    boolean isFingerPrintAvailable(String loginOrMsisdn);

    boolean isLocalyConnected(String telOrEmail);

    void mobileConnectAuhentication(String acr, boolean forceAuth, boolean loginHint, String requestId, LowLevelEnforcementType enforce);

    void mobileConnectAvailable(String acr, Boolean isEmail, String requestId);

    void mobileConnectCancel();

    void removeFingerPrintAccount(String loginOrMsisdn);

    boolean removeSsoIdentity(String telOrEmail);

    boolean removeStoredIdentity(String loginOrMsisdn);

    void setNewCookieValueForIdentity(LowLevelAuthenticationIdentity identity, String newCookie);

    void setSsoDisconnected(String emailOrMsisdn);

    boolean signOutAndRemoveLastStoredIdentity();

    void shutdownAndReleaseCurrentAuthenticationSession();
}
