/*
 * Kinds of model change: data, problem list or progress.
 */
package com.orange.labs.diagmobile.sdk.model;

public enum DgmConstants$ModelChangedType {
  DATA_CHANGED, PROBLEMS_CHANGED, PROGRESS_CHANGED;
}
