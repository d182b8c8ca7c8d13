/*
 * Holds two ticket flags read from JSON, showstatus and twoways. Both are false unless the JSON
 * sets them, and the getters and setters work on the public fields directly.
 */
package com.v3d.equalcore.internal.configuration.server.model.ticket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketParams {

  @Expose
  @SerializedName("showstatus")
  public boolean showstatus = false;

  @Expose
  @SerializedName("twoways")
  public boolean twoways = false;

  public boolean isShowstatus() {
    return showstatus;
  }

  public boolean isTwoways() {
    return twoways;
  }

  public void setShowstatus(boolean showstatus) {
    this.showstatus = showstatus;
  }

  public void setTwoways(boolean twoways) {
    this.twoways = twoways;
  }
}
