// Stand-in for Google Maps' TileOverlay: keeps its provider and state; tiles are fetched by the
// renderer, which is not part of this stand-in.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> owner;
    private final TileProvider provider;
    private boolean visible;
    private float zIndex, transparency;
    public int cacheClears;

    public TileOverlay(TileOverlayOptions o, List<TileOverlay> owner) {
        this.owner = owner;
        provider = o.provider;
        visible = o.visible;
        zIndex = o.zIndex;
        transparency = o.transparency;
    }

    public TileProvider getTileProvider() { return provider; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public float getTransparency() { return transparency; }
    public void setTransparency(float transparency) { this.transparency = transparency; }

    public void clearTileCache() {
        cacheClears++;
    }

    public void remove() {
        owner.remove(this);
    }
}
