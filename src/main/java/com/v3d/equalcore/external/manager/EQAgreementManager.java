package com.v3d.equalcore.external.manager;

/** Versions of the licence and privacy policy the user accepted (manager 1250). */
public interface EQAgreementManager extends EQManagerInterface {
    int getLicenseVersion();

    int getPrivacyVersion();

    boolean hasLicenseUpdate(int version);

    boolean hasPrivacyUpdate(int version);

    void updateLicenseVersion(int version);

    void updatePrivacyVersion(int version);
}
