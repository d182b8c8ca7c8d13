package com.v3d.equalcore.internal.provider.impl.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration.BoxType;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration.Protocol;
import com.v3d.android.library.gateway.model.raw.RawGateway;
import com.j256.ormlite.dao.Dao;
import com.v3d.equalcore.internal.database.KpiDatabaseHelper;
import com.v3d.equalcore.internal.kpi.part.GatewayKpiPart;
import com.v3d.equalcore.internal.configuration.model.settings.TagSettings;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.Providers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/** Job "home gateway": the caller names the box (here a local one); the provider selects, authenticates and reads it. */
@RunWith(RobolectricTestRunner.class)
public class GatewayKpiProviderTest {
    HttpServer box;

    @After
    public void stop() { if (box != null) box.stop(0); }

    @Test
    public void fetchedGatewayCarriesTheBoxAnswers() throws Exception {
        box = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        box.createContext("/api/v1/device", ex -> {
            byte[] b = "[{\"device\":{\"modelname\":\"Box 5\",\"serialnumber\":\"SN42\",\"main\":{\"version\":\"1.2.3\"}}}]".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        box.start();
        ProviderService service = Providers.service(new TagSettings(Collections.singletonList("bbox")));
        service.start();
        List<GatewayDataFetcherConfiguration> configs = Collections.singletonList(
                new GatewayDataFetcherConfiguration(BoxType.BBOX, Protocol.HTTP, "127.0.0.1:" + box.getAddress().getPort()));
        service.fetchGateway(configs, f -> { });
        RawGateway gateway = null;
        for (int i = 0; i < 3000 && gateway == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            gateway = service.getRawGateway(configs);
        }
        assertNotNull(gateway);
        assertEquals("Box 5", gateway.getInformation().getModel());
    }

    @Test
    public void failedApiCallCountSurvivesTheKpiDatabase() throws Exception {
        GatewayKpiPart part = new GatewayKpiPart();
        part.setNumberOfAPIFailedCalls(2);
        Dao dao = new KpiDatabaseHelper(RuntimeEnvironment.getApplication()).getCachedDao(GatewayKpiPart.class);
        dao.create(part);
        assertEquals(Integer.valueOf(2), ((GatewayKpiPart) dao.queryForId(part.getId())).getFailedAPICalls());
    }
}
