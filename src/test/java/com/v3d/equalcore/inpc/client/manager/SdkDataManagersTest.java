package com.v3d.equalcore.inpc.client.manager;

import static org.junit.Assert.*;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.bootstrap.EQualOneApiClient;
import com.v3d.equalcore.external.bootstrap.SdkHostApp;
import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.alerting.alert.EQAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQBatteryAlert;
import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.external.manager.message.EQMessageListener;
import com.v3d.equalcore.external.manager.message.EQMessageStatus;
import com.v3d.equalcore.external.manager.result.enums.EQBatteryStatus;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.alerting.VoiceGeneralInfoAlerting;
import com.v3d.equalcore.internal.alerting.engine.AlertingManager;
import com.v3d.equalcore.internal.alerting.voice.VoiceAlertCube;
import com.v3d.equalcore.internal.battery.levels.BatteryLevelsByDate;
import com.v3d.equalcore.internal.battery.levels.LostBatteryLevels;
import com.v3d.equalcore.internal.cube.userinterface.UserInterfaceCube;
import com.v3d.equalcore.internal.database.KpiDatabaseHelper;
import com.v3d.equalcore.internal.database.dao.ResultManager;
import com.v3d.equalcore.internal.database.message.MessageStore;
import com.v3d.equalcore.internal.kpi.base.EQComlinkKpi;
import com.v3d.equalcore.internal.kpi.base.EQPingKpi;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.kpi.base.EQTicketKpi;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQComlinkKpiPart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The SDK's data managers as the app calls them: client proxy, AIDL endpoint, service binder, kernel manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkHostApp.class)
public class SdkDataManagersTest {

    EQualOneApiClient client;

    @Before
    public void connect() throws Exception {
        client = ((SdkHostApp) RuntimeEnvironment.getApplication()).awaitConnected().getCoreClient();
    }

    @Test
    public void agentSettingsKeepCustomFieldsAndKpiOverloads() {
        AgentSettingsManagerProxy settings = (AgentSettingsManagerProxy) client.getManager(400);
        assertTrue(settings.setCustomInt(1, 42));
        assertTrue(settings.setCustomString(0, "magasin"));
        assertEquals(42, settings.getCustomInt(1, 0));
        assertEquals("magasin", settings.getCustomString(0, "x"));
        assertEquals(1.5, settings.getCustomDouble(2, 1.5), 0);
        assertTrue(settings.removeCustomInt(1));
        assertEquals(7, settings.getCustomInt(1, 7));
        assertFalse(settings.isOverloadedKpi("SIM006"));
        assertTrue(settings.overloadKpi("SIM006", (tag, value) -> "0600000000"));
        assertTrue(settings.isOverloadedKpi("SIM006"));
        assertTrue(settings.removeOverloadedKpi("SIM006"));
        assertFalse(settings.isOverloadedKpi("SIM006"));
    }

    @Test
    public void kpiOverloadOfASimSlotIsSeenAndRemovedForThatSlot() {
        AgentSettingsManagerProxy settings = (AgentSettingsManagerProxy) client.getManager(400);
        assertTrue(settings.overloadKpi("SIM006", (tag, value) -> "0600000000", 1));
        assertTrue(settings.isOverloadedKpi("SIM006", 1));
        assertTrue(settings.removeOverloadedKpi("SIM006", 1));
        assertFalse(settings.isOverloadedKpi("SIM006", 1));
    }

