// Stand-in for the trust badge library's user choice of a permission.
package com.orange.essentials.otb.model.type;

public enum UserPermissionStatus {
    GRANTED, NOT_GRANTED, NOT_SPECIFIED
}
