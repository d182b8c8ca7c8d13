// Stand-in for the IxroTo (Apps+) SDK's application entry of a catalogue section.
package app.ixroto.sdk.core.data;

import java.io.Serializable;

public class IxroToApplication implements Serializable {
    public String name;
    public String description;
    public String packageName;
    public String iconUrl;
    public String storeUrl;
}
