/*
 * Bundles a SimInformation with the SIM's status, operator label, IMSI, MSISDN and its data, voice
 * and message flags. The constructor copies subscription id, slot index, MCC and MNC into the
 * superclass and also keeps the original object. A second constructor fills omitted arguments
 * according to a bit mask, and toString prints the extra fields before the superclass's text.
 */
package com.v3d.android.library.radio.sim;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SimInformationExtended extends SimInformation {
    /**
     * Kept alongside the copies made into the superclass; getSimInformation returns this object
     * itself.
     */
    public final SimInformation simInformation;
    public final SimStatus simStatus;
    public final String operatorLabel;
    public final String imsi;
    public final String msisdn;
    public final boolean dataEnabled;
    public final boolean voiceEnabled;
    public final boolean messageEnabled;

    public final String getImsi() {
        return this.imsi;
    }

    public final String getMsisdn() {
        return this.msisdn;
    }

    public final String getOperatorLabel() {
        return this.operatorLabel;
    }

    public final SimInformation getSimInformation() {
        return this.simInformation;
    }

    public final SimStatus getSimStatus() {
        return this.simStatus;
    }

    public final boolean isDataEnabled() {
        return this.dataEnabled;
    }

    public final boolean isMessageEnabled() {
        return this.messageEnabled;
    }

    public final boolean isVoiceEnabled() {
        return this.voiceEnabled;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("SimInformationExtended(operatorLabel=");
        b.append(this.operatorLabel);
        b.append(", imsi=");
        b.append(this.imsi);
        b.append(", msisdn=");
        b.append(this.msisdn);
        b.append(", dataEnabled=");
        b.append(this.dataEnabled);
        b.append(", voiceEnabled=");
        b.append(this.voiceEnabled);
        b.append(", messageEnabled=");
        b.append(this.messageEnabled);
        // The superclass's text follows after a space, so its fields print after the closing
        // parenthesis.
        b.append(") ");
        b.append(super.toString());
        return b.toString();
    }

    public SimInformationExtended(SimInformation simInformation, SimStatus simStatus, String operatorLabel, String imsi, String msisdn, boolean dataEnabled, boolean voiceEnabled, boolean messageEnabled) {
        // Reads four values from simInformation before any field is set, so a null simInformation
        // throws NullPointerException.
        super(simInformation.getSubscriptionIdentifier(), simInformation.getSlotIndex(), simInformation.getMcc(), simInformation.getMnc());
        this.simInformation = simInformation;
        this.simStatus = simStatus;
        this.operatorLabel = operatorLabel;
        this.imsi = imsi;
        this.msisdn = msisdn;
        this.dataEnabled = dataEnabled;
        this.voiceEnabled = voiceEnabled;
        this.messageEnabled = messageEnabled;
    }

    // Default-argument constructor: each set bit of the mask selects the default value of an argument
    public SimInformationExtended(SimInformation simInformation, SimStatus simStatus, String operatorLabel, String imsi, String msisdn, boolean dataEnabled, boolean voiceEnabled, boolean messageEnabled, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 4, 8 and 0x10 null the label, IMSI and MSISDN, and bits 0x20, 0x40 and 0x80 clear
        // the three flags; no bit affects simInformation or simStatus. For mask 0x18, imsi and
        // msisdn become null and every other argument passes through.
        this(simInformation, simStatus, (mask & 4) != 0 ? null : operatorLabel, (mask & 8) != 0 ? null : imsi, (mask & 0x10) != 0 ? null : msisdn, (mask & 0x20) != 0 ? false : dataEnabled, (mask & 0x40) != 0 ? false : voiceEnabled, (mask & 0x80) != 0 ? false : messageEnabled);
    }
}
