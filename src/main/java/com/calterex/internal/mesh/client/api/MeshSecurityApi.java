package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.impl.MeshSessionManager;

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
        return MeshSessionManager.getInstance().getAuthenticationState();
    }

    /**
     * This is used to authenticate with the Mesh Gateway.
     *
     * @param applicationCode   Registered application code
     *
     * @param deviceUuid        Unique identifier of the mesh gateway
     *
     * @param meshId            String representation of the mesh Id
     *
     * @param meshKey           Mesh network key authorization is performed against
     *
     * @param dhmKey            DHM key authorization is performed against
     *
     * @param listener          Told of each authentication state change
     *
     * @return the value returned by the client when starting authentication.
     *
     * @throws ApiException     if authentication cannot be started
     */
    public synchronized int authenticate(final String applicationCode, final String deviceUuid, final String meshId,
                                  final byte[] meshKey,
                                  final byte[] dhmKey, 
                                  final AuthenticationStateListener listener)
    throws ApiException {

        // Synchronized on the single instance, so only one authenticate call at a time passes
        // through this API. Direct calls to MeshClient are not covered by this lock. Arguments
        // reach startAuthentication unchanged, with no null or length checks here, and its result
        // or ApiException is passed back as is.
        return MeshSessionManager.getInstance().startAuthentication(applicationCode, deviceUuid, meshId, meshKey, dhmKey, listener);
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
