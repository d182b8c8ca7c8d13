/*
 * Holds one snapshot of a radio cell's identity and measurements as an immutable value, where null
 * in a boxed field marks a value that is absent. Values are normally collected in the nested
 * Builder, whose KPI setters also keep a running availableKPIs count. build() then passes every
 * field by position to the main constructor. That constructor rejects a null source or generation
 * and derives three more fields: a lac-or-tac area code, a psc-or-pci value and a validity flag.
 * Builder(CellInformation) copies an existing value back into a builder so it can be edited and
 * rebuilt, and the Source enum supplies display labels for where the data came from.
 */
package com.v3d.android.library.radio.radio.model;

import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * All fields are final and public, so the getters and the fields give the same values, and an
 * instance never changes after its constructor returns.
 */
public final class CellInformation {

    /**
     * Never null: the constructor checks it with requireNonNull before anything is stored.
     */
    public final Source source;
    public final boolean registered;
    /**
     * Never null, like source. NetworkType, by contrast, may be null.
     */
    public final Generation generation;
    public final NetworkType networkType;
    public final String operatorAlphaLong;
    public final String mcc;
    public final String mnc;
    public final Integer cid;
    public final Integer lac;
    public final Integer tac;
    public final Integer rssiDbm;
    public final Integer psc;
    public final Integer rnc;
    public final Integer servedSignal;
    public final Integer servedQuality;
    public final Integer cqi;
    public final Integer snr;
    public final Integer pci;
    public final Integer eNodeB;
    public final Integer cid4G;
    public final Integer timingAdvance;
    public final Integer earfcn;
    public final Integer distanceFromCell;
    public final Integer bandwidth;
    public final Band band;
    public final Long nci;
    public final Integer ssRsrp;
    public final Integer ssRsrq;
    public final Integer ssSinr;
    /**
     * Stored exactly as passed. The no-arg constructor and the builder's default path fill it from
     * System.currentTimeMillis(), that is, milliseconds since the epoch.
     */
    public final long timestamp;

    /**
     * Derived once in the constructor. lac wins whenever it is non-null, so lac=12 with tac=34
     * gives 12, lac=null with tac=34 gives 34, and both null gives null.
     */
    public final Integer lacTac;
    /**
     * Derived the same way as lacTac. psc is preferred over pci, so psc=null with pci=7 gives 7.
     */
    public final Integer pscPci;
    /**
     * Computed once from the four identity checks in the constructor and never updated. For
     * example, mcc "001", mnc "01", nci 5 and tac 3, with cid and lac null, is still valid.
     */
    public final boolean isValid;
    /**
     * Taken as given rather than counted from the fields, so it need not equal the number of
     * non-null KPI fields. The no-arg constructor, for instance, stores 4 with every KPI field
     * null.
     */
    public final int availableKPIs;

    public final int getAvailableKPIs() {
        return availableKPIs;
    }

    public final Source getSource() {
        return source;
    }

    public final boolean getRegistered() {
        return registered;
    }

    public final Generation getGeneration() {
        return generation;
    }

    public final NetworkType getNetworkType() {
        return networkType;
    }

    public final String getOperatorAlphaLong() {
        return operatorAlphaLong;
    }

    public final String getMcc() {
        return mcc;
    }

    public final String getMnc() {
        return mnc;
    }

    public final Integer getCid() {
        return cid;
    }

    public final Integer getLac() {
        return lac;
    }

    public final Integer getTac() {
        return tac;
    }

    public final Integer getRssiDbm() {
        return rssiDbm;
    }

    public final Integer getPsc() {
        return psc;
    }

    public final Integer getRnc() {
        return rnc;
    }

    public final Integer getServedSignal() {
        return servedSignal;
    }

    public final Integer getServedQuality() {
        return servedQuality;
    }

    public final Integer getCqi() {
        return cqi;
    }

    public final Integer getSnr() {
        return snr;
    }

    public final Integer getPci() {
        return pci;
    }

    public final Integer getENodeB() {
        return eNodeB;
    }

    public final Integer getCid4G() {
        return cid4G;
    }

    public final Integer getTimingAdvance() {
        return timingAdvance;
    }

    public final Integer getEarfcn() {
        return earfcn;
    }

    public final Integer getDistanceFromCell() {
        return distanceFromCell;
    }

    public final Integer getBandwidth() {
        return bandwidth;
    }

