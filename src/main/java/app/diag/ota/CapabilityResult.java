/*
 * Holds a capability status and its supported flag, as returned by SsoUtils.findCapability.
 */
package app.diag.ota;

/**
 * Result of a capability lookup.
 */
public class CapabilityResult {
    public String status;
    public Boolean supported;

    public CapabilityResult(String status, Boolean supported) {
        this.status = status;
        this.supported = supported;
    }
}
