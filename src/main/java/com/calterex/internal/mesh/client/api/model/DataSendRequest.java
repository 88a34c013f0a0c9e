/*
 * Request body holding a data payload as a list of integers under the JSON key DataOctets.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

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
        // The list is stored by reference and not copied, so later edits by the caller change this
        // request, and null replaces the empty default.
        this.dataOctets = dataOctets;
    }

    /**
     * NON_NULL skips only a null list, so the default empty list is still written as an empty JSON
     * array.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DataOctets")
    public List<Integer> getDataOctets() {
        return dataOctets;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class DataSendRequest {\n");
        // List.toString formats the contents, so octets 10 and 20 print as "DataOctets: [10, 20]".
        builder.append("  DataOctets: ").append(dataOctets).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
