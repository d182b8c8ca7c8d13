package com.v3d.equalcore.internal.services.event.questionnaire.followup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of the followed event questionnaires.
 */
public class FollowUpEventQuestionnaireWrapper implements Serializable {

  public List<FollowUpEventQuestionnaire> mFollowUpEventQuestionnaireList;

  public FollowUpEventQuestionnaireWrapper() {
    mFollowUpEventQuestionnaireList = new ArrayList<>();
  }

  /**
   * @return mFollowUpEventQuestionnaireList
   */
  public List<FollowUpEventQuestionnaire> getFollowUpEventQuestionnaireList() {
    return mFollowUpEventQuestionnaireList;
  }

  /**
   * Counts exact equality only. Nothing here rounds to a day, so stored and queried values must
   * already agree. A null stored date throws NullPointerException on unboxing.
   */
  public int getSurveyDisplayPerDay(long timePickered) {
    int countPerDayNb = 0;

    for (FollowUpEventQuestionnaire questionnaire : mFollowUpEventQuestionnaireList) {
      for (long dateTime : questionnaire.getSurveyDatePresented()) {
        if (timePickered == dateTime)
          countPerDayNb++;
      }
    }
    return countPerDayNb;
  }

  public int getSurveyDisplayPerEventQuestionnaire(int eventQuestionnaireId) {
    int countPerEventQuestionnaireNb = 0;

    // There is no early exit, so with duplicate identifiers the last match's count wins. The other
    // lookups take the first match.
    for (FollowUpEventQuestionnaire questionnaire : mFollowUpEventQuestionnaireList) {
      if (questionnaire.getEventQuestionnaireIdentifier() == eventQuestionnaireId)
        countPerEventQuestionnaireNb = questionnaire.getSurveyDatePresented().size();
    }
    return countPerEventQuestionnaireNb;
  }

  /**
   * Method returning if a survey has already been displayed
   *
   * @param eventQuestionnaireId to query
   * @return true if a survey has been displayed for the followed one, false otherwise
   */
  public boolean isAlreadyDisplay(int eventQuestionnaireId) {

    // Decided by the first entry with this identifier.
    for (FollowUpEventQuestionnaire questionnaire : mFollowUpEventQuestionnaireList) {
      if (questionnaire.getEventQuestionnaireIdentifier() == eventQuestionnaireId)
        return questionnaire.getSurveyDatePresented().size() > 0 ? true : false;
    }
    return false;
  }

  /**
   * Method returning if a survey has been answered
   *
   * @param eventQuestionnaireId to query
   * @return true is a survey has been answered for the followed one, false otherwise
   */
  public boolean isAnswered(int eventQuestionnaireId) {

    for (FollowUpEventQuestionnaire questionnaire : mFollowUpEventQuestionnaireList) {
      if (questionnaire.getEventQuestionnaireIdentifier() == eventQuestionnaireId)
        return questionnaire.isAnswered();
    }
    return false;
  }

  /**
   * Method trying to clean presentation date history before a timestamp
   *
   * @param eventQuestionnaireId to target
   * @return true if it reset, false otherwise
   */
  public boolean purgeFollowUpEventQuestionnaireHistory(int eventQuestionnaireId, long time) {

    // Only the first match is purged. The result is true even if no date was removed.
    for (FollowUpEventQuestionnaire questionnaire : mFollowUpEventQuestionnaireList) {
      if (questionnaire.getEventQuestionnaireIdentifier() == eventQuestionnaireId) {
        questionnaire.cleanSurveyDatePresentedBeforDate(time);
        return true;
      }
    }
    return false;
  }

  /**
   * Method removing a EQFollowUpEventQuestionnaire to be followed
   *
   * @return true if removed, false otherwise
   */
  public boolean removeFollowUpEventQuestionnaire(int eventQuestionnaireId) {

    // Returning right after removing keeps the for-each from continuing over the changed list.
    // Only the first duplicate goes.
    for (FollowUpEventQuestionnaire questionnaire : mFollowUpEventQuestionnaireList) {
      if (questionnaire.getEventQuestionnaireIdentifier() == eventQuestionnaireId) {
        mFollowUpEventQuestionnaireList.remove(questionnaire);
        return true;
      }
    }
    return false;
  }

  /**
   * Method removing all Follow UP EventQuestionnaire
   */
  public void removeFollowUpEventQuestionnaires() {
    mFollowUpEventQuestionnaireList.clear();
  }

  /**
   * Method updating isAnswered parameter for a specified identifier
   *
   * @param eventQuestionnaireId to query
   * @return true if it set, false otherwise
   */
  public boolean setAnswered(int eventQuestionnaireId) {
    // Marks only the first entry with this identifier.
    for (FollowUpEventQuestionnaire questionnaire : mFollowUpEventQuestionnaireList) {
      if (questionnaire.getEventQuestionnaireIdentifier() == eventQuestionnaireId) {
        questionnaire.setAnswered();
        return true;
      }
    }
    return false;
  }

  /**
   * Method trying to set a survey date Presented to object
   *
   * @param eventQuestionnaireId to target
   * @return true if it set, false otherwise
   */
  public boolean setSurveyDisplay(int eventQuestionnaireId, long time) {

    for (FollowUpEventQuestionnaire questionnaire : mFollowUpEventQuestionnaireList) {
      if (questionnaire.getEventQuestionnaireIdentifier() == eventQuestionnaireId) {
        questionnaire.setSurveyDatePresented(time);
        return true;
      }
    }
    return false;
  }

  /**
   * Method adding a new EQFollowUpEventQuestionnaire to be followed
   *
   * @param eventQuestionnaireId to add
   */
  public void addFollowUpEventQuestionnaire(int eventQuestionnaireId) {
    // Adds without checking for an existing identifier, so duplicates are possible, and later
    // lookups mostly hit the first one.
    mFollowUpEventQuestionnaireList.add(new FollowUpEventQuestionnaire(eventQuestionnaireId));
  }
}
