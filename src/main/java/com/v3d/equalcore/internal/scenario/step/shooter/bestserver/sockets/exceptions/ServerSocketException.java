package com.v3d.equalcore.internal.scenario.step.shooter.bestserver.sockets.exceptions;

public class ServerSocketException extends Exception {

    /**
     * Error message
     */
    public String mMessage;

    /**
     * Error code
     */
    public int mSocketStatus;

    /**
     * Http code associated with the exception's code
     */
    public int mHttpCode;

    /**
     * The cause goes to the superclass, but the message is kept apart in mMessage, and getMessage
     * returns that instead of any text from the cause.
     */
    public ServerSocketException(int socketStatus, String message, Throwable cause, int httpCode) {
        super(cause);
        this.mSocketStatus = socketStatus;
        this.mHttpCode = httpCode;
        this.mMessage = message;

    }

    /**
     * An http code of -1 marks a failure that did not come from an http response.
     */
    public ServerSocketException(int socketStatus, String message, Throwable cause) {
        this(socketStatus, message, cause, -1);
    }

    /**
     * Returns only mMessage, so this is null when no message was given, even if a cause is set.
     */
    @Override
    public String getMessage() {
        return mMessage;
    }

    /**
     * Http code associated with exception, when exception is not a http's code -1 is returned
     *
     * @return The http code associated with the exception
     */
    public int getHttpCode() {
        return mHttpCode;
    }

    /**
     * Status of server socket
     *
     * @return Status of server socket when trying to open the socket
     */
    public int getSocketStatus() {
        return mSocketStatus;
    }
}
