package com.v3d.equalcore.external.manager.survey;

/**
 * Free field survey answer
 */
public interface EQAnswerFreeField extends EQAnswer {

}
