package app.geo.zone.polygon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** "inside the coastline" as UsagesQualityListActivity combines the two outlines. */
public class CoastPolygonTest {

    static boolean onLand(double lat, double lng) {
        return CoastPolygon.isInsideCoastOne(lat, lng) || CoastPolygon.isInsideCoastTwo(lat, lng);
    }

    @Test
    public void landPointsAreEnclosedAndSeaPointsAreNot() {
        assertTrue(onLand(48.8566, 2.3522));   // Paris
        assertTrue(onLand(45.764, 4.8357));    // Lyon
        assertTrue(onLand(48.39, -4.45));      // Brest, near the western outline
        assertFalse(onLand(46.0, -8.0));       // Bay of Biscay
        assertFalse(onLand(40.7, -74.0));      // New York
        assertFalse(onLand(-48.8566, -2.3522));
    }
}
