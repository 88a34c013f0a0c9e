/*
 * Request type with no fields of its own, so toString prints only the class line and the closing
 * brace.
 */
package com.calterex.internal.mesh.client.api.model;

public class PowerGetStateRequest extends ModelBase {

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class PowerGetStateRequest {\n");
        builder.append("}\n");
        return builder.toString();
    }
}
