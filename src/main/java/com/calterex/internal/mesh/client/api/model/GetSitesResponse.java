/*
 * One page of site results: a list of SiteInfoResponse entries plus the page, page size and
 * maximum result count. Jackson exposes these under snake_case keys, and toString prints them in
 * the same order.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class GetSitesResponse extends ModelBase{

    /**
     * Starts empty, so getSites returns an empty list until something replaces it, and it
     * serializes as "sites": [].
     */
    private List<SiteInfoResponse> sites = new ArrayList<SiteInfoResponse>();

    private Integer page = null;

    private Integer pageSize = null;

    private Integer maximumResults = null; 

    /**
     * The JSON key maximum_results differs from the Java name; the JsonProperty annotation does
     * the mapping, as it does for page_size.
     */
    @JsonProperty("maximum_results")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getMaximumResults() {
        return maximumResults;
    }

    @JsonProperty("page")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getPage() {
        return page;
    }



    @JsonProperty("page_size")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getPageSize() {
        return pageSize;
    }


    @JsonProperty("sites")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public List<SiteInfoResponse> getSites() {
        return sites;
    }

    @Override
    public String toString()  {
        // Nested sites print through each element's own toString inside the list brackets.
        StringBuilder sb = new StringBuilder();
        sb.append("class GetSitesResponse {\n");

        sb.append("  sites: ").append(sites).append("\n");
        sb.append("  page: ").append(page).append("\n");
        sb.append("  page_size: ").append(pageSize).append("\n");
        sb.append("  maximum_results: ").append(maximumResults).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
