package com.v3d.equalcore.aidl.agreement;

/** Licence and privacy agreement versions (AGREEMENT_MANAGER). */
interface AgreementManagerApi {
    int getLicenseVersion();
    int getPrivacyVersion();
    boolean hasLicenseUpdate(int licenseVersion);
    boolean hasPrivacyUpdate(int privacyVersion);
    void updateLicenseVersion(int licenseVersion);
    void updatePrivacyVersion(int privacyVersion);
}
