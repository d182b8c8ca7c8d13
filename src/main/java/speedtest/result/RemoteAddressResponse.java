package speedtest.result;

import com.google.gson.annotations.SerializedName;

/**
 * Simple DTO to parse the tfRemoteAddress field
 */
public class RemoteAddressResponse {

    /**
     * Gson fills this from the tfRemoteAddress key; it stays empty when the key is absent.
     */
    @SerializedName("tfRemoteAddress")
    public String remoteAddress = "";

}
