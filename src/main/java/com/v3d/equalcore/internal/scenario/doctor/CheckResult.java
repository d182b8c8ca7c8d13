/*
 * Immutable outcome of one rule check. An accepted result carries RejectedReason.NONE, and a
 * rejected result carries the reason that made RuleChain stop. Use accepted() or rejected() so the
 * flag and the reason stay consistent.
 */
package com.v3d.equalcore.internal.scenario.doctor;

public final class CheckResult {

    public final boolean accepted;

    public final RejectedReason reason;

    public CheckResult(boolean accepted, RejectedReason reason) {
        this.accepted = accepted;
        this.reason = reason;
    }

    public static CheckResult accepted() {
        return new CheckResult(true, RejectedReason.NONE);
    }

    public RejectedReason getReason() {
        return reason;
    }
    public boolean isAccepted() {
        return accepted;
    }

    public static CheckResult rejected(RejectedReason reason) {
        return new CheckResult(false, reason);
    }
}
