/*
 * Holds a whole survey read from JSON: its id, its label, its list of Question objects and the id
 * of the question to start from.
 */
package com.v3d.equalcore.internal.configuration.server.model.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Survey {

  @Expose
  @SerializedName("firstquestionid")
  public int firstquestionid;

  @Expose
  @SerializedName("id")
  public int id;

  @Expose
  @SerializedName("label")
  public String label;

  /**
   * Starts empty, so getQuestion is not null when the JSON has no question key.
   */
  @Expose
  @SerializedName("question")
  public ArrayList<Question> question = new ArrayList<Question>();

  /**
   * Neither this nor mTimeOut has a Gson annotation or a setter, so they change only by direct
   * field access; the getters return null and -1 until then.
   */
  public String mDescription = null;

  public int mTimeOut = -1;

  public String getDescription() {
    return mDescription;
  }

  public int getFirstquestionid() {
    return firstquestionid;
  }

  public int getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public ArrayList<Question> getQuestion() {
    return question;
  }

  public int getTimeOut() {
    return mTimeOut;
  }

  public void setFirstquestionid(int firstquestionid) {
    this.firstquestionid = firstquestionid;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setQuestion(ArrayList<Question> question) {
    this.question = question;
  }
}