    @Test
    public void storedMessagesAreListedMarkedReadAndDeleted() throws Exception {
        EQComlinkKpi kpi = new EQComlinkKpi();
        kpi.setComlinkKpiPart(new EQComlinkKpiPart(42, "Bienvenue", "Bonjour", 0, new Date(), new Date(4102444800000L), 0, 0));
        new MessageStore(RuntimeEnvironment.getApplication()).insertMessage(kpi);
        MessageManagerProxy messages = (MessageManagerProxy) client.getManager(500);
        List<EQMessage> list = messages.getMessages();
        assertEquals(1, list.size());
        assertEquals("Bienvenue", list.get(0).getTitle());
        assertEquals("Bonjour", list.get(0).getContent());
        messages.setReadMessage(list.get(0));
        assertEquals(1, messages.getMessages(EQMessageStatus.MESSAGE_READ_STATUS).size());
        messages.delete(list.get(0));
        assertTrue(messages.getMessages().isEmpty());
        // no server configuration enables messages: the refresh fails with 8000
        BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        messages.refresh(new EQMessageListener() {
            public void onMessagesReceived(List<EQMessage> m) { result.add(m); }
            public void onNoNewMessages() { result.add("none"); }
            public void onFailed(EQError e) { result.add(e.getErrorCode()); }
        });
        assertEquals(8000, result.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void resultsOfEnabledServicesAreCountedListedAndCleared() throws Exception {
        ResultManagerProxy results = (ResultManagerProxy) client.getManager(600);
        assertFalse(results.isEnabled(EQServiceMode.OCM, EQService.PING));
        results.setEnabled(EQServiceMode.OCM, EQService.PING);
        assertTrue(results.isEnabled(EQServiceMode.OCM, EQService.PING));
        EQPingKpi kpi = new EQPingKpi(EQServiceMode.OCM);
        kpi.getPingKpiPart().setUrl("http://127.0.0.1:1/");
        ((ResultManager) KernelApi.getManagerByName("results_manager")).saveKpiResult(kpi);
        assertEquals(1, results.count(EQServiceMode.OCM, EQService.PING));
        assertEquals(0, results.count(EQServiceMode.SSM, EQService.PING));
        assertEquals(1, results.list(EQServiceMode.OCM, EQService.PING, false).size());
        results.clearResults();
        assertEquals(0, results.count(EQServiceMode.OCM, EQService.PING));
    }

    @Test
    public void batteryResultsFeedTheInstantDataDashboard() throws Exception {
        long now = System.currentTimeMillis();
        EQTbmKpi kpi = new EQTbmKpi(EQService.TBM_BATTERY);
        kpi.setSessionId(now);
        kpi.setBatteryInfoStart(new EQBatteryKpiPart(80, EQBatteryStatus.DISCHARGING, null));
        kpi.setBatteryInfoEnd(new EQBatteryKpiPart(73, EQBatteryStatus.DISCHARGING, null));
        // the kernel opens the cube database in the background
        UserInterfaceCube cubes = (UserInterfaceCube) KernelApi.getManagerByName("user_interface_data_manager");
        for (int i = 0; i < 3000 && cubes.batteryCube == null; i++) Thread.sleep(20);
        InstantDataManagerProxy data = (InstantDataManagerProxy) client.getManager(1100);
        int[] changes = {0};
        data.getBatteryManager().registerInstantDataListener(() -> changes[0]++);
        ((ResultManager) KernelApi.getManagerByName("results_manager")).saveKpiResult(kpi);
        // the cube is written on its executor, then tells the listeners
        for (int i = 0; i < 3000 && changes[0] == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, changes[0]);
        Date hourAgo = new Date(now - 3600000);
        assertEquals(List.of(73), new ArrayList<>(((BatteryLevelsByDate) data.getBatteryManager().getBatteryLevels(hourAgo)).getBatteryLevelsAtDate().values()));
        assertEquals(7, ((LostBatteryLevels) data.getBatteryManager().getLostBatteryLevel(hourAgo)).getLostBatteryLevel().values().iterator().next().getLostBatteryPercentage());
        assertTrue(((BatteryLevelsByDate) data.getBatteryManager().getBatteryLevels(new Date(now + 3600000))).getBatteryLevelsAtDate().isEmpty());
    }

    @Test
    public void alertsAreCreatedListedAndRemoved() {
        AlertingManagerProxy alerting = (AlertingManagerProxy) client.getManager(1200);
        assertTrue(alerting.getAlerts().isEmpty());
        EQBatteryAlert alert = alerting.prepareBatteryAlert();
        alert.setDescription("batterie");
        alerting.createOrUpdateAlert(alert);
        List<EQAlert> alerts = alerting.getAlerts();
        assertEquals(1, alerts.size());
        assertEquals("batterie", alerts.get(0).getDescription());
        assertEquals("batterie", alerting.getBatteryAlert(alerts.get(0).getId()).getDescription());
        alerting.removeAlert(alerts.get(0));
        assertTrue(alerting.getAlerts().isEmpty());
    }

    /** The voice alerting manager reads the outgoing call time that the alerting voice cube stored. */
    @Test
    public void outgoingCallTimeOfTheVoiceAlertCubeIsRead() throws Exception {
        AlertingManager kernel = (AlertingManager) KernelApi.getManagerByName("alerting_manager");
        VoiceAlertCube cube = null;
        for (int i = 0; i < 3000 && cube == null; i++) {
            try {
                cube = kernel.cubeManager.getCube(VoiceAlertCube.class);
            } catch (Exception e) {
                Thread.sleep(20);
            }
        }
        EQVoiceKpi call = new EQVoiceKpi(EQServiceMode.SLM);
        call.setSessionId(System.currentTimeMillis());
        call.getVoiceKpiPart().setDirection(EQDirection.OUTGOING.getKey());
        call.getVoiceKpiPart().setConnectedTimeAgg(45000L);
        cube.onDataReceived(call);
        AlertingManagerProxy alerting = (AlertingManagerProxy) client.getManager(1200);
        long duration = 0;
        for (int i = 0; i < 3000 && duration == 0; i++, Thread.sleep(20)) {
            duration = ((VoiceGeneralInfoAlerting) ((AlertingVoiceManagerProxy) alerting.getAlertingVoiceManager()).getDurationOutgoingCalls(new Date(0))).getOutgoingCallDurationInMilliseconds();
        }
        assertEquals(45000L, duration);
    }

    @Test
    public void agreementVersionsAndDeviceInformation() {
        AgreementManagerProxy agreement = (AgreementManagerProxy) client.getManager(1250);
        assertEquals(-1, agreement.getLicenseVersion());
        agreement.updateLicenseVersion(3);
        agreement.updatePrivacyVersion(2);
        assertEquals(3, agreement.getLicenseVersion());
        assertEquals(2, agreement.getPrivacyVersion());
        assertTrue(agreement.hasLicenseUpdate(4));
        assertFalse(agreement.hasLicenseUpdate(3));
        assertFalse(agreement.hasPrivacyUpdate(1));
        DeviceInformationManagerProxy device = (DeviceInformationManagerProxy) client.getManager(1300);
        assertEquals(1, device.getDeviceInformation().getSimSlotCount());
    }

    @Test
    public void storedTicketWithoutSurveyIsListed() throws Exception {
        new KpiDatabaseHelper(RuntimeEnvironment.getApplication()).getCachedDao(EQTicketKpi.class).create(new EQTicketKpi(EQServiceMode.OCM, "dqa"));
        TicketManagerProxy tickets = (TicketManagerProxy) client.getManager(800);
        assertEquals(1, tickets.getTickets(true).size());
    }

    @Test
    public void ticketsAndScenariosWaitForTheServerConfiguration() {
        TicketManagerProxy tickets = (TicketManagerProxy) client.getManager(800);
        assertFalse(tickets.isServiceActivated());
        assertNull(tickets.initNewTicket());
        assertTrue(tickets.getTickets(true).isEmpty());
        OnClickManagerProxy ocm = (OnClickManagerProxy) client.getManager(900);
        assertTrue(ocm.getScenariosAvailable().isEmpty());
        assertNull(ocm.getScenario(1));
    }
}
