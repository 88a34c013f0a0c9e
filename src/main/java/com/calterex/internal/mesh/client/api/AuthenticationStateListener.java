/*
 * Callback interface that receives a MeshSecurityApi.AuthenticationState value.
 */
package com.calterex.internal.mesh.client.api;

public interface AuthenticationStateListener {
	public void onAuthenticationState(MeshSecurityApi.AuthenticationState status);
}
