/*
 * Exposes SurveyManagerApi over the binder so a remote caller can submit an EQSurvey to the
 * kernel's "survey_manager". The manager's checked exceptions cannot cross the binder as they are.
 * Both kinds are therefore converted into a RemoteException that carries only the original
 * message.
 */
package com.v3d.equalcore.inpc.server.binder;

import android.os.RemoteException;

import com.v3d.equalcore.survey.SurveyManagerApi;
import com.v3d.equalcore.external.manager.survey.EQSurvey;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.inpc.server.RemoteExceptionFactory;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.SurveyManager;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

public class SurveyServiceStub extends BaseProxy {

    public SurveyServiceStub() {
        mStub = new SurveyManagerApi.Stub() {
            @Override
            public void send(EQSurvey aEqSurvey) throws RemoteException {
                try {
                    // The second argument of submitSurvey is always null on this path.
                    getSurveyManager(SurveyServiceStub.this).submitSurvey(aEqSurvey, null);
                } catch (EQTechnicalException | EQFunctionalException e) {
                    throw RemoteExceptionFactory.create(e.getMessage());
                }
            }
        };
    }

    @Override
    public Object createStub() {
        return mStub;
    }


    public static SurveyManager getSurveyManager(SurveyServiceStub server) {
        return server.fetchSurveyManager();
    }

    private SurveyManager fetchSurveyManager() {
        // Fetched by name on each call; a registered object of another type fails the cast.
        return (SurveyManager) KernelApi.getManagerByName("survey_manager");
    }
}
