package com.calterex.internal.mesh.client.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload as a list of Integer octets, empty by default. The setter keeps the caller's list, not a
 * copy.
 */
public class DataSendRequest extends ModelBase {

    /**
     * payload of data to send
     */
    private List<Integer> dataOctets = new ArrayList<Integer>();

    /**
     * payload of data to send
     * 
     * @param dataOctets
     */
    public void setDataOctets(List<Integer> dataOctets) {
        this.dataOctets = dataOctets;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class DataSendRequest {\n");
        builder.append("  DataOctets: ").append(dataOctets).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
