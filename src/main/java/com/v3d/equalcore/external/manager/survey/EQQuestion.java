package com.v3d.equalcore.external.manager.survey;

import java.io.Serializable;

/** A question of a survey. */
public interface EQQuestion extends Serializable {
}
