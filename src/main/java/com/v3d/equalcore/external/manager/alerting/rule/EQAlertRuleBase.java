package com.v3d.equalcore.external.manager.alerting.rule;

import android.os.Parcelable;

/** A rule of an alert, holding one value. */
public interface EQAlertRuleBase<T> extends Parcelable {
    T getValue();

    void setValue(T value);
}
