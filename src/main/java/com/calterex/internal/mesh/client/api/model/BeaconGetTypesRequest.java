/*
 * Request with no fields of its own; toString prints only the class header and the closing brace.
 */
package com.calterex.internal.mesh.client.api.model;

public class BeaconGetTypesRequest extends ModelBase{

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class BeaconGetTypesRequest {\n");
        sb.append("}\n");
        return sb.toString();
    }
}
