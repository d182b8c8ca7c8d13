package com.orange.authentication.lowLevelApi.api;

import java.util.HashMap;

/** An authenticated identity: login, msisdn/email, session cookie and the raw back-end fields. */
public interface LowLevelAuthenticationIdentity {
    String[] getAvailableHierarchicalLevel();

    String[] getAvailableOrigins();

    String[] getAvailableTypes();

    String getCookieDomain();

    String getCookieExpiryDate();

    String getCookieName();

    String getCookiePath();

    String getCookieValue();

    String getEmail();

    LowLevelFilterType getFilterType();

    String getHierarchicalLevel();

    String getMsisdn();

    Integer getMss();

    String getOrigin();

    HashMap getRawWassupFields();

    String getRawWassupValue(String theKey);

    String getType();

    String getUserGivenLogin();

    String getUssoUri();

    boolean isCollectiveImplicitAuthenticationOrigin();

    boolean isCookieSecure();

    boolean isLoginPasswordAuthenticationOrigin();

    boolean isMobileConnectAuthenticationOrigin();

    boolean isMobileType();

    boolean isStorable();
}
