/*
 * Base for alert rules holding one public configured value of type T, with a getter and setter.
 */
package com.v3d.equalcore.internal.alerting.engine.rules;

import com.v3d.equalcore.external.manager.alerting.rule.EQAlertRuleBase;

public abstract class ValueRule<T> implements EQAlertRuleBase<T>
{
    public T value;

    public T getValue()
    {
        return value;
    }

    public void setValue(T value)
    {
        this.value = value;
    }
}
