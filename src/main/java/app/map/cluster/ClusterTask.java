/*
 * Runs re-clustering off the UI thread and then starts the marker animation. The background step
 * matches each new (pending) cluster against the current clusters item by item, building
 * ClusterPairs that move points from an old cluster to a new one; pending clusters sharing no
 * items with any current cluster become singles. The UI step stores the pairs in a MarkerLayer
 * snapshot and drives them with an animator whose callbacks MarkerLayer handles. Clearing the
 * controller's task references afterwards lets the next clustering run.
 */
package app.map.cluster;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.AndroidRuntimeException;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.Projection;
import com.orange.monreseau.map.clusterkraf.Options;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class ClusterTask
  extends AsyncTask<ClusterTask.ClusterTaskInput, Void, ClusterTask.ClusterTaskResult>
{
  public final ClusterTaskListener listener;

  public ClusterTask(ClusterTaskListener clusterTaskListener)
  {
      this.listener = clusterTaskListener;
  }
  
  @Override
  public ClusterTaskResult doInBackground(ClusterTaskInput... params)
  {
    ClusterTaskResult taskResult = new ClusterTaskResult();
    
    // Anything but exactly one input yields a result whose ClusterResult is null, which
    // onPostExecute then ignores.
    if ((params == null) || (params.length != 1)) {
        return taskResult;
    }
    Process.setThreadPriority(1);
    
    ClusterTaskInput input = params[0];
    ClusterResult.ClusterWork work = new ClusterResult.ClusterWork(input.projection, input.clusters);
    
    boolean clusterAddedToPair = false;
    if (input.pendingClusters != null) {
      for (PointCluster pending : input.pendingClusters)
      {
        // Read again for each pending cluster; once the projection has been collected, remaining
        // pending clusters are skipped entirely, neither paired nor single.
        Projection projection = work.projectionRef != null ? work.projectionRef.get() : null;
        if ((pending != null) && (projection != null))
        {
          // Reset per pending cluster and set only when a new pair is created for it.
          clusterAddedToPair = false;
          if (work.inputClusters != null)
          {
            for (PointCluster inputCluster : work.inputClusters)
            {
              for (ClusteredPoint item : inputCluster.items) {
                if (pending.containsItem(item))
                {
                  ClusterPair foundPair = null;
                  // Items already covered by a pair whose source and target both contain them join
                  // that pair's merged cluster instead of starting a new pair.
                  for (ClusterPair pair : work.pairs)
                  {
                    if ((pair.target != null) && (pair.target.itemSet.contains(item)) && (pair.source != null) && (pair.source.itemSet.contains(item)))
                    {
                      foundPair = pair;
                      break;
                    }
                  }
                  if (foundPair != null)
                  {
                    foundPair.merged.items.add(item);
                    foundPair.merged.itemSet.add(item);

                    // Bounds are cleared because the merged cluster's item set has just grown.
                    foundPair.merged.bounds = null;
                  }
                  else
                  {
                    // The merged cluster starts from this item at the old cluster's position and
                    // will animate toward the pending cluster.
                    ClusterPair newPair = new ClusterPair(projection, inputCluster, item, pending);
                    work.pairs.add(newPair);
                    clusterAddedToPair = true;
                  }
                }
              }
            }
          }
          // With no new pair, e.g. a pending cluster whose items appear in no current cluster, it
          // is kept as a single that appears without animating.
          if (!clusterAddedToPair) {
              work.singles.add(pending);
          }
        }
      }
    }
    taskResult.result = new ClusterResult(work);
    
    Process.setThreadPriority(10);
      return taskResult;
  }

  @Override
  public void onPostExecute(ClusterTaskResult taskResult)
  {
    super.onPostExecute(taskResult);
    // Cancelled tasks and null results start nothing, and they leave the controller's task
    // references untouched.
    if ((!isCancelled()) && (taskResult != null) && (this.listener != null)) {
      // The listener must be a ClusterController.TaskCallback, or this cast throws.
      ClusterController.TaskCallback callback = (ClusterController.TaskCallback) this.listener;
      ClusterController manager = callback.controller;
      ClusterResult result = taskResult.result;
      if (result != null) {
        MarkerLayer markerLayer = manager.markerLayer;
        // A snapshot already present means an animation is running; this result is then dropped,
        // though the task references below are still cleared.
        if (markerLayer.snapshot == null) {
          Options options = markerLayer.optionsRef.get();
          MarkerLayer.ClusterListener clusterListener = markerLayer.listenerRef.get();
          if ((options != null) && (clusterListener != null)) {
            // ClusterSnapshot is an inner class, so it is bound to this markerLayer; clusterResult
            // holds the singles that onAnimationStart will place.
            MarkerLayer.ClusterSnapshot snapshot = markerLayer.snapshot = markerLayer.new ClusterSnapshot(result.pairs);
            markerLayer.clusterResult = result;

            // animate the snapshot's "value" from 0 to 1; markerLayer moves the markers
            ObjectAnimator animator = ObjectAnimator.ofFloat(snapshot, "value", 0.0F, 1.0F);
            markerLayer.animator = animator;
            animator.addListener(markerLayer);
            animator.addUpdateListener(markerLayer);
            animator.setDuration(options.animationDurationTreshold);
            Interpolator interpolator = options.animationInterpolator;
            // Without a configured interpolator the motion is linear.
            animator.setInterpolator(interpolator != null ? interpolator : new LinearInterpolator());
            // Called before start(), so the listener hears onAnimationCancel ahead of
            // onMarkersReady from onAnimationStart.
            clusterListener.onAnimationCancel();
            animator.start();
          }
        }
      }
      // Cleared even when no animation starts, so the controller can launch another clustering
      // task.
      manager.clusteringTask = null;
      callback.task = null;
    }
  }

  public interface ClusterTaskListener {}

  public static class ClusterTaskResult { public ClusterResult result; }

  public static class ClusterTaskInput
  {
    public Projection projection;
    public ArrayList<PointCluster> clusters;
    public ArrayList<PointCluster> pendingClusters;
  }
}