    public final Band getBand() {
        return band;
    }

    public final Long getNci() {
        return nci;
    }

    public final Integer getSsRsrp() {
        return ssRsrp;
    }

    public final Integer getSsRsrq() {
        return ssRsrq;
    }

    public final Integer getSsSinr() {
        return ssSinr;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final Integer getLacTac() {
        return lacTac;
    }

    public final Integer getPscPci() {
        return pscPci;
    }

    public final boolean isValid() {
        return isValid;
    }

    /**
     * Stores every argument unchanged and then derives lacTac, pscPci and isValid from the stored
     * fields. Note that bandwidth comes before distanceFromCell here, and both are Integer, so
     * swapping them at a call site compiles silently.
     */
    public CellInformation(Source source, boolean registered, Generation generation, NetworkType networkType, int availableKPIs, String operatorAlphaLong, String mcc, String mnc, Integer cid, Integer lac, Integer tac, Integer rssiDbm, Integer psc, Integer rnc, Integer servedSignal, Integer servedQuality, Integer cqi, Integer snr, Integer pci, Integer eNodeB, Integer cid4G, Integer timingAdvance, Integer earfcn, Integer bandwidth, Integer distanceFromCell, Band band, Long nci, Integer ssRsrp, Integer ssRsrq, Integer ssSinr, long timestamp) {
        // source is checked before generation, so when both are null the exception message names
        // "source". No field is assigned before these checks.
        Objects.requireNonNull(source, "source");
        Objects.requireNonNull(generation, "generation");
        this.source = source;
        this.registered = registered;
        this.generation = generation;
        this.networkType = networkType;
        // Not cross-checked against the fields that follow. Any int is accepted, including a
        // negative one.
        this.availableKPIs = availableKPIs;
        this.operatorAlphaLong = operatorAlphaLong;
        this.mcc = mcc;
        this.mnc = mnc;
        this.cid = cid;
        this.lac = lac;
        this.tac = tac;
        this.rssiDbm = rssiDbm;
        this.psc = psc;
        this.rnc = rnc;
        this.servedSignal = servedSignal;
        this.servedQuality = servedQuality;
        this.cqi = cqi;
        this.snr = snr;
        this.pci = pci;
        this.eNodeB = eNodeB;
        this.cid4G = cid4G;
        this.timingAdvance = timingAdvance;
        this.earfcn = earfcn;
        this.bandwidth = bandwidth;
        this.distanceFromCell = distanceFromCell;
        this.band = band;
        this.nci = nci;
        this.ssRsrp = ssRsrp;
        this.ssRsrq = ssRsrq;
        this.ssSinr = ssSinr;
        this.timestamp = timestamp;
        // The derived fields read the freshly stored fields, so these lines must stay after the
        // assignments above. Moved earlier, they would see null and always derive null.
        Integer currentLac = this.lac;
        this.lacTac = currentLac != null ? currentLac : this.tac;
        // Example: psc=40 and pci=200 gives pscPci=40, because the fallback to pci only applies
        // when psc is null.
        Integer currentPsc = this.psc;
        this.pscPci = currentPsc != null ? currentPsc : this.pci;
        // A cell is identified by MCC, MNC, a cell id (or NCI) and an area code (LAC or TAC)
        this.isValid = !(this.mcc == null || this.mnc == null || (this.cid == null && this.nci == null) || (this.lac == null && this.tac == null));
    }

    /**
     * Labels carry an "m" prefix, and generation is printed as mTechnology. registered,
     * networkType, timestamp and the three derived fields are left out. Source is printed through
     * the enum's own toString, which is the constant name, not getString().
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("CellInformation{mSource=");
        builder.append(this.source);
        builder.append(", mTechnology=");
        builder.append(this.generation);
        builder.append(", availableKPIs=");
        builder.append(this.availableKPIs);
        builder.append(", mOperatorAlphaLong=");
        builder.append(this.operatorAlphaLong);
        builder.append(", mMcc=");
        builder.append(this.mcc);
        builder.append(", mMnc=");
        builder.append(this.mnc);
        builder.append(", mCid=");
        builder.append(this.cid);
        builder.append(", mLac=");
        builder.append(this.lac);
        builder.append(", mTac=");
        builder.append(this.tac);
        builder.append(", mRssiDbm=");
        builder.append(this.rssiDbm);
        builder.append(", mPsc=");
        builder.append(this.psc);
        builder.append(", mRnc=");
        builder.append(this.rnc);
        builder.append(", mServedSignal=");
        builder.append(this.servedSignal);
        builder.append(", mServedQuality=");
        builder.append(this.servedQuality);
        builder.append(", mCqi=");
        builder.append(this.cqi);
        builder.append(", mSnr=");
        builder.append(this.snr);
        builder.append(", mPci=");
        builder.append(this.pci);
        builder.append(", mENodeB=");
        builder.append(this.eNodeB);
        builder.append(", mCid4G=");
        builder.append(this.cid4G);
        builder.append(", mTimingAdvance=");
        builder.append(this.timingAdvance);
        builder.append(", mEarfcn=");
        builder.append(this.earfcn);
        builder.append(", mBandwidth=");
        builder.append(this.bandwidth);
        builder.append(", mDistanceFromCell=");
        builder.append(this.distanceFromCell);
        builder.append(", mBand=");
        builder.append(this.band);
        builder.append(", mNci=");
        builder.append(this.nci);
        builder.append(", mSsRsrp=");
        builder.append(this.ssRsrp);
        builder.append(", mSsRsrq=");
        builder.append(this.ssRsrq);
        builder.append(", mSsSinr=");
        builder.append(this.ssSinr);
        builder.append('}');
        return builder.toString();
    }

    /**
     * Builds a placeholder with source NOT_AVAILABLE, generation GENERATION_UNKNOWN, every
     * optional field null and the current time.
     */
    public CellInformation() {
        // availableKPIs is fixed at 4 even though no KPI field is set. isValid comes out false
        // because mcc is null.
        this(Source.NOT_AVAILABLE, false, Generation.GENERATION_UNKNOWN, null, 4, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, System.currentTimeMillis());
    }

    /**
     * The order of the constants matters: getString() selects its label by ordinal, so reordering
     * them changes the labels.
     */
    public enum Source {
        NOT_AVAILABLE,
        CELL_INFO,
        CELL_LOCATION,
        CELL_LOCATION_SIGNAL_STRENGTH,
        MULTIPLE;

        /**
         * Maps each constant to a display label by ordinal. Ordinals 0 to 4 give "N/A",
         * "CELL_INFO", "CELL_LOCATION", "CELL_LOCATION_PLUS_SIGNAL_STRENGTH" and "MULTIPLE".
         */
        public final String getString() {
            int ordinal = ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            if (ordinal == 4) {
                                return "MULTIPLE";
                            }
                            // None of the five current constants can reach this line. A sixth
                            // constant added without its own branch would throw here.
                            throw new NoWhenBranchMatchedException();
                        }
                        // The label is longer than the constant name
                        // CELL_LOCATION_SIGNAL_STRENGTH, so callers comparing against name() will
                        // not match it.
                        return "CELL_LOCATION_PLUS_SIGNAL_STRENGTH";
                    }
                    return "CELL_LOCATION";
                }
                return "CELL_INFO";
            }
            // NOT_AVAILABLE is the only constant whose label is not spelled like its name.
            return "N/A";
        }
    }

    /**
     * A mutable collector for CellInformation values. Setters return the same builder so calls can
     * chain, and the builder stays usable after build().
     */
    public static final class Builder {

        /**
         * These fields are public, so writing them directly skips the null checks in setSource and
         * setTechnology and leaves availableKPIs unchanged.
         */
        public Source source;
        public boolean registered;
        public Generation generation;
        public NetworkType networkType;
        public String operatorAlphaLong;
        public String mcc;
        public String mnc;
        public Integer cid;
        public Integer lac;
        public Integer tac;
        public Integer rssiDbm;
        public Integer psc;
        public Integer rnc;
        public Integer servedSignal;
        public Integer servedQuality;
        public Integer cqi;
        public Integer snr;
        public Integer pci;
        public Integer eNodeB;
        public Integer cid4G;
        public Integer timingAdvance;
        public Integer earfcn;
        public Integer distanceFromCell;
        public Integer bandwidth;
        public Band band;
        public Long nci;
        public Integer ssRsrp;
        public Integer ssRsrq;
        public Integer ssSinr;
        /**
         * Unlike the KPI fields, changing this through setTimestamp never touches availableKPIs.
         */
        public long timestamp;
        /**
         * Starts from the constructor argument, which is 4 on the default path, and then moves
         * with each KPI setter.
         */
        public int availableKPIs;

        public final int getAvailableKPIs() {
            return this.availableKPIs;
        }

        public final Source getSource() {
            return this.source;
        }

        public final boolean getRegistered() {
            return this.registered;
        }

        public final Generation getGeneration() {
            return this.generation;
        }

        public final NetworkType getNetworkType() {
            return this.networkType;
        }

        public final String getOperatorAlphaLong() {
            return this.operatorAlphaLong;
        }

        public final String getMcc() {
            return this.mcc;
        }

        public final String getMnc() {
            return this.mnc;
        }

        public final Integer getCid() {
            return this.cid;
        }

        public final Integer getLac() {
            return this.lac;
        }

        public final Integer getTac() {
            return this.tac;
        }

        public final Integer getRssiDbm() {
            return this.rssiDbm;
        }

        public final Integer getPsc() {
            return this.psc;
        }

        public final Integer getRnc() {
            return this.rnc;
        }

        public final Integer getServedSignal() {
            return this.servedSignal;
        }

        public final Integer getServedQuality() {
            return this.servedQuality;
        }

        public final Integer getCqi() {
            return this.cqi;
        }

        public final Integer getSnr() {
            return this.snr;
        }

        public final Integer getPci() {
            return this.pci;
        }

        public final Integer getENodeB() {
            return this.eNodeB;
        }

        public final Integer getCid4G() {
            return this.cid4G;
        }

        public final Integer getTimingAdvance() {
            return this.timingAdvance;
        }

        public final Integer getEarfcn() {
            return this.earfcn;
        }

        public final Integer getDistanceFromCell() {
            return this.distanceFromCell;
        }

        public final Integer getBandwidth() {
            return this.bandwidth;
        }

        public final Band getBand() {
            return this.band;
        }

        public final Long getNci() {
            return this.nci;
        }

        public final Integer getSsRsrp() {
            return this.ssRsrp;
        }

        public final Integer getSsRsrq() {
            return this.ssRsrq;
        }

        public final Integer getSsSinr() {
            return this.ssSinr;
        }

        public final long getTimestamp() {
            return this.timestamp;
        }

        /**
         * A null argument throws before anything is assigned, so the builder keeps its previous
         * source. Source does not count toward availableKPIs.
         */
        public final Builder setSource(Source source) {
            if (source != null) {
                this.source = source;
                return this;
            }
            throw new NullPointerException("source");
        }

        /**
         * A plain boolean with no effect on availableKPIs.
         */
        public final Builder setRegistered(boolean registered) {
            this.registered = registered;
            return this;
        }

        /**
         * Writes the generation field despite the setter name. It rejects null the same way
         * setSource does and is not counted as a KPI.
         */
        public final Builder setTechnology(Generation generation) {
            if (generation != null) {
                this.generation = generation;
                return this;
            }
            throw new NullPointerException("generation");
        }

        // Each KPI setter adds one to availableKPIs when given a value and removes one when clearing a set value
        public final Builder setNetworkType(NetworkType networkType) {
            // Worked example from 0: setNetworkType(a) gives 1, setNetworkType(b) gives 2 because
            // a non-null replacement still adds one, setNetworkType(null) gives 1, and a second
            // setNetworkType(null) stays at 1.
            this.availableKPIs += networkType != null ? 1 : this.networkType != null ? -1 : 0;
            this.networkType = networkType;
            return this;
        }

        public final Builder setOperatorName(String operatorName) {
            // The counter test must read the old operatorAlphaLong before the next line overwrites
            // it. Swapped, clearing a set value would never subtract.
            this.availableKPIs += operatorName != null ? 1 : this.operatorAlphaLong != null ? -1 : 0;
            this.operatorAlphaLong = operatorName;
            return this;
        }

        public final Builder setMcc(String mcc) {
            // mcc is one of the four inputs that isValid requires, along with mnc, cid or nci, and
            // lac or tac.
            this.availableKPIs += mcc != null ? 1 : this.mcc != null ? -1 : 0;
            this.mcc = mcc;
            return this;
        }

        public final Builder setMnc(String mnc) {
            // Like mcc, a null mnc makes the built value invalid no matter what else is set.
            this.availableKPIs += mnc != null ? 1 : this.mnc != null ? -1 : 0;
            this.mnc = mnc;
            return this;
        }

        public final Builder setCid(Integer cid) {
            // Either cid or nci satisfies the cell-id part of isValid, and each is counted as its
            // own KPI.
            this.availableKPIs += cid != null ? 1 : this.cid != null ? -1 : 0;
            this.cid = cid;
            return this;
        }

        public final Builder setLac(Integer lac) {
            // lac and tac are counted separately, so setting both adds 2 to availableKPIs even
            // though lacTac will only hold lac.
            this.availableKPIs += lac != null ? 1 : this.lac != null ? -1 : 0;
            this.lac = lac;
            return this;
        }

        public final Builder setTac(Integer tac) {
            // A tac alone is enough for the area-code part of isValid when lac is left null.
            this.availableKPIs += tac != null ? 1 : this.tac != null ? -1 : 0;
            this.tac = tac;
            return this;
        }

        public final Builder setRssiDbm(Integer rssiDbm) {
            this.availableKPIs += rssiDbm != null ? 1 : this.rssiDbm != null ? -1 : 0;
            this.rssiDbm = rssiDbm;
            return this;
        }

        public final Builder setPsc(Integer psc) {
            // Counted separately from pci, just as lac is from tac. pscPci takes this value when
            // it is non-null.
            this.availableKPIs += psc != null ? 1 : this.psc != null ? -1 : 0;
            this.psc = psc;
            return this;
        }

        public final Builder setRnc(Integer rnc) {
            this.availableKPIs += rnc != null ? 1 : this.rnc != null ? -1 : 0;
            this.rnc = rnc;
            return this;
        }

        public final Builder setServedSignal(Integer servedSignal) {
            this.availableKPIs += servedSignal != null ? 1 : this.servedSignal != null ? -1 : 0;
            this.servedSignal = servedSignal;
            return this;
        }

        public final Builder setServedQuality(Integer servedQuality) {
            this.availableKPIs += servedQuality != null ? 1 : this.servedQuality != null ? -1 : 0;
            this.servedQuality = servedQuality;
            return this;
        }

        public final Builder setCqi(Integer cqi) {
            this.availableKPIs += cqi != null ? 1 : this.cqi != null ? -1 : 0;
            this.cqi = cqi;
            return this;
        }

        public final Builder setSnr(Integer snr) {
            this.availableKPIs += snr != null ? 1 : this.snr != null ? -1 : 0;
            this.snr = snr;
            return this;
        }

        public final Builder setPci(Integer pci) {
            // Becomes pscPci only when psc is null at build time.
            this.availableKPIs += pci != null ? 1 : this.pci != null ? -1 : 0;
            this.pci = pci;
            return this;
        }

        public final Builder setENodeB(Integer eNodeB) {
            this.availableKPIs += eNodeB != null ? 1 : this.eNodeB != null ? -1 : 0;
            this.eNodeB = eNodeB;
            return this;
        }

        public final Builder setCid4G(Integer cid4G) {
            this.availableKPIs += cid4G != null ? 1 : this.cid4G != null ? -1 : 0;
            this.cid4G = cid4G;
            return this;
        }

        public final Builder setTimingAdvance(Integer timingAdvance) {
            this.availableKPIs += timingAdvance != null ? 1 : this.timingAdvance != null ? -1 : 0;
            this.timingAdvance = timingAdvance;
            return this;
        }

        public final Builder setEarfcn(Integer earfcn) {
            this.availableKPIs += earfcn != null ? 1 : this.earfcn != null ? -1 : 0;
            this.earfcn = earfcn;
            return this;
        }

        public final Builder setDistanceFromCell(Integer distanceFromCell) {
            // Stored in the slot after bandwidth in CellInformation's constructor, but before
            // bandwidth in this builder's constructors.
            this.availableKPIs += distanceFromCell != null ? 1 : this.distanceFromCell != null ? -1 : 0;
            this.distanceFromCell = distanceFromCell;
            return this;
        }

        public final Builder setBandwidth(Integer bandwidth) {
            this.availableKPIs += bandwidth != null ? 1 : this.bandwidth != null ? -1 : 0;
            this.bandwidth = bandwidth;
            return this;
        }

        public final Builder setBand(Band band) {
            this.availableKPIs += band != null ? 1 : this.band != null ? -1 : 0;
            this.band = band;
            return this;
        }

        public final Builder setNci(Long nci) {
            // The only Long KPI, so callers with an int value must box it as a Long.
            this.availableKPIs += nci != null ? 1 : this.nci != null ? -1 : 0;
            this.nci = nci;
            return this;
        }

        public final Builder setSsRsrp(Integer ssRsrp) {
            this.availableKPIs += ssRsrp != null ? 1 : this.ssRsrp != null ? -1 : 0;
            this.ssRsrp = ssRsrp;
            return this;
        }

        public final Builder setSsRsrq(Integer ssRsrq) {
            this.availableKPIs += ssRsrq != null ? 1 : this.ssRsrq != null ? -1 : 0;
            this.ssRsrq = ssRsrq;
            return this;
        }

        public final Builder setSsSinr(Integer ssSinr) {
            this.availableKPIs += ssSinr != null ? 1 : this.ssSinr != null ? -1 : 0;
            this.ssSinr = ssSinr;
            return this;
        }

        /**
         * Not a KPI. The setter has no counter adjustment.
         */
        public final Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Overwrites the running count outright. For example, setMcc("001") then
         * setAvailableKPIs(0) leaves 0, while the reverse order leaves 1. Call it before the KPI
         * setters if their increments must be kept.
         */
        public final Builder setAvailableKPIs(int availableKPIs) {
            this.availableKPIs = availableKPIs;
            return this;
        }

        /**
         * Each call builds a new instance from the builder's current state. If source or
         * generation was set to null through the public fields, the CellInformation constructor
         * throws NullPointerException here.
         */
        public final CellInformation build() {
            // The argument order here is earfcn, bandwidth, distanceFromCell, which matches
            // CellInformation's constructor and differs from this builder's own constructors.
            return new CellInformation(this.source, this.registered, this.generation, this.networkType, this.availableKPIs, this.operatorAlphaLong, this.mcc, this.mnc, this.cid, this.lac, this.tac, this.rssiDbm, this.psc, this.rnc, this.servedSignal, this.servedQuality, this.cqi, this.snr, this.pci, this.eNodeB, this.cid4G, this.timingAdvance, this.earfcn, this.bandwidth, this.distanceFromCell, this.band, this.nci, this.ssRsrp, this.ssRsrq, this.ssSinr, this.timestamp);
        }

        // Each set bit of defaultsMask replaces the matching argument with its default value
        public Builder(Source source, boolean registered, Generation generation, NetworkType networkType, String operatorAlphaLong, String mcc, String mnc, Integer cid, Integer lac, Integer tac, Integer rssiDbm, Integer psc, Integer rnc, Integer servedSignal, Integer servedQuality, Integer cqi, Integer snr, Integer pci, Integer eNodeB, Integer cid4G, Integer timingAdvance, Integer earfcn, Integer distanceFromCell, Integer bandwidth, Band band, Long nci, Integer ssRsrp, Integer ssRsrq, Integer ssSinr, long timestamp, int availableKPIs, int defaultsMask, DefaultConstructorMarker marker) {
            // Bit 1 is never tested, so source is always taken from its argument. Example: mask
            // 0x60000000 keeps every argument except timestamp, which becomes the current time,
            // and availableKPIs, which becomes 4. The last argument is only there to tell this
            // constructor apart from the one below and is not read.
            this(source, (defaultsMask & 2) != 0 ? false : registered, (defaultsMask & 4) != 0 ? Generation.GENERATION_UNKNOWN : generation, (defaultsMask & 8) != 0 ? null : networkType, (defaultsMask & 16) != 0 ? null : operatorAlphaLong, (defaultsMask & 32) != 0 ? null : mcc, (defaultsMask & 64) != 0 ? null : mnc, (defaultsMask & 128) != 0 ? null : cid, (defaultsMask & 256) != 0 ? null : lac, (defaultsMask & 0x200) != 0 ? null : tac, (defaultsMask & 1024) != 0 ? null : rssiDbm, (defaultsMask & 2048) != 0 ? null : psc, (defaultsMask & 4096) != 0 ? null : rnc, (defaultsMask & 0x2000) != 0 ? null : servedSignal, (defaultsMask & 16384) != 0 ? null : servedQuality, (32768 & defaultsMask) != 0 ? null : cqi, (65536 & defaultsMask) != 0 ? null : snr, (defaultsMask & 0x20000) != 0 ? null : pci, (defaultsMask & 0x40000) != 0 ? null : eNodeB, (defaultsMask & 0x80000) != 0 ? null : cid4G, (defaultsMask & 0x100000) != 0 ? null : timingAdvance, (defaultsMask & 0x200000) != 0 ? null : earfcn, (defaultsMask & 0x400000) != 0 ? null : distanceFromCell, (defaultsMask & 0x800000) != 0 ? null : bandwidth, (defaultsMask & 0x1000000) != 0 ? null : band, (defaultsMask & 0x2000000) != 0 ? null : nci, (defaultsMask & 0x4000000) != 0 ? null : ssRsrp, (defaultsMask & 0x8000000) != 0 ? null : ssRsrq, (defaultsMask & 0x10000000) != 0 ? null : ssSinr, (defaultsMask & 0x20000000) != 0 ? System.currentTimeMillis() : timestamp, (defaultsMask & 0x40000000) != 0 ? 4 : availableKPIs);
        }

        /**
         * Copies all arguments into the fields without touching availableKPIs, which is taken as
         * given. The parameter order puts distanceFromCell before bandwidth.
         */
        public Builder(Source source, boolean registered, Generation generation, NetworkType networkType, String operatorAlphaLong, String mcc, String mnc, Integer cid, Integer lac, Integer tac, Integer rssiDbm, Integer psc, Integer rnc, Integer servedSignal, Integer servedQuality, Integer cqi, Integer snr, Integer pci, Integer eNodeB, Integer cid4G, Integer timingAdvance, Integer earfcn, Integer distanceFromCell, Integer bandwidth, Band band, Long nci, Integer ssRsrp, Integer ssRsrq, Integer ssSinr, long timestamp, int availableKPIs) {
            // source is checked first, so a call with both source and generation null reports
            // "source".
            if (source == null) {
                throw new NullPointerException("source");
            } else if (generation != null) {
                this.source = source;
                this.registered = registered;
                this.generation = generation;
                this.networkType = networkType;
                this.operatorAlphaLong = operatorAlphaLong;
                this.mcc = mcc;
                this.mnc = mnc;
                this.cid = cid;
                this.lac = lac;
                this.tac = tac;
                this.rssiDbm = rssiDbm;
                this.psc = psc;
                this.rnc = rnc;
                this.servedSignal = servedSignal;
                this.servedQuality = servedQuality;
                this.cqi = cqi;
                this.snr = snr;
                this.pci = pci;
                this.eNodeB = eNodeB;
                this.cid4G = cid4G;
                this.timingAdvance = timingAdvance;
                this.earfcn = earfcn;
                this.distanceFromCell = distanceFromCell;
                this.bandwidth = bandwidth;
                this.band = band;
                this.nci = nci;
                this.ssRsrp = ssRsrp;
                this.ssRsrq = ssRsrq;
                this.ssSinr = ssSinr;
                this.timestamp = timestamp;
                // Kept as passed rather than recounted from the non-null arguments. Later KPI
                // setters add to or subtract from this starting value.
                this.availableKPIs = availableKPIs;
            } else {
                throw new NullPointerException("generation");
            }
        }

        /**
         * Copies every stored field of an existing value so it can be edited and rebuilt. The
         * derived lacTac, pscPci and isValid are not copied but recomputed by build(). A null
         * argument throws NullPointerException at the first getter call.
         */
        public Builder(CellInformation cellInformation) {
            // distanceFromCell is passed before bandwidth here to match this builder's parameter
            // order. The copied availableKPIs becomes the base that later setters adjust.
            this(cellInformation.getSource(), cellInformation.getRegistered(), cellInformation.getGeneration(), cellInformation.getNetworkType(), cellInformation.getOperatorAlphaLong(), cellInformation.getMcc(), cellInformation.getMnc(), cellInformation.getCid(), cellInformation.getLac(), cellInformation.getTac(), cellInformation.getRssiDbm(), cellInformation.getPsc(), cellInformation.getRnc(), cellInformation.getServedSignal(), cellInformation.getServedQuality(), cellInformation.getCqi(), cellInformation.getSnr(), cellInformation.getPci(), cellInformation.getENodeB(), cellInformation.getCid4G(), cellInformation.getTimingAdvance(), cellInformation.getEarfcn(), cellInformation.getDistanceFromCell(), cellInformation.getBandwidth(), cellInformation.getBand(), cellInformation.getNci(), cellInformation.getSsRsrp(), cellInformation.getSsRsrq(), cellInformation.getSsSinr(), cellInformation.getTimestamp(), cellInformation.getAvailableKPIs());
        }
    }
}
