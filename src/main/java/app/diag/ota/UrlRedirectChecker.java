/*
 * Runnable that sends one GET to a URL without following redirects and stores the outcome in
 * result for the caller to read after run returns. It records the status, Location header and
 * body, and RedirectResult compares the body with the expected string.
 */
package app.diag.ota;

import android.content.Context;

import app.diag.util.DigestUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlRedirectChecker implements Runnable {
    
    public Context context = null;
    public String url = null;
    public String expected = null;
    
    public RedirectResult result = null;

    public UrlRedirectChecker(Context context, String url, String expected) {
        super();
        this.context = context;
        this.url = url;
        this.expected = expected;
    }
    

    public void run() {
        RedirectResponse res = null;
        HttpURLConnection connection = null;
        try {
            final URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000); 
            connection.setReadTimeout(10000); 
            // Not following redirects means a 3xx status and its Location header are seen
            // directly, rather than the target's response.
            connection.setInstanceFollowRedirects(false);
            
            final int responseCode = connection.getResponseCode();
            final String location = connection.getHeaderField("Location");
            // getInputStream throws IOException for error statuses such as 404. Those cases leave
            // res null, so result gets the default status -1.
            final String content = DigestUtil.readStream(new BufferedInputStream(connection.getInputStream()));
            
            res = new RedirectResponse(location, responseCode, content);
        } catch (MalformedURLException e) {
            String.format("checkUrl(...) : MalformedURLException = %s", e);
        } catch (IOException e) {
            String.format("checkUrl(...) : IOException = %s", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Always assigned, even after a failure, so result is non-null once run returns.
        this.result = new RedirectResult(this.context, res, this.expected);
    }
    
}
