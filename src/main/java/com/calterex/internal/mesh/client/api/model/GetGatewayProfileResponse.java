/*
 * Holds a gateway's profile as two nullable Strings, a UUID and a URL base path, exposed to
 * Jackson under the snake_case keys gw_uuid and gw_cgi_basepath and skipped when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GetGatewayProfileResponse extends ModelBase{

    /**
     * UUID of the Gateway.
     **/
    private String gwUuid = null;

    /**
     * Base-Path for URL's accessing the gateway.
     **/
    private String gwCgiBasepath = null;

    /**
     * Base-Path for URL's accessing the gateway.
     **/
    @JsonProperty("gw_cgi_basepath")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public String getGwCgiBasepath() {
        return gwCgiBasepath;
    }


    /**
     * UUID of the Gateway.
     **/
    @JsonProperty("gw_uuid")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public String getGwUuid() {
        return gwUuid;
    }



    @Override
    public String toString()  {
        // Labels each value with its JSON key rather than the Java field name, e.g. "  gw_uuid:
        // null" when no UUID is present.
        StringBuilder sb = new StringBuilder();
        sb.append("class GetGatewayProfileResponse {\n");

        sb.append("  gw_uuid: ").append(gwUuid).append("\n");
        sb.append("  gw_cgi_basepath: ").append(gwCgiBasepath).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
