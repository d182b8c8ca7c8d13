package com.v3d.equalcore.internal.utils;

import android.os.Build;
import android.os.SystemClock;

import com.v3d.equalcore.internal.utils.HttpUtils;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.license2.License;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

/**
 * Class used to 'build' or modify the default user agent used by the framework
 *
 */
public class HttpUtils {

    /**
     *
     * Tag for logs
     */
    private final static String TAG = "ACME-EQ-HTTP-UTILS";

    /**
     * Build a human readable user agent from a specific input.
     *
     * This method is used to share the package name / version code / android version / model / id data to the framework.
     * The framework will add additional information like {@link License#getDqaId()} that is derived from the {@link License}
     *
     * @param license the current EQ sdk license.
     * @return a human readable user agent used to identify the user application by other party (like backend...).
     */
    public static String buildUserAgent(License license) {
        // Result format: com.acme.equalone/<version>(Linux; U; Android <release>; <locale>[;
        // <model>][ Build/<id>])-[<dqaId>], with no space before the parenthesis.
        StringBuilder builder = new StringBuilder();
        // Add application package name and version
        builder.append("com.acme.equalone");
        builder.append('/');
        builder.append(license.getDqaVersion());

        // Add android information
        builder.append("(Linux; U; Android ");
        builder.append(Build.VERSION.RELEASE);
        builder.append("; ");
        // Locale.toString gives a form such as en_US.
        builder.append(Locale.getDefault().toString());
        // Add device information, if any.
        String model = Build.MODEL;
        if (model != null && model.length() > 0) {
            builder.append("; ");
            builder.append(model);
        }
        // Add build id, if any.
        String id = android.os.Build.ID;
        if (id != null && id.length() > 0) {
            builder.append(" Build/");
            builder.append(id);
        }
        builder.append(")");
        // Add dqa information
        builder.append("-[").append(license.getDqaId()).append("]");

        return builder.toString();
    }

    /**
     * Try to reach a specific url and retrieve the elapsed time in ms it tooks.
     *
     * Launch a simple socket with a given url. The method will close the socket as soon as the OS return the start
     * time field
     *
     * @param url the url rto ping. If port is absent, will use {@link URL#getDefaultPort}.
     * @param timeout the ping timeout, in second. If 0, the connection has no timeout.
     *
     * @return the elapsed time in ms.
     *
     * @throws IOException if the url can't be resolved or pinged.
     */
    public static long pingUrl(URL url, int timeout) throws IOException {

        EQLog.v(TAG, "pingSocket : " + url);

        // Verify the port of the url. If not set, use the protocol default port
        int port = url.getPort();
        // URL.getPort returns -1 when the URL carries no port.
        if(port == -1){
            port = url.getDefaultPort();
        }

        try {
            // The host is resolved here, before timing starts, so DNS lookup time is not counted.
            return pingAddress(InetAddress.getByName(url.getHost()), port, timeout);
        } catch (SecurityException e) {
            // Wrapped so callers only need to handle IOException.
            throw new IOException(e);
        }
    }

    /**
     * Try to reach a specific address / port and retrieve the elapsed time in ms it tooks.
     *
     * Launch a simple socket with a given address / port. The method will close the socket as soon as the OS return the start
     * time field
     *
     * @param address the address to ping, must be valid
     * @param port the port to ping, must be > 0
     * @param timeout the ping timeout, in second. If 0, the connection has no timeout
     *
     * @return the elapsed time in ms.
     *
     * @throws IOException if the address is null or can't be pinged.
     */
    public static long pingAddress(InetAddress address, int port, int timeout) throws IOException{

        // Check if the IP is correctly set
        if(address == null){
            throw new IOException("IP Address can't be null");
        }

        Socket socket = new Socket();

        try {

            InetSocketAddress socketAddress = new InetSocketAddress(address, port);
            // elapsedRealtime is monotonic, so wall-clock changes do not skew the measurement.
            long start = SystemClock.elapsedRealtime();
            // timeout is in seconds and is converted to milliseconds here. 0 means wait
            // indefinitely.
            socket.connect(socketAddress, timeout * 1000);
            long now = SystemClock.elapsedRealtime();

            // Only the TCP connect is timed. The socket is closed in finally whether or not the
            // connect succeeds.
            return  now - start;

        } catch (SecurityException e) {
            throw new IOException(e);
        }finally {
            try {
                socket.close();
            } catch (IOException e) {
                EQLog.e(TAG, "Exception throw when close the socket buffer (" + e + ")");
            }
        }
    }

    /**
     * Replace the scheme part of the URL argument with given protocol and return a new URL instance.
     *
     * @param protocol the protocol such as http, https, tcp, udp etc.
     * @param url original url instance.
     *
     * @return new url.
     */
    public static URL replaceProtocol(String protocol, URL url) throws MalformedURLException {
        return new URL(new StringBuilder()
                .append(protocol)
                .append("://")
                .append(url.getAuthority() != null ? url.getAuthority() : url.getHost())
                .append(url.getFile())
                .toString());
    }

    /**
     * Returns the port if set in the URL or the default port for the associated protocol
     *
     * @param url the url to use
     * @return the URL record port, if any, of the protocol default port otherwise.
     */
    public static int getPortOrDefault(URL url){
        int record = url.getPort();

        // Else let's use default value
        if(url.getProtocol().equalsIgnoreCase("https")){
            // Any protocol other than https, ftp included, falls back to 80.
            return record == -1 ? 443 : record; // default https port;
        } else {
            return record == -1 ? 80 : record; // default http port;
        }
    }

    /**
     * The path of the URL as an HTTP request target: "/" when the URL has no path.
     */
    public static String requestPath(URL url) {
        return url.getPath().isEmpty() ? "/" : url.getPath();
    }

    /**
     * On a TLS socket, runs the handshake and checks that the certificate matches the host, as
     * HttpsURLConnection does; a plain socket is left as it is.
     *
     * @throws SSLPeerUnverifiedException if the certificate does not match the host.
     */
    public static void verifyHost(Socket socket, String host) throws IOException {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            sslSocket.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
                throw new SSLPeerUnverifiedException("Certificate does not match host " + host);
            }
        }
    }
}
