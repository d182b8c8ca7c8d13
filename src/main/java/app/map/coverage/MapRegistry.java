package app.map.coverage;

import java.util.HashMap;

public final class MapRegistry {

    /**
     * This shared instance is passed to TileLoader.fetchTile for every coverage tile.
     */
    public static MapRegistry instance = new MapRegistry();

    public MapRegistry() {
        // the map is created but never kept
        new HashMap<>();
    }
}
