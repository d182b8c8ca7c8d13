/*
 * Holds public, mutable speed test settings: server URLs and paths, timeouts, ping and upload
 * counts, a download byte cap and rate limits.
 */
package app.speedtest.callback;

public class SpeedTestConfig {

    public String principalUrl = "https://primary.ratecheck.example";
    public String secondaryUrl = "https://secondary.ratecheck.example";
    public String smallFilePath = "/evdalor/00000100.bin";
    public String largeFilePath = "/evdalor/50000000.bin";
    public String upctlPath = "/evdalor/upctl.php";
    public int chunkSize = 128 * 1024;
    public int connectTimeoutMs = 10_000;
    public int socketTimeoutMs = 5_000;
    public boolean enabled = true;
    public int pingCount = 10;
    public int pingTimeoutSec = 30;
    public int pingRetries = 2;
    public int downloadTimeoutMs = 10_000;
    public int downloadLimitBytes = 5_000_000;
    public int uploadCount = 10;
    public int uploadTimeoutSec = 30;
    public int uploadRetries = 2;
    public int latencyTimeoutMs = 15_000;

    /**
     * ResultValidator accepts a download when Kbps times 1000 is at most this value: 3840 Kbps
     * passes, 3841 fails.
     */
    public long minDownloadRateLimit = 3_840_000L;
    public long minUploadRateLimit = 1_200_000L;

    public long maxDownloadRateLimit = -1L;
    public long maxUploadRateLimit = -1L;

    public boolean autoStart = true;
}
