/*
 * Carries clustering output: ClusterWork gathers pairs and unpaired clusters while the task runs,
 * then ClusterResult exposes those same list instances, with the unpaired list as clusters.
 */
package app.map.cluster;

import com.google.android.gms.maps.Projection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ClusterResult
{
  public final ArrayList<ClusterPair> pairs;
  public final ArrayList<PointCluster> clusters;

  public ClusterResult(ClusterWork work)
  {
    this.pairs = work.pairs;
    this.clusters = work.singles;
  }
  
  public static class ClusterWork
  {
    public final ArrayList<ClusterPair> pairs = new ArrayList();
    public final ArrayList<PointCluster> singles = new ArrayList();
    /**
     * Held weakly so background work does not keep the projection alive; every get() may return
     * null.
     */
    public final WeakReference<Projection> projectionRef;
    public final ArrayList<PointCluster> inputClusters;
            
    public ClusterWork(Projection projection, ArrayList<PointCluster> clusters)
    {
      this.projectionRef = new WeakReference(projection);
      this.inputClusters = clusters;
    }
  }
}
