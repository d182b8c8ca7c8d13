/*
 * Describes one link by its number and its last-seen time, and compares entries by both fields.
 */
package app.gateway.data;

public class LinkEntry {

    public int linkId;
    public long lastSeen;

    public LinkEntry(int linkId, long lastSeen) {
        this.linkId = linkId;
        this.lastSeen = lastSeen;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || LinkEntry.class != o.getClass())
            return false;

        LinkEntry other = (LinkEntry) o;
        if (linkId != other.linkId)
            return false;
        return lastSeen == other.lastSeen;
    }

    @Override
    public int hashCode() {
        int result = linkId;
        // The long is folded by XOR of its high and low halves: for lastSeen 2^32 and linkId 2,
        // the hash is 31*2 + 1 = 63.
        result = 31 * result + (int) (lastSeen ^ (lastSeen >>> 32));
        return result;
    }
}
