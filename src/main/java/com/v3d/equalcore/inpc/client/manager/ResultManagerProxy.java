package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.EQResultManager;
import com.v3d.equalcore.external.manager.result.EQPinPoint;
import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.inpc.client.endpoint.ResultManagerEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.ResultManagerDatabaseEndpoint;

import java.util.Date;
import java.util.List;

/**
 * Class to connect to and use methods of an EQResultManager
 *
 */
public class ResultManagerProxy implements EQResultManager, Availability {

    /**
     * AIDL Manager
     */
    public ResultManagerEndpoint mResultManagerAIDLProxy;

    /**
     * ormLite Manager
     */
    public ResultManagerDatabaseEndpoint mResultManagerORMProxy;

    /**
     * Constructor
     * @param pResultEndpoint the AIDL Manager
     * @param pResultORMManagerProxy the ORMLite Manager
     */
    public ResultManagerProxy(ResultManagerEndpoint pResultEndpoint, ResultManagerDatabaseEndpoint pResultORMManagerProxy) {
        // Reads, meaning count and list, go through the ORM endpoint; deletion, enabling and
        // storage settings go through the AIDL endpoint.
        mResultManagerAIDLProxy = pResultEndpoint;
        mResultManagerORMProxy = pResultORMManagerProxy;
    }

    /**
     * Clears results following a deletion demand.
     * @param u The data to delete.
     */
    @Override
    public void clearResult(EQCommonData u) {
        mResultManagerAIDLProxy.clearResult(u);
    }

    /**
     * Clears results following a deletion demand. Deletes everything that was produced on the specified EQServiceMode as well as on the specified service,
     *
     * @param m	The EQServiceMode on which to delete results.
     * @param s The service on which to delete the results.
     */
    @Override
    public void clearResults(EQServiceMode m, EQService s) {
        // Enums cross the AIDL boundary as ordinal(), so the declaration order of EQServiceMode
        // and EQService is part of the contract with the service: reordering constants changes
        // what gets cleared. A null mode or service throws NullPointerException before any call is
        // made.
        mResultManagerAIDLProxy.clearResults(m.ordinal(), s.ordinal());
    }

    /**
     * <p>Counts the number of result produced on the given EQServiceMode for a given service.</p>
     *
     * @param m	The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @return The total number of result.
     */
    @Override
    public int count(EQServiceMode m, EQService s) {
        // getCount takes, in order, mode, service, start, end, north-west corner, south-east
        // corner and cause. This overload passes null for every optional criterion.
        return mResultManagerORMProxy.getCount(m,s,null,null,null,null,null);
    }

    /**
     * Returns the maximum storage time.
     *
     * @return The maximum storage time.
     */
    @Override
    public int getMaxStorageTime() {
        // Storage values pass through unconverted in both directions, so their units are defined
        // on the service side.
        return mResultManagerAIDLProxy.getMaxStorageTime();
    }

    /**
     * Returns the minimum storage percentage.
     *
     * @return The minimum storage percentage.
     */
    @Override
    public int getMinStoragePercentage() {
        return mResultManagerAIDLProxy.getMinStoragePercentage();
    }

    /**
     * Returns the minimum storage size.
     *
     * @return	The minimum storage size.
     */
    @Override
    public int getMinStorageSize() {
        return mResultManagerAIDLProxy.getMinStorageSize();
    }

    /**
     * Checks whether a specified service is enabled.
     *
     * @param m	The EQServiceMode to check
     * @param s	The service to check.
     * @return 	True if enabled
     */
    @Override
    public boolean isEnabled(EQServiceMode m, EQService s) {
        // Uses the same ordinal encoding as clearResults, and the answer comes from the service at
        // call time rather than from a local cache.
        return mResultManagerAIDLProxy.isEnabled(m.ordinal(), s.ordinal());
    }

    /**
     * Tests whether the given event is enabled.
     *
     * @param	pCauseId	The EQEvent id to check
     * @return 	True if the event can be produced false otherwise
     */
    @Override
    public boolean isEventEnable(int pCauseId){
        // pCauseId is forwarded without any check.
        return mResultManagerAIDLProxy.isEventEnable(pCauseId);
    }

