/*
 * Holds one gateway status reading as a value object. It has an optional status code, timestamp
 * and uptime, plus a list of link entries, and its equality and hashing cover all four fields.
 */
package app.gateway.data;

import androidx.annotation.Nullable;

import com.v3d.android.library.gateway.model.abstracts.APIData;

import java.util.List;

public class GatewayStatus implements APIData {

    @Nullable
    public Integer statusCode;
    @Nullable
    public Long timestamp;
    public List<LinkEntry> links;
    @Nullable
    public Long uptime;

    public GatewayStatus(@Nullable Integer statusCode, @Nullable Long timestamp, List<LinkEntry> links, @Nullable Long uptime) {
        this.statusCode = statusCode;
        this.timestamp = timestamp;
        this.links = links;
        this.uptime = uptime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || GatewayStatus.class != o.getClass())
            return false;

        GatewayStatus other = (GatewayStatus) o;
        // The three nullable fields are compared null-safely: two nulls are equal, but a null and
        // a value are not.
        if (statusCode != null ? !statusCode.equals(other.statusCode) : other.statusCode != null)
            return false;
        if (timestamp != null ? !timestamp.equals(other.timestamp) : other.timestamp != null)
            return false;
        // links has no null check here or in hashCode, so both expect it to be non-null; list
        // equality also needs the entries in the same order.
        if (!links.equals(other.links))
            return false;
        return uptime != null ? uptime.equals(other.uptime) : other.uptime == null;
    }

    @Override
    public int hashCode() {
        int result = statusCode != null ? statusCode.hashCode() : 0;
        // Uses the usual 31-multiplier combination, with 0 for a null field so that equal objects
        // get equal hashes.
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + links.hashCode();
        result = 31 * result + (uptime != null ? uptime.hashCode() : 0);
        return result;
    }
}
