// Stand-in for android-maps-utils' DefaultClusterRenderer: puts one marker per cluster (when it
// holds at least minClusterSize items) or per item on the map, letting subclasses style the
// MarkerOptions first, as the library does.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    private int minClusterSize = 4;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    public void setMinClusterSize(int minClusterSize) {
        this.minClusterSize = minClusterSize;
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= minClusterSize;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T item, Marker marker) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    public Marker getMarker(T item) {
        for (Map.Entry<Marker, T> e : itemMarkers.entrySet()) {
            if (e.getValue() == item) {
                return e.getKey();
            }
        }
        return null;
    }

    public T getClusterItem(Marker marker) {
        return itemMarkers.get(marker);
    }

    public void clear(ClusterManager<T> manager) {
        for (Marker m : itemMarkers.keySet()) m.remove();
        for (Marker m : clusterMarkers.keySet()) m.remove();
        itemMarkers.clear();
        clusterMarkers.clear();
        manager.getMarkerCollection().getMarkers().clear();
        manager.getClusterMarkerCollection().getMarkers().clear();
    }

    public void render(ClusterManager<T> manager, List<? extends Cluster<T>> clusters) {
        clear(manager);
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                Marker marker = map.addMarker(options);
                clusterMarkers.put(marker, cluster);
                manager.getClusterMarkerCollection().getMarkers().add(marker);
                onClusterRendered(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition())
                            .title(item.getTitle()).snippet(item.getSnippet());
                    onBeforeClusterItemRendered(item, options);
                    Marker marker = map.addMarker(options);
                    itemMarkers.put(marker, item);
                    manager.getMarkerCollection().getMarkers().add(marker);
                    onClusterItemRendered(item, marker);
                }
            }
        }
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }
}
