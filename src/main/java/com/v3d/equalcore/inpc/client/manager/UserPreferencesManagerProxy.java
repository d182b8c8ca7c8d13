/*
 * Exposes the user-preference getters and setters of EQUserPreferencesManager by forwarding each
 * call to the UserPrefsProxy given to the constructor and returning its result unchanged. The
 * class keeps no state of its own, so every value read or written lives behind that proxy. It also
 * reports itself available without checking anything.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.EQUserPreferencesManager;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.inpc.client.endpoint.UserPrefsProxy;

public class UserPreferencesManagerProxy implements EQUserPreferencesManager, Availability {

	/**
	 * Every method delegates through this reference. It is public and not final, so replacing it
	 * redirects all later calls, and a null value makes each method throw NullPointerException.
	 */
	public UserPrefsProxy mUserPreferencesManagerAIDLProxy;
	
		
	public UserPreferencesManagerProxy(UserPrefsProxy inUserPreferencesManagerAIDLProxy) {
		mUserPreferencesManagerAIDLProxy = inUserPreferencesManagerAIDLProxy;
	}
	
    @Override
    public boolean isAvailable() {
        // Always true
        return true;
    }

	
	public EQBillingPeriod getBillingPeriod() {
		return mUserPreferencesManagerAIDLProxy.getBillingPeriod();
	}

    public boolean isLocationEnabled() {
        return mUserPreferencesManagerAIDLProxy.isLocationEnabled();
    }

	public boolean isMessagesEnabled() {
		return mUserPreferencesManagerAIDLProxy.isMessagesEnabled();
	}

	@Override
	public boolean isReportDataEnabled() {
		return mUserPreferencesManagerAIDLProxy.isReportDataEnabled();
	}

	public boolean isReportDataEnabledInRoaming() {
		return mUserPreferencesManagerAIDLProxy.isReportDataEnabledInRoaming();
	}

	public boolean isSurveyEnabled() {
		return mUserPreferencesManagerAIDLProxy.isSurveyEnabled();
	}

	public boolean isTestsSynchronizationEnabled() {
		return mUserPreferencesManagerAIDLProxy.isTestsSynchronizationEnabled();
	}

	public boolean isWiFiModeEnabled() {
		return mUserPreferencesManagerAIDLProxy.isWiFiModeEnabled();
	}

	/**
	 * The proxy's boolean is returned as-is; no check or conversion is applied to the billing
	 * period here, so a null argument is passed straight through.
	 */
	public boolean setBillingPeriod(EQBillingPeriod inBillingPeriod) {
		return mUserPreferencesManagerAIDLProxy.setBillingPeriod(inBillingPeriod);
	}

	public boolean setLocationEnabled(boolean inValue) {
		return mUserPreferencesManagerAIDLProxy.setLocationEnabled(inValue);
	}

    public boolean setMessageEnable(boolean inValue) {
	    return mUserPreferencesManagerAIDLProxy.setMessageEnable(inValue);
    }

	@Override
	public boolean setReportDataEnabled(boolean inValue) {
		return mUserPreferencesManagerAIDLProxy.setReportDataEnabled(inValue);
	}

	@Override
	public boolean setReportDataEnabledInRoaming(boolean inValue) {
		return mUserPreferencesManagerAIDLProxy.setReportDataEnabledInRoaming(inValue);
	}
	
	public boolean setSurveyEnabled(boolean inValue) {
		return mUserPreferencesManagerAIDLProxy.setSurveyEnabled(inValue);
	}


	public boolean setTestsSynchronizationEnabled(boolean inValue) {
	    return mUserPreferencesManagerAIDLProxy.setTestsSynchronizationEnabled(inValue);
	}

	public boolean setWiFiModeEnabled(boolean inValue) {
	    return mUserPreferencesManagerAIDLProxy.setWiFiModeEnabled(inValue);
	}

    /**
     * Both enums are sent as their ordinal positions, so the ints the receiver sees depend on the
     * declaration order of EQServiceMode and EQService; reordering or inserting constants changes
     * the numbers sent. A null mode or service throws NullPointerException before any call is
     * made.
     */
    public boolean isLocationEnabled(EQServiceMode inMode, EQService inService) {
        return mUserPreferencesManagerAIDLProxy.isLocationEnabledFor(inMode.ordinal(), inService.ordinal());
    }

    /**
     * Uses the same ordinal encoding as the getter above, so values set here and read there stay
     * aligned only while both enums keep their order.
     */
    public boolean setLocationEnabled(EQServiceMode inMode, EQService inService, boolean inEnabled) {
         return mUserPreferencesManagerAIDLProxy.setLocationEnabledFor(inMode.ordinal(), inService.ordinal(), inEnabled);
    }
	
}
