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

import java.util.ArrayList;

/**
 * Pairs each pending cluster with the input clusters that share its items, off the UI thread, then
 * sets up and starts the marker animation in onPostExecute.
 */
public class ClusterTask
  extends AsyncTask<ClusterTask.ClusterTaskInput, Void, ClusterTask.ClusterTaskResult>
{
  public final ClusterTaskListener listener;

  public ClusterTask(ClusterTaskListener clusterTaskListener)
  {
      this.listener = clusterTaskListener;
  }
  
  /**
   * Expects exactly one input. Any other count returns a result whose ClusterResult is null.
   */
  @Override
  public ClusterTaskResult doInBackground(ClusterTaskInput... params)
  {
    ClusterTaskResult taskResult = new ClusterTaskResult();
    
    if ((params == null) || (params.length != 1)) {
        return taskResult;
    }
    // Runs at priority 1 and drops to 10 before returning. In Android, a larger value means lower
    // priority.
    Process.setThreadPriority(1);
    
    ClusterTaskInput input = params[0];
    ClusterResult.ClusterWork work = new ClusterResult.ClusterWork(input.projection, input.clusters);
    
    boolean clusterAddedToPair = false;
    if (input.pendingClusters != null) {
      for (Cluster2 pending : input.pendingClusters)
      {
        // Once the weakly held projection is collected, the remaining pending clusters are skipped
        // and are neither paired nor kept as singles.
        Projection projection = work.projectionRef != null ? work.projectionRef.get() : null;
        if ((pending != null) && (projection != null))
        {
          clusterAddedToPair = false;
          if (work.inputClusters != null)
          {
            for (Cluster2 inputCluster : work.inputClusters)
            {
              for (ClusterItem2 item : inputCluster.items) {
                if (pending.containsItem(item))
                {
                  ClusterPair foundPair = null;
                  for (ClusterPair pair : work.pairs)
                  {
                    // A pair whose source and target both contain the item already links these two
                    // clusters, so the item joins it. This keeps one pair per input and pending
                    // cluster.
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

                    // The item set changed, so the old bounds no longer apply.
                    foundPair.merged.bounds = null;
                  }
                  else
                  {
                    ClusterPair pair2 = new ClusterPair(projection, inputCluster, item, pending);
                    work.pairs.add(pair2);
                    clusterAddedToPair = true;
                  }
                }
              }
            }
          }
          // A pending cluster that shares no item with any input cluster is passed on as a single.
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

  /**
   * Does nothing when cancelled. A new animation starts only if no snapshot is in place and both
   * options and listener are still reachable.
   */
  @Override
  public void onPostExecute(ClusterTaskResult taskResult)
  {
    super.onPostExecute(taskResult);
    if ((!isCancelled()) && (taskResult != null) && (this.listener != null)) {
      // The listener must be a ClusterManager.TaskCallback, or this cast throws.
      ClusterManager.TaskCallback callback = (ClusterManager.TaskCallback) this.listener;
      ClusterManager manager = callback.this$0;
      ClusterResult result = taskResult.result;
      if (result != null) {
        MarkerLayer markerLayer = manager.markerLayer;
        if (markerLayer.snapshot == null) {
          Options options = markerLayer.optionsRef.get();
          MarkerLayer.ClusterListener clusterListener = markerLayer.listenerRef.get();
          if ((options != null) && (clusterListener != null)) {
            // While this snapshot stays set, later results start no new animation.
            MarkerLayer.ClusterSnapshot snapshot = markerLayer.snapshot = markerLayer.new ClusterSnapshot(result.pairs);
            markerLayer.clusterResult = result;

            // animate the snapshot's "value" from 0 to 1
            float[] values = {0.0F, 1.0F};
            e.e.a.g animator = new e.e.a.g(snapshot, "value");
            e.e.a.i_2[] holders = animator.s;
            if ((holders != null) && (holders.length != 0)) {
              if (holders.length == 0) {
                animator.i(e.e.a.i_2.g("", values));
              } else {
                holders[0].i(values);
              }
              animator.l = false;
            } else {
              e.e.b.c property = animator.E;
              if (property != null) {
                animator.i(e.e.a.i_2.f(property, values));
              } else {
                animator.i(e.e.a.i_2.g(animator.D, values));
              }
            }
            markerLayer.animator = animator;
            if (animator.c == null) {
              animator.c = new ArrayList<>();
            }
            animator.c.add(markerLayer);
            e.e.a.k_2 updateTarget = markerLayer.animator;
            if (updateTarget.r == null) {
              updateTarget.r = new ArrayList<>();
            }
            updateTarget.r.add(markerLayer);

            e.e.a.k_2 timedAnimator = markerLayer.animator;
            // The duration comes from options. A negative value throws before the animation
            // starts.
            long duration = options.a;
            long startOffset = 0L;
            if (duration < 0L) {
              throw new IllegalArgumentException("Animators cannot have negative duration: " + duration);
            }
            timedAnimator.m = duration;
            Interpolator interpolator = options.b;
            if (interpolator != null) {
              timedAnimator.q = interpolator;
            } else {
              timedAnimator.q = new LinearInterpolator();
            }
            // The listener is told before the new animation starts.
            clusterListener.onAnimationCancel();

            // start the animation on this looper thread
            e.e.a.g running = markerLayer.animator;
            // Requires a Looper thread. onPostExecute runs on the UI thread, which has one.
            if (Looper.myLooper() == null) {
              throw new AndroidRuntimeException("Animators may only be run on Looper threads");
            }
            running.f = false;
            running.g = 0;
            running.j = 0;
            running.h_2 = false;
            e.e.a.k_2.w.get().add(running);
            if (running.n == 0L) {
              if (running.l && running.j != 0) {
                startOffset = AnimationUtils.currentAnimationTimeMillis() - running.d;
              }
              running.h();
              long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
              if (running.j != 1) {
                running.e_4 = startOffset;
                running.j = 2;
              }
              running.d = currentAnimationTimeMillis - startOffset;
              running.e(currentAnimationTimeMillis);
              running.j = 0;
              running.k = true;
              // Listeners are called on a copy, so one that unregisters during its callback cannot
              // disturb the loop. markerLayer is among them and adds its markers at this point.
              ArrayList<e.e.a.a_2.a_3> animationListeners = running.c;
              if (animationListeners != null) {
                ArrayList list = (ArrayList) animationListeners.clone();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                  ((e.e.a.a_2.a_3) list.get(i)).c(running);
                }
              }
            }
            Handler handler = (e.e.a.k_2.f) e.e.a.k_2.u.get();
            if (handler == null) {
              handler = new e.e.a.k_2.f(null);
              ((ThreadLocal) e.e.a.k_2.u).set(handler);
            }
            handler.sendEmptyMessage(0);
          }
        }
      }
      // Cleared whether or not an animation started.
      manager.clusteringTask = null;
      callback.task = null;
    }
  }

  public interface ClusterTaskListener {}

  public static class ClusterTaskResult { public ClusterResult result; }

  public static class ClusterTaskInput
  {
    public Projection projection;
    public ArrayList<Cluster2> clusters;
    public ArrayList<Cluster2> pendingClusters;
  }
}
