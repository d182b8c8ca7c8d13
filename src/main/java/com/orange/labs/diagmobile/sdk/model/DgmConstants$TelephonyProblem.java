/*
 * Telephony problem codes such as airplane mode, missing or locked SIM, radio off and an
 * emergency-only network.
 */
package com.orange.labs.diagmobile.sdk.model;

public enum DgmConstants$TelephonyProblem {
  AIRPLANE_MODE_ON,
  NO_SIM,
  SIM_CODE_NEEDED,
  RADIO_OFF,
  SIM_UNREADABLE,
  UNKNOWN,
  NO_NETWORK_EMERGENCY;

  private DgmConstants$TelephonyProblem() {
  }
}
