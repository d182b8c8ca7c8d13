/*
 * Holds the settings of the client authentication screen. Display flags, messages, URLs and nested
 * sub-configurations live in fields here, while the filter rule, service id, country code,
 * platform and extra parameters sit in a LowLevelAuthenticationConfiguration that many methods
 * only forward to. The constructor must run first: it sets the defaults and also builds the static
 * default help text that getHelpMessage compares against. The filter types held by the low-level
 * configuration drive getFilterRule, getFilterHint, getHelpMessage and hasPhoneNumberLoginOnly.
 * Some of the chosen texts are formatted with the account type, which setOrangeDesign switches.
 */
package com.orange.authentication.manager.highLevelApi.client.impl;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationConfigurationImpl;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiEnforcementConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcess;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiFilterRule;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiFingerPrintConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiForgottenUrl;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiMobileConnectConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiNsruConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiSsoConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * the Class ClientAuthenticationApiConfigurationImpl,
 * implementation of the interface ClientAuthenticationApiConfiguration.
 */
public class ClientAuthenticationApiConfigurationImpl implements ClientAuthenticationApiConfiguration {

    /**
     * Each getFilterHint call writes the hint it returns here, so this field holds the last hint
     * produced; nothing else in this class reads it.
     */
    public String filterHint;
    /**
     * Static, so all instances share it, and each constructor call overwrites it. getHelpMessage
     * treats a helpMessage equal to this text as not customised and then picks a filter-based text
     * instead.
     */
    public static String defaultHelpMessage;

    /**
     * Both defaults are null, so a fresh configuration has no preset login and no extra process.
     */
    public static final String defaultLogin = null;
    public static final ClientAuthenticationApiExtraProcess defaultExtraProcess = null;

    /**
     * Holds the filter types, service id, country code, platform and extra authentication
     * parameters; the getters and setters for these values read and write it rather than fields of
     * this class.
     */
    public LowLevelAuthenticationConfiguration lowLevelConfiguration;

    public boolean orangeDesign;
    public String login;
    public String forgottenUrl;
    public String createPasswordUrl;
    public boolean defaultStaySignedOptIn;
    public ClientAuthenticationApiExtraProcess extraProcess;
    public String accountType;

    public ClientAuthenticationApiNsruConfiguration nsruConfiguration;
    public ClientAuthenticationApiFingerPrintConfiguration fpConfiguration;
    public ClientAuthenticationApiMobileConnectConfiguration mobileConnectConfiguration;
    public ClientAuthenticationApiEnforcementConfiguration enforcementConfiguration;
    public ClientAuthenticationApiSsoConfiguration ssoConfiguration;
    public boolean loginWithLiveboxPrimaryAccount;
    public String enforcementMessage;
    public String deleteMessage;
    public String imageFooter;
    public String alternativeTitle;
    /**
     * Boxed Boolean: setBackArrowVisibility and setHelpOpenAtStartup accept null, and the matching
     * getters return whatever was stored, null included.
     */
    public Boolean backArrowVisible;
    public String helpMessage;
    public Boolean helpOpenAtStartup;

    /**
     * Boxed, but the setter only passes it a primitive. hasEnforcementWithCookie unboxes it, so a
     * null written straight into this public field would make that getter throw
     * NullPointerException.
     */
    public Boolean enforcementWithCookie;

    /**
     * These start as empty strings rather than null, so their getters return an empty string until
     * a setter is called.
     */
    public String shortSessionWarning = "";
    public String shortSessionWarningTitle = "";

    /**
     * The context is used only to load the default help text; the remaining defaults are fixed
     * values or new sub-configuration objects.
     */
    public ClientAuthenticationApiConfigurationImpl(Context context) {
        this.lowLevelConfiguration = new LowLevelAuthenticationConfigurationImpl();
        this.orangeDesign = true;
        this.login = defaultLogin;
        this.forgottenUrl = ClientAuthenticationApiForgottenUrl.PROD.toString();
        this.createPasswordUrl = "https://password.example/?";
        this.defaultStaySignedOptIn = true;
        this.extraProcess = defaultExtraProcess;
        this.accountType = "Acme";
        this.nsruConfiguration = new NsruConfigurationImpl();

        this.fpConfiguration = new FingerPrintConfigurationImpl();
        // Sets the fingerprint-for-SSO flag to false explicitly on the freshly created fingerprint
        // configuration.
        this.fpConfiguration.setFingerPrintMandatoryForSso(false);

        this.mobileConnectConfiguration = new MobileConnectConfigurationImpl();
        this.loginWithLiveboxPrimaryAccount = false;
        this.ssoConfiguration = ClientAuthenticationApiSsoConfiguration.RE_AUTHENTICATION_WITH_FP_OR_MC_OR_PWD;
        this.enforcementConfiguration = ClientAuthenticationApiEnforcementConfiguration.STANDARD_MODE_MC_FP_PWD;
        this.alternativeTitle = null;
        this.backArrowVisible = true;
        helpOpenAtStartup = false;
        // Formats the text with getAccountType(), so accountType must already be assigned above.
        // The result also seeds helpMessage, which makes getHelpMessage start out choosing its
        // text from the filter rule.
        defaultHelpMessage = context.getResources().getString(R.string.wass_login_filter_default_help, getAccountType());
        this.helpMessage = defaultHelpMessage;

        this.enforcementWithCookie = false;
    }

