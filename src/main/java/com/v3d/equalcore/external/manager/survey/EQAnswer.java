package com.v3d.equalcore.external.manager.survey;

/**
 * Generic survey answer
 */
public interface EQAnswer {

}
