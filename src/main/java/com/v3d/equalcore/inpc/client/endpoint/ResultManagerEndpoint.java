package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.IBinder;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.result.ResultManagerApi;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.BoundServiceConnector;

import java.util.concurrent.Callable;

/**
 * Client for the result manager service. Several public names differ from the remote methods they
 * call, so go by the callable body, not the method name, when changing behaviour.
 */
public class ResultManagerEndpoint extends BoundServiceConnector{

    public ResultManagerApi resultManager;

    /**
     * Constructor
     */
    public ResultManagerEndpoint(Context context, NoOpTracker noOpTracker, Tracker tracker){
        super(context, noOpTracker, tracker);
    }


    @Override
    public String getServiceAction() {
        return "RESULT_MANAGER";
    }

    @Override
    public void receiveBinder(IBinder iBinder) {

        // Until the first bind, resultManager is null and every callable below dereferences null.
        resultManager = ResultManagerApi.Stub.asInterface(iBinder);

    }

    /**
     * The stub is kept on disconnect, so later calls go through the last binder received.
     */
    @Override
    public void onServiceDisconnected() {

    }


    /**
     * Indicate if results enable or not
     * @param modeOrdinal ordinal of the EQServiceMode
     * @param serviceOrdinal ordinal of the EQService
     * @return true if results enable or not
     */
    public boolean isEnabled(final int modeOrdinal, final int serviceOrdinal) {

        // Backed by the remote hasResult(modeOrdinal, serviceOrdinal); false is passed as the
        // default result.
        return callRemoteMethod(
                "RESULT_MANAGER",
                "IS_ENABLED",
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return getResultManager(ResultManagerEndpoint.this).hasResult(modeOrdinal, serviceOrdinal);
                    }
                },
                false
        );

    }


    /**
     * Indicate if event enable or not
     * @param id event id
     * @return true if event enable or not
     */
    public boolean isEventEnable(final int id) {

        return callRemoteMethod(
                "RESULT_MANAGER",
                "IS_EVENT_ENABLED",
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return getResultManager(ResultManagerEndpoint.this).isEventEnable(id);
                    }
                },
                false
        );

    }

    /**
     * Enable event for results
     * @param modeOrdinal ordinal of the EQServiceMode
     */
    public void setEnabled(final int modeOrdinal, final int[] serviceOrdinals) {

        // The serviceOrdinals array is forwarded to the remote setResultIds as given.
        callRemoteMethod(
                "RESULT_MANAGER",
                "SET_ENABLED",
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        getResultManager(ResultManagerEndpoint.this).setResultIds(modeOrdinal, serviceOrdinals);
                        return null;
                    }
                }
        );

    }

    /**
     * Clear results for the given event and type
     * @param modeOrdinal ordinal of the EQServiceMode
     * @param serviceOrdinal ordinal of the EQService
     */
    public void clearResults(final int modeOrdinal, final int serviceOrdinal) {

        // Forwards to the remote setEventEnable. It shares the "CLEAR_RESULTS" label with four
        // other methods, so that label alone does not identify which operation ran.
        callRemoteMethod(
                "RESULT_MANAGER",
                "CLEAR_RESULTS",
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        getResultManager(ResultManagerEndpoint.this).setEventEnable(modeOrdinal, serviceOrdinal);
                        return null;
                    }
                }
        );

    }

    /**
     * Clear results before the given timestamp
     * @param timestamp timestamp
     */
    public void clearResultsBefore(final long timestamp) {

        callRemoteMethod(
                "RESULT_MANAGER",
                "CLEAR_RESULTS",
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        // Forwards to the remote deleteResultsBefore.
                        getResultManager(ResultManagerEndpoint.this).deleteResultsBefore(timestamp);
                        return null;
                    }
                }
        );

    }


    /**
     * Clear results for the given event, type and timestamp
     * @param modeOrdinal ordinal of the EQServiceMode
     * @param serviceOrdinal ordinal of the EQService
     * @param timestamp timestamp
     */
    public void clearResultsFrom(final int modeOrdinal, final int serviceOrdinal, final long timestamp) {

        // Forwards the same three values to the remote addResult.
        callRemoteMethod(
                "RESULT_MANAGER",
                "CLEAR_RESULTS",
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        getResultManager(ResultManagerEndpoint.this).addResult(modeOrdinal, serviceOrdinal, timestamp);
                        return null;
                    }
                }
        );

    }


    /**
     * Clear a specific result
     * @param result the result
     */
    public void clearResult(final EQCommonData result) {

        // Only the id of the given data is sent, through resetEvent. The argument must be
        // non-null, or getId throws inside the callable.
        callRemoteMethod(
                "RESULT_MANAGER",
                "CLEAR_RESULTS",
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        getResultManager(ResultManagerEndpoint.this).resetEvent(result.getId());
                        return null;
                    }
                }
        );

    }

    /**
     * Clear results
     */
    public void clearResults() {

        callRemoteMethod(
                "RESULT_MANAGER",
                "CLEAR_RESULTS",
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        getResultManager(ResultManagerEndpoint.this).clearResults();
                        return null;
                    }
                }
        );

    }


    /**
     * Set storage min percentage
     * @param percentage minimum percentage
     */
    public void setMinStoragePercentage(final int percentage) {

        // A default of -1 is passed here, as in the other two setters, but the result is
        // discarded.
        callRemoteMethod(
                "RESULT_MANAGER",
                "SET_MIN_STORAGE_PERCENTAGE",
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        getResultManager(ResultManagerEndpoint.this).setMinStoragePercentage(percentage);
                        return null;
                    }
                },
                -1
        );

    }


    /**
     * Set storage max length
     * @param length max length
     */
    public void setMaxStorageTime(final int length) {

        callRemoteMethod(
                "RESULT_MANAGER",
                "SET_MAX_STORAGE_TIME",
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        getResultManager(ResultManagerEndpoint.this).setMaxStorageTime(length);
                        return null;
                    }
                },
                -1
        );

    }



    /**
     * Set minimum storage size
     * @param length minimum storage size
     */
    public void setMinStorageSize(final int length) {

        callRemoteMethod(
                "RESULT_MANAGER",
                "SET_MIN_STORAGE_SIZE",
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        getResultManager(ResultManagerEndpoint.this).setMinStorageSize(length);
                        return null;
                    }
                },
                -1
        );

    }


    /**
     * Get minimum storage percentage
     * @return minimum storage percentage
     */
    public int getMinStoragePercentage() {

        // All three getters pass -1 as the default, so a caller cannot tell a failed call from a
        // stored -1.
        return callRemoteMethod(
                "RESULT_MANAGER",
                "GET_MIN_STORAGE_PERCENTAGE",
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return getResultManager(ResultManagerEndpoint.this).getMinStoragePercentage();
                    }
                },
                -1
        );

    }


    /**
     * Get minimum storage size
     * @return minimum storage size
     */
    public int getMinStorageSize() {
        return callRemoteMethod(
                "RESULT_MANAGER",
                "GET_MIN_STORAGE_SIZE",
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return getResultManager(ResultManagerEndpoint.this).getMinStorageSize();
                    }
                },
                -1
        );
    }


    /**
     * Get max storage time
     * @return max storage time
     */
    public int getMaxStorageTime() {

        return callRemoteMethod(
                "RESULT_MANAGER",
                "GET_MAX_STORAGE_TIME",
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return getResultManager(ResultManagerEndpoint.this).getMaxStorageTime();
                    }
                },
                -1
        );

    }

    /**
     * Reads the field at call time, so callables always use the current stub.
     */
    public static ResultManagerApi getResultManager(ResultManagerEndpoint resultManagerEndpoint) {
        return resultManagerEndpoint.resultManager;
    }
}