    public LowLevelAuthenticationConfiguration getLowLevelConfiguration() {
        return lowLevelConfiguration;
    }

    /**
     * @return hint for the login box, matching the current filter rule
     */
    public String getFilterHint(Context context) {
        // Starts from the default hint, then replaces it with the hint of the matching rule. A
        // rule matches when its filter types equal the low-level ones under Arrays.equals, which
        // compares element by element, so order matters. When no rule matches, the default hint
        // stays.
        Resources appRes = context.getResources();
        filterHint = appRes.getString(R.string.wass_login_filter_default_hint);

        // Example: after setFilterRule(BUSINESS), the stored types equal BUSINESS's, so this
        // branch returns the business hint.
        if (Arrays.equals(ClientAuthenticationApiFilterRule.BUSINESS.getFilterTypes(),
                getLowLevelConfiguration().getFilterTypes())) {
            filterHint = appRes.getString(R.string.wass_login_filter_business_hint);

        } else if (Arrays.equals(ClientAuthenticationApiFilterRule.INTERNET_OR_MERGED.getFilterTypes(),
                getLowLevelConfiguration().getFilterTypes())) {
            filterHint = appRes.getString(R.string.wass_login_filter_internet_hint);

        } else if (Arrays.equals(ClientAuthenticationApiFilterRule.INTERNET_OR_MERGED_NSRU.getFilterTypes(),
                getLowLevelConfiguration().getFilterTypes())) {
            filterHint = appRes.getString(R.string.wass_login_filter_internet_and_nsru_hint);

        } else if (Arrays.equals(ClientAuthenticationApiFilterRule.MOBILE_OR_INTERNET_OR_MERGED.getFilterTypes(),
                getLowLevelConfiguration().getFilterTypes())) {
            filterHint = appRes.getString(
                    R.string.wass_login_filter_public_hint);

        } else if (Arrays.equals(ClientAuthenticationApiFilterRule.MOBILE_OR_INTERNET_OR_MERGED_NSRU.getFilterTypes(),
                getLowLevelConfiguration().getFilterTypes())) {
            // MOBILE_OR_INTERNET_OR_MERGED_NSRU, NO_RULE and NONE all end with the same default
            // hint as the fallback.
            filterHint = appRes.getString(R.string.wass_login_filter_default_hint);

        } else if (Arrays.equals(ClientAuthenticationApiFilterRule.MOBILE_OR_MERGED.getFilterTypes(),
                getLowLevelConfiguration().getFilterTypes())) {
            // This mobile hint is the only hint formatted with the account type, so it changes
            // after setOrangeDesign.
            filterHint = appRes.getString(
                    R.string.wass_login_filter_mobile_hint, getAccountType());

        } else if (Arrays.equals(ClientAuthenticationApiFilterRule.NO_RULE.getFilterTypes(),
                getLowLevelConfiguration().getFilterTypes())
                || Arrays.equals(ClientAuthenticationApiFilterRule.NONE.getFilterTypes(),
                getLowLevelConfiguration().getFilterTypes())) {
            filterHint = appRes.getString(R.string.wass_login_filter_default_hint);

        } else if (Arrays.equals(ClientAuthenticationApiFilterRule.NSRU.getFilterTypes(),
                getLowLevelConfiguration().getFilterTypes())) {
            filterHint = appRes.getString(R.string.wass_login_filter_internet_and_nsru_hint);
        }
        return filterHint;
    }

    @Override
    public Boolean isHelpOpenAtStatup() {
        return helpOpenAtStartup;
    }

    @Override
    public void addExtraAuthenticationParameter(String key) {
        // Parameters added here end up in the list that getExtraAuthenticationParameters returns,
        // and removeAllExtraAuthenticationParameter empties that list.
        getLowLevelConfiguration().addExtraAuthenticationParameter(key);
    }

