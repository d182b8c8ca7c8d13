/*
 * Maps each named filter rule to a fixed array of low-level filter types. NO_RULE carries an empty
 * array, while NONE carries the single type none, so the two are not interchangeable.
 */
package com.orange.authentication.manager.highLevelApi.client.api;

import com.orange.authentication.lowLevelApi.api.LowLevelFilterType;

public enum ClientAuthenticationApiFilterRule {
    NO_RULE(new LowLevelFilterType[]{}),
    MOBILE_OR_MERGED(new LowLevelFilterType[]{LowLevelFilterType.mobile, LowLevelFilterType.merged}),
    INTERNET_OR_MERGED(new LowLevelFilterType[]{LowLevelFilterType.internet, LowLevelFilterType.merged}),
    MOBILE_OR_INTERNET_OR_MERGED(new LowLevelFilterType[]{LowLevelFilterType.mobile, LowLevelFilterType.internet, LowLevelFilterType.merged}),
    MOBILE_OR_INTERNET_OR_MERGED_NSRU(new LowLevelFilterType[]{LowLevelFilterType.mobile, LowLevelFilterType.internet, LowLevelFilterType.merged, LowLevelFilterType.nsru}),
    INTERNET_OR_MERGED_NSRU(new LowLevelFilterType[]{LowLevelFilterType.internet, LowLevelFilterType.merged, LowLevelFilterType.nsru}),
    NSRU(new LowLevelFilterType[]{LowLevelFilterType.nsru}),
    BUSINESS(new LowLevelFilterType[]{LowLevelFilterType.business}),
    NONE(new LowLevelFilterType[]{LowLevelFilterType.none});

    ClientAuthenticationApiFilterRule(LowLevelFilterType[] filterTypes) {
        this._filterTypes = filterTypes;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes the
     * rule for every later user in the process.
     */
    public LowLevelFilterType[] getFilterTypes() {
        return _filterTypes;
    }

    /**
     * Public and non-final, so it can also be reassigned from outside the enum.
     */
    public LowLevelFilterType[] _filterTypes;
}
