package com.calterex.internal.mesh.client.api.common;

import java.security.cert.X509Certificate;
import java.util.HashMap;

/**
 * configuration class
 * used to store server configuration for connections
 */

public class Config {

    /**
     * enum of possible connection paths to the service (whether via
     * the gateway or cloud proxy)
     */
    public enum Channel {
        CHANNEL_GATEWAY,
        CHANNEL_CLOUD,
    }

    // server components whose URLs can be configured
    public enum ServerComponent {
        CNC,
        CONFIG,
        AUTH
    }
    
    /**
     * Static, so one channel is shared by every caller in the process; setChannel switches it for
     * all of them.
     */
    private static Channel channel = Channel.CHANNEL_GATEWAY;

    /**
     * Each URL is kept as a whole string and rebuilt only by configureServer, so a change to these
     * defaults must keep the URL equal to protocol + "://" + host + path.
     */
    private static String cncUrl = "http://null/csrmesh/cnc";
    private static String cncProtocol = "http";
    private static String cncHost = "null";
    private static String cncPort = "";
    private static String cncPath = "/csrmesh/cnc";

    private static String configUrl = "http://null/csrmesh/config";
    private static String configProtocol = "http";
    private static String configHost =  "null";
    private static String configPort = "";
    private static String configPath = "/csrmesh/config";
    
    private static String authUrl = "http://null/csrmesh/security";
    private static String authProtocol = "http";
    private static String authHost =  "null";
    private static String authPort = "";
    private static String authPath = "/csrmesh/security";

    /**
     * certificate cache for storing server certificates
     */
    private static HashMap<String, X509Certificate> certificateCache = new HashMap<>();


    /**
     * Nothing here ties retryCount to maxRetries; each getter returns its own value as set.
     */
    private static Integer retryCount = 2;

    private static Integer maxRetries = 5;

    /**
     * In milliseconds: 12000 is 12 seconds.
     */
    private static Integer timeoutMillis = 12000;

    public static String getAuthUrl() {
        return authUrl;
    }
    /**
     * return session path
     * @return String session path
     */
    public static String getSessionPath() {
        // Fixed value. It is not part of any configured URL and configureServer does not change
        // it.
        return "/session";
    }

    /**
     * return configured cnc URL
     * @return String cncUrl
     */
    public static String getCncUrl() {
        return cncUrl;
    }

    /**
     * return URL of the config server
     * @return String configserver Uri
     */
    public static String getConfigUrl() {
        return configUrl;
    }

    /**
     * return channel currently in use
     */
    public static Channel getChannel() {
        return channel;
    }

    /**
     * return the connection maximum retries
     * @return Integer maximum retries
     */
    public static Integer getMaxRetries() {
        return maxRetries;
    }
    /**
     * return the number of connection retries
     * @return Integer retry count
     */
    public static Integer getRetryCount() {
        return retryCount;
    }

    /**
     * return the connection timeout
     * @return Integer timeout in milliseconds
     */
    public static Integer getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * set channel
     */
    public static void setChannel(Channel newChannel) {
        channel = newChannel;

    }

    public static void configureServer(ServerComponent serverComponent, String protocol, String host, String port, String path) {
        if(serverComponent == ServerComponent.CNC) {

            cncProtocol = protocol == null ? cncProtocol : protocol;
            cncHost = host == null ? cncHost : host;
            cncPort = port == null ? cncPort : port;
            cncPath = path == null ? cncPath : path;

            // The port test uses the argument, not the stored port. Passing null or "" builds a
            // URL with no port, even when cncPort still holds one from an earlier call.
            if(port == null || port.length() <= 0) {
                cncUrl = cncProtocol + "://" + cncHost + cncPath;
            } else {
                cncUrl = cncProtocol + "://" + cncHost + ":" + cncPort + cncPath;
            }

        } else if(serverComponent == ServerComponent.CONFIG) {

            configProtocol = protocol == null ? configProtocol : protocol;
            configHost = host == null ? configHost : host;
            configPort = port == null ? configPort : port;
            configPath = path == null ? configPath : path;

            // Same port rule as the CNC branch.
            if(port == null || port.length() <= 0) {
                configUrl = configProtocol + "://" + configHost + configPath;
            } else {
                configUrl = configProtocol + "://" + configHost + ":" + configPort + configPath;
            }

        } else if(serverComponent == ServerComponent.AUTH) {

            authProtocol = protocol == null ? authProtocol : protocol;
            authHost = host == null ? authHost : host;
            authPort = port == null ? authPort : port;
            authPath = path == null ? authPath : path;

            // Same port rule as the CNC branch.
            if(port == null || port.length() <= 0) {
                authUrl = authProtocol + "://" + authHost + authPath;
            } else {
                authUrl = authProtocol + "://" + authHost + ":" + authPort + authPath;
            }
        }
    }
}
