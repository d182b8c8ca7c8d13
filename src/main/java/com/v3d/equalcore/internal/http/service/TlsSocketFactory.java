/*
 * Wraps another SSLSocketFactory and restricts each SSL socket it creates to the protocols in
 * PROTOCOLS, currently TLSv1.2 only. Every createSocket overload forwards to the delegate, then
 * passes the new socket through enableTls before returning it. Cipher suite queries are forwarded
 * unchanged.
 */
package com.v3d.equalcore.internal.http.service;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory enabling only TLS 1.2 on the sockets created by the wrapped factory
 */
public class TlsSocketFactory extends SSLSocketFactory {

    public final SSLSocketFactory delegate;
    /**
     * Passed to setEnabledProtocols, so a socket can negotiate only the protocols listed here.
     */
    public static final String[] PROTOCOLS = new String[] { "TLSv1.2" };

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    private Socket enableTls(Socket socket) {
        // Sockets that are not SSLSocket instances are returned unchanged.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(PROTOCOLS);
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers over the existing socket s; autoClose is passed through, and the same protocol
        // restriction applies.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
            int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
