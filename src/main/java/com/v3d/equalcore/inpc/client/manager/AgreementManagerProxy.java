/*
 * Forwards license and privacy version queries and updates to the agreement endpoint taken from an
 * EndpointRegistry. It keeps no other state and reports itself available at all times.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.connection.manager.EndpointRegistry;
import com.v3d.equalcore.external.manager.EQAgreementManager;
import com.v3d.equalcore.inpc.client.endpoint.AgreementAIDL;

public class AgreementManagerProxy implements EQAgreementManager, Availability
{
    public AgreementAIDL                   mAIDL;

    /**
     * The endpoint is read from the registry once, here. Later changes in the registry are not
     * picked up, and a null registry throws NullPointerException at construction.
     */
    public AgreementManagerProxy(EndpointRegistry pCubeRegistry)
    {
        mAIDL = pCubeRegistry.getAgreementEndpoint();
    }

    @Override
    public int getLicenseVersion() {
        return mAIDL.getLicenseVersion();
    }

    @Override
    public int getPrivacyVersion() {
        return mAIDL.getPrivacyVersion();
    }

    @Override
    public boolean hasLicenseUpdate(int lVersion) {
        return mAIDL.hasLicenseUpdate(lVersion);
    }

    @Override
    public boolean hasPrivacyUpdate(int lVersion) {
        return mAIDL.hasPrivacyUpdate(lVersion);
    }

    @Override
    public void updateLicenseVersion(int lVersion) {
        mAIDL.updateLicenseVersion(lVersion);
    }

    @Override
    public void updatePrivacyVersion(int lVersion) {
        mAIDL.updatePrivacyVersion(lVersion);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
