package com.v3d.equalcore.external.manager.ticket;

/**
 * Contain survey data
 */
public interface EQSurveyData {
}
