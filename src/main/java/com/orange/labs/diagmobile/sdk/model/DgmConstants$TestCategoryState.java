/*
 * State of a test category: enabled and passing, enabled and failing, or disabled.
 */
package com.orange.labs.diagmobile.sdk.model;

public enum DgmConstants$TestCategoryState {
  ENABLED_OK, ENABLED_FAILED, DISABLED;
}
