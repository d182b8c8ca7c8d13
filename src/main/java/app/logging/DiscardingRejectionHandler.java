/*
 * Rejection handler for thread pools that drops any task the executor refuses, without throwing or
 * logging.
 */
package app.logging;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class DiscardingRejectionHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // Ignore
    }

}
