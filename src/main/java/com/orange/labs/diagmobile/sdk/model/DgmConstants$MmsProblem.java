/*
 * Enum of MMS problem codes, holding one constant for an MMS APN problem.
 */
package com.orange.labs.diagmobile.sdk.model;

public enum DgmConstants$MmsProblem {
  MMS_APN_KO;

  private DgmConstants$MmsProblem() {
  }
}
