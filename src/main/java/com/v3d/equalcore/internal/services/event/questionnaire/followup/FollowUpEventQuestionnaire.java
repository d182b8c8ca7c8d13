package com.v3d.equalcore.internal.services.event.questionnaire.followup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Object containing information of a followUpEventQuestionnaire. This followUpEventQuestionnaire's identifier
 * for which a survey was sent AND for which that same survey was last answered if isAnswered() ==
 * 'true'
 * <p/>
 * FollowUpEventQuestionnaire History can be clean according to a date to be able to post again answers
 * after resetting some parameters
 */
public final class FollowUpEventQuestionnaire implements Serializable {

  public int mEventQuestionnaireIdentifier;

  public boolean mAnswered = false;

  /**
   * Timestamp list of the last survey Date presented
   */
  public List<Long> mSurveyDatePresented = new ArrayList<>();

  /**
   * @param followUpEventQuestionnaireIdentifier
   *              identifier of the event questionnaire to be followed
   */
  public FollowUpEventQuestionnaire(int followUpEventQuestionnaireIdentifier) {
    this.mEventQuestionnaireIdentifier = followUpEventQuestionnaireIdentifier;
  }

  /**
   * Method trying to clean presentation date history before a timestamp
   *
   * @param time to reset parameter before
   */
  public void cleanSurveyDatePresentedBeforDate(long time) {

    // Removal goes through the iterator so the list can shrink while being walked. Null entries
    // are kept. Only entries strictly before time go: with entries 5, 10 and 15 and time 10, only
    // 5 is removed.
    Iterator<Long> it = mSurveyDatePresented.iterator();
    while (it.hasNext()) {
      Long surveyDate = it.next();
      if (surveyDate != null && surveyDate < time)
        it.remove();
    }
  }

  /**
   * Method returns the survey that is followed
   *
   * @return identifier of the followed event questionnaire
   */
  public int getEventQuestionnaireIdentifier() {
    return mEventQuestionnaireIdentifier;
  }

  /**
   * Method getting all survey Date Presented
   *
   * @return timestamps at which the survey was presented
   */
  public List<Long> getSurveyDatePresented() {
    // Returns the live list, so changes made by callers alter this object.
    return mSurveyDatePresented;
  }

  /**
   * Method returning if a survey has been answered
   *
   * @return true is a survey has been answered for the followed one, false otherwise
   */
  public boolean isAnswered() {
    return mAnswered;
  }

  /**
   * Method copying the identifier and the answered state of another instance
   *
   * @param followUpEventQuestionnaire to take the values from
   */
  public void replace(FollowUpEventQuestionnaire followUpEventQuestionnaire) {

    // Only the identifier and answered flag are copied. This instance keeps its own presentation
    // history.
    mEventQuestionnaireIdentifier = followUpEventQuestionnaire.mEventQuestionnaireIdentifier;
    mAnswered = followUpEventQuestionnaire.mAnswered;
  }

  /**
   * Method called to assume presented EQEventQuestionnaire has been answered
   */
  public void setAnswered() {
    mAnswered = true;
  }

  /**
   * Method updating surveyDatePresented
   *
   * @param date to be added like the last Event Date Presented
   */
  public void setSurveyDatePresented(long date) {
    // Appends without checking, so the same timestamp can appear several times, and each one
    // counts in the wrapper's tallies.
    mSurveyDatePresented.add(date);
  }
}
