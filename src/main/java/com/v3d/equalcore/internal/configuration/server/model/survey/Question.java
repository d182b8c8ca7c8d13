/*
 * Holds one survey question read from JSON: its id, label, logo, a maximum answer count and its
 * list of Answer objects. Each field has a plain getter and setter.
 */
package com.v3d.equalcore.internal.configuration.server.model.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Question {

  /**
   * Starts as an empty list, so getAnswer is not null when the JSON leaves out the key; setAnswer
   * can still replace it with any list, null included.
   */
  @Expose
  @SerializedName("answer")
  public List<Answer> answer = new ArrayList<Answer>();

  @Expose
  @SerializedName("id")
  public int id;

  @Expose
  @SerializedName("label")
  public String label;

  @Expose
  @SerializedName("logo")
  public String logo;

  @Expose
  @SerializedName("maxanswer")
  public int maxanswer;

  public List<Answer> getAnswer() {
    return answer;
  }

  public int getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public String getLogo() {
    return logo;
  }

  public int getMaxanswer() {
    return maxanswer;
  }

  public void setAnswer(List<Answer> answer) {
    this.answer = answer;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setLogo(String logo) {
    this.logo = logo;
  }

  public void setMaxanswer(int maxanswer) {
    this.maxanswer = maxanswer;
  }
}
