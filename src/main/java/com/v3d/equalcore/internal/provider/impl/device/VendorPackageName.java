package com.v3d.equalcore.internal.provider.impl.device;

/**
 * Enumeration that represents public constants for vendor package names.
 */
public enum VendorPackageName {

    GOOGLE("com.android.vending"),
    AMAZON("com.amazon.venezia");

    /**
     * Exact package name of the installer; findVendorPackage in DeviceInformationProvider compares
     * with equals.
     */
    public final String mPackageName;

    VendorPackageName(String pPackageName) {
        mPackageName = pPackageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

}
