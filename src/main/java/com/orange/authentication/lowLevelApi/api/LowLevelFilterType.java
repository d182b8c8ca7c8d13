package com.orange.authentication.lowLevelApi.api;

/** Kinds of account an identity may be, used to filter which identities a client accepts. */
public enum LowLevelFilterType {
    none, mobile, internet, merged, nsru, business
}
