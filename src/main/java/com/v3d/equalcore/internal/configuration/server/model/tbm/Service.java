/*
 * Holds one time-based monitoring service entry from JSON: a KPI service name and version, an
 * integer mode, and nested Gps and Timer settings, all exposed only through getters.
 */
package com.v3d.equalcore.internal.configuration.server.model.tbm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.Gps;
import com.v3d.equalcore.internal.configuration.server.model.Timer;

public class Service {

  /**
   * Gps and Timer both start as new objects, so their getters return non-null values when the JSON
   * leaves these keys out.
   */
  @Expose
  @SerializedName("gps")
  public Gps gps = new Gps();

  @Expose
  @SerializedName("kpiservicename")
  public String kpiservicename;
  @Expose
  @SerializedName("kpiversion")
  public String kpiversion;
  @Expose
  @SerializedName("mode")
  public int mode;
  @Expose
  @SerializedName("timer")
  public Timer timer = new Timer();

  public Gps getGps() {
    return gps;
  }

  public String getKpiservicename() {
    return kpiservicename;
  }

  public String getKpiversion() {
    return kpiversion;
  }

  public int getMode() {
    return mode;
  }

  public Timer getTimer() {
    return timer;
  }
}
