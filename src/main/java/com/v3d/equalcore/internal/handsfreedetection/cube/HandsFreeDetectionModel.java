/*
 * Carries one hands-free detection sample: call status, activity, network state and generations,
 * proximity, Wi-Fi status, screen state, timestamp, duration, hands-free type, count and SIM slot.
 * The cube columns and metrics read it through its getters. Variants are made with newBuilder
 * followed by build, which is how the aggregator replaces the network generation without touching
 * the original. The Criteria and event methods not backed by a field return fixed values.
 */
package com.v3d.equalcore.internal.handsfreedetection.cube;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeVoiceStatus;
import com.v3d.equalcore.external.manager.result.enums.ProximityType;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.kpi.enums.EQActivityType;

/**
 * Model used for {@link HandsFreeDetectionCube}.
 */
public class HandsFreeDetectionModel implements Criteria, EQKpiEventInterface, java.io.Serializable {
    /**
     * Every field is public and, except mTimestamp, mutable. A model already handed to the cube
     * can therefore still be changed in place by its holder, while newBuilder gives a separate
     * copy.
     */
    public HandsFreeVoiceStatus mCallStatus;
    public EQActivityType mActivityType;
    public EQNetworkStatus mNetstate;
    public EQNetworkGeneration mNetworkGeneration;
    public EQNetworkGeneration mRadioBearerGeneration;
    public ProximityType mProximityType;
    public boolean isScreenOn;
    /**
     * Final, so a different time needs a new model built through the builder.
     */
    public final long mTimestamp;
    public EQWiFiStatus mWiFiStatus;
    public long mDuration;
    public HandsFreeType mHandsFreeType;
    /**
     * Copied by newBuilder and passed through build, but left out of toString.
     */
    public int mCount;
    public int mSimSlotIdentifier;

    /**
     * Returns 0 whatever the model's state.
     */
    public int getEventId() {
        return 0;
    }

    public EQActivityType getActivityType() {
        return mActivityType;
    }

    public HandsFreeVoiceStatus getCallStatus() {
        return mCallStatus;
    }

    public int getCount() {
        return mCount;
    }

    public long getDuration() {
        return mDuration;
    }

    public HandsFreeType getHandsFreeType() {
        return mHandsFreeType;
    }

    public EQNetworkStatus getNetstate() {
        return mNetstate;
    }

    public EQNetworkGeneration getNetworkGeneration() {
        return mNetworkGeneration;
    }

    public ProximityType getProximityType() {
        return mProximityType;
    }

    public EQNetworkGeneration getRadioBearerGeneration() {
        return mRadioBearerGeneration;
    }

    public int getSimSlotIdentifier() {
        return mSimSlotIdentifier;
    }

    /**
     * The time columns bucket rows by this value, not by getDate.
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    public EQWiFiStatus getWiFiStatus() {
        return mWiFiStatus;
    }

    public boolean isScreenOn() {
        return isScreenOn;
    }

    /**
     * Copies all thirteen fields, so calling build on an untouched builder gives a new model with
     * the same values. Enum references are shared and primitives are copied.
     */
    public HandsFreeDetectionModelBuilder newBuilder() {
        HandsFreeDetectionModelBuilder handsFreeDetectionModelBuilder = new HandsFreeDetectionModelBuilder();
        handsFreeDetectionModelBuilder.callStatus = mCallStatus;
        handsFreeDetectionModelBuilder.activityType = mActivityType;
        handsFreeDetectionModelBuilder.netstate = mNetstate;
        handsFreeDetectionModelBuilder.networkGeneration = mNetworkGeneration;
        handsFreeDetectionModelBuilder.radioBearerGeneration = mRadioBearerGeneration;
        handsFreeDetectionModelBuilder.proximityType = mProximityType;
        handsFreeDetectionModelBuilder.timestamp = mTimestamp;
        handsFreeDetectionModelBuilder.wiFiStatus = mWiFiStatus;
        handsFreeDetectionModelBuilder.screenOn = isScreenOn;
        handsFreeDetectionModelBuilder.duration = mDuration;
        handsFreeDetectionModelBuilder.handsFreeType = mHandsFreeType;
        handsFreeDetectionModelBuilder.count = mCount;
        handsFreeDetectionModelBuilder.simSlotIdentifier = mSimSlotIdentifier;
        return handsFreeDetectionModelBuilder;
    }

    @Override
    public String formatString() {
        return null;
    }

    @Override
    public String toString() {
        // Lists every field except mCount, so two samples that differ only in count print the
        // same.
        StringBuilder sb = new StringBuilder();
        sb.append("[ Timestamp: ");
        sb.append(this.mTimestamp);
        sb.append(", ActivityType: ");
        sb.append(this.mActivityType);
        sb.append(", Hands Free Type: ");
        sb.append(this.mHandsFreeType);
        sb.append(", Netstate: ");
        sb.append(this.mNetstate);
        sb.append(", Network Generation: ");
        sb.append(this.mNetworkGeneration);
        sb.append(", Radio Bearer generation: ");
        sb.append(this.mRadioBearerGeneration);
        sb.append(", Proximity Type: ");
        sb.append(this.mProximityType);
        sb.append(", Wifi Status : ");
        sb.append(this.mWiFiStatus);
        sb.append(", Screen On : ");
        sb.append(this.isScreenOn);
        sb.append(", is Call Active : ");
        sb.append(this.mCallStatus);
        sb.append(", Duration (ms): ");
        sb.append(this.mDuration);
        sb.append(", Sim Slot identifier : ");
        sb.append(this.mSimSlotIdentifier);
        sb.append(" ]");
        return sb.toString();
    }

