// Stand-in for android-maps-utils' ClusterManager: keeps the items, groups those whose screen
// positions fall in the same 100-pixel cell at the current zoom, has the renderer draw the result,
// and routes marker taps to the cluster / item listeners.
package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> { boolean onClusterClick(Cluster<T> cluster); }
    public interface OnClusterItemClickListener<T extends ClusterItem> { boolean onClusterItemClick(T item); }

    /** The markers one renderer has put on the map. */
    public static class MarkerCollection {
        final List<Marker> markers = new ArrayList<>();

        public Collection<Marker> getMarkers() {
            return markers;
        }
    }

    public static final int CELL_SIZE = 100;
    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final MarkerCollection markerCollection = new MarkerCollection();
    private final MarkerCollection clusterMarkerCollection = new MarkerCollection();
    private DefaultClusterRenderer<T> renderer;
    OnClusterClickListener<T> clusterClickListener;
    OnClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.clear(this);
        this.renderer = renderer;
    }

    public DefaultClusterRenderer<T> getRenderer() { return renderer; }
    public MarkerCollection getMarkerCollection() { return markerCollection; }
    public MarkerCollection getClusterMarkerCollection() { return clusterMarkerCollection; }
    public void setOnClusterClickListener(OnClusterClickListener<T> l) { clusterClickListener = l; }
    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> l) { clusterItemClickListener = l; }
    public void addItem(T item) { items.add(item); }
    public void addItems(Collection<T> items) { this.items.addAll(items); }
    public void removeItem(T item) { items.remove(item); }
    public void clearItems() { items.clear(); }
    public Collection<T> getItems() { return items; }

    /** Regroups the items at the current camera and redraws them. */
    public void cluster() {
        Projection projection = map.getProjection();
        Map<Long, StaticCluster<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            Point p = projection.toScreenLocation(item.getPosition());
            long key = ((long) Math.floorDiv(p.x, CELL_SIZE) << 32) ^ (Math.floorDiv(p.y, CELL_SIZE) & 0xffffffffL);
            StaticCluster<T> cell = cells.get(key);
            if (cell == null) {
                cells.put(key, cell = new StaticCluster<>());
            }
            cell.items.add(item);
        }
        renderer.render(this, new ArrayList<>(cells.values()));
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        return item != null && clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
    }

    /** A group of items drawn as one marker at their mean position. */
    public static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        public final List<T> items = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            double lat = 0, lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            return new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public Collection<T> getItems() { return items; }

        @Override
        public int getSize() { return items.size(); }
    }
}
