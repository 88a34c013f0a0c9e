/*
 * Carries the device, mesh, seed and challenge strings of an authentication request. Callers fill
 * it through the setters, and Jackson writes it through the annotated getters under snake_case
 * keys. Every field starts null and every getter is marked NON_NULL, so a field that was never set
 * is left out of the JSON rather than written as null. It does not extend ModelBase, so no
 * modelname or messagename keys come with it.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AuthenticationRequest  {
  
  
  private String deviceUuid = null;
  private String meshId = null;
  private String authSeed = null;
  private String authResponseSeed = null;
  private String authChallenge = null;
    
  public void setAuthChallenge(String authChallenge) {
	this.authChallenge = authChallenge;
}

public void setAuthResponseSeed(String authResponseSeed) {
	this.authResponseSeed = authResponseSeed;
}

public void setAuthSeed(String authSeed) {
	this.authSeed = authSeed;
}

public void setDeviceUuid(String deviceUuid) {
	this.deviceUuid = deviceUuid;
}

public void setMeshId(String meshId) {
	this.meshId = meshId;
}


  

    /**
     * Written as device_uuid; the other four getters follow the same pattern, each with its own
     * key.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("device_uuid")
    public String getDeviceUuid() {
        return deviceUuid;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("mesh_id")
    public String getMeshId() {
        return meshId;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("auth_seed")
    public String getAuthSeed() {
        return authSeed;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("auth_response_seed")
    public String getAuthResponseSeed() {
        return authResponseSeed;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("auth_challenge")
    public String getAuthChallenge() {
        return authChallenge;
    }

  /**
   * Lists the five fields under their JSON key names, one per line; unset fields print as null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AuthenticationRequest {\n");
    
    sb.append("  device_uuid: ").append(deviceUuid).append("\n");
    sb.append("  mesh_id: ").append(meshId).append("\n");
    sb.append("  auth_seed: ").append(authSeed).append("\n");
    sb.append("  auth_response_seed: ").append(authResponseSeed).append("\n");
    sb.append("  auth_challenge: ").append(authChallenge).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
