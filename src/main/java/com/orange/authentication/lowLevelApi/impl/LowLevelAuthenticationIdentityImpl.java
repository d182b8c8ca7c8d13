/*
 * Holds one authenticated identity's attributes (cookie data, MSISDN, login, email, mss and raw
 * fields), with the identity type, hierarchy level and sign-in origin kept as wrapper objects.
 * Setters such as setIntType, setAuthenticationOrigin and setMss build those values from raw
 * input, and the getters read the normalized strings back out of the wrappers, so each wrapper
 * must be assigned before any getter that dereferences it runs. getFilterType derives a category
 * from mss first and only then from the identity type.
 */
package com.orange.authentication.lowLevelApi.impl;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.authentication.lowLevelApi.api.LowLevelFilterType;

import java.io.Serializable;
import java.util.HashMap;

public class LowLevelAuthenticationIdentityImpl implements LowLevelAuthenticationIdentity, Serializable {
    /**
     * Parsed by setMss; null when absent or unparsable. Values 1 to 3 make getFilterType answer
     * business.
     */
    public Integer mss;
    public HierarchicalLevel hierarchicalLevel;
    public IdentityType identityType;
    public String userGivenLogin;
    public String msisdn;
    public String cookieName;
    public String cookieValue;
    public String cookieDomain;
    public String cookiePath;
    public boolean cookieSecure;
    public String cookieExpiryDate;
    public AuthenticationOrigin authenticationOrigin;
    public String ussoUri;
    public String email;
    public boolean storable;
    public long startTimer;
    public String state;
    public String requestUrl;
    public String clientId;
    /**
     * Created lazily by putRawWassupField, so it stays null until the first put; getRawWassupValue
     * casts its values to String.
     */
    public HashMap rawWassupFields;

    /**
     * Only ussoUri is taken from the argument; the wrapper fields start null and must be set
     * through setIntType, setAuthenticationOrigin or direct assignment before the getters that
     * read them.
     */
    public LowLevelAuthenticationIdentityImpl(String ussoUri) {
        this.hierarchicalLevel = null;
        this.identityType = null;
        this.userGivenLogin = null;
        this.msisdn = null;
        this.cookieValue = null;
        this.cookieName = null;
        this.cookieDomain = null;
        this.cookiePath = null;
        this.cookieExpiryDate = null;
        this.authenticationOrigin = null;
        this.ussoUri = null;
        this.ussoUri = ussoUri;
        this.cookieValue = null;
    }

    public void putRawWassupField(String theKey, String theValue) {
        if (this.rawWassupFields == null) {
            this.rawWassupFields = new HashMap();
        }
        // A null key is dropped, but the map is still created, so getRawWassupFields then returns
        // an empty map rather than null.
        if (theKey != null) {
            this.rawWassupFields.put(theKey, theValue);
        }
    }

    public void release() {
    }

    public void reset() {
    }

    @Override
    public String[] getAvailableHierarchicalLevel() {
        return HierarchicalLevel.LEVELS;
    }

    @Override
    public String[] getAvailableOrigins() {
        return AuthenticationOrigin.ORIGINS;
    }

    @Override
    public String[] getAvailableTypes() {
        return IdentityType.TYPES;
    }

    @Override
    public String getCookieDomain() {
        return this.cookieDomain;
    }

    @Override
    public String getCookieExpiryDate() {
        return this.cookieExpiryDate;
    }

    @Override
    public String getCookieName() {
        return this.cookieName;
    }

    @Override
    public String getCookiePath() {
        return this.cookiePath;
    }

    @Override
    public String getCookieValue() {
        return this.cookieValue;
    }

    @Override
    public String getEmail() {
        return this.email;
    }

    @Override
    public LowLevelFilterType getFilterType() {
        // mss takes priority: mss 2 with a mobile type gives business, while mss 4 or null falls
        // through to the type checks; identityType must then be set, and type "all" yields null.
        if (this.mss != null && this.mss.intValue() > 0 && this.mss.intValue() < 4) {
            return LowLevelFilterType.business;
        }
        if ("mobile".equals(this.identityType.type)) {
            return LowLevelFilterType.mobile;
        }
        if ("internet".equals(this.identityType.type)) {
            return LowLevelFilterType.internet;
        }
        if ("merged".equals(this.identityType.type)) {
            return LowLevelFilterType.merged;
        }
        if ("nsru".equals(this.identityType.type)) {
            return LowLevelFilterType.nsru;
        }
        return null;
    }

    @Override
    public String getHierarchicalLevel() {
        // Needs hierarchicalLevel to be assigned; no setter in this class creates it.
        return this.hierarchicalLevel.level;
    }

    public int getIntType() {
        return this.identityType.intType;
    }

    @Override
    public String getMsisdn() {
        return this.msisdn;
    }

    @Override
    public Integer getMss() {
        return this.mss;
    }

    @Override
    public String getOrigin() {
        // Returns the normalized origin, so an unknown input such as "sms" reads back as "all".
        return this.authenticationOrigin.origin;
    }

    @Override
    public HashMap getRawWassupFields() {
        return this.rawWassupFields;
    }

    @Override
    public String getRawWassupValue(String theKey) {
        // null covers both a missing key and a key stored with a null value.
        if (this.rawWassupFields == null || !this.rawWassupFields.containsKey(theKey)) {
            return null;
        }
        return (String) this.rawWassupFields.get(theKey);
    }

    public long getStartTimer() {
        return this.startTimer;
    }

    @Override
    public String getType() {
        return this.identityType.type;
    }

    @Override
    public String getUserGivenLogin() {
        return this.userGivenLogin;
    }

    @Override
    public String getUssoUri() {
        return this.ussoUri;
    }

    @Override
    public boolean isCollectiveImplicitAuthenticationOrigin() {
        return this.authenticationOrigin.isCollectiveImplicit();
    }

    @Override
    public boolean isCookieSecure() {
        return this.cookieSecure;
    }

    @Override
    public boolean isLoginPasswordAuthenticationOrigin() {
        return this.authenticationOrigin.isLoginPassword();
    }

    @Override
    public boolean isMobileConnectAuthenticationOrigin() {
        // Compares the stored string, which the AuthenticationOrigin constructor kept only because
        // it already matched "mobile_connect" ignoring case.
        return "mobile_connect".equalsIgnoreCase(this.authenticationOrigin.origin);
    }

    @Override
    public boolean isMobileType() {
        if (this.identityType == null) {
            return false;
        }
        // merged counts as mobile only when userGivenLogin is null; "internet", "nsru" and "all"
        // never do.
        return "mobile".equals(this.identityType.type) || ("merged".equals(this.identityType.type) && this.userGivenLogin == null);
    }

    @Override
    public boolean isStorable() {
        return this.storable;
    }

    public void setIntType(int theIntType) {
        this.identityType = new IdentityType(theIntType);
    }

    public void setMss(String theMss) {
        try {
            // Any failure, including null, "abc" or "99999999999" overflowing int, leaves mss
            // null; "3" gives 3.
            this.mss = Integer.valueOf(Integer.parseInt(theMss));
        } catch (Exception e) {
            this.mss = null;
        }
    }

    public void setAuthenticationOrigin(String theAuthenticationOrigin) {
        this.authenticationOrigin = new AuthenticationOrigin(theAuthenticationOrigin);
    }

    public void setStartTimer() {
        // Wall-clock milliseconds since the epoch, read back by getStartTimer.
        this.startTimer = System.currentTimeMillis();
    }
}
