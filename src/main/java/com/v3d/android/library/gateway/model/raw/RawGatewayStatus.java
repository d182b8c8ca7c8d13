/*
 * Immutable snapshot of gateway status: CPU and memory load, CRC and HEC counters for the local
 * and remote side, receive and transmit data status, and whether the TV, phone and internet
 * services are up. Values can be passed straight to the constructor or collected through the
 * nested Builder, whose build() hands every field to the constructor in the constructor's order.
 * Every value is a boxed type and nothing is checked, so any of them can be null when the source
 * did not supply it. The fields are public and final, and getters expose them too.
 */
package com.v3d.android.library.gateway.model.raw;

/**
 * Gateway status information
 */
public class RawGatewayStatus {
    public final Double cpuLoad;
    public final Double memoryLoad;
    public final Long localCRC;
    public final Long remoteCRC;
    public final Long localHEC;
    public final Long remoteHEC;

    public final RawGatewayDataStatus rxGatewayDataStatus;

    public final RawGatewayDataStatus txGatewayDataStatus;
    public final Boolean tvStateUp;
    public final Boolean phoneStateUp;
    public final Boolean internetStateUp;

    /**
     * Parameter order differs from field order: the three service flags come as internet, phone,
     * TV, and then the Rx and Tx statuses follow. Positional callers must follow this signature
     * rather than the field list, as Builder.build() does.
     */
    public RawGatewayStatus(Double pCpuLoad, Double pMemoryLoad, Long pLocalCRC, Long pRemoteCRC, Long pLocalHEC,
                             Long pRemoteHEC, Boolean pInternetStateUp, Boolean pPhoneStateUp, Boolean pTvStateUp, RawGatewayDataStatus pRxGatewayDataStatus, RawGatewayDataStatus pTxGatewayDataStatus) {
        cpuLoad = pCpuLoad;
        memoryLoad = pMemoryLoad;
        localCRC = pLocalCRC;
        remoteCRC = pRemoteCRC;
        localHEC = pLocalHEC;
        remoteHEC = pRemoteHEC;
        internetStateUp = pInternetStateUp;
        phoneStateUp = pPhoneStateUp;
        tvStateUp = pTvStateUp;
        rxGatewayDataStatus = pRxGatewayDataStatus;
        txGatewayDataStatus = pTxGatewayDataStatus;
    }

    /**
     * @return Gateway CPU load information
     */
    public Double getCpuLoad() {
        return cpuLoad;
    }

    /**
     * @return Gateway memory load information
     */
    public Double getMemoryLoad() {
        return memoryLoad;
    }

    /**
     * @return Local CRC
     */
    public Long getLocalCRC() {
        return localCRC;
    }

    /**
     * @return Remote CRC
     */
    public Long getRemoteCRC() {
        return remoteCRC;
    }

    /**
     * @return Local HEC
     */
    public Long getLocalHEC() {
        return localHEC;
    }

    /**
     * @return Remote HEC
     */
    public Long getRemoteHEC() {
        return remoteHEC;
    }

    /**
     * @return Receive (Rx) data status of the gateway
     */
    public RawGatewayDataStatus getRxGatewayDataStatus() {
        return rxGatewayDataStatus;
    }

    /**
     * @return Transmit (Tx) data status of the gateway
     */
    public RawGatewayDataStatus getTxGatewayDataStatus() {
        return txGatewayDataStatus;
    }


    /**
     * Boolean wrapper, so null means the state was not supplied; unboxing it into a boolean then
     * throws NullPointerException.
     */
    public Boolean getTVStateUp() {
        return tvStateUp;
    }

    public Boolean getPhoneStateUp() {
        return phoneStateUp;
    }

    public Boolean getInternetStateUp() {
        return internetStateUp;
    }

    @Override
    public String toString() {
        // Only the load, CRC, HEC and Rx/Tx values are printed, labelled with m-prefixed names
        // that differ from the field names.
        StringBuilder sb = new StringBuilder();
        sb.append("RawGatewayStatus{");
        sb.append("mCpuLoad=").append(cpuLoad);
        sb.append(", mMemoryLoad=").append(memoryLoad);
        sb.append(", mLocalCRC=").append(localCRC);
        sb.append(", mRemoteCRC=").append(remoteCRC);
        sb.append(", mLocalHEC=").append(localHEC);
        sb.append(", mRemoteHEC=").append(remoteHEC);
        sb.append(", mRxGatewayDataStatus=").append(rxGatewayDataStatus);
        sb.append(", mTxGatewayDataStatus=").append(txGatewayDataStatus);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Each setter stores its value and returns this builder, so calls chain in any order, and any
     * field never set reaches build() as null. build() reads the current values each time, so
     * setters called afterwards do not change objects already built.
     */
    public static final class Builder {
        public Double cpuLoad;
        public Double memoryLoad;
        public Long localCRC;
        public Long remoteCRC;
        public Long localHEC;
        public Long remoteHEC;
        public Boolean internetStateUp;
        public Boolean phoneStateUp;
        public Boolean tvStateUp;

        public RawGatewayDataStatus rxGatewayDataStatus;
        public RawGatewayDataStatus txGatewayDataStatus;

        public Builder setCpuLoad(Double pCpuLoad) {
            cpuLoad = pCpuLoad;
            return this;
        }

        public Builder setMemoryLoad(Double pMemoryLoad) {
            memoryLoad = pMemoryLoad;
            return this;
        }

        public Builder setLocalCRC(Long pLocalCRC) {
            localCRC = pLocalCRC;
            return this;
        }

        public Builder setRemoteCRC(Long pRemoteCRC) {
            remoteCRC = pRemoteCRC;
            return this;
        }

        public Builder setLocalHEC(Long pLocalHEC) {
            localHEC = pLocalHEC;
            return this;
        }

        public Builder setRemoteHEC(Long pRemoteHEC) {
            remoteHEC = pRemoteHEC;
            return this;
        }

        public Builder setRxGatewayDataStatus(RawGatewayDataStatus pRxGatewayDataStatus) {
            rxGatewayDataStatus = pRxGatewayDataStatus;
            return this;
        }

        public Builder setTxGatewayDataStatus(RawGatewayDataStatus pTxGatewayDataStatus) {
            txGatewayDataStatus = pTxGatewayDataStatus;
            return this;
        }

        public Builder setTVStateUp(Boolean pTvStateUp) {
            tvStateUp = pTvStateUp;
            return this;
        }

        public Builder setPhoneStateUp(Boolean pPhoneStateUp) {
            phoneStateUp = pPhoneStateUp;
            return this;
        }

        public Builder setInternetStateUp(Boolean pInternetStateUp) {
            internetStateUp = pInternetStateUp;
            return this;
        }

        /**
         * Maps the builder's named fields onto the constructor's positional order; for example
         * setTVStateUp(true) lands in the ninth argument, pTvStateUp.
         */
        public RawGatewayStatus build() {
            return new RawGatewayStatus(cpuLoad, memoryLoad, localCRC, remoteCRC, localHEC, remoteHEC, internetStateUp, phoneStateUp, tvStateUp, rxGatewayDataStatus, txGatewayDataStatus);
        }
    }
}