    @Override
    public String getAccountType() {
        return accountType;
    }

    @Override
    public String getAlternativeTitle() {
        return alternativeTitle;
    }

    @Override
    public String[] getAvailableForgottenUrls() {
        return ClientAuthenticationApiForgottenUrl.Companion.getArray();
    }

    @Override
    public String[] getAvailablePlatforms() {
        return getLowLevelConfiguration().getAvailablePlatforms();
    }

    @Override
    public String getCountryHeader() {
        // The country header is stored as the low-level country code; setCountryHeader writes the
        // same value.
        return getLowLevelConfiguration().getCountryCode();
    }

    @Override
    public String getCreatePasswordUrl() {
        return createPasswordUrl;
    }

    @Override
    public String getDeleteMessage() {
        // Null or empty gives null. A message shorter than 200 characters comes back whole; a
        // longer one is cut to its first 200 characters, so a 250-character message returns 200
        // characters.
        if (!TextUtils.isEmpty(this.deleteMessage)) {
            if (this.deleteMessage.length() < 200) {
                return this.deleteMessage;
            } else {
                return this.deleteMessage.substring(0, 200);
            }
        } else {
            return null;
        }
    }

    @Override
    public ClientAuthenticationApiEnforcementConfiguration getEnforcementConfiguration() {
        return enforcementConfiguration;
    }

    @Override
    public String getEnforcementMessage() {
        // Same rule as getDeleteMessage, but the cap is 240 characters: a 300-character message
        // returns its first 240 characters, and an empty one returns null.
        if (!TextUtils.isEmpty(this.enforcementMessage)) {
            if (this.enforcementMessage.length() < 240) {
                return this.enforcementMessage;
            } else {
                return this.enforcementMessage.substring(0, 240);
            }
        } else {
            return null;
        }
    }

    @Override
    public ArrayList getExtraAuthenticationParameters() {
        return getLowLevelConfiguration().getExtraAuthenticationParameters();
    }

    @Override
    public ClientAuthenticationApiExtraProcess getExtraProcess() {
        return extraProcess;
    }

    @Override
    @Deprecated
    public ClientAuthenticationApiFingerPrintConfiguration getFPConfiguration() {
        return fpConfiguration;
    }

    @Override
    public ClientAuthenticationApiFilterRule getFilterRule() {
        // NO_RULE is the result whenever no rule's filter types equal the stored ones, for example
        // when the low-level types hold a combination that no rule declares.
        ClientAuthenticationApiFilterRule filterRule = ClientAuthenticationApiFilterRule.NO_RULE;
        List<ClientAuthenticationApiFilterRule> filterRules = Arrays.asList(
                ClientAuthenticationApiFilterRule.values());
        // Rules are checked in declaration order and the loop stops at the first match, so if two
        // rules had equal types, the earlier one would be reported.
        for (ClientAuthenticationApiFilterRule rule : filterRules) {
            if (Arrays.equals(rule.getFilterTypes(), getLowLevelConfiguration().getFilterTypes())) {
                filterRule = rule;
                break;
            }
        }
        return filterRule;
    }

    @Override
    public String[] getFilterRuleNames() {
        ArrayList<String> names = new ArrayList<>();
        // Names come out in declaration order, the same order that getFilterRule searches.
        for (ClientAuthenticationApiFilterRule rule : ClientAuthenticationApiFilterRule.values()) {
            names.add(rule.name());
        }
        return names.toArray(new String[names.size()]);
    }

    @Override
    public String getForgottenUrl() {
        return forgottenUrl;
    }

