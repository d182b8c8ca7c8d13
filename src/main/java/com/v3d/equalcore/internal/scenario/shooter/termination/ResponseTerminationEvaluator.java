/*
 * Maps the outcome of an HTTP response step to a TerminationInfo code and message. A user abort
 * takes priority over any result state. Otherwise the response state picks the pair: connection
 * exceptions and timeouts give code 3, and every other case, including unlisted states, gives 5.
 */
package com.v3d.equalcore.internal.scenario.shooter.termination;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ResultResponse;

import java.util.Locale;

public final class ResponseTerminationEvaluator {

    /**
     * result is read only when aborted is false; a null result then throws NullPointerException at
     * getState().
     */
    public TerminationInfo evaluate(boolean aborted, ResultResponse result) {
        EQLog.d("SHOOTER-TERMINATION", "compute(result: " + result + " + aborted: " + aborted +
                ")");
        if(aborted) {
            return new TerminationInfo(5, "Abort by User");
        }

        switch (result.getState()) {
            case WRONG_PARAMETERS:
                return new TerminationInfo(5, "Invalid parameters");
            case HTTP_ERROR:
                // Example: HTTP code 404 with message "Not Found" gives "Data computation failed
                // (HTTP Error: 404 (Not Found))".
                return new TerminationInfo(5, String.format(Locale
                        .ENGLISH, "Data computation failed " + "(HTTP Error: %s (%s))", result
                        .getHttpCode(), result.getHttpMessage()));
            case CONNECTION_EXCEPTION:
                return new TerminationInfo(3, "Data computation " +
                        "failed " + "(exception)");
            case CONNECTION_TIMEOUT:
                return new TerminationInfo(3, "Data computation " +
                        "failed " + "(timeout)");
            case MISSING_MSCORE_HEADER:
                return new TerminationInfo(5, "Data computation " +
                        "failed (Captive portal detected)");
            case NO_RESULTS_FOUND:
                return new TerminationInfo(5, "Data computation " +
                        "failed (no results found)");
            default:
                return new TerminationInfo(5, "Unknown error");
        }
    }
}
