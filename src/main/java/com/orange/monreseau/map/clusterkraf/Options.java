package com.orange.monreseau.map.clusterkraf;

import android.view.animation.Interpolator;

import app.map.cluster.ClusterRenderer;

/**
 * Settings of the speed-test marker clustering: animation, marker size and spacing, renderer and
 * what a tap on a single point or a cluster (or on its info window) does.
 */
public class Options {

    public enum SinglePointClickBehavior { SHOW_INFO_WINDOW, NO_OP }

    public enum SinglePointInfoWindowClickBehavior { HIDE_INFO_WINDOW, NO_OP }

    public enum ClusterClickBehavior { ZOOM_TO_BOUNDS, SHOW_INFO_WINDOW, NO_OP }

    public enum ClusterInfoWindowClickBehavior { ZOOM_TO_BOUNDS, HIDE_INFO_WINDOW, NO_OP }

    /** Clustering changes animate only below this many milliseconds of computation. */
    public int animationDurationTreshold = 500;
    public Interpolator animationInterpolator;
    public int markerWidth;
    public int clusterMarkerHeight;
    public int minimumMarkerSpacing = 300;
    public int maximumMarkerNumber = 300;
    public double centerAnchorU = 0.5;
    public ClusterRenderer markerRenderer;
    public SinglePointClickBehavior singlePointClickBehavior = SinglePointClickBehavior.SHOW_INFO_WINDOW;
    public SinglePointInfoWindowClickBehavior singlePointInfoWindowClickBehavior = SinglePointInfoWindowClickBehavior.HIDE_INFO_WINDOW;
    public ClusterClickBehavior clusterClickBehavior = ClusterClickBehavior.ZOOM_TO_BOUNDS;
    public ClusterInfoWindowClickBehavior clusterInfoWindowClickBehavior = ClusterInfoWindowClickBehavior.ZOOM_TO_BOUNDS;
}
