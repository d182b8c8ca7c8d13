/*
 * Joins the EQPermissionsGroup contract with Component and adds a callback for permission changes.
 */
package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.external.manager.ticket.EQPermissionsGroup;

public interface PermissionsListener extends EQPermissionsGroup, Component {
    void onPermissionsChanged();
}
