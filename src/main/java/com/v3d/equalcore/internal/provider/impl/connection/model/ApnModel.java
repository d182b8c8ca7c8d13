/*
 * Serializable pair of an APN label and an integer type, both fixed at construction; toString
 * shows them as, for example, [Label:internet , Type:0].
 */
package com.v3d.equalcore.internal.provider.impl.connection.model;

import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

import java.io.Serializable;

public class ApnModel implements Serializable {

  public final String mApnLabel;
  public final int mType;

  /**
   * Construct an ApnModel.
   *
   * @param simId given simId
   */
  public ApnModel(SimIdentifier simId, String label, int type) {
    mApnLabel = label;
    mType = type;
  }

  /**
   * Getter
   *
   * @return apnLabel
   */
  public String getApnLabel() {
    return mApnLabel;
  }

  @Override
  public String toString() {
    return "[Label:" + mApnLabel + " , Type:" + mType + "]";
  }
}
