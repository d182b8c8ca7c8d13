/*
 * Base for asynchronous speed measurements. It holds the chosen URL, the scale and a listener, and
 * turns background progress and results into listener callbacks on the main thread. A result
 * starting with -1 or -2 becomes onError, any other becomes onResult, and a cancelled task reports
 * onFinish instead. The listener is cleared after the final callback.
 */
package app.speedtest.task;

import android.os.AsyncTask;

import app.speedtest.callback.SpeedTestCallback;

public abstract class SpeedTestTask extends AsyncTask<Long, Integer, Integer[]> {
    public SpeedTestCallback listener = null;
    public int scale = 200;
    public boolean stopRequested = false;
    public boolean running = true;
    public String httpsUrl = null;
    public String httpUrl = null;
    public String url = null;
    public boolean useHttps = true;

    public SpeedTestTask(String httpsUrl, String httpUrl, boolean useHttps) {
        this.httpsUrl = httpsUrl;
        this.httpUrl = httpUrl;

        // Also sets useHttps, so the flag always matches the chosen url.
        this.selectUrl(useHttps);
    }

    public void selectUrl(boolean useHttps) {
        if (useHttps) {
            this.url = this.httpsUrl;
            this.useHttps = true;
        } else {
            this.url = this.httpUrl;
            this.useHttps = false;
        }
    }

    @Override
    public void onCancelled() {
        listener.onFinish();
        listener = null;
    }

    @Override
    public void onPostExecute(Integer[] result) {
        super.onPostExecute(result);
        if (listener == null) {
            return;
        }
        if (result[0] == -1 || result[0] == -2) {
            listener.onError(result[0]);
            listener = null;
        } else {
            // The protocol is 1 when the HTTPS URL was chosen and 0 for HTTP.
            int protocol = useHttps ? 1 : 0;
            listener.onResult(result[0], result[1], protocol);
            listener = null;
        }
    }

    @Override
    public void onProgressUpdate(Integer[] values) {
        super.onProgressUpdate(values);
        if(listener != null) {
            if (values.length > 1) {
                listener.onProgress(values[0], values[1]);
            } else {
                // A single-value progress array reports -1 as the speed.
                listener.onProgress(values[0], -1);
            }
        }
    }
}
