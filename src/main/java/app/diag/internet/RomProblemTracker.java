/*
 * Holds the flags shared by NotifierRefreshTask and NotifierPollTask, and publishes ROM test
 * outcomes. publishRomProblems replaces the ROM_ problems in ProblemRegistry with a map of at most
 * one id, then has ConnectionMonitor broadcast PROBLEMS_CHANGED. A call with testRomCompleted
 * false changes nothing.
 */
package app.diag.internet;

import android.content.Context;
import android.text.TextUtils;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$ModelChangedType;

import java.util.HashMap;

import app.diag.model.ProblemRegistry;

public class RomProblemTracker {
    public static RomProblemTracker instance;
    /**
     * The first two flags are read and written directly by NotifierRefreshTask, the third by
     * NotifierPollTask.
     */
    public boolean romTestInProgress = false;
    public boolean romTestAllowed = true;
    public boolean romSyncInProgress = false;
    public Context context;
    public ProblemRegistry problemStore;
    
  /**
   * Default constructor. Instanciate ProblemStore.
   * 
   * @param context
   * Context of the application
   */
  public RomProblemTracker(Context context) {
      this.context = context;
      this.problemStore = ProblemRegistry.getInstance(context);
  }
  

    /**
     * Set new problem status and broadcast the change to activities
     */
    public final void publishRomProblems(boolean testRomCompleted, String problemId) {
        if (testRomCompleted) {
            HashMap<String, Long> newRomProblems = new HashMap<String, Long>();
            // A null or empty id leaves the map empty, which is still stored under the ROM_ prefix
            // and still broadcast. A real id is paired with 0L.
            if (!TextUtils.isEmpty(problemId)) {
                newRomProblems.put(problemId, 0L);
            }
            //Store the result
            problemStore.setGenericProblems("ROM_", newRomProblems);
            //Broadcast the result
            ConnectionMonitor monitor = ConnectionMonitor.getInstance(context); 
            monitor.broadcastChange("publishRomProblems", DgmConstants$ModelChangedType.PROBLEMS_CHANGED);
        }
    }
}
