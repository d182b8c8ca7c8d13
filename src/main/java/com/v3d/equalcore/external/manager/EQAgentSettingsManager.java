/*
 * Declares index constants for three integer, three double and three string custom fields, each
 * group numbered 0 to 2, plus source-only IntDef annotations that let lint check arguments against
 * each group.
 */
package com.v3d.equalcore.external.manager;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Interface to set EQ agent settings<br/>
 *
 */
public interface EQAgentSettingsManager extends EQManagerInterface {

    /**
     * The indices overlap across groups (INTEGER_01, DOUBLE_01 and STRING_01 all equal 0), so the
     * field type comes from the annotation or method, not the value.
     */
    int CUSTOM_FIELD_INTEGER_01 = 0;
    int CUSTOM_FIELD_INTEGER_02 = 1;
    int CUSTOM_FIELD_INTEGER_03 = 2;

    int CUSTOM_FIELD_DOUBLE_01 = 0;
    int CUSTOM_FIELD_DOUBLE_02 = 1;
    int CUSTOM_FIELD_DOUBLE_03 = 2;

    int CUSTOM_FIELD_STRING_01 = 0;
    int CUSTOM_FIELD_STRING_02 = 1;
    int CUSTOM_FIELD_STRING_03 = 2;

    @IntDef({CUSTOM_FIELD_INTEGER_01, CUSTOM_FIELD_INTEGER_02, CUSTOM_FIELD_INTEGER_03})
    @Retention(RetentionPolicy.SOURCE)
    @interface CustomFieldInteger {
    }

    @IntDef({CUSTOM_FIELD_DOUBLE_01, CUSTOM_FIELD_DOUBLE_02, CUSTOM_FIELD_DOUBLE_03})
    @Retention(RetentionPolicy.SOURCE)
    @interface CustomFieldDouble {
    }

    @IntDef({CUSTOM_FIELD_STRING_01, CUSTOM_FIELD_STRING_02, CUSTOM_FIELD_STRING_03})
    @Retention(RetentionPolicy.SOURCE)
    @interface CustomFieldString {
    }

}
