package ixroto.marker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a simple statistic unit.<br>
 */
public class IxroToStat {
    /**
     * The marker associated with this stat.
     */
    public String marker = "";
    /**
     * The date and time of this stat, as a String.
     */
    public String datetime = "";
    /**
     * The optional id attached to this stat; empty when there is none.
     */
    public String mid = "";

    /**
     * Create a new stat associated to the given params.
     * @param marker The marker of this stat to create.
     * @param datetime The date and time of this stat.
     */
    public IxroToStat(String marker, String datetime) {
        this.marker = marker;
        this.datetime = datetime;
        // An empty mid stands for "no id". toJson leaves the key out for it, and the JSON
        // constructor restores "" when the key is absent, so such a stat survives a round trip as
        // an equal object.
        this.mid = "";
    }

    /**
     * Create a new stat associated to the given params.
     * @param marker The marker of this stat to create.
     * @param datetime The date and time of this stat.
     * @param mid The optional id attached to this stat.
     */
    public IxroToStat(String marker, String datetime, String mid) {
        this.marker = marker;
        this.datetime = datetime;
        // mid must not be null: toJson, equals and hashCode all call methods on it.
        this.mid = mid;
    }

    /**
     * Create a new stat from an existing JSON message.<br>
     * @param obj The JSON object representing an existing stat.
     * @throws JSONException If any caused during the creation of this object.
     */
    public IxroToStat(JSONObject obj) throws JSONException {
        // A missing marker or datetime key makes getString throw, and the JSONException leaves
        // this constructor. Only mid is optional.
        this.marker = obj.getString("marker");
        this.datetime = obj.getString("datetime");
        try {
            this.mid = obj.getString("mid");
        }
        catch(JSONException e) {
            // There is no MID saved.
            this.mid = "";
        }
    }

    /**
     * Convert the current stat into a JSONObject.<br>
     * The stat will be converted as such :<br>
     *     <code><b>{"marker" : "...", "datetime" : "...", "mid" : "..."}</b></code><br>
     * where "mid" is only written when it is not empty.
     * @return The JSON object representation of this stat.
     * @throws JSONException If any caused during the creation of this object.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject obj = new JSONObject();
        obj.put("marker", this.marker);
        obj.put("datetime", this.datetime);

        // Leaving the key out, rather than writing "", keeps the JSON free of empty ids. Reading
        // it back still yields "".
        if(!this.mid.equals("")) {
            obj.put("mid", this.mid);
        }

        return obj;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }
        if(!(obj instanceof IxroToStat)) {
            return false;
        }

        final IxroToStat objStat = (IxroToStat)obj;

        return this.marker.equals(objStat.marker)
                && this.datetime.equals(objStat.datetime)
                && this.mid.equals(objStat.mid);
    }

    @Override
    public int hashCode() {
        // This uses the same three fields as equals, so equal stats hash alike, as hash-based
        // collections require.
        int result = 17;

        result = 31 * result + this.marker.hashCode();
        result = 31 * result + this.datetime.hashCode();
        result = 31 * result + this.mid.hashCode();

        return result;
    }

    @Override
    public String toString() {
        // The separators are written even when mid is empty: marker "store" with datetime "d"
        // gives "store - d - ".
        return this.marker
                .concat(" - ")
                .concat(this.datetime)
                .concat(" - ")
                .concat(this.mid);
    }
}
