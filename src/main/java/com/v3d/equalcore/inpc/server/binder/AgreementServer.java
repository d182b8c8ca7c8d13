/*
 * Gives other processes access to the agreement manager's license and privacy versions through a
 * binder stub. Each method fetches the manager from the kernel registry by name on every call and
 * forwards its argument unchanged, keeping no state here.
 */
package com.v3d.equalcore.inpc.server.binder;

import com.v3d.equalcore.aidl.agreement.AgreementManagerApi;
import com.v3d.equalcore.external.manager.EQAgreementManager;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.internal.KernelApi;

/**
 * An inter process protocol for running the agreement manager on a remote process.
 */
public class AgreementServer extends BaseProxy {

    public AgreementServer() {
        mStub = new AgreementManagerApi.Stub() {

            @Override
            public int getLicenseVersion() {
                return toAPI().getLicenseVersion();
            }

            @Override
            public int getPrivacyVersion() {
                return toAPI().getPrivacyVersion();
            }

            @Override
            public boolean hasLicenseUpdate(int a_LicenseVersion) {
                // This class does no version comparison itself; the answer comes entirely from the
                // manager.
                return toAPI().hasLicenseUpdate(a_LicenseVersion);
            }

            @Override
            public boolean hasPrivacyUpdate(int a_PrivacyVersion) {
                return toAPI().hasPrivacyUpdate(a_PrivacyVersion);
            }

            @Override
            public void updateLicenseVersion(int a_LicenseVersion) {
                toAPI().updateLicenseVersion(a_LicenseVersion);
            }

            @Override
            public void updatePrivacyVersion(int a_PrivacyVersion) {
                toAPI().updatePrivacyVersion(a_PrivacyVersion);
            }
        };
    }

    /**
     * @return The agreement manager
     */
    private EQAgreementManager toAPI() {
        // Looked up per call; the cast throws ClassCastException if the instance registered under
        // this name is not an EQAgreementManager.
        return (EQAgreementManager) KernelApi.getManagerByName("agreement_manager");
    }

    @Override
    public Object createStub() {
        return mStub;
    }
}
