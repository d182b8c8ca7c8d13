package core.gateway.router.devices;

/**
 * Wi-Fi link of a connected device: band, signal, modulation index and rate.
 */
public class WirelessInfo {

    /**
     * Bands, matched case-insensitively on the gateway's value.
     */
    public enum BandType {
        BAND_2D4GHZ("2.4"), BAND_5GHZ("5"), UNKNOWN(null);

        public final String value;

        BandType(String value) {
            this.value = value;
        }
    }

    public final String band;
    public final Integer rssi;
    public final Integer mcs;
    public final Integer rate;

    public WirelessInfo(String band, Integer rssi, Integer mcs, Integer rate) {
        this.band = band;
        this.rssi = rssi;
        this.mcs = mcs;
        this.rate = rate;
    }

    @Override
    public String toString() {
        return "WirelessInfo{band=" + band + ", rssi=" + rssi + ", mcs=" + mcs + ", rate=" + rate + '}';
    }
}
