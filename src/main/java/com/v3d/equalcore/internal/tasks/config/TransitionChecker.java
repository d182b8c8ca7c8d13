package com.v3d.equalcore.internal.tasks.config;

import android.location.Location;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportBatch;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportEntry;
import com.v3d.equalcore.internal.configuration.server.RequestContext;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Checker of the conditions to determine if a transition must activate a configuration.
 *
 */
public class TransitionChecker {

    public final TransitionContextFactory contextFactory;
    public final GpsPositionHolder gpsHolder;

    //--------------------------------------------------------------------------
    //public methods
    //--------------------------------------------------------------------------
    public TransitionChecker(TransitionContextFactory contextFactory, GpsPositionHolder gpsHolder) {
        this.contextFactory = contextFactory;
        this.gpsHolder = gpsHolder;
    }

    public GpsPositionHolder getGpsHolder() {
        return gpsHolder;
    }

    /**
     * Returns the identifier of the first transition that must be triggered, with the context used to check it,
     * or null if none must be triggered.
     */
    public  androidx.core.util.Pair<Integer, RequestContext> getTransitionId(List<ReportBatch> transitions){
        EQLog.d("V3D-EQ-CONFIG", "getTransitionId("+ transitions+")");
        RequestContext requestContext = contextFactory.createConfiguration(gpsHolder);
        for (ReportBatch batch : transitions){
            // All batches are checked against this one context. The getters are bound by position
            // to mustTriggerTransition's parameters, so their order must match that signature.
            if(mustTriggerTransition(batch, requestContext.getGpsPart(), requestContext.getTimestamp(), requestContext.getId(),
                    requestContext.getName(), requestContext.getToken(), requestContext.isEnabled(), requestContext.getLabel(), requestContext.getDescription(), requestContext.getThresholds(), requestContext.isActive())){
                EQLog.d("V3D-EQ-CONFIG","Transition is required, identifier : "+batch.getCount());
                return new androidx.core.util.Pair<>(batch.getCount(), requestContext);
            }
        }
        // Also reached for an empty list.
        return null;
    }

    /**
     *  Checks the filters of a transition against the current state of the device
     * @param transition trigger
     * @param lastLocation last registered location
     * @param lastEndOfTask    last modification time of the configuration file
     * @param manufacturer device manufacturer
     * @param deviceModel device model
     * @param operatingSystemVersion os version
     * @param isIdle whether the device is roaming
     * @param currentAgentVersion agent version name
     * @param dqaVersionName agent type
     * @param simOperators mcc and mnc of each SIM
     * @param isActive whether the license is active
     * @return true if the transition must be triggered
     */
    public boolean mustTriggerTransition(ReportBatch transition, EQGpsKpiPart lastLocation, long lastEndOfTask, String manufacturer, String deviceModel, String operatingSystemVersion, boolean isIdle, String currentAgentVersion, String dqaVersionName, List<androidx.core.util.Pair<Integer, Integer>> simOperators, boolean isActive){
        EQLog.d("V3D-EQ-CONFIG", "mustTriggerTransition("+ transition+ " + " + lastLocation + ", " + lastLocation  );

        for (ReportEntry tagItem : transition.getItems()) {
            boolean result = false;
            // An unknown id leaves result false, so such an item passes only when its isEnabled()
            // is true.
            switch (tagItem.getId()) {
                case "os":
                    result = isOsFilterDetected(tagItem);
                    break;
                case "sim_operator":
                    // With no SIM the filter is never matched. This guard matters because
                    // isSimOperatorFilterDetected returns true on the first tag when given an
                    // empty list.
                    result = !simOperators.isEmpty() && isSimOperatorFilterDetected(tagItem, simOperators);
                    break;
                case "duration":
                    // A first tag that is not an integer throws NumberFormatException out of this
                    // method.
                    result = isDurationTransitionFilterDetected(lastEndOfTask,Integer.parseInt(tagItem.getFirstTag()));
                    break;
                case "date":
                    result = isDateTransitionFilterDetected(tagItem.getFirstTag());
                    break;
                case "roaming":
                    result = isRoamingFilterDetected(tagItem, isIdle);
                    break;
                case "location":
                    Location location = new Location("");
                    // Without a last location the coordinates stay at 0,0, which
                    // isLocationTransitionFilterDetected treats as no position.
                    if (lastLocation != null) {
                        location.setLatitude(lastLocation.getLatitude());
                        location.setLongitude(lastLocation.getLongitude());
                    }
                    result = isLocationTransitionFilterDetected(location, tagItem.getFirstTag(), tagItem.getLabel());
                    break;

                case "model":
                    result = isModelFilterDetected(tagItem, deviceModel);
                    break;
                case "manufacturer":
                    result = isManufacturerFilterDetected(tagItem, manufacturer);
                    break;
                case "agent_version":
                    result = isAgentVersionFilterDetected( tagItem,  currentAgentVersion,  dqaVersionName);
                    break;
                case "os_version":
                    result = isOsVersionFilterDetected( tagItem,  operatingSystemVersion);
                    break;
                case "license_revocation":
                    // Matches when the license is not active.
                    result = !isActive;
                    break;
            }
            if(result==tagItem.isEnabled()){
                return false;
            }
        }
        return true;
    }

