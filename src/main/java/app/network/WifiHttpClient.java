/*
 * Sends an HTTP request forced over a Wi-Fi network. request asks ConnectivityManager for a
 * network with internet capability on Wi-Fi transport, then blocks the calling thread for up to 10
 * seconds on a one-count latch. The WifiCallback opens the connection through the granted network
 * and releases the latch. request then sets the method, timeouts, headers and an optional form
 * body, and returns the connection, or null on any failure along the way.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Bundle;

import app.analytics.firebase.AnalyticsManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WifiHttpClient {

    /**
     * One-shot callback that receives the Wi-Fi network and hands back a connection bound to it
     * through its public connection field.
     */
    public class WifiCallback extends ConnectivityManager.NetworkCallback {
        public CountDownLatch latch = null;
        public HttpURLConnection connection;
        public ConnectivityManager manager;
        public URL url = null;

        public WifiCallback(ConnectivityManager manager, CountDownLatch latch, URL url) {
            this.manager = manager;
            this.latch = latch;
            this.url = url;
        }

        /**
         * Using "latch" to cope with both long connection and fast connexion cases
         * @param network
         */
        @Override
        public void onAvailable(Network network) {

            try {
                String name = Thread.currentThread().getName();

                // Opening through the given network routes the connection's traffic over that
                // Wi-Fi network.
                connection = (HttpURLConnection) network.openConnection(url);
                if (connection == null) {
                    return;
                }
            } catch (IOException e) {
                String errorMessage = "onAvailable Error " + e;
            } catch (IllegalStateException il) {
                Bundle bundle = null;
                AnalyticsManager.getInstance().logTechnicalEvent("wifi_http_client_ILLEGAL_STATE", bundle);
                il.toString();
            } finally {
                // The latch is released only once a connection exists; if opening fails, request
                // keeps waiting until a later onAvailable succeeds or the 10-second wait ends.
                if (connection != null) {
                    manager.unregisterNetworkCallback(this);
                    latch.countDown();
                }
            }
        }
    }

    public WifiHttpClient(Context appContext, String tag) {
        this.appContext = appContext;
        this.tag = tag;
    }

    public final Context appContext;
    public final String tag;

    public HttpURLConnection get(URL url, HashMap<String, String> headers) throws IOException {
        String errorMessage = "get " + url ;

        return request("GET", url, headers, null);
    }

    public HttpURLConnection post(URL url, HashMap<String, String> headers, HashMap<String, String> body) throws IOException {
        String errorMessage = "post " + url + " " + headers + " " + body;
        return request("POST", url, headers, body);
    }

    public final HttpURLConnection request(String verb, URL url, HashMap<String, String> headers, HashMap<String, String> body) throws IOException {

        final ConnectivityManager mgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Requiring both the capability and the transport means only a Wi-Fi network with internet
        // can satisfy the request.
        final NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        // we are going to wait for a one shot callback.
        final CountDownLatch latch = new CountDownLatch(1);

        // register a temporary callback
        final WifiCallback networkCallback = new WifiCallback(mgr, latch, url);
        try {
            String errorMessage = "call : requestNetwork : networkRequest" + request;

            // The callback may run on another thread as soon as this is registered, so the latch
            // and callback must exist beforehand.
            mgr.requestNetwork(request, networkCallback);

        } catch (SecurityException e) {
            // requestNetwork may throw a SecurityException on Android 6.0.0: report it and give up
            String errorMessage = "Bug that can appear in 6.0.0: " + e;

            Bundle bundle = new Bundle();
            bundle.putString("exception", e.getMessage() + "-" + String.valueOf(e.getCause()));
            AnalyticsManager.getInstance().logTechnicalEvent("crash_protect_request_perm_Android6", bundle);
            // Here and on every other failure the method returns null rather than throwing, so
            // callers must check for null.
            return null;
        }

        // wait for the callback : add a timeout.
        boolean done = true;
        Bundle analyticsExtras = new Bundle();
        analyticsExtras.putString("URL", String.valueOf(url));

        try {
            // Returns false after 10000 ms if onAvailable never released the latch.
            done = latch.await(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            String errorMessage = "Interrupted " + e;
            AnalyticsManager.getInstance().logTechnicalEvent("wifi_http_client_INTERRUPTED", analyticsExtras);
            return null;
        } // Only timeout if latch not decremented

        if (done) {
            try {
                // onAvailable has normally already unregistered the callback, so a second
                // unregister may throw, and that is ignored.
                mgr.unregisterNetworkCallback(networkCallback);
                String errorMessage = "networkCallback=" + networkCallback;

            } catch (Exception e) {
                //do nothing, WifiCallback already unregistered
            }
        } else {
            try {
                // Unregistering on timeout withdraws the pending network request before null is
                // returned.
                mgr.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                //do nothing, WifiCallback already unregistered
            }
            AnalyticsManager.getInstance().logTechnicalEvent("wifi_http_client_TIMEOUT", analyticsExtras);
            return null;
        }
        if (networkCallback.connection == null) {
            return null;
        }
        networkCallback.connection.setRequestMethod(verb);
        // Connect and read timeouts of 10 seconds each are separate from the 10-second wait for
        // the network.
        networkCallback.connection.setConnectTimeout(10000); //10 seconds
        networkCallback.connection.setReadTimeout(10000);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet())
                networkCallback.connection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        if (body != null) {
            // setDoOutput must precede getOutputStream, and opening the stream starts the
            // connection, so the method and headers must already be set above.
            networkCallback.connection.setDoOutput(true);
            DataOutputStream writer = new DataOutputStream(networkCallback.connection.getOutputStream());

            StringBuilder data = new StringBuilder();

            Iterator<Map.Entry<String, String>> it = body.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                data.append("&");
                data.append(entry.getKey());
                data.append("=");
                // Values are URL-encoded as UTF-8 while keys are written as-is; {a: "x y", b: "1"}
                // yields a=x+y&b=1, in HashMap iteration order.
                data.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            // Each pair is prefixed with &, so substring(1) drops the first one; an empty map
            // writes nothing.
            writer.writeBytes(data.length() > 0 ? data.substring(1) : "");//ignore leading &
            writer.flush();
            writer.close();
        }

        // The response is not read here; the caller reads the status and body from the returned
        // connection.
        return networkCallback.connection;
    }


    public static Network findWifiNetwork(ConnectivityManager connectivityManager) {

        // Returns the first network of Wi-Fi type in the order getAllNetworks reports it, or null
        // if there is none.
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (null != networkInfo) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI: {
                        return network;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads to end of stream and then decodes all bytes at once as UTF-8, so multi-byte characters
     * stay intact; the input is not closed here.
     */
    public static String readAll(InputStream input) throws IOException {
        InputStream bis = new BufferedInputStream(input);
        StringBuilder sb = new StringBuilder();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int result;
        while ((result = bis.read()) != -1) {
            out.write(result);
        }
        sb.append(out.toString("UTF-8"));
        return sb.toString();
    }
}
