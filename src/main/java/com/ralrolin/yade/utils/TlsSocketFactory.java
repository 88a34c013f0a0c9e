/*
 * An SSLSocketFactory that hands socket creation to a TLS context set up with platform defaults,
 * then edits each socket's enabled protocol list. Every createSocket overload sends its result
 * through enableTlsProtocols, and the cipher-suite queries go straight to the delegate.
 * HttpClientHolder installs this factory on its OkHttpClient.
 */
package com.ralrolin.yade.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Passing null for the key managers, trust managers and random source makes SSLContext use
        // the platform defaults for each.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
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
    public Socket createSocket() throws IOException {
        return enableTlsProtocols(delegate.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress,
                               int localPort) throws IOException {
        return enableTlsProtocols(delegate
                .createSocket(host, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return enableTlsProtocols(delegate.createSocket(address, port,
                localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        return enableTlsProtocols(delegate
                .createSocket(s, host, port, autoClose));
    }

    private Socket enableTlsProtocols(Socket socket) {

        // Sockets that are not SSLSockets, and null results, are returned untouched.
        if (socket != null && (socket instanceof SSLSocket)) {
            List<String> tlsProtocols = new ArrayList<>();
            SSLSocket sslSocket = (SSLSocket) socket;
            for (String protocol : sslSocket.getEnabledProtocols()) {
                // Keeps only protocol names containing "TLS", which drops entries such as SSLv3.
                // For example, [SSLv3, TLSv1] becomes [TLSv1], and the steps below extend it to
                // [TLSv1, TLSv1.1, TLSv1.2].
                if (protocol.toUpperCase().contains("TLS")) {
                    tlsProtocols.add(protocol);
                }
            }
            // Adds TLSv1.1 and TLSv1.2 even when the platform left them off. setEnabledProtocols
            // throws IllegalArgumentException if the socket does not support a name it is given.
            if (!tlsProtocols.contains("TLSv1.1")) {
                tlsProtocols.add("TLSv1.1");
            }
            if (!tlsProtocols.contains("TLSv1.2")) {
                tlsProtocols.add("TLSv1.2");
            }
            sslSocket.setEnabledProtocols(tlsProtocols.toArray(new String[tlsProtocols.size()]));
        }
        return socket;
    }

}
