/*
 * Gives back a new CellInformation for each non-null source while holding the instance lock; a
 * null source fails Kotlin's null-parameter check instead.
 */
package com.v3d.android.library.radio.radio.processing.abstracts;

import com.v3d.android.library.radio.radio.model.CellInformation;

import kotlin.jvm.internal.Intrinsics;

public abstract class Processor<T extends Source> {

  public synchronized CellInformation getCellInformation(T source) {
    if (source != null) {
      return new CellInformation();
    } else {
      Intrinsics.checkNotNullParameter(null, "source");
      throw null;
    }
  }

}