    @Override
    public long getDate() {
        return 0L;
    }

    @Override
    public int getIntValue() {
        return 0;
    }

    /**
     * radioBearerGeneration comes fifth, right after networkGeneration. Both have the same type,
     * so swapping them at a call site still compiles but puts each value in the other field.
     */
    public HandsFreeDetectionModel(HandsFreeVoiceStatus callStatus,
                                   EQActivityType activityType,
                                   EQNetworkStatus netstate,
                                   EQNetworkGeneration networkGeneration,
                                   EQNetworkGeneration radioBearerGeneration,
                                   ProximityType proximityType,
                                   long timestamp,
                                   EQWiFiStatus wiFiStatus,
                                   boolean screenOn,
                                   long duration,
                                   HandsFreeType handsFreeType,
                                   int count,
                                   int simSlotIdentifier) {

        mCallStatus = callStatus;
        mActivityType = activityType;
        mNetstate = netstate;
        mNetworkGeneration = networkGeneration;
        mProximityType = proximityType;
        mTimestamp = timestamp;
        mWiFiStatus = wiFiStatus;
        isScreenOn = screenOn;
        mDuration = duration;
        mHandsFreeType = handsFreeType;
        mCount = count;
        mRadioBearerGeneration = radioBearerGeneration;
        mSimSlotIdentifier = simSlotIdentifier;
    }

    /**
     * A builder made with new starts with null enums, zero numbers and screenOn false. Such a
     * model fails in the cube columns unless the enums are set first. The builder can be reused,
     * and build returns a fresh model each time.
     */
    public final static class HandsFreeDetectionModelBuilder {
        public HandsFreeVoiceStatus callStatus;
        public EQActivityType activityType;
        public EQNetworkStatus netstate;
        public EQNetworkGeneration networkGeneration;
        public EQNetworkGeneration radioBearerGeneration;
        public ProximityType proximityType;
        public long timestamp;
        public EQWiFiStatus wiFiStatus;
        public boolean screenOn;
        public long duration;
        public HandsFreeType handsFreeType;
        public int count;
        public int simSlotIdentifier;

        public HandsFreeDetectionModelBuilder setActivityType(EQActivityType activityType) {
            this.activityType = activityType;
            return this;
        }

        public HandsFreeDetectionModelBuilder setRadioBearerGeneration(EQNetworkGeneration radioBearerGeneration) {
            this.radioBearerGeneration = radioBearerGeneration;
            return this;
        }

        public HandsFreeDetectionModelBuilder setNetstate(EQNetworkStatus netstate) {
            this.netstate = netstate;
            return this;
        }

        public HandsFreeDetectionModelBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public HandsFreeDetectionModelBuilder setNetworkGeneration(EQNetworkGeneration networkGeneration) {
            this.networkGeneration = networkGeneration;
            return this;
        }

        public HandsFreeDetectionModelBuilder setSimSlotIdentifier(int simSlotIdentifier) {
            this.simSlotIdentifier = simSlotIdentifier;
            return this;
        }

        public HandsFreeDetectionModelBuilder setWiFiStatus(EQWiFiStatus wiFiStatus) {
            this.wiFiStatus = wiFiStatus;
            return this;
        }

        public HandsFreeDetectionModelBuilder setProximityType(ProximityType proximityType) {
            this.proximityType = proximityType;
            return this;
        }

        public HandsFreeDetectionModelBuilder setCallStatus(HandsFreeVoiceStatus callStatus) {
            this.callStatus = callStatus;
            return this;
        }

        public HandsFreeDetectionModelBuilder setScreenOn(boolean screenOn) {
            this.screenOn = screenOn;
            return this;
        }

        public HandsFreeDetectionModelBuilder setHandsFreeType(HandsFreeType handsFreeType) {
            this.handsFreeType = handsFreeType;
            return this;
        }

        public HandsFreeDetectionModelBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public HandsFreeDetectionModelBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        /**
         * A field added to the model has to be carried through here, through newBuilder and
         * through the constructor; otherwise every copy made by the aggregator silently loses it.
         */
        public HandsFreeDetectionModel build() {
            return new HandsFreeDetectionModel(callStatus,
                    activityType,
                    netstate,
                    networkGeneration,
                    radioBearerGeneration,
                    proximityType,
                    timestamp,
                    wiFiStatus,
                    screenOn,
                    duration,
                    handsFreeType,
                    count,
                    simSlotIdentifier);
        }
    }
}
