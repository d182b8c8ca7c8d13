package com.orange.authentication.lowLevelApi.api;

/** How strongly an authentication is enforced: not at all, or with or without the stored cookie. */
public enum LowLevelEnforcementType {
    none, enforcedwithcookie, enforcednocookie
}
