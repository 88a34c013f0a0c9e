/*
 * Request naming one asset to find by its device id, sent as AssetDeviceID and omitted from the
 * JSON when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TrackerFindRequest extends ModelBase {

  
  private Integer assetDeviceId = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("AssetDeviceID")
  
  public Integer getAssetDeviceId() {
    return assetDeviceId;
  }
  

  /**
   * Stores the id as given; a null argument makes the request serialize with no AssetDeviceID key.
   */
  public void setAssetDeviceId(Integer value) {
    this.assetDeviceId = value;
  }

  
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class TrackerFindRequest {\n");
    
    sb.append("  AssetDeviceID: ").append(assetDeviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
