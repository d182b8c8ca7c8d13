/*
 * Collects up to 25 RadioKpiProcessor instances, one per radio KPI, for a source type T, and
 * exposes each processor's value through a typed getter. The 25-argument constructor is the hub,
 * and the no-argument, mask-taking and 13-argument constructors all end up in it with nulls filled
 * in. It stores each processor in a final field, then hands each one, null or not, to the
 * superclass add method in parameter order. The getters only read those fields, so a getter's
 * result depends only on which processor was passed and on that processor's getValue.
 */
package com.v3d.android.library.radio.radio.processing.abstracts;

import com.v3d.android.library.core.provider.extractor.abstracts.SourceExtractor;
import com.v3d.android.library.radio.radio.model.Band;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds one optional RadioKpiProcessor per radio KPI for a source of type T. Each getter returns
 * null when its processor is absent; otherwise it returns the processor's value, which has the
 * KPI's type.
 */
public abstract class RadioSourceExtractor<T> extends SourceExtractor<RadioKpiProcessor<T, ?, ?>, T> {
  /**
   * Type arguments follow RadioKpiProcessor: first the source type T, then the type the extractor
   * yields, then the output type shared by the converter, the validator and the matching getter.
   * Here a CharSequence read from the source ends up as a String.
   */
  public final RadioKpiProcessor<T, CharSequence, String> operatorNameRadioProcessor;
  /**
   * The extracted type is a wildcard, so mcc and mnc accept a processor whose extractor yields any
   * type, as long as the output is a String.
   */
  public final RadioKpiProcessor<T, ?, String> mccRadioProcessor;
  public final RadioKpiProcessor<T, ?, String> mncRadioProcessor;
  /**
   * One of 20 fields typed Integer from extraction to output; the other five are the String, Band
   * and Long fields.
   */
  public final RadioKpiProcessor<T, Integer, Integer> cidRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> lacRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> tacRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> rssiDbmRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> pscRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> rncRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> servedSignalRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> servedQualityRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> cqiRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> snrRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> pciRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> eNodeBRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> cid4GRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> timingAdvanceRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> earfcnRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> bandwidthRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> distanceFromCellRadioProcessor;
  /**
   * Apart from operatorName, the only field with a fixed extracted type that differs from its
   * output: an Integer read from the source becomes a Band, which getBand returns.
   */
  public final RadioKpiProcessor<T, Integer, Band> bandRadioProcessor;
  /**
   * The only processor typed Long, so getNci hands back a Long and the value is never narrowed to
   * int.
   */
  public final RadioKpiProcessor<T, Long, Long> nciRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> ssRsrpRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> ssRsrqRadioProcessor;
  public final RadioKpiProcessor<T, Integer, Integer> ssSinrRadioProcessor;

