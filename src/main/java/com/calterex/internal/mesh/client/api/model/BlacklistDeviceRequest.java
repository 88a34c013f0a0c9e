/*
 * Request body that carries a signature as a list of integers under the JSON key signature.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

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
        // The list is stored by reference and not copied, so later changes the caller makes to it
        // show up here, and passing null replaces the empty default.
        this.signature = signature;
    }

    /**
     * NON_NULL drops the key only when the list is null, so the default empty list is still
     * written as an empty JSON array.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("signature")
    public List<Integer> getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class BlacklistDeviceRequest {\n");
        // List.toString formats the contents, so a signature of 1, 2, 3 prints as "signature: [1,
        // 2, 3]".
        builder.append("  signature: ").append(signature).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
