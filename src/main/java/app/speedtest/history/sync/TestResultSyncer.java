package app.speedtest.history.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.evdalor.speedtest.model.test.TestResultHistory;

import app.speedtest.TestResultSender;
import app.speedtest.SpeedTestManager;
import app.speedtest.history.storage.TestHistoryStore;

/**
 * Saves the {@link TestResultHistory} on a separate thread.
 */
public class TestResultSyncer {

	public Context context = null;
	public TestResultHistory history = null;
	/**
	 * Starts true and is overwritten only when a correct, unsent result is sent; other outcomes
	 * leave it unchanged.
	 */
	public boolean sent = true; // false if the last send to the server has failed
	public boolean cancelled = false;

	public TestResultSyncer(Context context) {
		super();
		this.context = context;
		this.history = TestHistoryStore.load(context);
	}

	/**
	 * Triggers a sync of the test result to the server. When the result has been treated then
	 * the {@link TestResultHistory} is stored on the device.
	 * 
	 * @param result result of the last test
	 */
	public void submitResult(TestResult result) {
		// Multi-threaded
		TestResult tView[] = new TestResult[1];
		tView[0] = result;
		// Each call starts its own task on the shared thread pool, so tasks from successive calls
		// are not queued behind one another and may work on the same history object.
		new SyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tView);
	}

    /**
     * Sends the results to the server, updates or removes them in the history list and then saves the changes
     * in the history storage
     */
    public class SyncTask extends AsyncTask<TestResult, Void, Void> {

        @Override
        public Void doInBackground(TestResult... params) {
            for (TestResult result : params) {
                if (null == result) continue;
                // Bail out if the task is cancelled ASAP
                if (cancelled) return null;

				// Results already marked sent are skipped; the history is still saved afterwards.
				if(!result.testSend){
					// An incorrect result found in the history is removed instead of being sent;
					// one not in the history is sent, and the send outcome is not recorded.
					if(!result.mTestCorrect){
						int index = (null != history && null != history.getHistory()) ? history.getHistory().indexOf(result) : -1;
						if (-1 != index) {
							// Remove the result for the history list
							history.getHistory().remove(index);
						}
						else {
							// Send the test result to the server
							TestResultSender.getInstance(SpeedTestManager.getInstance().config).sendResult(result);
						}

					} else {
						// Send the test result to the server
						sent = TestResultSender.getInstance(SpeedTestManager.getInstance().config).sendResult(result);
						// Only a successful send marks the result as sent; on failure it stays
						// unsent and sent is false.
						if (sent) {
							result.testSend = true;
							int index = (null != history && null != history.getHistory()) ? history.getHistory().indexOf(result) : -1;
							if (-1 != index) {
								// Update the result in the history list
								history.getHistory().set(index, result);
							}
						}
					}
				} // not already sent
            }
            return null;
        }

        /**
         * Runs after doInBackground, including when it returned early on cancelled, so the history
         * is saved even if nothing changed.
         */
        @Override
        public void onPostExecute(Void result) {
            // Save the changes in the history storage
            TestHistoryStore.save(context, history);
        }
    }

}