  /**
   * Any argument may be null; the field keeps the null, and the matching getter then returns null
   * without calling a processor. This parameter order is also the order of the fields and of the
   * add calls, and the mask constructor counts its bits from it.
   */
  public RadioSourceExtractor(RadioKpiProcessor<T, CharSequence, String> operatorNameRadioProcessor, RadioKpiProcessor<T, ?, String> mccRadioProcessor, RadioKpiProcessor<T, ?, String> mncRadioProcessor, RadioKpiProcessor<T, Integer, Integer> cidRadioProcessor, RadioKpiProcessor<T, Integer, Integer> lacRadioProcessor, RadioKpiProcessor<T, Integer, Integer> tacRadioProcessor, RadioKpiProcessor<T, Integer, Integer> rssiDbmRadioProcessor, RadioKpiProcessor<T, Integer, Integer> pscRadioProcessor, RadioKpiProcessor<T, Integer, Integer> rncRadioProcessor, RadioKpiProcessor<T, Integer, Integer> servedSignalRadioProcessor, RadioKpiProcessor<T, Integer, Integer> servedQualityRadioProcessor, RadioKpiProcessor<T, Integer, Integer> cqiRadioProcessor, RadioKpiProcessor<T, Integer, Integer> snrRadioProcessor, RadioKpiProcessor<T, Integer, Integer> pciRadioProcessor, RadioKpiProcessor<T, Integer, Integer> eNodeBRadioProcessor, RadioKpiProcessor<T, Integer, Integer> cid4GRadioProcessor, RadioKpiProcessor<T, Integer, Integer> timingAdvanceRadioProcessor, RadioKpiProcessor<T, Integer, Integer> earfcnRadioProcessor, RadioKpiProcessor<T, Integer, Integer> bandwidthRadioProcessor, RadioKpiProcessor<T, Integer, Integer> distanceFromCellRadioProcessor, RadioKpiProcessor<T, Integer, Band> bandRadioProcessor, RadioKpiProcessor<T, Long, Long> nciRadioProcessor, RadioKpiProcessor<T, Integer, Integer> ssRsrpRadioProcessor, RadioKpiProcessor<T, Integer, Integer> ssRsrqRadioProcessor, RadioKpiProcessor<T, Integer, Integer> ssSinrRadioProcessor) {
    this.operatorNameRadioProcessor = operatorNameRadioProcessor;
    this.mccRadioProcessor = mccRadioProcessor;
    this.mncRadioProcessor = mncRadioProcessor;
    this.cidRadioProcessor = cidRadioProcessor;
    this.lacRadioProcessor = lacRadioProcessor;
    this.tacRadioProcessor = tacRadioProcessor;
    this.rssiDbmRadioProcessor = rssiDbmRadioProcessor;
    this.pscRadioProcessor = pscRadioProcessor;
    this.rncRadioProcessor = rncRadioProcessor;
    this.servedSignalRadioProcessor = servedSignalRadioProcessor;
    this.servedQualityRadioProcessor = servedQualityRadioProcessor;
    this.cqiRadioProcessor = cqiRadioProcessor;
    this.snrRadioProcessor = snrRadioProcessor;
    this.pciRadioProcessor = pciRadioProcessor;
    this.eNodeBRadioProcessor = eNodeBRadioProcessor;
    this.cid4GRadioProcessor = cid4GRadioProcessor;
    this.timingAdvanceRadioProcessor = timingAdvanceRadioProcessor;
    this.earfcnRadioProcessor = earfcnRadioProcessor;
    this.bandwidthRadioProcessor = bandwidthRadioProcessor;
    this.distanceFromCellRadioProcessor = distanceFromCellRadioProcessor;
    this.bandRadioProcessor = bandRadioProcessor;
    this.nciRadioProcessor = nciRadioProcessor;
    this.ssRsrpRadioProcessor = ssRsrpRadioProcessor;
    this.ssRsrqRadioProcessor = ssRsrqRadioProcessor;
    this.ssSinrRadioProcessor = ssSinrRadioProcessor;
    // Registration runs after every field is set and follows parameter order from operatorName
    // down to ssSinr, so add receives processors in that fixed order, nulls included. The first
    // call passes the parameter and the rest pass fields, which hold the same values after the
    // assignments above.
    add(operatorNameRadioProcessor);
    add(this.mccRadioProcessor);
    add(this.mncRadioProcessor);
    add(this.cidRadioProcessor);
    add(this.lacRadioProcessor);
    add(this.tacRadioProcessor);
    add(this.rssiDbmRadioProcessor);
    add(this.pscRadioProcessor);
    add(this.rncRadioProcessor);
    add(this.servedSignalRadioProcessor);
    add(this.servedQualityRadioProcessor);
    add(this.cqiRadioProcessor);
    add(this.snrRadioProcessor);
    add(this.pciRadioProcessor);
    add(this.eNodeBRadioProcessor);
    add(this.cid4GRadioProcessor);
    add(this.timingAdvanceRadioProcessor);
    add(this.earfcnRadioProcessor);
    add(this.bandwidthRadioProcessor);
    add(this.distanceFromCellRadioProcessor);
    add(this.bandRadioProcessor);
    add(this.nciRadioProcessor);
    add(this.ssRsrpRadioProcessor);
    add(this.ssRsrqRadioProcessor);
    add(this.ssSinrRadioProcessor);
  }

