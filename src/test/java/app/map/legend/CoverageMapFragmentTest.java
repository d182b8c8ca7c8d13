package app.map.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.map.common.MapActivity;
import com.orange.wifiorange.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import app.map.coverage.CoverageTileProvider;
import app.map.data.NetworkMapState;
import app.network.LocalTestServer;
import settings.prefs.SettingsStore;

/** B1: the coverage map lays one tile overlay per bearer of the stored config, fetches tiles from the bearer's server, and the legend hides a bearer. */
@RunWith(RobolectricTestRunner.class)
public class CoverageMapFragmentTest {
    LocalTestServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void coverageMapShowsBearerTilesAndLegendHidesOne() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB), "png", png);
        // the map asks for tiles over HTTPS
        server = new LocalTestServer(true).serve("/4g/", 200, png.toByteArray()).serve("/5g/", 404, "");
        app.finalizeAppBootstrap();
        SettingsStore.getInstance(app).preferences.edit()
                .putString("coverage_config.json", "{\"coverage_bearers\":[{\"bearer_name\":\"4G\",\"bearer_legend_color\":\"#FF7900\",\"bearer_endpoint_url\":\""
                        + server.root().replace("https:", "http:") + "/4g/\"},{\"bearer_name\":\"5G\",\"bearer_legend_color\":\"#4BB4E6\",\"bearer_endpoint_url\":\"" + server.root() + "/5g/\"}]}")
                .putString("coverage_date.json", "{\"maj\":\"12/2026\"}").commit();

        MapActivity map = Robolectric.buildActivity(MapActivity.class, MapActivity.getMapActivityIntent(app)).setup().get();
        ShadowLooper.idleMainLooper();
        CoverageMapFragment coverage = (CoverageMapFragment) map.getSupportFragmentManager().findFragmentByTag(MapActivity.CELLULAR_TAB);
        assertTrue(((TextView) coverage.getView().findViewById(R.id.evdalor_covermap_fragment_tvDateCouverture)).getText().toString().endsWith(" 12/2026"));
        assertEquals(2, coverage.googleMap.tileOverlays.size());
        assertEquals(2, coverage.legendItems.size());
        // the opacity bar runs over the overlay's alpha, 0-255
        assertEquals(NetworkMapState.getInstance().coverageAlpha, coverage.alphaSeekBar.getProgress());

        TileOverlay fourG = coverage.googleMap.tileOverlays.get(0);
        Tile tile = fourG.getTileProvider().getTile(33, 22, 7);
        assertNotNull(tile);
        assertEquals(256, tile.width);
        assertEquals("GET /4g/tile/7/22/33", server.requests.get(0));
        // a bearer without tiles here gives none; tiles above zoom 16 are not asked for
        assertEquals(null, coverage.googleMap.tileOverlays.get(1).getTileProvider().getTile(1, 2, 3));
        assertEquals(null, fourG.getTileProvider().getTile(1, 2, 17));
        assertEquals(2, server.requests.size());

        // unticking 4G in the legend hides its layer and reloads its tiles
        int clears = fourG.cacheClears;
        coverage.legendItems.get(0).getCheckbox().setChecked(false);
        CoverageTileProvider provider = (CoverageTileProvider) fourG.getTileProvider();
        assertEquals(false, provider.visible);
        assertEquals(0, provider.alpha);
        assertEquals(clears + 1, fourG.cacheClears);
        assertTrue(((CoverageTileProvider) coverage.googleMap.tileOverlays.get(1).getTileProvider()).visible);
    }
}
