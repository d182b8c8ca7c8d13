/*
 * Implements the IUserPreferencesManagerApi binder interface by forwarding each user preference
 * read or write to the UserSettings object the kernel returns, fetched again on each call. Each
 * setter returns the boolean the settings object produces for the change, and each getter returns
 * the value it reads without change. Billing periods travel as EQBillingPeriod objects.
 * Per-service preferences arrive as enum ordinals that are decoded with values()[n].
 */
package com.v3d.equalcore.inpc.server.binder;

import com.v3d.equalcore.preferences.aidl.IUserPreferencesManagerApi;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.UserSettings;

public class SettingsServiceStub extends BaseProxy {

    public SettingsServiceStub() {
        mStub = new IUserPreferencesManagerApi.Stub() {
            @Override
            public boolean setReportDataEnabled(boolean aEnable) {
                // Returns whatever the settings object reports for the write; the stub gives true
                // or false no meaning of its own.
                return getSettingsManager(SettingsServiceStub.this).setReportDataEnabled(aEnable);
            }

            @Override
            public boolean isReportDataEnabled() {
                return getSettingsManager(SettingsServiceStub.this).isReportDataEnabled();
            }

            @Override
            public boolean setReportDataEnabledInRoaming(boolean aEnable) {
                return getSettingsManager(SettingsServiceStub.this).setReportDataEnabledInRoaming(aEnable);
            }

            @Override
            public boolean isReportDataEnabledInRoaming() {
                return getSettingsManager(SettingsServiceStub.this).isReportDataEnabledInRoaming();
            }

            @Override
            public boolean setLocationEnabled(boolean aEnable) {
                return getSettingsManager(SettingsServiceStub.this).setLocationEnabled(aEnable);
            }

            @Override
            public boolean isLocationEnabled() {
                return getSettingsManager(SettingsServiceStub.this).isLocationEnabled();
            }

            @Override
            public boolean setTestsSynchronizationEnabled(boolean aEnable) {
                // Same forward-and-return pattern as the other flags; neither the setters nor the
                // getters here keep a local copy of the value.
                return getSettingsManager(SettingsServiceStub.this).setTestsSynchronizationEnabled(aEnable);
            }

            @Override
            public boolean isTestsSynchronizationEnabled() {
                return getSettingsManager(SettingsServiceStub.this).isTestsSynchronizationEnabled();
            }

            @Override
            public boolean setMessageEnable(boolean aEnable) {
                return getSettingsManager(SettingsServiceStub.this).setMessageEnable(aEnable);
            }

            @Override
            public boolean isMessagesEnabled() {
                return getSettingsManager(SettingsServiceStub.this).isMessagesEnabled();
            }

            @Override
            public boolean setSurveyEnabled(boolean aEnable) {
                return getSettingsManager(SettingsServiceStub.this).setSurveyEnabled(aEnable);
            }

            @Override
            public boolean isSurveyEnabled() {
                return getSettingsManager(SettingsServiceStub.this).isSurveyEnabled();
            }

            @Override
            public boolean setWiFiModeEnabled(boolean aEnable) {
                return getSettingsManager(SettingsServiceStub.this).setWiFiModeEnabled(aEnable);
            }

            @Override
            public boolean isWiFiModeEnabled() {
                return getSettingsManager(SettingsServiceStub.this).isWiFiModeEnabled();
            }

            @Override
            public boolean setBillingPeriod(EQBillingPeriod aBillingPeriod) {
                // The EQBillingPeriod object is passed straight through, so a null from the caller
                // reaches the settings object as null.
                return getSettingsManager(SettingsServiceStub.this).setBillingPeriod(aBillingPeriod);
            }

            @Override
            public EQBillingPeriod getBillingPeriod() {
                return getSettingsManager(SettingsServiceStub.this).getBillingPeriod();
            }

            @Override
            public boolean setPreferenceValue(int aServiceMode, int aService, boolean aEnable) {
                // Ordinals decode by declaration order, so aServiceMode 1 with aService 0 selects
                // the second EQServiceMode and the first EQService. An out-of-range value throws
                // ArrayIndexOutOfBoundsException before the settings object is touched.
                return getSettingsManager(SettingsServiceStub.this).setLocationEnabled(EQServiceMode.values()[aServiceMode], EQService
                        .values()[aService], aEnable);
            }

            @Override
            public boolean getPreferenceValue(int aServiceMode, int aService) {
                // Uses the same ordinal decoding as setPreferenceValue and fails the same way on
                // an out-of-range value.
                return getSettingsManager(SettingsServiceStub.this).isLocationEnabled(EQServiceMode.values()[aServiceMode], EQService
                        .values()[aService]);
            }
        };
    }

    @Override
    public Object createStub() {
        return mStub;
    }

    /**
     * Static helper the anonymous stub calls with SettingsServiceStub.this to reach the private
     * lookup.
     */
    public static UserSettings getSettingsManager(SettingsServiceStub server) {
        return server.fetchSettingsManager();
    }

    private UserSettings fetchSettingsManager() {
        // Unlike the other stubs, this one takes the settings object from the kernel instance
        // itself rather than looking up a manager by name. It is fetched on every call.
        return KernelApi.getKernel().getUserSettings();
    }
}
