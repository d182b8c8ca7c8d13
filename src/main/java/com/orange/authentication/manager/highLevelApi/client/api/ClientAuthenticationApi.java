package com.orange.authentication.manager.highLevelApi.client.api;

import android.app.Activity;
import android.app.Fragment;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;

import java.net.HttpCookie;

/**
 * Main class of the stateful Authentication API (player usage).
 *
 */
public interface ClientAuthenticationApi {


    /**
     * Returns an instance of client API configuration object {@link ClientAuthenticationApiConfiguration}.
     *
     * @return An authentication API configuration object.
     * @throws ClientAuthenticationApiException Thrown if getLowLevelApoVersion is not well configured or Client API is already running.
     */
    ClientAuthenticationApiConfiguration createAuthenticationConfiguration() throws ClientAuthenticationApiException;

    /**
     * Set a provided instance of client API configuration object {@link ClientAuthenticationApiConfiguration}.
     *
     * @param clientApiConfiguration Client configuration object : @see{{@link ClientAuthenticationApiConfiguration}}
     * @throws ClientAuthenticationApiException Thrown if an invalid configuration is set
     */
    void setAuthenticationConfiguration(ClientAuthenticationApiConfiguration clientApiConfiguration) throws ClientAuthenticationApiException;

    /**
     * Get current instance of client API configuration object {@link ClientAuthenticationApiConfiguration}.
     *
     * @return An authentication API configuration object.
     * @throws ClientAuthenticationApiException Thrown if an invalid configuration is actually loaded
     */
    ClientAuthenticationApiConfiguration getAuthenticationConfiguration() throws ClientAuthenticationApiException;


    ////////////////////
    //  AUTHENTICATION API ACTIONS
    ////////////////////

    // Authentication direct actions

    /**
     * Try to authenticate using last successful stored identity.
     * If no stored identity is available or if its not valid, a {@link ClientAuthenticationApiErrorListener}), will be launched.
     * This action is done silently : NO user interface, returns {@link LowLevelAuthenticationIdentity}, which holds all available info (tokens, loginId, cookie to developper storage).
     *
     * @param authenticationApiListener a listener for authentication success / errors events listening {@link ClientAuthenticationApiListener}
     * @throws ClientAuthenticationApiException Thrown if authentication has already started.
     */
    void signInSilentlyUsingLastIdentity(ClientAuthenticationApiListener authenticationApiListener) throws ClientAuthenticationApiException;

    /**
     * Try to authenticate using identity refered by identityIdentifier.
     * If no stored identity is available or if its not valid, a {@link ClientAuthenticationApiErrorListener}), will be launched.
     * This action is done silently : NO user interface, returns {@link LowLevelAuthenticationIdentity} in case of success.
     *
     * @param identityIdentifier        The email or msisdn identifier to search
     * @param authenticationApiListener a listener for authentication success / errors events listening {@link ClientAuthenticationApiListener}
     * @throws ClientAuthenticationApiException IllegalStateException, thrown if authentication has already started.
     */
    void signInSilentlyUsingStoredIdentity(String identityIdentifier, ClientAuthenticationApiListener authenticationApiListener) throws ClientAuthenticationApiException;

    /**
     * Start a full authentication process with UI :
     * - Client API decides launch process in function of last identity and automatic authentication configuration :
     * 		=> try automatic authentication,
     * 		=> launch authentication legacy or without fingerprint or creation account,fingerprint...
     * A {@link ClientAuthenticationApiListener} is called as soon as the authentication is successful, or a user cancel or authentication error.
     *
     * @param authListener an authentication listener {@link ClientAuthenticationApiListener}.
     * @throws ClientAuthenticationApiException IllegalStateException, thrown if authentication has already started.
     */
    void signInWithUI(ClientAuthenticationApiListener authListener) throws ClientAuthenticationApiException;

    /**
     * Start an enforcement authentication process
     *
     * @param loginId  login hint for the user
     * @param listener a listener for authentication success / errors events listening {@link ClientAuthenticationApiListener}
     * @throws ClientAuthenticationApiException IllegalStateException, thrown if an authentication is already in progress
     */
    void signInEnforcement(String loginId, ClientAuthenticationApiListener listener) throws ClientAuthenticationApiException;

    /**
     * request a force update process
     *
     * @param identity listener the identity to update
     * @param listener a listener for force update success / errors events listening {@link ClientAuthenticationApiListener}
     * @throws ClientAuthenticationApiException IllegalStateException, thrown if an authentication is already in progress, or invalid parameters
     */
    void forceUpdate(LowLevelAuthenticationIdentity identity, ClientAuthenticationApiListener listener) throws ClientAuthenticationApiException;

    /**
     * Check availability of MobileConnect
     *
     * @param loginId    login hint for the user
     * @param serviceId  service id sent by partner
     * @param mcListener listener to get MobileConnectCheck results
     * @throws ClientAuthenticationApiException IllegalStateException, thrown if an authentication is already in progress, or invalid parameters
     */
    public void checkMobileConnectAvailability(String loginId, String serviceId, ClientAuthenticationApiMobileConnectListener mcListener) throws ClientAuthenticationApiException;

