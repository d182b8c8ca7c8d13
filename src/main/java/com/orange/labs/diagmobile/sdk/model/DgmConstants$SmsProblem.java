/*
 * SMS problem codes: failed sending, incorrect SMSC, failed reception.
 */
package com.orange.labs.diagmobile.sdk.model;

public enum DgmConstants$SmsProblem {
  SENT_FAILED, INCORRECT_SMSC, RECEPTION_FAILED;
}
