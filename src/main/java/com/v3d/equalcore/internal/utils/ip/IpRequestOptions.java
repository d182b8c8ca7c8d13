package com.v3d.equalcore.internal.utils.ip;

/**
 * Options of an IP lookup: whether a cached answer may be used, and whether the ISP must be refreshed.
 */
public class IpRequestOptions {

    public final boolean useCache;
    public final boolean forceRefresh;

    public IpRequestOptions(boolean useCache, boolean forceRefresh) {
        this.useCache = useCache;
        this.forceRefresh = forceRefresh;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public static class Builder {
        private boolean useCache;
        private boolean forceRefresh;

        public Builder useCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public Builder forceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        public IpRequestOptions build() {
            return new IpRequestOptions(useCache, forceRefresh);
        }
    }
}