    /**
     * signOut : removes the current stored identity
     *
     * @throws ClientAuthenticationApiException
     */
    void signOut() throws ClientAuthenticationApiException;

    /**
     * Sets the listener for TF features events.
     *
     * @param authenticationApiListener
     */
    void setTFFeaturesListener(ClientAuthenticationApiTFFeaturesListener authenticationApiListener);


    /**
     * Registers the listener that receives analytics events. Unlike most methods here it declares
     * no checked exception, so callers need no try block around it. Only one listener can be
     * passed in, so calling this again hands over a different one.
     */
    void setAnalyticsListener(ClientAuthenticationApiAnalyticsListener authenticationApiListener);

    /**
     * Starts an activity from the given Activity and asks for a result. The requestCode comes back
     * to that Activity's onActivityResult, so the caller can tell this result apart from its own
     * other launches. Pick a value the same Activity uses nowhere else.
     */
    void startActivityForResult(Activity activity, int requestCode) throws ClientAuthenticationApiException;

    /**
     * Same as the Activity overload, but for the platform android.app.Fragment, whose
     * onActivityResult receives the requestCode. Fragments from the support or AndroidX libraries
     * are different types and will not select this overload.
     */
    void startActivityForResult(Fragment fragment, int requestCode) throws ClientAuthenticationApiException;

    /**
     * Removes a previously set authentication listener.
     *
     * @param authenticationApiListener
     * @throws ClientAuthenticationApiException
     */
    void removeAuthenticationApiListener(ClientAuthenticationApiListener authenticationApiListener) throws ClientAuthenticationApiException;

    /**
     * Callback used by client when an authentication (signIn / signInEnforcement / signInWithUI) is in error
     *
     * @param apiErrorListener
     */
    void setAuthenticationErrorListener(ClientAuthenticationApiErrorListener apiErrorListener);


    ////////////////////
    //  AUTHENTICATION API INFORMATION / RETREIVE
    ////////////////////

    // Access to authentication information


    /**
     * Returns identifiers (email or msisdn) of stored identities.
     *
     * @return identifiers of stored identities.
     * @throws ClientAuthenticationApiException
     */
    String[] getEmailsOrTelsOfStoredIdentities() throws ClientAuthenticationApiException;

    /**
     * Returns partial identity of last successful connection (containing all tokens + cookie & loginId).
     * If no previous successful authentication exist, an exception is thrown
     *
     * @return LowLevelIdentity of last successful authentication.
     * @throws ClientAuthenticationApiException If no previous successful authentication exist
     */
    LowLevelAuthenticationIdentity getLastStoredIdentity() throws ClientAuthenticationApiException;

    /**
     * Gets a stored identity designed by ONE of the loginId.
     *
     * @return a identity, which match
     * @throws ClientAuthenticationApiException
     */
    LowLevelAuthenticationIdentity getStoredIdentity(String loginId) throws ClientAuthenticationApiException;

    /**
     * Gets logins of sso identities
     *
     * @return List of emails or tel identity which has been used to authenticate to the dom settings
     */
    String[] getEmailsOrTelsOfSsoIdentities() throws ClientAuthenticationApiException;

    /**
     * Get manual identity added to {@link com.orange.authentication.lowLevelApi.api.LowLevelSession}.
     * If no previous manual identity exists, an exception is thrown
     *
     * @return LowLevelAuthenticationIdentity added manually
     * @throws ClientAuthenticationApiException if no previous manual identity exists
     */
    LowLevelAuthenticationIdentity getCurrentSessionIdentity() throws ClientAuthenticationApiException;

    /**
     * Get the password corresponding to the last successful authentication.
     *
     * @return password of the last successful authentication
     * @throws ClientAuthenticationApiException If no previous successful authentication exist
     */
    @Deprecated
    String getUserPasswordOfLastSuccessFulAuthentication() throws ClientAuthenticationApiException;

    /**
     * Returns the last known authentication error.
     *
     * @return last known error.
     * @throws ClientAuthenticationApiException
     */
    String getLastKnownError() throws ClientAuthenticationApiException;


    /**
     * Delete a stored identity and all local stored datas from encrypted Content Provider (fingerprint tokens)
     *
     * @param storedIdentity identifier of identity.
     */
    void removeStoredIdentity(String storedIdentity) throws ClientAuthenticationApiException;

    /**
     * Returns version of low level API managed by Client API.
     * If null, getLowLevelApoVersion is not well configured.
     *
     * @return low level api version.
     */
    String getApiVersion();


    // Provide cookie

    HttpCookie getHttpCookieOfIdentity(LowLevelAuthenticationIdentity identity) throws ClientAuthenticationApiException;
    /**
     * Counterpart of getHttpCookieOfIdentity: it takes a raw value string rather than an
     * HttpCookie. Unlike the getter it declares no checked exception, so a failure here can never
     * reach the caller as a ClientAuthenticationApiException.
     */
    void setNewCookieValueForIdentity(LowLevelAuthenticationIdentity identity, String cookieValue);

}
