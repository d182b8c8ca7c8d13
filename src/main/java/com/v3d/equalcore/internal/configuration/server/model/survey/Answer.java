/*
 * Holds one survey answer that Gson reads from JSON under the keys in @SerializedName. Its getters
 * only read the fields, and Question keeps a list of these.
 */
package com.v3d.equalcore.internal.configuration.server.model.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Answer {

  @Expose
  @SerializedName("color")
  public String color;

  @Expose
  @SerializedName("exitmessage")
  public String exitMessage;

  @Expose
  @SerializedName("freetext")
  public boolean freetext = false;

  @Expose
  @SerializedName("id")
  public int id;

  @Expose
  @SerializedName("label")
  public String label;

  /**
   * Stays 99 when the JSON leaves out nextquestionid, because Gson keeps the field initializers of
   * a class it builds through a no-argument constructor.
   */
  @Expose
  @SerializedName("nextquestionid")
  public int nextquestionid = 99;

  /**
   * Has no Gson annotations, unlike the mapped fields; getFreeSize returns it.
   */
  public int mFreeSize = 150;

  public String getColor() {
    return color;
  }

  public String getExitMessage() {
    return exitMessage;
  }

  public int getFreeSize() {
    return mFreeSize;
  }

  public int getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public int getNextquestionid() {
    return nextquestionid;
  }

  public boolean isFreetext() {
    return freetext;
  }
}
