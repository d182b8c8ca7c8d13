/*
 * Owns the markers shown while clusters animate to their new layout. When the animator starts, it
 * adds one marker per pair at the merged cluster's starting position and one per single cluster,
 * recording each marker against its pair or cluster. Each update frame moves the pair markers
 * toward their targets by the animated fraction, and the end of the animation is reported to the
 * ClusterListener. Map, options and listener are held weakly, so each callback rechecks the map
 * and options or the listener before use.
 */
package app.map.cluster;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orange.monreseau.map.clusterkraf.Options;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MarkerLayer
        implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener
{
  public final WeakReference<Options> optionsRef;
  public final WeakReference<ClusterListener> listenerRef;
  /**
   * Map from each added marker back to its pair or cluster; nothing here removes entries, so they
   * accumulate across animations.
   */
  public final HashMap<Marker, ClusterPair> pairMarkers;
  public final HashMap<Marker, PointCluster> clusterMarkers;
  public final WeakReference<GoogleMap> mapRef;
  public ClusterSnapshot snapshot;

  public ClusterResult clusterResult;

  /**
   * Index i matches snapshot.pairs index i; onAnimationUpdate depends on that order.
   */
  public Marker[] pairMarkerArray;
  public Marker[] clusterMarkerArray;
  public ObjectAnimator animator;

  public MarkerLayer(GoogleMap map, Options options, ClusterListener clusterListener)
  {
    this.pairMarkers = new HashMap();
    this.clusterMarkers = new HashMap();
    
    this.mapRef = new WeakReference(map);
    this.optionsRef = new WeakReference(options);
    this.listenerRef = new WeakReference(clusterListener);
  }

  @Override
  public void onAnimationStart(Animator animation)
  {
    GoogleMap map = this.mapRef.get();
    Options options = this.optionsRef.get();
    if ((map != null) && (options != null))
    {
      ClusterRenderer renderer = options.markerRenderer;

      // Callers set snapshot and clusterResult before the animator starts, so neither is null
      // here.
      ArrayList<ClusterPair> pairList = this.snapshot.pairs;
      int numPairs = pairList.size();
      this.pairMarkerArray = new Marker[numPairs];
      for (int i = 0; i < numPairs; i++)
      {
        ClusterPair clusterPair = pairList.get(i);
        PointCluster merged = clusterPair.merged;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(merged.position);
        if (renderer != null) {
          // The renderer styles the options before addMarker, since the style is fixed when the
          // marker is created.
          renderer.styleMarker(markerOptions, merged);
        }
        Marker marker = map.addMarker(markerOptions);
        this.pairMarkerArray[i] = marker;
        this.pairMarkers.put(marker, clusterPair);
      }
      // With no singles, clusterMarkerArray keeps its value from an earlier animation.
      if (this.clusterResult.clusters.size() > 0)
      {
        ArrayList<PointCluster> clusters = this.clusterResult.clusters;
        int numClusters = clusters.size();
        this.clusterMarkerArray = new Marker[numClusters];
        for (int i = 0; i < numClusters; i++)
        {
          PointCluster cluster = clusters.get(i);
          MarkerOptions markerOptions = new MarkerOptions();
          markerOptions.position(cluster.position);
          if (renderer != null) {
            renderer.styleMarker(markerOptions, cluster);
          }
          Marker marker = map.addMarker(markerOptions);
          this.clusterMarkerArray[i] = marker;
          this.clusterMarkers.put(marker, cluster);
        }
      }
    }
    
    // Reported after all markers have been added.
    this.listenerRef.get().onMarkersReady();
  }
  
  @Override
  public void onAnimationEnd(Animator animation)
  {
    ClusterListener clusterListener = this.listenerRef.get();
    if (clusterListener != null) {
      // Fired once the animation finishes so the listener can reset.
      clusterListener.onReset();
    }
  }

  @Override
  public void onAnimationCancel(Animator animation)
  {
  }

  @Override
  public void onAnimationRepeat(Animator animation)
  {
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator)
  {
    // Frames before onAnimationStart has built the pair markers are ignored.
    if ((this.snapshot == null) || (this.pairMarkerArray == null)) {
      return;
    }
    // Positions are computed first and then applied, in the same order as pairMarkerArray.
    LatLng[] arrayOfLatLng = new LatLng[this.snapshot.pairs.size()];
    int i = 0;
    for (ClusterPair pair : this.snapshot.pairs)
    {
      LatLng mergedPos = pair.merged.position;
      LatLng targetPos = pair.target.position;
      double animPos = valueAnimator.getAnimatedFraction();
      
      // Latitude moves linearly; merged 10, target 20 at fraction 0.5 gives 15.
      double lat = mergedPos.latitude + (targetPos.latitude - mergedPos.latitude) * animPos;
      double lng;
      if (!pair.crossesDateline) {
        lng = mergedPos.longitude + (targetPos.longitude - mergedPos.longitude) * animPos;
      } else {
        // move both longitudes to 0..360 before interpolating across the dateline
        double a = mergedPos.longitude;
        if (a < 0.0D) {
          a += 360.0D;
        }
        double b = targetPos.longitude;
        if (b < 0.0D) {
          b += 360.0D;
        }
        // Merged 170 and target -170 become 170 and 190; at fraction 0.5 this gives 180 - 360 =
        // -180, and at 0 it gives -190, which the LatLng constructor normalizes to 170.
        lng = a + (b - a) * animPos - 360.0D;
      }
      arrayOfLatLng[(i++)] = new LatLng(lat, lng);
    }
    i = 0;
    // Assumes pairMarkerArray was built from the same snapshot.pairs list, so both arrays have
    // equal length.
    while (i < this.pairMarkerArray.length)
    {
      this.pairMarkerArray[i].setPosition(arrayOfLatLng[i]);
      
      i++;
    }
  }
  
  /**
   * Lifecycle callbacks for the cluster animation, driven from the task and from this layer.
   */
  public static abstract interface ClusterListener
  {
    public abstract void onReset();
    
    public abstract void onMarkersReady();
    
    public abstract void onAnimationCancel();
  }

  /**
   * Fixes the pair list for one animation; the animator targets this object's "value" property.
   */
  public class ClusterSnapshot
  {
    public final ArrayList<ClusterPair> pairs;

    public ClusterSnapshot(ArrayList<ClusterPair> clusterPairs)
    {
      this.pairs = clusterPairs;
    }
  }
}
