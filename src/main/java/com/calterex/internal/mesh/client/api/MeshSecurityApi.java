package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.impl.MeshClient;

/**
 * This is the Mesh Security API class.
 * It is used to authenticate with the Mesh Gateway.
 */
public class MeshSecurityApi {

    /**
     * Private constructor to make this class a Singleton
     */
    private MeshSecurityApi() {
    }

    /**
     * static instance member to make the API  a Singleton.
     */
    private static MeshSecurityApi instance = new MeshSecurityApi();

    /**
     * Return the instance of the Mesh Security API.
     * @return  The Mesh Security API
     */
    public static synchronized  MeshSecurityApi getInstance() {
        // The instance is created when the class loads, so this never returns null.
        return instance;
    }


    /**
     * Gets the current Authentication state
     * @return The current Authentication state
     */
    public AuthenticationState getAuthenticationState() {
        // This class keeps no state of its own, so each call reads the client's current state.
        return MeshClient.getInstance().getAuthenticationState();
    }

    /**
     * This is used to authenticate with the Mesh Gateway.
     *
     * @param meshId            String representation of the mesh Id
     *
     * @param userName          String representation of the User name
     *
     * @param password          String representation of the password
     *
     * @param challenge         The challenge received from Mesh gateway.
     *
     * @param response          The response calculated from the challenge received from Mesh gateway.
     *
     * @param manager           Event manager
     *
     * @return the value returned by the client when starting authentication.
     *
     * @throws ApiException     if authentication cannot be started
     */
    public synchronized int authenticate(final String meshId, final String userName, final String password,
                                  final byte[] challenge,
                                  final byte[] response, 
                                  final EventManager manager)
    throws ApiException {

        // Synchronized on the single instance, so only one authenticate call at a time passes
        // through this API. Direct calls to MeshClient are not covered by this lock. Arguments
        // reach startAuthentication unchanged, with no null or length checks here, and its result
        // or ApiException is passed back as is.
        return MeshClient.getInstance().startAuthentication(meshId, userName, password, challenge, response, manager);
    }

    /**
     * Authentication state.
     */
    public enum AuthenticationState {
        /**
         *  User is not authenticated with mesh gateway
         */
        NOT_AUTHENTICATED,

        /**
         * Authentication is in progress
         */
        AUTHENTICATION_INPROGRESS,

        /**
         * Authentication is failed and the user is not authenticated.
         */
        AUTHENTICATION_FAILED,

        /**
         * Authentication is completed and the user is authenticated.
         */
        AUTHENTICATED,

        /**
         * Authentication is expired and the user is not authenticated.
         */
        AUTHENTICATION_EXPIRED
    }
}
