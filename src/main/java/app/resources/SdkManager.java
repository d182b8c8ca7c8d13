package app.resources;

import android.content.Context;

import app.diag.model.Problem;

public class SdkManager {

    /**
     * Log tag for use and filter
     */
    public static final String logTag = "DGM_SDK_" + SdkManager.class.getSimpleName();

    /**
     * Interface to get result and to return result
     */
    public interface SdkListener {

        void onResult(Problem result);

        void onError(String errorMessage);
    }

    /**
     * Instance to enable access to singleton
     */
    public static SdkManager instance;

    /**
     * Provide access to enclosing activity to get system services
     */
    public Context context;

    /**
     * This method is not synchronized. Each call replaces the stored context with the caller's, so
     * the last context passed is the one kept.
     */
    public static SdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkManager(context);
        }
        else {
            instance.context = context;
        }
        return instance;
    }

    public SdkManager(Context context) {
        this.context = context;
    }
}
