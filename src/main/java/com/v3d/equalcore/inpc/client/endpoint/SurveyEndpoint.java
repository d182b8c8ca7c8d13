/*
 * Forwards surveys to a bound remote survey manager service. receiveBinder turns the binder into a
 * SurveyManagerApi proxy held in surveyService, and send calls that proxy inside the inherited
 * callRemoteMethod under the SURVEY_MANAGER and SEND labels. surveyService stays null until
 * receiveBinder has run.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.IBinder;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.BoundServiceConnector;
import com.v3d.equalcore.survey.SurveyManagerApi;
import com.v3d.equalcore.external.manager.survey.EQSurvey;

import java.util.concurrent.Callable;

public class SurveyEndpoint extends BoundServiceConnector {

    public SurveyManagerApi surveyService;

    public SurveyEndpoint(Context context, NoOpTracker noOpTracker, Tracker tracker) {
        super(context, noOpTracker, tracker);
    }

    @Override
    public String getServiceAction() {
        return "SURVEY_MANAGER";
    }

    /**
     * Keeps the last proxy in place; send takes no listener, so there is no one to notify.
     */
    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void receiveBinder(IBinder service) {
        this.surveyService = SurveyManagerApi.Stub.asInterface(service);
    }

    public void send(final EQSurvey survey) {
        callRemoteMethod("SURVEY_MANAGER", "SEND", new Callable() {
            @Override
            public Object call() throws Exception {
                surveyService.send(survey);
                return null;
            }
        });
    }
}
