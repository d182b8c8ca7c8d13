/*
 * Tests whether a throughput in kbps falls into one of ten fixed bands, indexed 0 to 9, with
 * separate band edges for download and upload. Each band includes its lower edge and excludes its
 * upper edge, and band 9 has no upper limit.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.cube.bucket;

/**
 * Helper class dedicated to validate throughput values for a given bucket index
 */
public class ThroughputRangeChecker {

    /**
     * For example, 4,500 kbps is in download band 4 (2,500 to 5,000). A negative value, NaN or an
     * index outside 0..9 returns false for every index.
     */
    public boolean isDownloadInBucket(final int index, final double valueInKbps) {
        switch (index) {
            case 0: return valueInKbps >= 0 && valueInKbps < 250;
            case 1: return valueInKbps >= 250 && valueInKbps < 500;
            case 2: return valueInKbps >= 500 && valueInKbps < 1000;
            case 3: return valueInKbps >= 1000 && valueInKbps < 2500;
            case 4: return valueInKbps >= 2500 && valueInKbps < 5000;
            case 5: return valueInKbps >= 5000 && valueInKbps < 10000;
            case 6: return valueInKbps >= 10000 && valueInKbps < 25000;
            case 7: return valueInKbps >= 25000 && valueInKbps < 50000;
            case 8: return valueInKbps >= 50000 && valueInKbps < 100000;
            case 9: return valueInKbps >= 100000;
            default: return false;
        }
    }

    /**
     * Edges match download up to 1,000 and diverge after, so 4,500 kbps is upload band 5 (4,000 to
     * 10,000) but download band 4.
     */
    public boolean isUploadInBucket(final int index, final double valueInKbps) {
        switch (index) {
            case 0: return valueInKbps >= 0 && valueInKbps < 250;
            case 1: return valueInKbps >= 250 && valueInKbps < 500;
            case 2: return valueInKbps >= 500 && valueInKbps < 1000;
            case 3: return valueInKbps >= 1000 && valueInKbps < 2000;
            case 4: return valueInKbps >= 2000 && valueInKbps < 4000;
            case 5: return valueInKbps >= 4000 && valueInKbps < 10000;
            case 6: return valueInKbps >= 10000 && valueInKbps < 15000;
            case 7: return valueInKbps >= 15000 && valueInKbps < 20000;
            case 8: return valueInKbps >= 20000 && valueInKbps < 50000;
            case 9: return valueInKbps >= 50000;
            default: return false;
        }
    }
}
