/*
 * Retrofit callback for the services-status request made in UsageManager.onLocationResultEvent. It
 * writes the result into the manager's servicesStatus and posts SERVICE_STATUS_UPDATED on the bus
 * after both a response and a failure, so subscribers can re-read the field.
 */
package app.usage;

import com.orange.evdalor.common.otto.event.ServicesStatusResultEvent;

import e.a.e.h.event.MainThreadBus;

import java.util.ArrayList;

import app.usages.model.ServiceStatus;
import app.usages.model.ServicesStatus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServicesStatusCallback implements Callback<ServicesStatus> {

    public final UsageManager manager;

    public ServicesStatusCallback(UsageManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Call<ServicesStatus> call, Response<ServicesStatus> response) {
        if(response!=null){
            int statusCode = response.code();
            // The field is replaced with an empty list before the body is read, so a response with
            // no body leaves an empty list instead of the previous status.
            manager.servicesStatus = new ArrayList<ServiceStatus>();
            if(response.body()!= null) {
                manager.servicesStatus = response.body().servicesStatus;
            }
            MainThreadBus.getInstance().post(new ServicesStatusResultEvent(ServicesStatusResultEvent.State.SERVICE_STATUS_UPDATED));

        }
    }

    @Override
    public void onFailure(Call<ServicesStatus> call, Throwable t) {
        t.getMessage();
        // A failure clears the status and, as a response does, tells subscribers the request ended.
        manager.servicesStatus = null;
        MainThreadBus.getInstance().post(new ServicesStatusResultEvent(ServicesStatusResultEvent.State.SERVICE_STATUS_UPDATED));
    }
}
