/*
 * Implements EQAgreementManager by forwarding license and privacy version reads, updates and
 * update checks to the AgreementManagerApi obtained in receiveBinder. Each method wraps one binder
 * call in a Callable that callRemoteMethod runs under the AGREEMENT_MANAGER label. Getters pass 0
 * and the update checks pass false as the fallback, while the two update calls pass none. mBinder
 * is null until receiveBinder runs.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.IBinder;

import com.v3d.equalcore.external.manager.EQAgreementManager;
import com.v3d.equalcore.aidl.agreement.AgreementManagerApi;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.BoundServiceConnector;

import java.util.concurrent.Callable;

public class AgreementAIDL extends BoundServiceConnector implements EQAgreementManager {
    /**
     * Assigned only in receiveBinder, and every Callable dereferences it.
     */
    public AgreementManagerApi mBinder;

    public AgreementAIDL(Context context, NoOpTracker noOpTracker, Tracker tracker) {
        super(context, noOpTracker, tracker);
    }

    @Override
    public void updateLicenseVersion(final int version) {
        // No fallback argument is passed, since the call returns nothing.
        callRemoteMethod("AGREEMENT_MANAGER", "UPDATE_LICENSE_VERSION", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AgreementAIDL.this.mBinder.updateLicenseVersion(version);
                return null;
            }
        });
    }

    @Override
    public int getLicenseVersion() {
        // 0 is the fallback version, as in getPrivacyVersion.
        return callRemoteMethod("AGREEMENT_MANAGER", "GET_LICENSE_VERSION", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return Integer.valueOf(AgreementAIDL.this.mBinder.getLicenseVersion());
            }
        }, 0).intValue();
    }

    @Override
    public void updatePrivacyVersion(final int version) {
        callRemoteMethod("AGREEMENT_MANAGER", "UPDATE_PRIVACY_VERSION", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AgreementAIDL.this.mBinder.updatePrivacyVersion(version);
                return null;
            }
        });
    }

    @Override
    public int getPrivacyVersion() {
        return callRemoteMethod("AGREEMENT_MANAGER", "GET_PRIVACY_VERSION", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return Integer.valueOf(AgreementAIDL.this.mBinder.getPrivacyVersion());
            }
        }, 0).intValue();
    }

    @Override
    public boolean hasLicenseUpdate(final int version) {
        // The version to compare is forwarded as is; false is the fallback.
        return callRemoteMethod("AGREEMENT_MANAGER", "HAS_LICENSE_UPDATE", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgreementAIDL.this.mBinder.hasLicenseUpdate(version));
            }
        }, false).booleanValue();
    }

    @Override
    public boolean hasPrivacyUpdate(final int version) {
        return callRemoteMethod("AGREEMENT_MANAGER", "HAS_PRIVACY_UPDATE", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgreementAIDL.this.mBinder.hasPrivacyUpdate(version));
            }
        }, false).booleanValue();
    }

    @Override
    public void receiveBinder(IBinder binder) {
        // Converts the raw IBinder into the AgreementManagerApi interface used by every method.
        this.mBinder = AgreementManagerApi.Stub.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public String getServiceAction() {
        // Same text as the AGREEMENT_MANAGER label passed with each call.
        return "AGREEMENT_MANAGER";
    }
}
