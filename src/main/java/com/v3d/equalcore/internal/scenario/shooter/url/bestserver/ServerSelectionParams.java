/*
 * Carries the network type, cell id, label, key and an integer slot used when BestServerSelector
 * builds /check URLs. A fluent Builder collects the values, and build() copies them into a new
 * instance. Several Builder methods are aliases that write the same field, so the last call of
 * either alias wins.
 */
package com.v3d.equalcore.internal.scenario.shooter.url.bestserver;

import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;

public class ServerSelectionParams {
    public EQNetworkType networkType;
    public Integer cellId;
    public String label;
    public String key;
    /**
     * The slot stays 0 when no timeout or campaign id was set.
     */
    public int timeout;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Values are copied through the static accessors, so changing the builder later leaves an
     * already built instance unchanged.
     */
    public ServerSelectionParams(Builder builder) {
        this.networkType = Builder.networkTypeOf(builder);
        this.cellId = Builder.cellIdOf(builder);
        this.label = Builder.labelOf(builder);
        this.key = Builder.keyOf(builder);
        this.timeout = Builder.timeoutOf(builder);
    }

    public int getTimeout() {
        return timeout;
    }

    public Integer getCellId() {
        return cellId;
    }

    public String getKey() {
        return key;
    }

    public EQNetworkType getNetworkType() {
        return this.networkType;
    }

    public String getLabel() {
        return label;
    }

    public static final class Builder {
        public EQNetworkType networkType;
        public String label;
        public Integer cellId;
        public String key;
        public int timeout;

        public ServerSelectionParams build() {
            return new ServerSelectionParams(this);
        }

        /**
         * These static accessors read the builder's public fields directly.
         */
        public static EQNetworkType networkTypeOf(Builder builder) {
            return builder.networkType;
        }

        public static Integer cellIdOf(Builder builder) {
            return builder.cellId;
        }

        public static String labelOf(Builder builder) {
            return builder.label;
        }

        public static String keyOf(Builder builder) {
            return builder.key;
        }

        public static int timeoutOf(Builder builder) {
            return builder.timeout;
        }

        public Builder setNetworkType(EQNetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setLabel(String cellLabel) {
            this.label = cellLabel;
            return this;
        }
        public Builder setCellId(Integer cellId) {
            this.cellId = cellId;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }
        /** Aliases used by the step executors. */
        public Builder networkType(EQNetworkType networkType) {
            return setNetworkType(networkType);
        }

        /**
         * networkType and technologyBearer both write the same field.
         */
        public Builder technologyBearer(EQNetworkType networkType) {
            return setNetworkType(networkType);
        }

        public Builder cellId(Integer cellId) {
            return setCellId(cellId);
        }

        /**
         * cid and cellId share one field; a null id becomes an empty cell code in
         * ShooterUrlBuilder.
         */
        public Builder cid(Integer cellId) {
            return setCellId(cellId);
        }

        public Builder label(String label) {
            return setLabel(label);
        }

        /**
         * The value goes into the label, which ShooterUrlBuilder puts into da_cell for Wi-Fi.
         */
        public Builder bssid(String bssid) {
            return setLabel(bssid);
        }

        public Builder key(String key) {
            return setKey(key);
        }

        /**
         * The value becomes the key, which BestServerSelector passes as the user id sent as uid
         * and used as the session id prefix.
         */
        public Builder dqaId(String dqaId) {
            return setKey(dqaId);
        }

        /**
         * The campaign id is carried in the "timeout" slot: BestServerSelector passes
         * getTimeout() as the group (campaign) of ShooterUrlBuilder.
         */
        public Builder campaignId(int campaignId) {
            return setTimeout(campaignId);
        }
    }
}