    /**
     * <p>Lists the results produced on the given EQServiceMode for a given service.</p>
     *
     * @param m	The EQServiceMode on which to read the results.
     * @param s The service on which to read the results.
     * @param noSync If true, returns only unsynchronized results.
     * @return The list of {@link EQCommonData}.
     */
    @Override
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync) {
        // getData takes mode, service, start, end, noSync, north-west, south-east, cause and two
        // trailing ints. Every overload in this class passes -1 for the trailing pair.
        return mResultManagerORMProxy.getData(m,s,null,null,noSync,null,null,null, -1,-1);
    }

    /**
     * Specifies which services are allowed on a given EQServiceMode.
     *
     * @param m The EQServiceMode on which to enable the services.
     * @param services	The services to enable.
     */
    @Override
    public void setEnabled(EQServiceMode m, EQService... services) {
        //Transform the array of type int for the aidl
        //Init
        int[] intServices = new int[services.length];

        //Transform
        for(int i = 0; i < services.length; i++){
            // Index i of the int array holds the ordinal of services[i], so order is preserved;
            // for example, services with ordinals 3 and 1 are sent as {3, 1}. An empty call sends
            // an empty array. A null element throws before the AIDL call, so nothing is changed.
            intServices[i] = services[i].ordinal();
        }

        // The whole set for the mode is sent in one call.
        mResultManagerAIDLProxy.setEnabled(m.ordinal(), intServices);
    }

    /**
     * Sets a maximum storage time.
     */
    @Override
    public void setMaxStorageTime(int time){
        // No range check is made here; the value is forwarded as given.
        mResultManagerAIDLProxy.setMaxStorageTime(time);
    }

    /**
     * Sets a minimum storage percentage.
     */
    @Override
    public void setMinStoragePercentage(int percent) {
        mResultManagerAIDLProxy.setMinStoragePercentage(percent);
    }

    /**
     * Sets a minimum storage size.
     */
    @Override
    public void setMinStorageSize(int size) {
        mResultManagerAIDLProxy.setMinStorageSize(size);
    }

    /**
     * <p>* Clear results following a deletion demand. Deletes everything that was produced on the specified EQServiceMode and on the specified service.</p>
     * @param m   The EQServiceMode on which to delete results.
     * @param s  The service on which to delete the results.
     * @param d  The date from which to delete the Result
     */
    @Override
    public void clearResults(EQServiceMode m, EQService s, Date d) {
        // The date is sent as epoch milliseconds from getTime(), and a null date throws before the
        // call. This overload uses clearResultsFrom, while clearResults(Date) uses
        // clearResultsBefore.
        mResultManagerAIDLProxy.clearResultsFrom(m.ordinal(), s.ordinal(), d.getTime());
    }

    /**
     * Counts the number of result produced on the given EQServiceMode for a given service for a given cause.
     * @param m The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @param nCause The cause of the result.
     * @return The total number of result for the given cause
     */
    @Override
    public int count(EQServiceMode m, EQService s, int nCause) {
        // nCause is boxed into the cause slot that the unfiltered overloads leave null.
        return mResultManagerORMProxy.getCount(m,s,null, null, null, null, nCause);
    }

    /**
     * Lists the results produced on the given EQServiceMode for a given service.
     * @param m The EQServiceMode on which to read the results.
     * @param s The service on which to read the results.
     * @param noSync If true, returns only unsynchronized results.
     * @param nCause The cause id
     * @return The list of EQCommonData
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync, int nCause) {
        // This is the same call as list(m, s, noSync) with the cause slot filled.
        return mResultManagerORMProxy.getData(m,s,null, null, noSync, null, null, nCause, -1,-1);
    }

    /**
     * <p>* Clear results following a deletion demand, using the specified date as limit.</p>
     * @param d   The date limit for deletion
     */
    @Override
    public void clearResults(Date d) {
        // Only the date limits this deletion; no mode or service is sent.
        mResultManagerAIDLProxy.clearResultsBefore(d.getTime());
    }

    /**
     * <p>Clear all results following a deletion demand.</p>
     */
    @Override
    public void clearResults() {
        // Everything is cleared in one call, with no filter.
        mResultManagerAIDLProxy.clearResults();
    }

    /**
     * <p>Counts the number of result produced on the given EQServiceMode for a given service and for a given period of time.</p>
     *
     * @param m	The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @param startTime Date of the earliest result
     * @param endTime Date of the latest result
     * @return The total number of result.
     */
    @Override
    public int count(EQServiceMode m, EQService s, Date startTime, Date endTime) {
        // Dates go to the ORM endpoint as Date objects, unlike the clear methods, which send
        // milliseconds.
        return mResultManagerORMProxy.getCount(m,s,startTime, endTime,null,null,null);
    }

    /**
     * <p>Lists the results produced on the given EQServiceMode for a given service and given a period of time.</p>
     *
     * @param m	The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @param noSync If true, returns only unsynchronized results.
     * @param startDate Date of the earliest result
     * @param endDate Date of the latest result
     * @return The list of {@link EQCommonData}.
     */
    @Override
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync, Date startDate, Date endDate) {
        // noSync sits after the dates in getData's slot order; every list overload follows that
        // order.
        return mResultManagerORMProxy.getData(m,s,startDate, endDate, noSync, null, null, null, -1,-1);
    }

    /**
     * <p>Counts the number of result produced on the given EQServiceMode for a given service for a given cause and for a given period of time.</p>
     *
     * @param m	The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @param startTime Date of the earliest result
     * @param endTime Date of the latest result
     * @param nCause The cause of the result.
     * @return The total number of result for the given cause and date.
     */
    @Override
    public int count(EQServiceMode m, EQService s, Date startTime, Date endTime, int nCause){
        return mResultManagerORMProxy.getCount(m,s,startTime, endTime,null,null,nCause);
    }

    /**
     * <p>Lists the results produced on the given EQServiceMode for a given service and for a given period of time and for a given cause.</p>
     *
     * @param m	The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @param noSync If true, returns only unsynchronized results.
     * @param startTime Date of the earliest result
     * @param endTime Date of the latest result
     * @param nCause The cause of the result.
     * @return The list of {@link EQCommonData}.
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync, Date startTime, Date endTime, int nCause){
        return mResultManagerORMProxy.getData(m,s,startTime, endTime,noSync, null, null, nCause, -1,-1);
    }

    /**
     * <p>Counts the number of result produced on the given EQServiceMode for a given service in a given area.</p>
     *
     * @param m	The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @param locNW north-western latitude and longitude coordinates
     * @param locSE south-eastern latitude and longitude coordinates
     * @return The total number of result in the given area.
     */
    @Override
    public int count(EQServiceMode m, EQService s, EQPinPoint locNW, EQPinPoint locSE){
        // The two pin points bound the area and are forwarded as given; nothing checks that locNW
        // lies north-west of locSE.
        return mResultManagerORMProxy.getCount(m,s,null,null, locNW, locSE,null);
    }

    /**
     * <p>Lists the results produced on the given EQServiceMode for a given service and for a given area.</p>
     *
     * @param m	The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @param noSync If true, returns only unsynchronized results.
     * @param locNW north-western latitude and longitude coordinates
     * @param locSE south-eastern latitude and longitude coordinates
     * @return The list of {@link EQCommonData}.
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync, EQPinPoint locNW, EQPinPoint locSE){
        return mResultManagerORMProxy.getData(m,s,null,null,noSync, locNW, locSE, null, -1,-1);
    }

    /**
     * <p>Counts the number of result produced on the given EQServiceMode for a given service in a given area for a given cause.</p>
     *
     * @param m	The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @param locNW north-western latitude and longitude coordinates
     * @param locSE south-eastern latitude and longitude coordinates
     * @param nCause The cause of the result.
     * @return The total number of result for the given cause and area.
     */
    @Override
    public int count(EQServiceMode m, EQService s, EQPinPoint locNW, EQPinPoint locSE, int nCause){
        return mResultManagerORMProxy.getCount(m,s,null, null, locNW,locSE,nCause);
    }

    /**
     * <p>Lists the results produced on the given EQServiceMode for a given service and for a given area and for a given cause.</p>
     *
     * @param m	The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @param noSync If true, returns only unsynchronized results.
     * @param locNW north-western latitude and longitude coordinates
     * @param locSE south-eastern latitude and longitude coordinates
     * @param nCause The cause of the result.
     * @return The list of {@link EQCommonData}.
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync, EQPinPoint locNW, EQPinPoint locSE, int nCause){
        return mResultManagerORMProxy.getData(m,s,null,null,noSync,locNW,locSE,nCause, -1,-1);
    }

    /**
     * <p>Counts the number of result produced on the given EQServiceMode for a given service in a given area and for a given date.</p>
     *
     * @param m	The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @param startTime Date of the earliest result
     * @param endTime Date of the latest result
     * @param locNW north-western latitude and longitude coordinates
     * @param locSE south-eastern latitude and longitude coordinates
     * @return The total number of result for the given area and date.
     */
    @Override
    public int count(EQServiceMode m, EQService s, Date startTime, Date endTime, EQPinPoint locNW, EQPinPoint locSE){
        // Dates and area are both set here; only the cause slot stays null.
        return mResultManagerORMProxy.getCount(m,s,startTime, endTime, locNW,locSE,null);
    }

    /**
     * <p>Lists the results produced on the given EQServiceMode for a given service and for a given area and for a given date.</p>
     *
     * @param m	The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @param noSync If true, returns only unsynchronized results.
     * @param startTime Date of the earliest result
     * @param endTime Date of the latest result
     * @param locNW north-western latitude and longitude coordinates
     * @param locSE south-eastern latitude and longitude coordinates
     * @return The list of {@link EQCommonData}.
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync, Date startTime, Date endTime, EQPinPoint locNW, EQPinPoint locSE){
        return mResultManagerORMProxy.getData(m,s,startTime, endTime,noSync,locNW,locSE,null,-1,-1);
    }

    /**
     * <p>Counts the number of result produced on the given EQServiceMode for a given service in a given area for a given cause and for a given date.</p>
     *
     * @param m	The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @param startTime Date of the earliest result
     * @param endTime Date of the latest result
     * @param locNW north-western latitude and longitude coordinates
     * @param locSE south-eastern latitude and longitude coordinates
     * @param nCause The cause of the result.
     * @return The total number of result for the given cause and date.
     */
    @Override
    public int count(EQServiceMode m, EQService s, Date startTime, Date endTime, EQPinPoint locNW, EQPinPoint locSE, int nCause){
        // All optional criteria are set; this is the fullest form of count.
        return mResultManagerORMProxy.getCount(m,s,startTime, endTime,locNW,locSE,nCause);
    }

    /**
     * <p>Lists the results produced on the given EQServiceMode for a given service and for a given area and for a given date for a given cause.</p>
     *
     * @param m	The EQServiceMode on which to count the result.
     * @param s The service on which to count the result.
     * @param noSync If true, returns only unsynchronized result
     * @param startTime Date of the earliest result
     * @param endTime Date of the latest result
     * @param locNW north-western latitude and longitude coordinates
     * @param locSE south-eastern latitude and longitude coordinates
     * @param nCause The cause of the result.
     * @return The list of {@link EQCommonData}.
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync, Date startTime, Date endTime, EQPinPoint locNW, EQPinPoint locSE, int nCause){
        return mResultManagerORMProxy.getData(m,s,startTime, endTime,noSync,locNW,locSE,nCause,-1,-1);
    }

    /***
     * Lists the results.
     *
     * @param m	The EQServiceMode on which to read the results.
     * @param s The service on which to read the results.
     * @param noSync If true, returns only unsynchronized result
     * @param pPage the page to display (not used, no paging is applied)
     * @param pPageItemCount number of item to display (not used, no paging is applied)
     * @return The list of {@link EQCommonData}.
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync, int pPage, int pPageItemCount){
        // pPage and pPageItemCount are never forwarded and the trailing pair is always -1, so
        // asking for different pages makes the same call.
        return mResultManagerORMProxy.getData(m,s,null,null,noSync,null,null,null,-1,-1);
    }


    /***
     * Lists the results.
     *
     * @param m	The EQServiceMode on which to read the results.
     * @param s The service on which to read the results.
     * @param noSync If true, returns only unsynchronized result
     * @param pPage the page to display (not used, no paging is applied)
     * @param pPageItemCount number of item to display (not used, no paging is applied)
     * @param nCause The cause of the result.
     * @return The list of {@link EQCommonData}.
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync, int pPage, int pPageItemCount, int nCause){
        // As above, the paging arguments are dropped; only the cause reaches getData.
        return mResultManagerORMProxy.getData(m,s,null,null,noSync,null,null,nCause,-1,-1);
    }

    /***
     * Lists the results.
     *
     * @param m	The EQServiceMode on which to read the results.
     * @param s The service on which to read the results.
     * @param noSync If true, returns only unsynchronized result
     * @param pPage the page to display (not used, no paging is applied)
     * @param pPageItemCount number of item to display (not used, no paging is applied)
     * @param startTime Date of the earliest result
     * @param endTime Date of the latest result
     * @return The list of {@link EQCommonData}.
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync, int pPage, int pPageItemCount, Date startTime, Date endTime){
        return mResultManagerORMProxy.getData(m,s,startTime, endTime,noSync,null,null,null,-1,-1);
    }
    /***
     * Lists the results.
     *
     * @param m	The EQServiceMode on which to read the results.
     * @param s The service on which to read the results.
     * @param noSync If true, returns only unsynchronized result.
     * @param pPage the page to display (not used, no paging is applied)
     * @param pPageItemCount number of item to display (not used, no paging is applied)
     * @param startTime Date of the earliest result
     * @param endTime Date of the latest result
     * @param nCause The cause of the result.
     * @return The list of {@link EQCommonData}.
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync, int pPage, int pPageItemCount, Date startTime, Date endTime, int nCause){
        return mResultManagerORMProxy.getData(m,s,startTime, endTime,noSync,null,null,nCause,-1,-1);
    }


    /***
     * Lists the results.
     *
     * @param m	The EQServiceMode on which to read the results.
     * @param s The service on which to read the results.
     * @param noSync If true, returns only unsynchronized result.
     * @param pPage the page to display (not used, no paging is applied)
     * @param pPageItemCount number of item to display (not used, no paging is applied)
     * @param locNW north-western latitude and longitude coordinates
     * @param locSE south-eastern latitude and longitude coordinates
     * @return The list of {@link EQCommonData}.
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync, int pPage, int pPageItemCount, EQPinPoint locNW, EQPinPoint locSE){
        return mResultManagerORMProxy.getData(m,s,null,null,noSync,locNW,locSE,null,-1,-1);
    }

    /***
     * Lists the results.
     *
     * @param m	The EQServiceMode on which to read the results.
     * @param s The service on which to read the results.
     * @param noSync If true, returns only unsynchronized result.
     * @param pPage the page to display (not used, no paging is applied)
     * @param pPageItemCount number of item to display (not used, no paging is applied)
     * @param locNW north-western latitude and longitude coordinates
     * @param locSE south-eastern latitude and longitude coordinates
     * @param nCause The cause of the result.
     * @return The list of {@link EQCommonData}.
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   boolean noSync, int pPage, int pPageItemCount, EQPinPoint locNW, EQPinPoint locSE, int nCause){
        return mResultManagerORMProxy.getData(m,s,null,null,noSync,locNW,locSE,nCause,-1,-1);
    }

    /***
     * Lists the results.
     *
     * @param m	The EQServiceMode on which to read the results.
     * @param s The service on which to read the results.
     * @param startTime Date of the earliest result
     * @param endTime Date of the latest result
     * @param noSync If true, returns only unsynchronized result.
     * @param locNW north-western latitude and longitude coordinates
     * @param locSE south-eastern latitude and longitude coordinates
     * @param pPage the page to display (not used, no paging is applied)
     * @param pPageItemCount number of item to display (not used, no paging is applied)
     * @return The list of {@link EQCommonData}.
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   Date startTime, Date endTime, boolean noSync, EQPinPoint locNW, EQPinPoint locSE, int pPage, int pPageItemCount){
        // The parameter order here differs from the other overloads, with dates before noSync and
        // paging last, but the arguments are reordered into getData's fixed order.
        return mResultManagerORMProxy.getData(m,s,startTime, endTime,noSync,locNW,locSE,null,-1,-1);
    }

    /***
     * Lists the results.
     *
     * @param m	The EQServiceMode on which to read the results.
     * @param s The service on which to read the results.
     * @param startTime Date of the earliest result
     * @param endTime Date of the latest result
     * @param noSync If true, returns only unsynchronized result.
     * @param locNW north-western latitude and longitude coordinates
     * @param locSE south-eastern latitude and longitude coordinates
     * @param pPage the page to display (not used, no paging is applied)
     * @param pPageItemCount number of item to display (not used, no paging is applied)
     * @param nCause The cause of the result.
     * @return The list of {@link EQCommonData}.
     */
    public List<EQCommonData> list(EQServiceMode m, EQService s,
                                   Date startTime, Date endTime, boolean noSync, EQPinPoint locNW, EQPinPoint locSE, int pPage, int pPageItemCount, int nCause){
        // Same as the previous overload with the cause slot filled; paging is still dropped.
        return mResultManagerORMProxy.getData(m,s,startTime, endTime,noSync,locNW,locSE,nCause,-1,-1);
    }

    @Override
    public boolean isAvailable() {
        // Always true; availability is not tied to either endpoint.
        return true;
    }
}
