/*
 * Read-only page of tenant results, holding a list of TenantInfo entries plus the page, page size
 * and maximum result count, mapped to snake_case JSON keys.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class GetTenantsResponse extends ModelBase {

  
  /**
   * The tenant list starts as an empty ArrayList rather than null, so callers can iterate it
   * without a null check and the NON_NULL rule does not hide it.
   */
  private List<TenantInfo> tenants = new ArrayList<TenantInfo>();
  private Integer page = null;
  private Integer pageSize = null;
  private Integer maximumResults = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("maximum_results")
  
  public Integer getMaximumResults() {
    return maximumResults;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("page")
  
  public Integer getPage() {
    return page;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("page_size")
  
  public Integer getPageSize() {
    return pageSize;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("tenants")
  
  public List<TenantInfo> getTenants() {
    return tenants;
  }
  

  
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class GetTenantsResponse {\n");
    
    // The list prints through List.toString, for example [a, b], using each TenantInfo's own
    // toString.
    sb.append("  tenants: ").append(tenants).append("\n");
    sb.append("  page: ").append(page).append("\n");
    sb.append("  page_size: ").append(pageSize).append("\n");
    sb.append("  maximum_results: ").append(maximumResults).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
