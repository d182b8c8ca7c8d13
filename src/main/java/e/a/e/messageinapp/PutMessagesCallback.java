/*
 * Callback for the request that sends messages back. Both outcomes leave the manager's state
 * unchanged, and the manager passed in is not kept.
 */
package e.a.e.messageinapp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PutMessagesCallback implements Callback<Void> {

    public PutMessagesCallback(MessageInAppManager pMicManager) {
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        MessageInAppManager.getTag();
    }

    @Override
    public void onFailure(Call<Void> call, Throwable throwable) {
        MessageInAppManager.getTag();
        String failure = "putMessages onFailure = " + throwable;
    }

}
