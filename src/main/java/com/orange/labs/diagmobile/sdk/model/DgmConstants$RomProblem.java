/*
 * Two problem codes about the installed ROM possibly not being the latest.
 */
package com.orange.labs.diagmobile.sdk.model;

public enum DgmConstants$RomProblem {
  NOT_LAST_ROM, NOT_LAST_ROM_MAYBE;
}
