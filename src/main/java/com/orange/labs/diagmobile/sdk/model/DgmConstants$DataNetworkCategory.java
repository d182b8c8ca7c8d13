/*
 * Enum of coarse data network generations, plus an unknown fallback value.
 */
package com.orange.labs.diagmobile.sdk.model;

public enum DgmConstants$DataNetworkCategory {
  _2G, _3G, _4G, unknown;
}
