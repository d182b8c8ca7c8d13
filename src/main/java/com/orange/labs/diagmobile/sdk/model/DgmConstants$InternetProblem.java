/*
 * Enum of internet connectivity problem codes covering Wi-Fi, redirects, weak, suspended or
 * disabled data, roaming and APN settings; some constants are named only by a letter and a number.
 */
package com.orange.labs.diagmobile.sdk.model;

public enum DgmConstants$InternetProblem {
  WIFI_AUTH,
  WIFI_SECURE_REDIRECT,
  NETWORK_2G,
  ORANGE_REDIRECT,
  ORANGE_REDIRECT_ROAMING,
  POOR_WIFI_CONNECTION,
  POOR_DATA_CONNECTION,
  POOR_DATA_CONNECTION_ROAMING,
  DATA_CONNECTING,
  DATA_SUSPENDED,
  DATA_ROAMING_DISABLED,
  DATA_DISABLED,
  I10,
  I11,
  INTERNET_APN_KO,
  I13,
  I14,
  NO_CONNECTION_ROAMING,
  I16,
  I17,
  I18,
  WIFI_REDIRECT;

  private DgmConstants$InternetProblem() {
  }
}