    //--------------------------------------------------------------------------

    /**
     * Is duration transition filter detected ? if current time is greater than the specified duration, transition requested in elapsed time is detected
     *
     * @param lastRun reference time in milliseconds
     * @param duration Duration in seconds
     * @return Is duration filter detected ?
     */
    public boolean isDurationTransitionFilterDetected(long lastRun, int duration) {
        EQLog.d("V3D-EQ-CONFIG", "isDurationTransitionFilterDetected("+ lastRun +" + " + duration  + ")" );

        boolean result = false;

        if (duration > 0 && lastRun > 0) {

            long current = System.currentTimeMillis();

            if (current > lastRun) {
                // The 1000L keeps the product in long, so a large duration does not overflow int.
                if (current - lastRun > duration * 1000L) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Is date transition filter detected ? if current time is after than the specified date, transition requested in elapsed time is detected
     *
     * @param date Date formatted as yyyy-MM-dd'T'HH:mm:ss
     * @return Is date filter detected ?
     */
    public boolean isDateTransitionFilterDetected(String date) {
        EQLog.d("V3D-EQ-CONFIG", "isDateTransitionFilterDetected : " + date + " ?");
        // The date is read in the device's default time zone, so the same tag fires at different
        // instants on different devices.
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",  Locale.getDefault());

        try {
            Date inputDate = sdfInput.parse(date);
            Date currentDate = new Date(System.currentTimeMillis());

            EQLog.d("V3D-EQ-CONFIG", "Transition date : " + inputDate);
            EQLog.d("V3D-EQ-CONFIG", "Current date : " + currentDate);

            // Strictly after: a current time equal to the tag does not match.
            if (currentDate.after(inputDate)) {
                EQLog.d("V3D-EQ-CONFIG", "Transition date is outdated");
                return  true;
            }
        } catch (ParseException ex) {
            // An unparsable date is only logged and gives false.
            EQLog.w("V3D-EQ-CONFIG", "" + ex);
        }

        return false;
    }

    /**
     * Is location transition filter detected ? if a location is inside the specified polygon, transition requested in elapsed time is detected
     *
     * @param location Last know location
     * @return Is location filter detected ?
     */
    public boolean isLocationTransitionFilterDetected(Location location, String locationTag, String operator) {
        EQLog.d("V3D-EQ-CONFIG", "isLocationTransitionFilterDetected : " + locationTag+ " + Operator : " +operator);

        //Check if a location is available
        EQLog.d("V3D-EQ-CONFIG", "Found last known location : " + location);
        // A zero latitude or longitude counts as no position, so a fix on the equator or prime
        // meridian is never checked.
        if ((location.getLatitude() != 0 && location.getLongitude() != 0) && (locationTag != null)) {
            com.vividsolutions.jts.io.WKTReader reader = new com.vividsolutions.jts.io.WKTReader();

            try {
                Geometry geometry;
                StringReader stringReader = new StringReader(locationTag);
                try {
                    geometry = reader.read(stringReader);
                } finally {
                    stringReader.close();
                }
                EQLog.d("V3D-EQ-CONFIG", "Polygon : " + geometry);

                GeometryFactory geomFactory = new GeometryFactory();
                EQLog.d("V3D-EQ-CONFIG", "GeoMetryFactory : " + geomFactory.createPoint(new Coordinate(location.getLongitude(), location.getLatitude())));
                // JTS coordinates are (x, y), so longitude comes first. contains() is false for a
                // point lying exactly on the polygon boundary.
                boolean isInZone = geometry.contains(geomFactory.createPoint(new Coordinate(location.getLongitude(), location.getLatitude())));
                EQLog.d("V3D-EQ-CONFIG", "is last location in zone : " + isInZone);

                boolean isTransitionDetected;

                // A null operator throws NullPointerException here, because this is a switch on a
                // String.
                switch (operator)
                {
                    case "IN":
                        isTransitionDetected = isInZone;
                        break;
                    case "NOT IN":
                        isTransitionDetected = invert(isInZone);
                        break;

                    // Any operator other than "IN" or "NOT IN" never matches.
                    default:
                        isTransitionDetected = false;
                        break;
                }

                return isTransitionDetected;
            } catch (com.vividsolutions.jts.io.ParseException e) {
                EQLog.w("V3D-EQ-CONFIG", "Failed converting coordinates to Polygon");
            }

        } else {
            EQLog.d("V3D-EQ-CONFIG", "Last known position Not Found or not valid");
        }

        return false;
    }

    /**
     * Is agent version filter detected ? If agentVersion is equals to filter, transition requested in elapsed time is detected
     *
     * @param tag Filtered agent versions
     * @param currentAgentVersion Current dqa version
     * @return Is agent version filter detected ?
     */
     public boolean isAgentVersionFilterDetected(ReportEntry tag, String currentAgentVersion, String dqaVersionName) {
        boolean isFiltered = false;

        //Check agent version
        EQLog.d("V3D-EQ-CONFIG", "isAgentVersionFilterDetected : current agent version : " + currentAgentVersion);
        if (currentAgentVersion != null) {
            // Tags must have the form "Android:<version>-<name>", compared ignoring case. Example:
            // "1.2" and "X" give "Android:1.2-X". A null dqaVersionName becomes the text "null".
            currentAgentVersion =  "Android:" + currentAgentVersion + "-" + dqaVersionName;
            List<String> agentVersionTags = tag.getTags();
            for(String agentVersionTag : agentVersionTags) {
                if (currentAgentVersion.equalsIgnoreCase(agentVersionTag)) {
                    isFiltered = true;
                    break;
                }
            }
        }

        return isFiltered;
    }
    /**
     * manufacturer must not be null. It matches any tag ignoring case, and an empty tag list gives
     * false.
     */
    public boolean isManufacturerFilterDetected(ReportEntry tagItem, String manufacturer) {
        boolean isFiltered = false;

        EQLog.d("V3D-EQ-CONFIG", "isManufacturerFilterDetected : current manufacturer : " + manufacturer);
        List<String> manufacturerVersionTags = tagItem.getTags();
        for (String manufacturerTag : manufacturerVersionTags) {
            if (manufacturer.equalsIgnoreCase(manufacturerTag)) {
                isFiltered = true;
                break;
            }
        }

        return isFiltered;
    }
    /**
     * Is os filter detected ? If android is among the filtered os, transition requested in elapsed time is detected
     *
     * @param tag Filtered os versions
     * @return Is os filter detected ?
     */
     public boolean isOsFilterDetected(ReportEntry tag) {
        boolean isFiltered = false;

        //Check OS
        EQLog.d("V3D-EQ-CONFIG", "isOsFilterDetected : current os : android");
        List<String> osTags = tag.getTags();

        for (String osTag : osTags) {
            if ("android".equalsIgnoreCase(osTag)) {
                isFiltered = true;
                break;
            }
        }
        return isFiltered;
    }
    /**
     * A true networkStatus matches only tag "1", and false matches only "0". Any other or null tag
     * gives false.
     */
    public boolean isRoamingFilterDetected(ReportEntry tag, boolean networkStatus) {
        boolean bRet = false;

        //Check Network Status
        EQLog.d("V3D-EQ-CONFIG", "isRoamingFilterDetected : " + tag.getFirstTag() +" current Networkstatus : " + networkStatus );
        if (tag.getFirstTag() != null) {
            if (networkStatus) {

                if (tag.getFirstTag().equalsIgnoreCase("1"))
                    bRet = true;
            } else {

                if (tag.getFirstTag().equalsIgnoreCase("0"))
                    bRet = true;
            }
        }

        return bRet;
    }
    /**
     * Returns true at the first tag that every SIM matches. An empty tag list gives false. An
     * empty SIM list makes the first tag match.
     */
    public boolean isSimOperatorFilterDetected(ReportEntry tag, List<androidx.core.util.Pair<Integer, Integer>> simOperators) {
        boolean isFiltered = true;

        List<String> simTags = tag.getTags();
        // a tag "mcc:mnc" matches only if every SIM has this operator

        for (String simTag : simTags) {
            // Reset for each tag, so one tag's mismatch does not carry over to the next.
            isFiltered = true;
            for (androidx.core.util.Pair<Integer, Integer> mccMnc:simOperators ) {

                // Integers print without leading zeros: mcc 208 and mnc 1 give "208:1", so a tag
                // "208:01" never matches.
                String simOperator = mccMnc.first + ":" + mccMnc.second;

                EQLog.d("V3D-EQ-CONFIG", "isSimOperatorFilterDetected : current sim operator : " + simOperator);
                if(!simOperator.equalsIgnoreCase(simTag)) {
                    isFiltered = false;
                }
            }
            if(isFiltered)
                return true;
        }

        return false;
    }
    /**
     * deviceModel must not be null. It matches any tag ignoring case.
     */
    public boolean isModelFilterDetected(ReportEntry tag, String deviceModel) {
        boolean isFiltered = false;

        //Check Model
        EQLog.d("V3D-EQ-CONFIG", "isModelFilterDetected : current model : " + deviceModel);

        List<String> modelTags = tag.getTags();

        for (String modelTag : modelTags) {
            if(deviceModel.equalsIgnoreCase(modelTag)) {
                isFiltered = true;
                break;
            }

        }

        return isFiltered;
    }
    public boolean isOsVersionFilterDetected(ReportEntry tag, String osVersion) {
        boolean isFiltered = false;

        //Check OS Version
        EQLog.d("V3D-EQ-CONFIG", "isOsVersionFilterDetected : current OS Version : " + osVersion);
        // Tags must have the form "Android:<version>", for example "Android:11".
        osVersion = "Android:" + osVersion;

        List<String> modelTags = tag.getTags();

        for (String modelTag : modelTags) {
            if(osVersion.equalsIgnoreCase(modelTag)) {
                isFiltered = true;
                break;
            }

        }

        return isFiltered;
    }
    public boolean invert(boolean b) {
        return !b;
    }
}
