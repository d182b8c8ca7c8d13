/*
 * Identifiers of the three test categories: telephony, messages and internet.
 */
package com.orange.labs.diagmobile.sdk.model;

public enum DgmConstants$TestCategoryId {
  telephony,
  messages,
  internet;

  private DgmConstants$TestCategoryId() {
  }
}
