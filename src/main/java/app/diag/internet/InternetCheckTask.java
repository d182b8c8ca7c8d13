/*
 * Runs one internet check on an InternetChecker under its lock and marks the test in progress in
 * the registry. It reports the resulting problem map, then records whether the test passed.
 */
package app.diag.internet;

import java.util.HashMap;

public class InternetCheckTask implements Runnable {

    public final InternetChecker tester;

    public InternetCheckTask(InternetChecker tester) {
        this.tester = tester;
    }



    @Override
    public void run() {

        HashMap<String, Long> map = null;
        boolean testOk = false;

        InternetChecker tester = this.tester;

        // The counter is incremented on entry and decremented on every exit. A run that raises it
        // above 2 backs out at once; for example, the third overlapping run sees 3 and returns.
        if (++tester.failureCount > 2) {
            InternetChecker.decrementFailureCount(tester);
            return;
        }

        tester.lock.lock();
        tester.problemRegistry.setInternetTestInProgress(true, true);

        try {
            try {
                map = tester.checkInternet(false);

                // A null map means no result and an empty map means success; any entry means a
                // failure.
                if (map != null) {
                    if (map.size() == 0)
                        testOk = true;
                } else testOk = false;

                boolean noResult = (map == null);
                if (map == null) {
                    // An empty map replaces null so reporting always gets a map, with noResult
                    // carrying the distinction.
                    map = new HashMap<String, Long>();
                }

                InternetChecker.reportInternetProblems(tester, map, noResult);
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                builder.append("An unexpected error appears while Internet test : ");
                builder.append(e);
                String message = builder.toString();
            }

        } finally {
            // The in-progress flag is cleared and the counter decremented even when the check
            // throws. The result is stored after the lock is released.
            tester.problemRegistry.setInternetTestInProgress(false, true);
            InternetChecker.decrementFailureCount(tester);
            tester.lock.unlock();

            tester.setInternetTestOk(testOk);
        }
    }
}
