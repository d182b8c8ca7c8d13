/*
 * Recomputes root-cause codes for a shooter result from the samples collected during the test.
 * overrideRcaCause is the entry point: only when RCA_CAUSE_1 is "1900" and samples exist does it
 * hand off to recomputeRcaCauses, which calls computeRcaCauses and builds a new ShooterResultData
 * from a copied value map. computeRcaCauses gathers per-sample series, reduces them to deltas
 * (last minus first), maxima and minima, and reads four percentage values from the result. It then
 * picks the first cause through an ordered chain of checks, and derives the second cause only from
 * the zero-window flag. The config supplies the test direction and the per-band thresholds; the
 * instance keeps no other state.
 */
package com.v3d.equalcore.internal.scenario.step.shooter.results;

import android.util.Pair;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.LineType;
import com.v3d.equalcore.internal.scenario.shooter.ShooterConfig;
import com.v3d.equalcore.internal.scenario.kpi.collector.ResultSample;
import com.v3d.equalcore.internal.utils.ListStatsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RcaComputation {

    /**
     * Read during every computation for the direction flag and for the RSSI and CPE PHY-rate
     * thresholds of each band.
     */
    public final ShooterConfig config;

    public RcaComputation(final ShooterConfig config) {
        this.config = config;
    }

    /**
     * Works on a copy of the value map, so the shooterResult passed in is left unchanged and a new
     * result object is returned.
     */
    private ShooterResultData recomputeRcaCauses(final ShooterResultData shooterResult, final List<ResultSample> samples) {
        final Map<String, String> values = new HashMap<>(shooterResult.getValues());

        Pair<String, String> newRcas = computeRcaCauses(shooterResult, samples);

        // Removing the key when no first cause is computed keeps the old "1900" value from
        // surviving in the new result.
        if (newRcas.first != null) {
            values.put("RCA_CAUSE_1", newRcas.first);
        } else {
            values.remove("RCA_CAUSE_1");
        }

        String currentRca2 = shooterResult.getString("RCA_CAUSE_2");
        // An existing second cause wins unless it is absent or "0". For example, a current "0"
        // with a new "606" gives "606", while a current "12" stays "12".
        if (newRcas.second != null && (currentRca2 == null || currentRca2.equals("0"))) {
            values.put("RCA_CAUSE_2", newRcas.second);
        }

        // The mapper of the source result is carried over so the new object reads values the same
        // way.
        return new ShooterResultData(values, shooterResult.getMapper());
    }

    /**
     * Returns the input object itself when the result is null, samples is null or empty, or
     * RCA_CAUSE_1 is anything other than "1900". Only in the remaining case is a recomputed copy
     * returned.
     */
    public ShooterResultData overrideRcaCause(final ShooterResultData shooterResult, final List<ResultSample> samples) {
        if (shooterResult != null && samples != null && samples.size() > 0) {
            final String rca = shooterResult.getString("RCA_CAUSE_1");
            if (rca != null && rca.equalsIgnoreCase("1900")) {
                return recomputeRcaCauses(shooterResult, samples);
            }

        }

        return shooterResult;

    }

    /**
     * Compute RCA causes from the shooter result and the collected samples.
     *
     * @param shooterResult shooter result
     * @param samples       collected samples
     * @return pair (rca-cause-1, rca-cause-2)
     */
    public Pair<String, String> computeRcaCauses(final ShooterResultData shooterResult, final List<ResultSample> samples) {
        // Local variables to compute RCA cause
        final List<Long> serverRecStartTimes = new ArrayList<>();
        final List<Long> serverRecEndTimes = new ArrayList<>();

        final List<Long> serverSndStartTimes = new ArrayList<>();
        final List<Long> serverSndEndTimes = new ArrayList<>();

        // These hold cumulative counters. Only their first and last entries are used later, to
        // form deltas.
        final List<Long> dataOutNb = new ArrayList<>();
        final List<Long> prDataNb = new ArrayList<>();
        final List<Long> deliveredNb = new ArrayList<>();
        final List<Long> retransNb = new ArrayList<>();
        final List<Long> lostOutNb = new ArrayList<>();
        final List<Long> sACKedNb = new ArrayList<>();

        // Byte values feed deltas. The counts collected into the GT0 and Retr lists below are
        // reduced to minima instead.
        final List<Long> rxPktNb = new ArrayList<>();
        final List<Long> txPktNb = new ArrayList<>();
        final List<Long> rxPktNbGT0 = new ArrayList<>();
        final List<Long> txPktNbGT0 = new ArrayList<>();
        final List<Long> rxPktRetrNb = new ArrayList<>();
        final List<Long> txPktRetrNb = new ArrayList<>();

        // The flag is OR-ed over all samples, so a single sample reporting a zero window is enough
        // to set the second cause.
        boolean hasZeroWindowField = false;

        Integer containerFrequency = null;
        LineType lineType = null;

        // Collect various values from samples
        for (final ResultSample sample : samples) {
            // Once a non-null frequency is stored, later samples can't replace it, so the earliest
            // sample that gives one decides the band.
            if (containerFrequency == null) {
                containerFrequency = sample.getFrequency();
            }

            // The line type keeps being overwritten while it is null or UNKNOWN, so the first
            // known type among the samples wins.
            if (lineType == null || lineType == LineType.UNKNOWN) {
                lineType = sample.getLineType();
            }

            hasZeroWindowField |= sample.hasZeroWindow();

            final Long serverRecStartTime = sample.getServerRecStartTime();
            final Long serverRecEndTime = sample.getServerRecEndTime();
            // Start and end are only added as a pair, so the two lists always have equal sizes.
            if (serverRecStartTime != null && serverRecEndTime != null) {
                serverRecStartTimes.add(serverRecStartTime);
                serverRecEndTimes.add(serverRecEndTime);
            }

            final Long serverSndStartTime = sample.getServerSndStartTime();
            final Long serverSndEndTime = sample.getServerSndEndTime();
            if (serverSndStartTime != null && serverSndEndTime != null) {
                serverSndStartTimes.add(serverSndStartTime);
                serverSndEndTimes.add(serverSndEndTime);
            }

            // DataOut
            final Long dataOut = sample.getDataOut();
            if (dataOut != null) {
                dataOutNb.add(dataOut);
            }

            final Long prDataOut = sample.getPrDataOut();
            if (prDataOut != null) {
                prDataNb.add(prDataOut);
            }

            final Long dataSentBytes = sample.getDataSentBytes();
            if (dataSentBytes != null) {
                deliveredNb.add(dataSentBytes);
            }

            // RetransOut
            final Long retransOutBytes = sample.getRetransOutBytes();
            if (retransOutBytes != null) {
                retransNb.add(retransOutBytes);
            }

            // LostOut
            final Long lostOutBytes = sample.getLostOutBytes();
            if (lostOutBytes != null) {
                lostOutNb.add(lostOutBytes);
            }

            final Long prSACKedOutBytes = sample.getPrSackedOutBytes();
            if (prSACKedOutBytes != null) {
                sACKedNb.add(prSACKedOutBytes);
            }

            // RxPkts
            final Long rxPktbytes = sample.getRxPktBytes();
            if (rxPktbytes != null) {
                rxPktNb.add(rxPktbytes);
            }

            // TxPkts
            final Long txPktbytes = sample.getTxPktBytes();
            if (txPktbytes != null) {
                txPktNb.add(txPktbytes);
            }

            final Integer rxPktCount = sample.getRxPktCount();
            if (rxPktCount != null) {
                rxPktNbGT0.add(rxPktCount.longValue());
            }

            final Integer txPktCount = sample.getTxPktCount();
            if (txPktCount != null) {
                txPktNbGT0.add(txPktCount.longValue());
            }

            // Retransmission counts are only taken from samples of type 2000 and above
            if (sample.getSampleType() >= 2000L) {
                final Integer rxPktRetrNbGT0 = sample.getRxPktRetrCount();
                if (rxPktRetrNbGT0 != null) {
                    rxPktRetrNb.add(rxPktRetrNbGT0.longValue());
                }

                final Integer txPktRetrNbGT0 = sample.getTxPktRetrCount();
                if (txPktRetrNbGT0 != null) {
                    txPktRetrNb.add(txPktRetrNbGT0.longValue());
                }
            }
        }

        // Compute deltas from values

        final Long dataOutBegin = (Long) ListStatsUtils.first(dataOutNb);
        final Long dataOutEnd = (Long) ListStatsUtils.last(dataOutNb);
        // A delta is null when either end is null. For example, a first value of 1000 and a last
        // value of 1500 give 500.
        final Long dataOutDiff = (dataOutEnd != null && dataOutBegin != null) ? dataOutEnd - dataOutBegin : null;

        final Long prDataBegin = (Long) ListStatsUtils.first(prDataNb);
        final Long prDataEnd = (Long) ListStatsUtils.last(prDataNb);
        final Long prDataDiff = (prDataEnd != null && prDataBegin != null) ? prDataEnd - prDataBegin : null;

        final Long deliveredBegin = (Long) ListStatsUtils.first(deliveredNb);
        final Long deliveredEnd = (Long) ListStatsUtils.last(deliveredNb);
        final Long deliveredDiff = (deliveredEnd != null && deliveredBegin != null) ? deliveredEnd - deliveredBegin : null;

        final Long retransOutBegin = (Long) ListStatsUtils.first(retransNb);
        final Long retransOutEnd = (Long) ListStatsUtils.last(retransNb);
        final Long retransOutDiff = (retransOutEnd != null && retransOutBegin != null) ? retransOutEnd - retransOutBegin : null;

        final Long lostOutBegin = (Long) ListStatsUtils.first(lostOutNb);
        final Long lostOutEnd = (Long) ListStatsUtils.last(lostOutNb);
        final Long lostOutDiff = (lostOutEnd != null && lostOutBegin != null) ? lostOutEnd - lostOutBegin : null;

        final Long sackedOutBegin = (Long) ListStatsUtils.first(sACKedNb);
        final Long sackedOutEnd = (Long) ListStatsUtils.last(sACKedNb);
        final Long sackedOutDiff = (sackedOutEnd != null && sackedOutBegin != null) ? sackedOutEnd - sackedOutBegin : null;

        final Long rxPktbytesBegin = (Long) ListStatsUtils.first(rxPktNb);
        final Long rxPktbytesEnd = (Long) ListStatsUtils.last(rxPktNb);
        final Long rxPktbytesDiff = (rxPktbytesEnd != null && rxPktbytesBegin != null) ? rxPktbytesEnd - rxPktbytesBegin : null;

        final Long txPktbytesBegin = (Long) ListStatsUtils.first(txPktNb);
        final Long txPktbytesEnd = (Long) ListStatsUtils.last(txPktNb);
        final Long txPktbytesDiff = (txPktbytesEnd != null && txPktbytesBegin != null) ? txPktbytesEnd - txPktbytesBegin : null;

        // Compute max times

        final Long maxServerRecStartTime = ListStatsUtils.max(serverRecStartTimes);
        final Long maxServerRecEndTime = ListStatsUtils.max(serverRecEndTimes);

        final Long maxServerSndStartTime = ListStatsUtils.max(serverSndStartTimes);
        final Long maxServerSndEndTime = ListStatsUtils.max(serverSndEndTimes);

        // The retransmission minima come only from samples of type 2000 or above. The packet-count
        // minima come from all samples.
        final Long minTxPktRetrNb = ListStatsUtils.min(txPktRetrNb);
        final Long minRxPktRetrNb = ListStatsUtils.min(rxPktRetrNb);
        final Long minRxPktNb = ListStatsUtils.min(rxPktNbGT0);
        final Long minTxPktNb = ListStatsUtils.min(txPktNbGT0);

        // Percentiles
        final Double throughput90 = shooterResult.getDouble("PERCENTILE90_THROUGHPUT_KBPS");
        final Double rcaStall = shooterResult.getDouble("RCA_STALL_PERCENT");
        final Double rcaRwin = shooterResult.getDouble("RCA_RWIN_PERCENT");
        final Double rcaCwnd = shooterResult.getDouble("RCA_CWND_PERCENT");

        // Test parameters
        final boolean isDirectionIncoming = config.isDirectionIncoming();
        // For FTTH and FTTLA lines the thresholds are fixed at 500,000,000 and 250,000,000. For
        // any other or unknown line type, the maximum server send start and end times are used as
        // the thresholds.
        final Long defaultReceiveRateThreshold = selectByLineType(lineType, maxServerSndStartTime, 500L * 1000000);
        final Long defaultSendRateThreshold = selectByLineType(lineType, maxServerSndEndTime, 250L * 1000000);

        // 1st condition
        final boolean isZeroWindowRcaState = hasZeroWindowField;

        // 2nd condition
        final boolean isRcaThroughputConditionKnown = rcaStall != null
                && rcaRwin != null
                && rcaCwnd != null
                && throughput90 != null;

        // 3rd condition
        final boolean isRcaThroughputLimitatedRateKnown = dataOutDiff != null
                && prDataDiff != null;

        // 4th condition
        final boolean isRcaThroughputLimitatedDeliveredKnown = deliveredDiff != null
                && retransOutDiff != null;

        // 5th condition
        final boolean isRcaThroughputLimitatedRetransKnown = lostOutDiff != null
                && sackedOutDiff != null;

        // 6th condition
        final boolean isRcaThroughputLimitatedGoodPacketKnown = rxPktbytesDiff != null
                && txPktbytesDiff != null;

        // 7th condition
        final boolean isRcaWifiKnown = maxServerRecStartTime != null
                && maxServerRecEndTime != null;

        // 8th condition
        final boolean isRcaCellularKnown = maxServerSndStartTime != null
                && maxServerSndEndTime != null;

        // 9th condition
        final boolean isRcaSlowLinkKnown = minTxPktRetrNb != null
                && minRxPktRetrNb != null;

        // 10th condition
        final boolean isRcaFastLinkKnown = minRxPktNb != null
                && minTxPktNb != null;

        // Compute first cause
        String rca1 = null;
        // All nine availability conditions must hold. The zero-window condition is not among them
        // because it only feeds the second cause. In the chain below the first match wins: for
        // example, an RCA_RWIN_PERCENT of 60 yields "100" whatever the other values are.
        if (isRcaThroughputConditionKnown
                && isRcaThroughputLimitatedRateKnown
                && isRcaThroughputLimitatedDeliveredKnown
                && isRcaThroughputLimitatedRetransKnown
                && isRcaThroughputLimitatedGoodPacketKnown
                && isRcaWifiKnown
                && isRcaCellularKnown
                && isRcaSlowLinkKnown
                && isRcaFastLinkKnown) {
            // The bound is inclusive, so exactly 50 percent already gives "100".
            if (isAtLeast(rcaRwin, 50)) {
                rca1 = "100";
            } else if (isRcaThroughputLimitated(maxServerRecStartTime, maxServerRecEndTime, defaultReceiveRateThreshold, defaultSendRateThreshold, dataOutDiff, prDataDiff, deliveredDiff, retransOutDiff, lostOutDiff, sackedOutDiff, rxPktbytesDiff, txPktbytesDiff)) {
                rca1 = "601";
            } else if (containerFrequency != null && isSlowLinkCandidate(minTxPktRetrNb, minRxPktRetrNb, bandMetric(containerFrequency), minRxPktNb, minTxPktNb, bandMetricAlt(containerFrequency), isDirectionIncoming, throughput90)) {
                rca1 = "602";
            } else if (containerFrequency != null && isFastLinkCandidate(minTxPktRetrNb, minRxPktRetrNb, bandMetric(containerFrequency), minRxPktNb, minTxPktNb, bandMetricAlt(containerFrequency), isDirectionIncoming, throughput90)) {
                rca1 = "603";
            } else if (isBeyond(rcaStall, 10)) {
                rca1 = "604";
            } else if (isAbove(rcaCwnd, 80)) {
                rca1 = "500";
            } else {
                // When every availability condition holds but no specific cause matches, "605" is
                // the fallback.
                rca1 = "605";
            }
        } else {
            // The nine flags are logged in the order of the conditions above, so the false entry
            // shows which input was missing. The first cause stays null in this case.
            EQLog.v("MScoreRCAComputation", "Won't compute RCA because it's missing a data ("
                    + isRcaThroughputConditionKnown
                    + ", "
                    + isRcaThroughputLimitatedRateKnown
                    + ", "
                    + isRcaThroughputLimitatedDeliveredKnown
                    + ", "
                    + isRcaThroughputLimitatedRetransKnown
                    + ", "
                    + isRcaThroughputLimitatedGoodPacketKnown
                    + ", "
                    + isRcaWifiKnown
                    + ", "
                    + isRcaCellularKnown
                    + ", "
                    + isRcaSlowLinkKnown
                    + ", "
                    + isRcaFastLinkKnown
                    + ")");
        }

        // Compute second cause
        String rca2 = null;
        // The second cause is independent of the first, so it can be "606" even when the first
        // cause is null.
        if (isZeroWindowRcaState) {
            rca2 = "606";
        }

        return new Pair<String, String>(rca1, rca2);
    }

    /**
     * Returns testValue only for FTTH and FTTLA. A null or any other line type returns
     * defaultValue, which may itself be null.
     */
    private Long selectByLineType(final LineType lineType, final Long defaultValue, final long testValue) {
        if (lineType != null) {
            switch (lineType) {
                case FTTH:
                case FTTLA:
                    return testValue;
                default:
                    break;
            }
        }

        return defaultValue;
    }

    /**
     * True as soon as any clause holds: the receive-start maximum reaches 85% of the receive
     * threshold, or the receive-end maximum reaches 85% of the send threshold, or any of the eight
     * deltas is above zero. For example, a threshold of 500,000,000 makes 425,000,000 the cut-off.
     * A null threshold or time only disables its own clause.
     */
    public boolean isRcaThroughputLimitated(final Long maxServerRecStartTime, final Long maxServerRecEndTime, final Long defaultReceiveRateThresholdDestination, final Long defaultSendRateThresholdDestination, final Long dataOutDiff, final Long prDataDiff, final Long deliveredDiff, final Long retransOutDiff, final Long lostOutDiff, final Long prSACKedOutDiff, final Long rxPktbytesDiff, final Long txPktbytesDiff) {
        return ((maxServerRecStartTime != null && defaultReceiveRateThresholdDestination != null) && (maxServerRecStartTime >= (defaultReceiveRateThresholdDestination * 0.85)))
                || ((maxServerRecEndTime != null && defaultSendRateThresholdDestination != null) && (maxServerRecEndTime >= (defaultSendRateThresholdDestination * 0.85)))
                || (isPositive(dataOutDiff) || isPositive(prDataDiff))
                || (isPositive(deliveredDiff) || isPositive(retransOutDiff))
                || (isPositive(lostOutDiff) || isPositive(prSACKedOutDiff))
                || (isPositive(rxPktbytesDiff) || isPositive(txPktbytesDiff));
    }

    /**
     * Inclusive comparison, unlike isAbove and isBeyond, which are strict. A null value always
     * gives false.
     */
    public boolean isAtLeast(final Double first, final double second) {
        return first != null && first >= second;
    }

    /**
     * Both groups must hold. First, a minimum packet count in either direction must be at or below
     * phyRateThreshold. Second, a retransmission minimum must be at or below rssiThreshold, or the
     * direction-specific retransmission minimum passed through inSeconds must be at most twice
     * throughput90. For example, incoming with a Tx minimum of 3 gives 3000, which passes when
     * throughput90 is 1500 or more.
     */
    public boolean isSlowLinkCandidate(final Long minTxPktRetrNb, final Long minRxPktRetrNb, final long rssiThreshold, final Long minRxPktNb, final Long minTxPktNb, final long phyRateThreshold, final boolean isDirectionIncoming, final Double throughput90) {
        return
                (
                        (minRxPktNb != null && minRxPktNb <= phyRateThreshold)
                                ||
                                (minTxPktNb != null && minTxPktNb <= phyRateThreshold)
                )
                        &&
                        (
                                (
                                        minTxPktRetrNb != null && minTxPktRetrNb <= rssiThreshold
                                )
                                        ||
                                        (
                                                minRxPktRetrNb != null && minRxPktRetrNb <= rssiThreshold
                                        )
                                        ||
                                        (
                                                isDirectionIncoming && (minTxPktRetrNb != null && throughput90 != null && inSeconds(minTxPktRetrNb) <= (throughput90 * 2))
                                        )
                                        ||
                                        (
                                                !isDirectionIncoming && (minRxPktRetrNb != null && throughput90 != null && inSeconds(minRxPktRetrNb) <= (throughput90 * 2))
                                        )
                        );
    }

    public boolean isAbove(final Double atLeast, final double above) {
        return atLeast != null && atLeast > above;
    }

    /**
     * Null and zero both give false, so only a strict increase of a counter counts.
     */
    public boolean isPositive(final Long positive) {
        return positive != null && positive > 0;
    }

    /**
     * The same rule as isSlowLinkCandidate, except that the packet-count minimum must be strictly
     * above phyRateThreshold. The second group is identical.
     */
    public boolean isFastLinkCandidate(final Long minTxPktRetrNb, final Long minRxPktRetrNb, final long rssiThreshold, final Long minRxPktNb, final Long minTxPktNb, final long phyRateThreshold, final boolean isDirectionIncoming, final Double throughput90) {
        return
                (
                        (minRxPktNb != null && minRxPktNb > phyRateThreshold)
                                ||
                                (minTxPktNb != null && minTxPktNb > phyRateThreshold)
                )
                        &&
                        (
                                (
                                        minTxPktRetrNb != null && minTxPktRetrNb <= rssiThreshold
                                )
                                        ||
                                        (
                                                minRxPktRetrNb != null && minRxPktRetrNb <= rssiThreshold
                                        )
                                        ||
                                        (
                                                isDirectionIncoming && (minTxPktRetrNb != null && throughput90 != null && inSeconds(minTxPktRetrNb) <= (throughput90 * 2))
                                        )
                                        ||
                                        (
                                                !isDirectionIncoming && (minRxPktRetrNb != null && throughput90 != null && inSeconds(minRxPktRetrNb) <= (throughput90 * 2))
                                        )
                        );
    }

    /**
     * Same check as isAbove: strict, and false for null.
     */
    public boolean isBeyond(final Double first, final double second) {
        return first != null && first > second;
    }

    /**
     * Frequencies of 5180 and above select the 5 GHz RSSI threshold, and lower ones the 2.4 GHz
     * threshold. For example, 2412 gives the 2.4 GHz value and 5180 gives the 5 GHz value. The
     * result is passed as the rssiThreshold of the link checks.
     */
    private long bandMetric(final Integer containerFrequency) {
        return containerFrequency >= 5180 ? config.getRssi5GhzThreshold() : config.getRssi24GhzThreshold();
    }

    /**
     * Uses the same 5180 boundary as bandMetric, but selects the CPE PHY-rate thresholds used as
     * phyRateThreshold.
     */
    private long bandMetricAlt(final Integer containerFrequency) {
        return containerFrequency >= 5180 ? config.getCpePhyRate5GhzThreshold() : config.getCpePhyRate24GhzThreshold();
    }

    /**
     * Multiplies by 1000, so 3 becomes 3000. The product is compared with twice throughput90 in
     * both link checks.
     */
    private long inSeconds(final long millis) {
        return millis * 1000;
    }

}
