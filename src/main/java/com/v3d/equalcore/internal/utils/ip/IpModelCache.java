package com.v3d.equalcore.internal.utils.ip;

/**
 * Last IP model resolved by a provider's IP lookups.
 */
public class IpModelCache {

    private volatile IpModel model;

    public IpModel get() {
        return model;
    }

    public void put(IpModel model) {
        this.model = model;
    }
}
