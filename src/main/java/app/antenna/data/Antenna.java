package app.antenna.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import m.d.b0;
import m.d.t;

/**
 * Antenna record read from JSON through Gson; only the annotated fields carry JSON names, so
 * latitude and longitude are filled through s() and q() or by direct assignment.
 */
public class Antenna implements t, b0 {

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

    public double latitude;
    public double longitude;

    /**
     * The one-letter overrides are plain accessors: each getter returns one field unchanged and
     * each setter assigns one, with no checks.
     */
    @Override
    public boolean b() {
        return has2G;
    }

    @Override
    public String c() {
        return commune;
    }

    @Override
    public void d(boolean has3G) {
        this.has3G = has3G;
    }

    @Override
    public double e() {
        return latitude;
    }

    @Override
    public void f(boolean has4G) {
        this.has4G = has4G;
    }

    @Override
    public int g() {
        return postalCode;
    }

    @Override
    public String h() {
        return code;
    }

    @Override
    public String j() {
        return address;
    }

    @Override
    public void k(int postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public void l(boolean has2G) {
        this.has2G = has2G;
    }

    @Override
    public boolean m() {
        return has3G;
    }

    @Override
    public void n(String code) {
        this.code = code;
    }

    @Override
    public double p() {
        return longitude;
    }

    @Override
    public void q(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void r(String commune) {
        this.commune = commune;
    }

    @Override
    public void s(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public boolean t() {
        return has4G;
    }

    @Override
    public void a(String address) {
        this.address = address;
    }
}
