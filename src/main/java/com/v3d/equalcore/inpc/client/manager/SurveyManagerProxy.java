package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.EQSurveyManager;
import com.v3d.equalcore.external.manager.survey.EQSurvey;
import com.v3d.equalcore.inpc.client.endpoint.SurveyEndpoint;

public class SurveyManagerProxy implements EQSurveyManager, Availability {

    /**
     * AIDL Manager
     */
    public SurveyEndpoint mSurveyManagerAIDLProxy;

    /**
     * Constructor
     * @param pSurveyManagerAIDL the AIDL representation on SurveyManager
     */
    public SurveyManagerProxy(SurveyEndpoint pSurveyManagerAIDL){

        mSurveyManagerAIDLProxy = pSurveyManagerAIDL;
    }

    /**
     * Sends a survey result through the AIDL manager
     * @param pSurvey survey
     */
    @Override
    public void send( EQSurvey pSurvey ) {
        // The survey is forwarded as is; nothing is validated or queued here.
        mSurveyManagerAIDLProxy.send( pSurvey );
    }

    @Override
    public boolean isAvailable() {
        // Always reports available, whatever the endpoint's state.
        return true;
    }

}
