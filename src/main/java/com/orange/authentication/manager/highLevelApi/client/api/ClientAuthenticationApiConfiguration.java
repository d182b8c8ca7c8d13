package com.orange.authentication.manager.highLevelApi.client.api;

import android.content.Context;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;

import java.util.ArrayList;

/**
 * Configuration object, which is modifiable at runtime.
 */
public interface ClientAuthenticationApiConfiguration {

    /////////////////////////
    // Main parameters
    /////////////////////////

    String getLogin();

    void setLogin(String login);

    void setForgottenUrl(String forgottenUrl);

    String getForgottenUrl();

    String getCreatePasswordUrl();

    void setServiceId(String serviceId);

    String getServiceId();

    LowLevelAuthenticationPlatform getLowLevelAuthenticationPlatform();

    void setLowLevelAuthenticationPlatform(LowLevelAuthenticationPlatform lowLevelAuthenticationPlatform);

    /////////////////////////
    // Sub features configuration
    /////////////////////////

    @Deprecated
    ClientAuthenticationApiFingerPrintConfiguration getFPConfiguration();

    /**
     * Kept only for compatibility, like its getter. Newer sub-features are configured through the
     * setters below.
     */
    @Deprecated
    void setFPConfiguration(ClientAuthenticationApiFingerPrintConfiguration fpConfiguration);

    ClientAuthenticationApiSsoConfiguration getSsoConfiguration();

    void setSsoConfiguration(ClientAuthenticationApiSsoConfiguration ssoConfiguration);

    ClientAuthenticationApiMobileConnectConfiguration getMobileConnectConfiguration();

    void setMobileConnectConfiguration(ClientAuthenticationApiMobileConnectConfiguration mcConfiguration);

    ClientAuthenticationApiNsruConfiguration getNsruConfiguration();

    void setNsruConfiguration(ClientAuthenticationApiNsruConfiguration nsruConfiguration);

    ClientAuthenticationApiEnforcementConfiguration getEnforcementConfiguration();

    void setEnforcementConfiguration(ClientAuthenticationApiEnforcementConfiguration enforcementConfiguration);

    /**
     * This flag is separate from getEnforcementConfiguration. The two are set independently and
     * neither setter changes the other.
     */
    void setEnforcementWithCookie(boolean withCookie);

    boolean hasEnforcementWithCookie();

    /////////////////////////
    // UI parameters
    /////////////////////////

    void setCountryHeader(String countryHeader);
    /**
     * Pairs with setCountryHeader. It returns whatever string was last set.
     */
    String getCountryHeader();

    /**
     * Helper to set login hint to display with expected format.
     * Format is expected :
     *  - 314xyzzzz (where x,y,z is not 0)
     *  - 0414xzzzz
     *  - or is not a number
     *
     * @param rawLogin login value
     */
    void setImageFooter(String rawLogin);

    /**
     * Retrieve formated Image footer.
     */
    String getImageFooter();

    /**
     * A title string the caller supplies. The configuration holds it as given.
     */
    void setAlternativeTitle(String alternativeTitle);
    String getAlternativeTitle();

    /////////////////////////
    // Filter rules configuration
    /////////////////////////

    void setFilterRule(ClientAuthenticationApiFilterRule filterRule);
    ClientAuthenticationApiFilterRule getFilterRule();
    /**
     * Returned as names rather than ClientAuthenticationApiFilterRule objects, unlike
     * getFilterRule.
     */
    String[] getFilterRuleNames();

    /////////////////////////
    // Extra process management
    /////////////////////////

    void setExtraProcess(ClientAuthenticationApiExtraProcess extraProcess);
    /**
     * Pairs with setExtraProcess. It returns the instance that was last set.
     */
    ClientAuthenticationApiExtraProcess getExtraProcess();

    /////////////////////////
    // Boolean parameters
    /////////////////////////

    /**
     * Indicate wether the back arrow is visible or not.
     *
     * @param backArrowVisibility0
     */
    void setBackArrowVisibility(Boolean backArrowVisibility0);

    /**
     * Get back arrow visibility
     */
    Boolean isBackArrowVisible();

    /**
     * Add extra parameters in HTTP Authentication request
     *
     * @param extraParameter key=value
     */
    void addExtraAuthenticationParameter(String extraParameter);


    /**
     * Remove all extra parameters previously added to HTTP Authentication request
     *
     */
    void removeAllExtraAuthenticationParameter();

    /**
     * Get currently set extra parameters
     */
    ArrayList getExtraAuthenticationParameters();

    /**
     * Set default staySignedIn flag.
     *
     * @param isStaySignedIn flag value is set to true if not called with true or false.
     */
    void setDefaultStaySignedOptIn(boolean isStaySignedIn);

    /**
     * Retourne la valeur du flag staySignedIn en configuration.
     * Par défaut staySignedIn = true
     * @return staySignedIn
     */
    boolean hasDefaultStaySignedOptIn();


    /**
     * Set whether the orange design is used.
     *
     * @param orangeDesign true to use the orange design.
     */
    void setOrangeDesign(boolean orangeDesign);

    /**
     * Check if orage design is set.
     *
     * @return true value if orange design is set
     */
    boolean hasOrangeDesign();

    /**
     * Set the warning message shown if session token is too short
     *
     * @param shortSessionWarning warning message
     */
    void setShortSessionWarning(String shortSessionWarning);

    /**
     * Read together with getShortSessionWarningTitle, which is set through its own setter.
     */
    String getShortSessionWarning();

    void setShortSessionWarningTitle(String shortSessionWarningTitle);

    String getShortSessionWarningTitle();

    void setEnforcementMessage(String enforcementMessage);

    String getEnforcementMessage();

    void setDeleteMessage(String deleteMessage);

    String getDeleteMessage();

    void setHelpMessage(String helpMessage);

    /**
     * Unlike the setter, this getter needs a Context. Callers must supply one even when a message
     * was set.
     */
    String getHelpMessage(Context context);

    void setHelpOpenAtStartup(Boolean displayHelp);

    /**
     * The method name is part of the interface as spelled. Implementations must match it exactly.
     */
    Boolean isHelpOpenAtStatup();

    void setLoginWithLiveboxPrimaryAccount(boolean withLiveboxPrimaryAccount);

    boolean hasLoginWithLiveboxPrimaryAccount();

    // Other information

    String getLowLevelApiVersion();

    /**
     * Returned as a String, not as one of the int constants declared at the end of this interface.
     */
    String getAccountType();

    boolean hasPhoneNumberLoginOnly();

    /**
     * Return available forgotten password url of Stored login
     */
    String[] getAvailableForgottenUrls();


    /**
     * Return all available Platform provided by partners
     */
    String[] getAvailablePlatforms();



    /**
     * Interface fields are implicitly public static final, so these are compile-time constants.
     * The values 0, 1 and 2 must stay distinct so the three login modes can be told apart.
     */
    final static int EMAIL_AND_PHONE_NUMBER = 0;
    final static int EMAIL_ONLY = 1;
    final static int PHONE_NUMBER_ONLY = 2;
}