    @Override
    public String getHelpMessage(Context context) {
        // A filter-based text is chosen only while helpMessage still equals the static default, so
        // a text set through setHelpMessage is returned unchanged. Once a branch stores a text
        // that differs from the default, later calls return that text even if the filter rule
        // changes afterwards.
        if (defaultHelpMessage.equals(this.helpMessage)) {
            Resources res = context.getResources();
            if (Arrays.equals(ClientAuthenticationApiFilterRule.BUSINESS.getFilterTypes(),
                    getLowLevelConfiguration().getFilterTypes())) {
                this.helpMessage = res.getString(R.string.wass_login_filter_business_help);

            } else if (Arrays.equals(ClientAuthenticationApiFilterRule.INTERNET_OR_MERGED.getFilterTypes(),
                    getLowLevelConfiguration().getFilterTypes())) {
                this.helpMessage = res.getString(
                        R.string.wass_login_filter_internet_help);

            } else if (Arrays.equals(ClientAuthenticationApiFilterRule.INTERNET_OR_MERGED_NSRU.getFilterTypes(),
                    getLowLevelConfiguration().getFilterTypes())) {
                this.helpMessage = res.getString(R.string.wass_login_filter_internet_and_nsru_help);

            } else if (Arrays.equals(ClientAuthenticationApiFilterRule.MOBILE_OR_INTERNET_OR_MERGED.getFilterTypes(),
                    getLowLevelConfiguration().getFilterTypes())) {
                // From here on the texts are formatted with getAccountType(). After
                // setOrangeDesign changes the account type, a newly chosen text uses the new type,
                // even though defaultHelpMessage still holds the constructor's version.
                this.helpMessage = context.getResources().getString(
                        R.string.wass_login_filter_public_help, getAccountType());

            } else if (Arrays.equals(ClientAuthenticationApiFilterRule.MOBILE_OR_INTERNET_OR_MERGED_NSRU.getFilterTypes(),
                    getLowLevelConfiguration().getFilterTypes())) {
                // This branch and the NO_RULE and NONE branches rebuild the default text with the
                // current account type. If that type is unchanged, the result equals
                // defaultHelpMessage, so the next call chooses a text again.
                this.helpMessage = context.getResources().getString(
                        R.string.wass_login_filter_default_help, getAccountType());

            } else if (Arrays.equals(ClientAuthenticationApiFilterRule.MOBILE_OR_MERGED.getFilterTypes(),
                    getLowLevelConfiguration().getFilterTypes())) {
                this.helpMessage = context.getResources().getString(
                        R.string.wass_login_filter_mobile_help, getAccountType());

            } else if (Arrays.equals(ClientAuthenticationApiFilterRule.NO_RULE.getFilterTypes(),
                    getLowLevelConfiguration().getFilterTypes())) {
                this.helpMessage = context.getResources().getString(
                        R.string.wass_login_filter_default_help, getAccountType());

            } else if (Arrays.equals(ClientAuthenticationApiFilterRule.NONE.getFilterTypes(),
                    getLowLevelConfiguration().getFilterTypes())) {
                this.helpMessage = context.getResources().getString(
                        R.string.wass_login_filter_default_help, getAccountType());

            } else if (Arrays.equals(ClientAuthenticationApiFilterRule.NSRU.getFilterTypes(),
                    getLowLevelConfiguration().getFilterTypes())) {
                this.helpMessage = res.getString(R.string.wass_login_filter_nsru_help);

            }
        }
        // When no branch matched, the default text is returned and stays open to a filter-based
        // choice on later calls.
        return this.helpMessage;
    }

    @Override
    public String getImageFooter() {
        return imageFooter;
    }

    @Override
    public String getLogin() {
        return login;
    }

    @Override
    public String getLowLevelApiVersion() {
        return getLowLevelConfiguration().getLowLevelApiVersion();
    }

    @Override
    public LowLevelAuthenticationPlatform getLowLevelAuthenticationPlatform() {
        return getLowLevelConfiguration().getLowLevelAuthenticationPlatform();
    }

    @Override
    public ClientAuthenticationApiMobileConnectConfiguration getMobileConnectConfiguration() {
        return mobileConnectConfiguration;
    }

    @Override
    public ClientAuthenticationApiNsruConfiguration getNsruConfiguration() {
        return nsruConfiguration;
    }

    @Override
    public String getServiceId() {
        return getLowLevelConfiguration().getServiceId();
    }

    @Override
    public String getShortSessionWarning() {
        return shortSessionWarning;
    }

    @Override
    public String getShortSessionWarningTitle() {
        return shortSessionWarningTitle;
    }

    @Override
    public ClientAuthenticationApiSsoConfiguration getSsoConfiguration() {
        return ssoConfiguration;
    }

    @Override
    public boolean hasDefaultStaySignedOptIn() {
        return defaultStaySignedOptIn;
    }

    @Override
    public boolean hasEnforcementWithCookie() {
        return enforcementWithCookie;
    }

    @Override
    public boolean hasLoginWithLiveboxPrimaryAccount() {
        return loginWithLiveboxPrimaryAccount;
    }

    @Override
    public boolean hasOrangeDesign() {
        return orangeDesign;
    }

    @Override
    public boolean hasPhoneNumberLoginOnly() {
        // True only when the filter types equal BUSINESS's, the same test that selects the
        // business hint and the business help text.
        return Arrays.equals(ClientAuthenticationApiFilterRule.BUSINESS.getFilterTypes(),
                getLowLevelConfiguration().getFilterTypes());
    }

