/*
 * Request body for a device reset, carrying a signature as a list of Integers that the caller sets
 * and Jackson serializes as Signature.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ConfigResetDeviceRequest extends ModelBase{

    /**
     * Signature sent with the reset request.
     **/
    private List<Integer> signature = new ArrayList<Integer>();

    /**
     * Signature sent with the reset request.
     **/
    public void setSignature(List<Integer> signature) {
        // The list reference is kept as given, so changes made to that list after this call change
        // the request.
        this.signature = signature;
    }



    /**
     * NON_NULL omits Signature only when the list is null; the default empty list still serializes
     * as [].
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Signature")
    public List<Integer> getSignature() {
        return signature;
    }

    @Override
    public String toString()  {
        // Prints the list through List.toString, e.g. "  Signature: [1, 2, 3]".
        StringBuilder sb = new StringBuilder();
        sb.append("class ConfigResetDeviceRequest {\n");

        sb.append("  Signature: ").append(signature).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
