package com.orange.authentication.lowLevelApi.api;

import java.util.ArrayList;

/** Settings of the low-level API: platform, country, service id, filters, pinning, extra fields. */
public interface LowLevelAuthenticationConfiguration {
    String getLowLevelApiVersion();

    String[] getExpectedFPs();

    LowLevelAuthenticationPlatform getLowLevelAuthenticationPlatform();

    void setLowLevelAuthenticationPlatform(LowLevelAuthenticationPlatform platform);

    String getCountryCode();

    void setCountryCode(String countryCode);

    String getServiceId();

    void setServiceId(String serviceId);

    boolean isCPEnforced();

    void setCPEnforced(boolean cpEnforced);

    boolean hasAllowLongTermCookie();

    void setAllowLongTermCookie(boolean allowLongTermCookie);

    LowLevelFilterType[] getFilterTypes();

    void setFilteredTypes(LowLevelFilterType[] filterTypes);

    String getMobileCountryOperator();

    void setMobileCountryOperator(String mobileCountryOperator);

    void addExtraAuthenticationParameter(String extraAuthenticationParameter);

    String[] getAvailablePlatforms();

    ArrayList<String> getExtraAuthenticationParameters();

    void removeAllExtraAuthenticationParameter();
}
