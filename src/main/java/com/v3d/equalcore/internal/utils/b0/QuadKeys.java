/*
 * Converts between latitudes and longitudes, world-map pixel coordinates and quadkeys on a
 * Mercator grid of 256-pixel tiles. Encoding goes location to pixels, pixels to tile indices, then
 * tile indices to one digit per level. Decoding reverses each step, and boundsForQuadKey chains
 * those decoding steps to get a tile's corner locations.
 */
package com.v3d.equalcore.internal.utils.b0;

import android.location.Location;

import java.security.InvalidParameterException;

public class QuadKeys {
    private static final int TILE_SIZE = 256;

    public static String encodeQuadKey(double latitude, double longitude, int levelOfDetail) {

        Location l = new Location("");
        l.setLatitude(latitude);
        l.setLongitude(longitude);

        // For latitude 0 and longitude 0 at level 1, the pixel is (256, 256), the tile is (1, 1)
        // and the quadkey is "3".
        TileCoords tile = locationToTile(l, levelOfDetail);
        // Lastly, generate the quadkey from the tile coordinates
        return buildQuadKey(pixelsToTile(tile));
    }

    public static QuadTile pixelsToTile(TileCoords pixels) {
        return new QuadTile(pixels.tileX / TILE_SIZE, pixels.tileY / TILE_SIZE,
                pixels.levelOfDetail);
    }

    public static double clamp(double x, double min, double max) {
        return Math.min(Math.max(x, min), max);
    }

    /**
     * Builds a quadkey as a string of digits in the 0, 1, 2, 3 range, from a tile
     * coordinates composed of three numbers, the level of detail, and the x and y coordinates
     * of a <tt>TILE_SIZE</tt> pixels tile that covers a given location on the level of detail map of
     * the world pixel.
     */
    public static String buildQuadKey(QuadTile tile) {
        StringBuilder sb = new StringBuilder(23); // initial capacity only
        for (int i = tile.levelOfDetail; i > 0; i--) {
            char digit = '0';
            // Bits are read from the most significant one, one digit per level, each digit being
            // the x bit plus twice the y bit: tile (3, 1) at level 2 gives "13".
            int mask = 1 << (i - 1);
            if ((tile.tileX & mask) != 0) {
                digit++;
            }
            if ((tile.tileY & mask) != 0) {
                digit++;
                digit++;
            }
            sb.append(digit);
        }
        return sb.toString();
    }

    /**
     * Converts a location to the pixel coordinates of the world map at the given level of detail.
     */
    public static TileCoords locationToTile(Location location, int levelOfDetail) {

        // Clamping keeps sinLatitude away from ±1, where the log below would divide by zero or
        // take the log of zero.
        double latitude = clamp(location.getLatitude(), -85.05112878, 85.05112878);
        double longitude = clamp(location.getLongitude(), -180, 180);

        double x = (longitude + 180) / 360;
        double sinLatitude = Math.sin(latitude * Math.PI / 180);
        double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);

        long mapSize = tileSizeAt(levelOfDetail);

        // Adding 0.5 rounds to the nearest pixel before the cast, and the clamp keeps longitude
        // 180 (x = 1) on the last pixel.
        return new TileCoords((int) clamp(x * mapSize + 0.5, 0, mapSize - 1),
                (int) clamp(y * mapSize + 0.5, 0, mapSize - 1),
                levelOfDetail);
    }

    /**
     * Converts pixel coordinates of the world map back to a location.
     */
    public static Location tileToLocation(TileCoords tile) {

        double mapSize = tileSizeAt(tile.levelOfDetail);

        // x is shifted to -0.5..0.5 so that 360 × x spans -180..180; y is flipped so that pixels
        // above the centre give positive latitudes.
        double x = clamp(tile.tileX, 0, mapSize - 1) / mapSize - 0.5;
        double y = 0.5 - clamp(tile.tileY, 0, mapSize - 1) / mapSize;

        Location l = new Location("");
        l.setLatitude(90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI);
        l.setLongitude(360 * x);
        return l;
    }

    public static TileCoords quadTileToPixels(QuadTile quadTile) {
        return new TileCoords(quadTile.tileX << 8, quadTile.tileY << 8,
                quadTile.levelOfDetail);
    }

    public static QuadTile decodeQuadKey(String quadkey) {
        int tileX = 0;
        int tileY = 0;
        int len = quadkey.length();
        for (int i = len; i > 0; i--) {
            // The first character sets the highest bit, reversing buildQuadKey: "13" decodes to
            // (3, 1) at level 2, and an empty key decodes to (0, 0) at level 0.
            int mask = 1 << (i - 1);
            char c = quadkey.charAt(len - i);
            switch (c) {
                case '0':
                    break;
                case '1':
                    tileX |= mask;
                    break;
                case '2':
                    tileY |= mask;
                    break;
                case '3':
                    tileX |= mask;
                    tileY |= mask;
                    break;
                default:
                    throw new InvalidParameterException("Invalid QuadKey digit sequence.");
            }
        }
        return new QuadTile(tileX, tileY, len);
    }

    public static ParcelableLatLngBounds boundsForQuadKey(String quadKey, int levelOfDetail) {
        // A key no longer than levelOfDetail, equal length included, yields null.
        if (quadKey.length() > levelOfDetail) {
            quadKey = quadKey.substring(0, levelOfDetail);
        } else {
            return null;
        }
        TileCoords nePixels = quadTileToPixels(decodeQuadKey(quadKey));
        // One tile width in x moves to the tile's east edge while y stays on its north edge; the
        // south-west corner decodes again because these fields are changed in place.
        nePixels.tileX += TILE_SIZE;
        Location northEast = tileToLocation(nePixels);

        TileCoords swPixels = quadTileToPixels(decodeQuadKey(quadKey));
        swPixels.tileY += TILE_SIZE;
        Location southWest = tileToLocation(swPixels);
        return new ParcelableLatLngBounds(southWest, northEast);
    }

    public static long tileSizeAt(int levelOfDetail) {
        // Computed as a long because from level 23 up, 256 << levelOfDetail no longer fits in an
        // int.
        return (long) TILE_SIZE << levelOfDetail;
    }

    public static class TileCoords {

        public int tileX;
        public int tileY;
        public final int levelOfDetail;

        public TileCoords(int tileX, int tileY, int levelOfDetail) {
            super();
            this.tileX = tileX;
            this.tileY = tileY;
            this.levelOfDetail = levelOfDetail;
        }
    }

    public static class QuadTile extends TileCoords {

        public QuadTile(int tileX, int tileY, int levelOfDetail) {
            super(tileX, tileY, levelOfDetail);
        }
    }

}
