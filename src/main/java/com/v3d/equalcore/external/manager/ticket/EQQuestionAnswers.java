/*
 * Empty marker interface; it declares no methods or constants.
 */
package com.v3d.equalcore.external.manager.ticket;

public interface EQQuestionAnswers {
}
