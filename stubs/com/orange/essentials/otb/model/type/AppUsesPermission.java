// Stand-in for the trust badge library's "does the app use it" flag.
package com.orange.essentials.otb.model.type;

public enum AppUsesPermission {
    TRUE, FALSE, NOT_SPECIFIED
}
