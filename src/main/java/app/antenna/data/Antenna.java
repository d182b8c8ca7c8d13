/*
 * Antenna is a Realm model of one antenna record, which Gson fills from the JSON keys named in the
 * @SerializedName annotations. Latitude and longitude carry no Gson annotations, unlike the other
 * fields. They are set and read through s, q, e, p and the named getters. Each short accessor
 * reads or writes exactly one field, and several accessors share a field. getId and
 * getSerialNumber both return code, and e and getLatitude both return latitude.
 */
package app.antenna.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;

/**
 * AntennaRealmStore queries this class by the field names longitude, latitude, has3G and has4G, so
 * renaming those fields breaks its queries.
 */
public class Antenna implements RealmModel {

    @Expose
    @SerializedName("adresse")
    public String address;

    @Expose
    @SerializedName("cp")
    public int postalCode;

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("etat2G")
    public boolean has2G;

    @Expose
    @SerializedName("etat3G")
    public boolean has3G;

    @Expose
    @SerializedName("etat4G")
    public boolean has4G;

    @Expose
    @SerializedName("commune")
    public String commune;

    /**
     * latitude is read by both e() and getLatitude(), and longitude by both p() and
     * getLongitude(), so either pair gives the same value.
     */
    public double latitude;
    public double longitude;

    public boolean b() {
        return has2G;
    }

    public String c() {
        return commune;
    }

    public void d(boolean has3G) {
        this.has3G = has3G;
    }

    public double e() {
        return latitude;
    }

    public void f(boolean has4G) {
        this.has4G = has4G;
    }

    public int g() {
        return postalCode;
    }

    public String h() {
        return code;
    }

    public String j() {
        return address;
    }

    public void k(int postalCode) {
        this.postalCode = postalCode;
    }

    public void l(boolean has2G) {
        this.has2G = has2G;
    }

    public boolean m() {
        return has3G;
    }

    public void n(String code) {
        this.code = code;
    }

    public double p() {
        return longitude;
    }

    public void q(double longitude) {
        this.longitude = longitude;
    }

    public void r(String commune) {
        this.commune = commune;
    }

    public void s(double latitude) {
        this.latitude = latitude;
    }

    public boolean t() {
        return has4G;
    }

    public void a(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean is4G() {
        return has4G;
    }

    /** The antenna code identifies it (also its serial number). */
    public String getId() {
        return code;
    }

    public String getSerialNumber() {
        return code;
    }
}
