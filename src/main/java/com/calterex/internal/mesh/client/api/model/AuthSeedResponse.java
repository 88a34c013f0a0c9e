/*
 * Holds one auth_seed string read from JSON; the class has no setter and does not extend
 * ModelBase.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AuthSeedResponse {

    private String authSeed = null;

    /**
     * 
     * @return authSeed
     */
    @JsonProperty("auth_seed")
    public String getAuthSeed() {
        return authSeed;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class AuthSeedResponse {\n");
        builder.append("  auth_seed: ").append(authSeed).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
