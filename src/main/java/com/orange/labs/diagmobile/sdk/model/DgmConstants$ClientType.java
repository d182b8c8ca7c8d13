/*
 * Enum of three client kinds, each carrying a string key that toString returns instead of the
 * constant's name.
 */
package com.orange.labs.diagmobile.sdk.model;

public enum DgmConstants$ClientType {
  orange("dgm_client_orange"),
  sosh("dgm_client_sosh"),
  unknown("dgm_client_unknown");

  public String fullName;

  private DgmConstants$ClientType(String fullName) {
    this.fullName = fullName;
  }

  public String toString() {
    return this.fullName;
  }

}
