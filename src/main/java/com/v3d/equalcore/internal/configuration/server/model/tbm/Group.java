/*
 * Holds a labelled group read from JSON: an id, a label and a list of integer values, each with a
 * getter and a setter.
 */
package com.v3d.equalcore.internal.configuration.server.model.tbm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Group {

  @Expose
  @SerializedName("id")
  public int id;

  @Expose
  @SerializedName("label")
  public String label;

  /**
   * Empty by default, so getValue is not null when the key is missing from the JSON.
   */
  @Expose
  @SerializedName("value")
  public List<Integer> value = new ArrayList<Integer>();

  public int getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public List<Integer> getValue() {
    return value;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setValue(List<Integer> value) {
    this.value = value;
  }
}
