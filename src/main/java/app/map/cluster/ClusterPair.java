/*
 * Describes one animated move: a merged cluster that starts at the source cluster's position and
 * screen point and travels toward a target cluster.
 */
package app.map.cluster;

import com.google.android.gms.maps.Projection;

public class ClusterPair
{
  public final boolean crossesDateline;
  public final PointCluster merged;
  public final PointCluster source;
  public final PointCluster target;
  
  public ClusterPair(Projection projection, PointCluster from, ClusteredPoint point, PointCluster to)
  {
      // Source screen points are cleared and recomputed so the merged cluster copies a point from
      // this projection.
      from.clearScreenPoint();
      from.updateScreenPoint(projection);

    this.source = from;

    this.merged = new PointCluster(point, projection, true);
    this.merged.position = from.position;
    this.merged.screenPoint = this.source.screenPoint;

    this.target = to;
    // Longitudes 170 and -170 differ by 340, so this pair crosses the dateline.
    this.crossesDateline = (Math.abs(this.source.position.longitude - this.target.position.longitude) > 180.0D);
  }
}
