/*
 * Describes one APN entry and renders it in the three forms the telephony carriers provider takes:
 * a selection string that skips null fields, a lookup selection that always includes the core
 * fields, and a ContentValues map for inserts. The constructor sets every field and derives
 * numeric from mcc and mnc. appendAttribute is the shared builder for both selection strings. Its
 * isNotLast flag decides whether an " and " joiner follows, so each builder passes false once, on
 * its final attribute.
 */
package app.diag.ota;

import android.content.ContentValues;

public class ApnConfig {
    public String name;
    public String apn;
    public String user;
    public String password;
    public String mcc;
    public String mnc;
    public String type;
    public String mmsc;
    public String mmsProxy;
    public String mmsPort;
    
    /**
     * Operator code made by concatenating mcc and mnc, e.g. "001" and "01" give "00101". It stays
     * null if either part is null.
     */
    public String numeric;

    public ApnConfig(String name, String apn, String user, String password, String mcc, String mnc, String type, String mmsc, String mmsProxy, String mmsPort) {
        this.name = name;
        this.apn = apn;
        this.user = user;
        this.password = password;
        this.mcc = mcc;
        this.mnc = mnc;
        this.type = type;
        this.mmsc = mmsc;
        this.mmsProxy = mmsProxy;
        this.mmsPort = mmsPort;
        if (mcc != null && mnc != null) {
            this.numeric = mcc.concat(mnc);
        }
    }
    
    /**
     * Appends key="value", or key="" when the value is null, so a null field still adds a
     * condition on an empty column instead of being dropped. For example, (sb, "internet", "apn",
     * true) appends apn="internet" and .
     */
    public final void appendAttribute(StringBuilder sb, String attributeValue, String attributeKey, boolean isNotLast) { 
    	sb.append(attributeKey);
        if (attributeValue != null) {
        	sb.append("=\"");
        	sb.append(attributeValue);
            sb.append("\"");
        }
        else {
        	sb.append("=\"\"");
        }
        if(isNotLast)
            sb.append(" and ");
    }
    
    /**
     * Uses only the non-null fields, in a fixed order, and always ends with apn, which closes the
     * trailing joiner. A null apn becomes apn="", and with only apn set the result is just
     * apn="x".
     */
    public String toSelectionString() {
        final StringBuilder selSb = new StringBuilder();
        
        // last attribute should be without a following "and"
        if (name != null) {
            this.appendAttribute(selSb, name, "name", true);
        } 
        if (type != null) {
            this.appendAttribute(selSb, type, "type", true);
        } 
        if (user != null) {
            this.appendAttribute(selSb, user, "user", true);
        } 
        if (password != null) {
            this.appendAttribute(selSb, password, "password", true);
        } 
        if (mcc != null) {
            this.appendAttribute(selSb, mcc, "mcc", true);
        } 
        if (mnc != null) {
            this.appendAttribute(selSb, mnc, "mnc", true);
        } 
        if (mmsc != null) {
            this.appendAttribute(selSb, mmsc, "mmsc", true);
        }
        if (mmsProxy != null) {
            this.appendAttribute(selSb, mmsProxy, "mmsproxy", true);
        }
        if (mmsPort != null) {
            this.appendAttribute(selSb, mmsPort, "mmsport", true);
        }
        this.appendAttribute(selSb, apn, "apn", false);
        
        return selSb.toString();
    }
    
    /**
     * Unlike toSelectionString, always emits name, apn, user, password, mcc and mnc, with nulls as
     * empty strings, and puts type last. The three MMS fields appear only when mmsc is non-empty;
     * a null proxy or port then becomes an empty-string condition.
     */
    public String toLookupSelection() {
        final StringBuilder selSb = new StringBuilder();
        this.appendAttribute(selSb, name, "name", true);
        this.appendAttribute(selSb, apn, "apn", true);
        this.appendAttribute(selSb, user, "user", true);
        this.appendAttribute(selSb, password, "password", true);
        this.appendAttribute(selSb, mcc, "mcc", true);
        this.appendAttribute(selSb, mnc, "mnc", true);
        if (this.mmsc != null && this.mmsc.length() > 0) {
            this.appendAttribute(selSb, this.mmsc, "mmsc", true);
            this.appendAttribute(selSb, this.mmsProxy, "mmsproxy", true); 
            this.appendAttribute(selSb, this.mmsPort, "mmsport", true);
        }
        this.appendAttribute(selSb, type, "type", false); // last attribute should be without a following "and"
     
        return selSb.toString();
    }
    
    /**
     * Adds only non-null fields, so absent ones are left out of the insert rather than written as
     * null. It also includes numeric, which neither selection string uses.
     */
    public ContentValues toContentValues() {
        final ContentValues opValues = new ContentValues();
        
        if (this.name != null) 
            opValues.put("name", this.name);                
        if (this.apn != null)
            opValues.put("apn", this.apn);
        if (this.user != null)
            opValues.put("user", this.user);
        if (this.password != null)
            opValues.put("password", this.password);
        if (this.mmsc != null)
            opValues.put("mmsc", this.mmsc);
        if (this.mmsProxy != null)
            opValues.put("mmsproxy", this.mmsProxy);
        if (this.mmsPort != null)
            opValues.put("mmsport", this.mmsPort);
        if (this.mcc != null)
            opValues.put("mcc", this.mcc);
        if (this.mnc != null)
            opValues.put("mnc", this.mnc);
        if (this.type != null)
            opValues.put("type", this.type);
        if (this.numeric != null)
            opValues.put("numeric", this.numeric);
        
        return opValues;
    }
    
}
