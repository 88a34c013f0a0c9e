package com.calterex.internal.mesh.client.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The signature is a list of Integers that starts empty. setSignature stores the given list
 * without copying it.
 */
public class BlacklistDeviceRequest extends ModelBase {

    /**
     * signature to validate the request
     */
    private List<Integer> signature = new ArrayList<Integer>();

    /**
     * signature to validate the request
     * 
     * @param signature
     */
    public void setSignature(List<Integer> signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class BlacklistDeviceRequest {\n");
        builder.append("  signature: ").append(signature).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
