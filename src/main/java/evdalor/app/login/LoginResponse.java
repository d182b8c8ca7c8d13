/*
 * Holds a login outcome: a numeric result code, an optional reply message and a Bundle of
 * statistics, all fixed at construction.
 */
package evdalor.app.login;

import android.os.Bundle;

public class LoginResponse {

    /**
     * LoginClient.postLogin sets 1, 2, 3, 4 or 6, and passes a message only with 3 and 6.
     */
    public final int mLoginResult;
    public final String mMessage;
    public final Bundle mStat;

    public LoginResponse(int loginResult, String message, Bundle stat) {
        mLoginResult = loginResult;
        mMessage = message;
        mStat = stat;
    }

    @Override
    public String toString() {
        return "HotspotLoginResponse{" +
                "mLoginResult=" + mLoginResult +
                ", mMessage='" + mMessage + '\'' +
                ", mStat='" + mStat + '\'' +
                '}';
    }
}
