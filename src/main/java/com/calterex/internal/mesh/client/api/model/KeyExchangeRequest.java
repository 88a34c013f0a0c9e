/*
 * Builds key exchange request bodies: the caller fills fields through setters, and Jackson writes
 * each getter under its snake_case JSON key, leaving out any key whose value is still null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Key exchange fields, all Strings that stay null until set. The class does not extend ModelBase.
 */
public class KeyExchangeRequest {

    /**
     * Each field maps to a snake_case key on its getter, for example authSeed2 to auth_seed2,
     * ceidHash to ceid_hash and initialVector to initial_vector.
     */
    private String deviceUuid = null;
    private String meshId = null;
    private String authSeed = null;
    private String authSeed2 = null;
    private String ceidHash = null;
    private String initialVector = null;
    private String diversifier = null;
    private String signature = null;

    /**
     * 
     * @param authSeed
     */
    public void setAuthSeed(String authSeed) {
        // Setters store values exactly as given, with no checks: an empty string is not null and
        // is still written as an empty JSON string, while setting a field back to null removes its
        // key from the output.
        this.authSeed = authSeed;
    }

    /**
     * 
     * @param authSeed2
     */
    public void setAuthSeed2(String authSeed2) {
        this.authSeed2 = authSeed2;
    }

    /**
     * 
     * @param ceidHash
     */
    public void setCeidHash(String ceidHash) {
        this.ceidHash = ceidHash;
    }

    /**
     * 
     * @param deviceUuid
     */
    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    /**
     * 
     * @param diversifier
     */
    public void setDiversifier(String diversifier) {
        this.diversifier = diversifier;
    }

    /**
     * 
     * @param initialVector
     */
    public void setInitialVector(String initialVector) {
        this.initialVector = initialVector;
    }

    /**
     * 
     * @param meshId
     */
    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    /**
     * 
     * @param signature
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Every getter carries NON_NULL, so the JSON holds only the keys whose setters received a
     * non-null value; for example, setting just meshId and signature yields an object with only
     * mesh_id and signature.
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
    @JsonProperty("auth_seed2")
    public String getAuthSeed2() {
        return authSeed2;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("ceid_hash")
    public String getCeidHash() {
        return ceidHash;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("initial_vector")
    public String getInitialVector() {
        return initialVector;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("diversifier")
    public String getDiversifier() {
        return diversifier;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("signature")
    public String getSignature() {
        return signature;
    }

    /**
     * toString always lists all eight keys in field order; with only mesh_id set it prints that
     * value and the text null for the other seven.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class KeyExchangeRequest {\n");
        builder.append("  device_uuid: ").append(deviceUuid).append("\n");
        builder.append("  mesh_id: ").append(meshId).append("\n");
        builder.append("  auth_seed: ").append(authSeed).append("\n");
        builder.append("  auth_seed2: ").append(authSeed2).append("\n");
        builder.append("  ceid_hash: ").append(ceidHash).append("\n");
        builder.append("  initial_vector: ").append(initialVector).append("\n");
        builder.append("  diversifier: ").append(diversifier).append("\n");
        builder.append("  signature: ").append(signature).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
