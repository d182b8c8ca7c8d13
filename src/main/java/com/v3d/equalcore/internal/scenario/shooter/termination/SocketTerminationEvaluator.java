/*
 * Maps a socket task summary to a TerminationInfo code and message. A user abort returns first.
 * After that, the socket state chooses the result, and some states also consult the HTTP code, the
 * task duration, the configured service mode, or the exceptions in the socket information list
 * through hasTimeoutCause and hasSoftwareCause. States not handled, and transfer or abort states
 * with a non-zero duration, end at code 1 "OK".
 */
package com.v3d.equalcore.internal.scenario.shooter.termination;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.scenario.step.shooter.socket.ShooterSocketInformation;
import com.v3d.equalcore.internal.scenario.step.shooter.socket.SocketTaskSummary;

import java.util.ArrayList;
import java.util.Locale;

public final class SocketTerminationEvaluator {

    /**
     * Only compared with EQServiceMode.SSM, to decide whether a software exception during transfer
     * is reported.
     */
    public final EQServiceMode serviceMode;

    public SocketTerminationEvaluator(EQServiceMode serviceMode) {
        this.serviceMode = serviceMode;
    }

    /**
     * socket is dereferenced only when aborted is false.
     */
    public TerminationInfo evaluate(SocketTaskSummary socket, boolean aborted) {
        EQLog.d("SHOOTER-TERMINATION", "compute(aborted: " + aborted + " + sockets: " +
                socket + ")");

        if(aborted) {
            return new TerminationInfo(5, "Abort by User");
        }

        switch (socket.getState()) {
            case INVALID_PARAMETERS:
                return new TerminationInfo(5, "Invalid parameters");

            case DNS_FAILED_EXCEPTION:
            case DNS_FAILED_TIMEOUT:
                return new TerminationInfo(2, "DNS resolver failed");

            case CONNECTION_FAILED_EXCEPTION:
                return new TerminationInfo(2, "Socket connection " +
                        "failed (exception)");

            case CONNECTION_FAILED_TIMEOUT:
                return new TerminationInfo(2, "Socket connection " +
                        "failed (timeout)");

            case MSCORE_HEADER_NOT_FOUND:
                return new TerminationInfo(5, "Captive portal detected");

            case HTTP_SETUP_EXCEPTION:
                // Ranges are inclusive. 404 gives code 2 with "HTTP Error: 404 (description)". 503
                // gives code 5 with the description placed before the code. Any other code, such
                // as 0 or 302, is classified by whether the first recorded exception mentions a
                // timeout.
                if (socket.getCode() >= 400 && socket.getCode() <= 499) {
                    return new TerminationInfo(2, String.format(Locale
                            .ENGLISH, "HTTP Error: %s (%s)", socket.getCode(), socket
                            .getDescription()));
                } else if (socket.getCode() >= 500 && socket.getCode() <= 599) {
                    return new TerminationInfo(5, String.format(Locale
                            .ENGLISH, "mScore server busy: %s (%s)", socket.getDescription(),
                            socket.getCode()));
                } else if (hasTimeoutCause(socket.getInformations())) {
                    return new TerminationInfo(2, "Socket connection " +
                            "failed (HTTP timeout)");
                } else {
                    return new TerminationInfo(2, "Socket connection " +
                            "failed (HTTP exception)");
                }

            case TRANSFER_EXCEPTION:
            case TRANSFER_FINISHED:

                // in SSM mode a "software" exception is reported as doze mode
                if(serviceMode == EQServiceMode.SSM && hasSoftwareCause(socket.getInformations())) {
                    return new TerminationInfo(5, "Software exception " +
                            "detected (DOZE MODE)");
                }

                // Without an SSM software cause, zero duration gives code 2; any other duration
                // breaks out of the switch to "OK".
                if (socket.getDuration() == 0) {

                    return new TerminationInfo(2, "No data activity " +
                            "detected (Socket connected)");
                }
                break;

            case ABORTED:
                // An ABORTED state with zero duration is reported like a user abort (code 5);
                // otherwise the task counts as OK.
                if(socket.getDuration() == 0) {

                    return new TerminationInfo(5, "Abort by User");
                }
                break;
        }

        // Reached by a break or by any unlisted state, since the switch has no default.
        return new TerminationInfo(1, "OK");
    }

    // only the first socket information carrying an exception is checked
    public boolean hasTimeoutCause(ArrayList<ShooterSocketInformation> socketInformations) {


        // Entries without an exception are skipped; an empty list, or one with no exceptions,
        // gives false.
        for(ShooterSocketInformation socketInformation : socketInformations) {

            Throwable cause = socketInformation.getException();

            if(cause != null) {

                String message = cause.getLocalizedMessage();
                // Both the exception's toString (class name plus message) and its localized
                // message are lowercased and searched. For example,
                // "java.net.SocketTimeoutException: Read timed out" matches through the class
                // name, although "timed out" alone would not.
                if(cause.toString().toLowerCase().contains("timeout") || (message != null && message.toLowerCase().contains("timeout"))) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    // only the first socket information carrying an exception is checked
    public boolean hasSoftwareCause(ArrayList<ShooterSocketInformation> socketInformations) {

        for(ShooterSocketInformation socketInformation : socketInformations) {

            Throwable cause = socketInformation.getException();
            if(cause != null) {

                String message = cause.getLocalizedMessage();
                // Same test as hasTimeoutCause but for "software"; for example, a message
                // "Software caused connection abort" matches regardless of letter case.
                if(cause.toString().toLowerCase().contains("software") || (message != null && message.toLowerCase().contains("software"))) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
