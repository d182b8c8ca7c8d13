package com.v3d.equalcore.internal.scenario.step.shooter.results;

/**
 * Holds a shooter request outcome: a state, plus an optional http code, message and data. An unset
 * http code is -1 and an unset string is null.
 */
public class ResultResponse {
    /**
     * Enumeration used as result's state
     */
    public enum State {
        OK,
        WRONG_PARAMETERS,
        HTTP_ERROR,
        CONNECTION_EXCEPTION,
        CONNECTION_TIMEOUT,
        MISSING_MSCORE_HEADER,
        NO_RESULTS_FOUND
    }

    /**
     * State
     */
    public final State state;
    /**
     * Http code
     */
    public final int httpCode;
    /**
     * Http message
     */
    public final String httpMessage;

    /**
     * Data given on response
     */
    public final String data;

    /**
     * For outcomes with no http exchange: the http code is -1, and message and data are null.
     */
    public ResultResponse(State state) {
        this(state, -1, null, null);
    }

    /**
     * Constructor for ResultResponse
     *
     * @param state Result state
     * @param data  Result data
     */
    public ResultResponse(final State state, String data) {
        // Treats the response as a successful http exchange: the code is fixed to 200 and the
        // message is left null.
        this(state, 200, null, data);
    }

    /**
     * Constructor for ResultResponse
     *
     * @param state       Result state
     * @param httpCode    Http code associated to response
     * @param httpMessage Http message associated to response
     */
    public ResultResponse(final State state, final int httpCode, final String httpMessage) {
        // Error variant with no data attached.
        this(state, httpCode, httpMessage, null);
    }

    /**
     * Constructor for ResultResponse
     *
     * @param state       Result state
     * @param data        Result data
     * @param httpCode    Http code associated to response
     * @param httpMessage Http message associated to response
     */
    public ResultResponse(final State state, final int httpCode, final String httpMessage, String data) {
        this.state = state;
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
        this.data = data;
    }

    /**
     * Response data
     *
     * @return Response data
     */
    public String getData() {
        return data;
    }

    /**
     * Http code associated to response
     *
     * @return Http code associated to response
     */
    public int getHttpCode() {
        return httpCode;
    }

    /**
     * Http message associated to response
     *
     * @return Http message associated to response
     */
    public String getHttpMessage() {
        return httpMessage;
    }

    /**
     * Code state of response
     *
     * @return Code state of response
     */
    public State getState() {
        return state;
    }

    /**
     * Data is printed in full, so a large payload gives a long string.
     */
    @Override
    public String toString() {
        return "ResultResponse{" +
                "mState=" + state +
                ", mHttpCode=" + httpCode +
                ", mHttpMessage='" + httpMessage + '\'' +
                ", mData='" + data + '\'' +
                '}';
    }

}
