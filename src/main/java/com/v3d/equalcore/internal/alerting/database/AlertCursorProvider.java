/*
 * Declares the two cursor queries over the alert cubes for an alert and a billing period, one of
 * them narrowed by an id.
 */
package com.v3d.equalcore.internal.alerting.database;

import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;

import net.sqlcipher.Cursor;

public interface AlertCursorProvider {

    Cursor queryCursor(BaseAlert alert, EQBillingPeriod billingPeriod);

    Cursor queryCursorWithId(BaseAlert alert, EQBillingPeriod billingPeriod, Integer id);
}
