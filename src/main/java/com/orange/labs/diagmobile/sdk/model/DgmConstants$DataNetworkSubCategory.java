/*
 * Finer data network generations that split out 3G variants, plus an unknown fallback.
 */
package com.orange.labs.diagmobile.sdk.model;

public enum DgmConstants$DataNetworkSubCategory {
  _2G, _3G, _3GPLUS, _HPLUS, _4G, unknown;
}