  // All 25 mask bits set: every processor defaults to null.
  public RadioSourceExtractor() {
    // The trailing null fills the DefaultConstructorMarker slot, which is what selects the mask
    // constructor rather than the 25-argument one. The 25 nulls before the mask are then replaced
    // by null again bit by bit, so the object ends with no processors and every getter returns
    // null.
    this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 33554431, null);
  }

  /**
   * The same pattern repeats in every getter below: an absent processor gives null, otherwise its
   * getValue result is returned.
   */
  public final Band getBand() {
    // An Integer is extracted and a Band is returned; any conversion to Band happens inside the
    // processor, not here.
    RadioKpiProcessor<T, Integer, Band> radioKpiProcessor = this.bandRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getBandwidth() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.bandwidthRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getCid() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.cidRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  /**
   * Reads a field separate from the one getCid reads, so the two are independent and either can be
   * null while the other is set.
   */
  public final Integer getCid4G() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.cid4GRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getCqi() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.cqiRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getDistanceFromCell() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.distanceFromCellRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getENodeB() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.eNodeBRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getEarfcn() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.earfcnRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getLac() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.lacRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  /**
   * Works for any extracted type because the field's middle type argument is a wildcard; only the
   * String output reaches the caller.
   */
  public final String getMcc() {
    RadioKpiProcessor<T, ?, String> radioKpiProcessor = this.mccRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final String getMnc() {
    RadioKpiProcessor<T, ?, String> radioKpiProcessor = this.mncRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  /**
   * Returns a boxed Long, so callers that unbox it to long must check for null first, since an
   * absent processor yields null.
   */
  public final Long getNci() {
    RadioKpiProcessor<T, Long, Long> radioKpiProcessor = this.nciRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  /**
   * The processor reads a CharSequence, but the getter hands back a String, which is the
   * processor's output type.
   */
  public final String getOperatorName() {
    RadioKpiProcessor<T, CharSequence, String> radioKpiProcessor = this.operatorNameRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getPci() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.pciRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getPsc() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.pscRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getRnc() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.rncRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getRssiDbm() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.rssiDbmRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getServedQuality() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.servedQualityRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getServedSignal() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.servedSignalRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getSnr() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.snrRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  /**
   * Fed by one of the last three parameters in both the 25-argument and the 13-argument
   * constructors, so this value can be set through either form.
   */
  public final Integer getSsRsrp() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.ssRsrpRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getSsRsrq() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.ssRsrqRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getSsSinr() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.ssSinrRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  public final Integer getTac() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.tacRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  /**
   * Like the other getters whose processor the 13-argument constructor leaves out, this returns
   * null for any object built that way.
   */
  public final Integer getTimingAdvance() {
    RadioKpiProcessor<T, Integer, Integer> radioKpiProcessor = this.timingAdvanceRadioProcessor;
    if (radioKpiProcessor != null) {
      return radioKpiProcessor.getValue();
    }
    return null;
  }

  // Default-argument constructor: each set mask bit replaces the matching processor with null.
  public RadioSourceExtractor(RadioKpiProcessor operatorNameRadioProcessor, RadioKpiProcessor mccRadioProcessor, RadioKpiProcessor mncRadioProcessor, RadioKpiProcessor cidRadioProcessor, RadioKpiProcessor lacRadioProcessor, RadioKpiProcessor tacRadioProcessor, RadioKpiProcessor rssiDbmRadioProcessor, RadioKpiProcessor pscRadioProcessor, RadioKpiProcessor rncRadioProcessor, RadioKpiProcessor servedSignalRadioProcessor, RadioKpiProcessor servedQualityRadioProcessor, RadioKpiProcessor cqiRadioProcessor, RadioKpiProcessor snrRadioProcessor, RadioKpiProcessor pciRadioProcessor, RadioKpiProcessor eNodeBRadioProcessor, RadioKpiProcessor cid4GRadioProcessor, RadioKpiProcessor timingAdvanceRadioProcessor, RadioKpiProcessor earfcnRadioProcessor, RadioKpiProcessor bandwidthRadioProcessor, RadioKpiProcessor distanceFromCellRadioProcessor, RadioKpiProcessor bandRadioProcessor, RadioKpiProcessor nciRadioProcessor, RadioKpiProcessor ssRsrpRadioProcessor, RadioKpiProcessor ssRsrqRadioProcessor, RadioKpiProcessor ssSinrRadioProcessor, int mask, DefaultConstructorMarker defaultConstructorMarker) {
    // Bit k of the mask, with value 2^k, counts parameters from zero, so operatorName is 1, mcc is
    // 2, mnc is 4 and ssSinr, the 25th, is 16777216. Example: mask 6 sets bits 1 and 2, so mcc and
    // mnc become null whatever was passed, while the other 23 arguments go through unchanged. A
    // set bit wins over a non-null argument. The marker parameter is never read; it only gives
    // this constructor a signature of its own.
    this((mask & 1) != 0 ? null : operatorNameRadioProcessor, (mask & 2) != 0 ? null : mccRadioProcessor, (mask & 4) != 0 ? null : mncRadioProcessor, (mask & 8) != 0 ? null : cidRadioProcessor, (mask & 16) != 0 ? null : lacRadioProcessor, (mask & 32) != 0 ? null : tacRadioProcessor, (mask & 64) != 0 ? null : rssiDbmRadioProcessor, (mask & 128) != 0 ? null : pscRadioProcessor, (mask & 256) != 0 ? null : rncRadioProcessor, (mask & 512) != 0 ? null : servedSignalRadioProcessor, (mask & 1024) != 0 ? null : servedQualityRadioProcessor, (mask & 2048) != 0 ? null : cqiRadioProcessor, (mask & 4096) != 0 ? null : snrRadioProcessor, (mask & 8192) != 0 ? null : pciRadioProcessor, (mask & 16384) != 0 ? null : eNodeBRadioProcessor, (mask & 32768) != 0 ? null : cid4GRadioProcessor, (mask & 65536) != 0 ? null : timingAdvanceRadioProcessor, (mask & 131072) != 0 ? null : earfcnRadioProcessor, (mask & 262144) != 0 ? null : bandwidthRadioProcessor, (mask & 524288) != 0 ? null : distanceFromCellRadioProcessor, (mask & 1048576) != 0 ? null : bandRadioProcessor, (mask & 2097152) != 0 ? null : nciRadioProcessor, (mask & 4194304) != 0 ? null : ssRsrpRadioProcessor, (mask & 8388608) != 0 ? null : ssRsrqRadioProcessor, (mask & 16777216) != 0 ? null : ssSinrRadioProcessor);
  }

  /**
   * Takes 13 processors in an order of its own: nci comes fourth, right after mnc, while in the
   * 25-argument constructor it is 22nd, and tac, pci and earfcn move as well. Positional arguments
   * must therefore follow this list, not the field order.
   */
  public RadioSourceExtractor(RadioKpiProcessor<T, CharSequence, String> operatorNameRadioProcessor, RadioKpiProcessor<T, ?, String> mccRadioProcessor, RadioKpiProcessor<T, ?, String> mncRadioProcessor, RadioKpiProcessor<T, Long, Long> nciRadioProcessor, RadioKpiProcessor<T, Integer, Integer> tacRadioProcessor, RadioKpiProcessor<T, Integer, Integer> pciRadioProcessor, RadioKpiProcessor<T, Integer, Integer> earfcnRadioProcessor, RadioKpiProcessor<T, Integer, Integer> servedSignalRadioProcessor, RadioKpiProcessor<T, Integer, Integer> servedQualityRadioProcessor, RadioKpiProcessor<T, Integer, Integer> snrRadioProcessor, RadioKpiProcessor<T, Integer, Integer> ssRsrpRadioProcessor, RadioKpiProcessor<T, Integer, Integer> ssRsrqRadioProcessor, RadioKpiProcessor<T, Integer, Integer> ssSinrRadioProcessor) {
    // The 12 processors this form does not take (cid, lac, rssiDbm, psc, rnc, cqi, eNodeB, cid4G,
    // timingAdvance, bandwidth, distanceFromCell and band) are passed as null, so their getters
    // always return null here, and add still runs once for each of the 25 slots.
    this(operatorNameRadioProcessor, mccRadioProcessor, mncRadioProcessor, null, null, tacRadioProcessor, null, null, null, servedSignalRadioProcessor, servedQualityRadioProcessor, null, snrRadioProcessor, pciRadioProcessor, null, null, null, earfcnRadioProcessor, null, null, null, nciRadioProcessor, ssRsrpRadioProcessor, ssRsrqRadioProcessor, ssSinrRadioProcessor);
  }
}
