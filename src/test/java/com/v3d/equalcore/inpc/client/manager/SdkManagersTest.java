package com.v3d.equalcore.inpc.client.manager;

import static org.junit.Assert.*;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.bootstrap.EQualOneApiClient;
import com.v3d.equalcore.external.bootstrap.SdkHostApp;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The managers the app reads through the connected client, each one over its binder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkHostApp.class)
public class SdkManagersTest {

    EQualOneApiClient client;

    @Before
    public void connect() throws Exception {
        client = ((SdkHostApp) RuntimeEnvironment.getApplication()).awaitConnected().getCoreClient();
    }

    @Test
    public void userPreferencesTravelToTheService() {
        UserPreferencesManagerProxy prefs = (UserPreferencesManagerProxy) client.getManager(300);
        assertTrue(prefs.setReportDataEnabled(true));
        assertTrue(prefs.isReportDataEnabled());
        assertTrue(prefs.setReportDataEnabled(false));
        assertFalse(prefs.isReportDataEnabled());
        assertTrue(prefs.setLocationEnabled(EQServiceMode.OCM, EQService.VOICE, false));
        assertTrue(prefs.setLocationEnabled(EQServiceMode.SSM, EQService.VOICE, true));
        assertFalse(prefs.isLocationEnabled(EQServiceMode.OCM, EQService.VOICE));
        assertTrue(prefs.isLocationEnabled(EQServiceMode.SSM, EQService.VOICE));
        assertTrue(prefs.setBillingPeriod(new EQBillingPeriod(EQBillingPeriod.BillingPeriodRenewal.BILLING_PERIOD_RENEWAL_MONTHLY, (short) 12)));
        assertEquals(12, prefs.getBillingPeriod().getDay());
        assertEquals(EQBillingPeriod.BillingPeriodRenewal.BILLING_PERIOD_RENEWAL_MONTHLY, prefs.getBillingPeriod().getRenewal());
        // the app's opt-in (CollectionManager) goes through enable()
        client.enable(true);
        assertTrue(client.isEnable());
    }

    @Test
    public void agentInformationAndDebugComeFromTheService() throws Exception {
        AgentInformationManagerProxy info = (AgentInformationManagerProxy) client.getManager(100);
        assertEquals("9.5.1.1", info.getAgentVersion());
        // no licence was ever granted: it stays inactive
        assertFalse(info.isLicenseActive());
        // baseUrl of res/raw/equalone_config
        assertEquals("http://localhost:8080", info.getServerURL().toString());
        DebugManagerProxy debug = (DebugManagerProxy) client.getManager(200);
        assertFalse(debug.isLogEnabled());
        assertEquals(5, debug.getLogsLevel());
    }
}