    @Override
    public Boolean isBackArrowVisible() {
        return backArrowVisible;
    }

    @Override
    public void removeAllExtraAuthenticationParameter() {
        getLowLevelConfiguration().removeAllExtraAuthenticationParameter();
    }

    @Override
    public void setAlternativeTitle(String alternativeTitle) {
        this.alternativeTitle = alternativeTitle;
    }

    @Override
    public void setBackArrowVisibility(Boolean backArrowVisible) {
        this.backArrowVisible = backArrowVisible;
    }

    @Override
    public void setCountryHeader(String countryHeader) {
        getLowLevelConfiguration().setCountryCode(countryHeader);
    }

    @Override
    public void setDefaultStaySignedOptIn(boolean defaultStaySignedOptIn) {
        this.defaultStaySignedOptIn = defaultStaySignedOptIn;
    }

    @Override
    public void setDeleteMessage(String deleteMessage) {
        this.deleteMessage = deleteMessage;
    }

    @Override
    public void setEnforcementConfiguration(ClientAuthenticationApiEnforcementConfiguration enforcementConfiguration) {
        this.enforcementConfiguration = enforcementConfiguration;
    }

    @Override
    public void setEnforcementMessage(String enforcementMessage) {
        this.enforcementMessage = enforcementMessage;
    }

    @Override
    public void setEnforcementWithCookie(boolean checked) {
        this.enforcementWithCookie = checked;
    }

    @Override
    public void setExtraProcess(ClientAuthenticationApiExtraProcess extraProcess) {
        this.extraProcess = extraProcess;
    }

    @Override
    @Deprecated
    public void setFPConfiguration(ClientAuthenticationApiFingerPrintConfiguration fpConfiguration) {
        this.fpConfiguration = fpConfiguration;
    }

    @Override
    public void setFilterRule(ClientAuthenticationApiFilterRule rule) {
        // Only the rule's filter types are stored, not the rule itself; getFilterRule recovers a
        // rule by matching these types. A null rule throws NullPointerException here.
        getLowLevelConfiguration().setFilteredTypes(rule.getFilterTypes());
    }

    @Override
    public void setForgottenUrl(String forgottenUrl) {
        this.forgottenUrl = forgottenUrl;
    }

    @Override
    public void setHelpMessage(String helpMessage) {
        // Any text other than the static default stops getHelpMessage from replacing it with a
        // filter-based text.
        this.helpMessage = helpMessage;
    }

    @Override
    public void setHelpOpenAtStartup(Boolean helpOpenAtStartup) {
        this.helpOpenAtStartup = helpOpenAtStartup;
    }

    @Override
    public void setImageFooter(String uri) {
        this.imageFooter = uri;
    }

    @Override
    public void setLogin(String login) {
        this.login = login;
    }

    @Override
    public void setLoginWithLiveboxPrimaryAccount(boolean login) {
        this.loginWithLiveboxPrimaryAccount = login;
    }

    @Override
    public void setLowLevelAuthenticationPlatform(LowLevelAuthenticationPlatform platform) {
        getLowLevelConfiguration().setLowLevelAuthenticationPlatform(platform);
    }

    @Override
    public void setMobileConnectConfiguration(ClientAuthenticationApiMobileConnectConfiguration configuration) {
        this.mobileConnectConfiguration = configuration;
    }

    @Override
    public void setNsruConfiguration(ClientAuthenticationApiNsruConfiguration nsruConfiguration) {
        this.nsruConfiguration = nsruConfiguration;
    }

    @Override
    public void setOrangeDesign(boolean orangeDesign) {
        this.orangeDesign = orangeDesign;
        // Also switches accountType between two fixed names. Mobile hints and account-typed help
        // texts built after this call use the new type, but defaultHelpMessage is not rebuilt.
        this.accountType = orangeDesign ? "Acme" : "Zenith";
    }

    @Override
    public void setServiceId(String id) {
        getLowLevelConfiguration().setServiceId(id);
    }

    @Override
    public void setShortSessionWarning(String shortSessionWarning) {
        this.shortSessionWarning = shortSessionWarning;
    }

    @Override
    public void setShortSessionWarningTitle(String shortSessionWarningTitle) {
        this.shortSessionWarningTitle = shortSessionWarningTitle;
    }

    @Override
    public void setSsoConfiguration(ClientAuthenticationApiSsoConfiguration configuration) {
        this.ssoConfiguration = configuration;
    }
}
