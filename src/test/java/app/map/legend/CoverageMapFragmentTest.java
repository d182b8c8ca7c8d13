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
import com.orange.evdalor.splashscreen.ui.SplashScreenActivity;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.map.coverage.CoverageTileProvider;
import app.map.data.MapDataStore;
import app.map.data.NetworkMapState;
import settings.prefs.SettingsStore;
import standin.StandInServers;

/** The coverage map lays one tile overlay per bearer of the configuration that the splash fetched from the stand-in
 * servers, fetches each bearer's tiles there, and the legend hides a bearer. */
@RunWith(RobolectricTestRunner.class)
@Category(StandInServers.class)
public class CoverageMapFragmentTest {

    @Test
    public void coverageMapShowsBearerTilesAndLegendHidesOne() throws Exception {
        StandInServers.start();
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !(MapDataStore.getInstance().communesReady
                && SettingsStore.getInstance(app).preferences.contains("coverage_config.json")); ) {
            Thread.sleep(20);
        }

        MapActivity map = Robolectric.buildActivity(MapActivity.class, MapActivity.getMapActivityIntent(app)).setup().get();
        ShadowLooper.idleMainLooper();
        CoverageMapFragment coverage = (CoverageMapFragment) map.getSupportFragmentManager().findFragmentByTag(MapActivity.CELLULAR_TAB);
        assertTrue(((TextView) coverage.getView().findViewById(R.id.evdalor_covermap_fragment_tvDateCouverture)).getText().toString().endsWith(" 09/2020"));
        assertEquals(3, coverage.googleMap.tileOverlays.size());
        assertEquals(3, coverage.legendItems.size());
        // the opacity bar runs over the overlay's alpha, 0-255
        assertEquals(NetworkMapState.getInstance().coverageAlpha, coverage.alphaSeekBar.getProgress());

        // the 4G tile over Rennes has coverage, one far out at sea has none; tiles above zoom 16 are not asked for
        TileOverlay fourG = coverage.googleMap.tileOverlays.get(2);
        Tile tile = fourG.getTileProvider().getTile(507, 355, 10);
        assertNotNull(tile);
        assertEquals(256, tile.width);
        assertEquals(null, fourG.getTileProvider().getTile(100, 100, 10));
        assertEquals(null, fourG.getTileProvider().getTile(1, 2, 17));

        // unticking a bearer in the legend hides its layer and reloads its tiles
        int clears = fourG.cacheClears;
        coverage.legendItems.get(2).getCheckbox().setChecked(false);
        CoverageTileProvider provider = (CoverageTileProvider) fourG.getTileProvider();
        assertEquals(false, provider.visible);
        assertEquals(0, provider.alpha);
        assertEquals(clears + 1, fourG.cacheClears);
        assertTrue(((CoverageTileProvider) coverage.googleMap.tileOverlays.get(0).getTileProvider()).visible);
    }
}
