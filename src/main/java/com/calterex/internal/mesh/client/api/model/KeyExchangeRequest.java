package com.calterex.internal.mesh.client.api.model;

/**
 * Key exchange fields, all Strings that stay null until set. The class does not extend ModelBase
 * and has no getters.
 */
public class KeyExchangeRequest {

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
        // Setters store the value as given, with no check for null or format.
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

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Labels use snake_case names, so device_uuid stands for deviceUuid and ceid_hash for
        // ceidHash.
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
