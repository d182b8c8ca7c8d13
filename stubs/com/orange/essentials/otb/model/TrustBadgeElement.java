// Stand-in for the trust badge library's element: one permission or data use shown in the badge.
package com.orange.essentials.otb.model;

import com.orange.essentials.otb.model.type.AppUsesPermission;
import com.orange.essentials.otb.model.type.ElementType;
import com.orange.essentials.otb.model.type.GroupType;
import com.orange.essentials.otb.model.type.UserPermissionStatus;

public class TrustBadgeElement {
    public GroupType groupType;
    public ElementType elementType;
    public String nameKey;
    public String descriptionKey;
    public AppUsesPermission appUsesPermission;
    public UserPermissionStatus userPermissionStatus;
    public int iconId;
    public boolean checked;
    public boolean hidden;
    public int flags;

    public TrustBadgeElement(GroupType groupType, ElementType elementType, String nameKey, String descriptionKey,
                             AppUsesPermission appUsesPermission, UserPermissionStatus userPermissionStatus,
                             int iconId, boolean checked, boolean hidden, int flags) {
        this.groupType = groupType;
        this.elementType = elementType;
        this.nameKey = nameKey;
        this.descriptionKey = descriptionKey;
        this.appUsesPermission = appUsesPermission;
        this.userPermissionStatus = userPermissionStatus;
        this.iconId = iconId;
        this.checked = checked;
        this.hidden = hidden;
        this.flags = flags;
    }
}
