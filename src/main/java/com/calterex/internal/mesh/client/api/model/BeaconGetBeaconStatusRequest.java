/*
 * Builds a request naming the beacon type whose status to fetch. The single BeaconType field is
 * set through its setter and, if left null, is omitted from the JSON body.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BeaconGetBeaconStatusRequest extends ModelBase {
  
  public enum BeaconTypeEnum {
    /**
     * This is a separate enum type from the other classes' BeaconTypeEnum, so its values must be
     * converted by name to be used there.
     */
    CSR,
    iBeacon,
    Eddystone_URL,
    Eddystone_UID,
    LTE_direct,
    Lumicast,
  };
  private BeaconTypeEnum beaconType = null;

  @JsonProperty("BeaconType")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public BeaconTypeEnum getBeaconType() {
    return beaconType;
  }
  public void setBeaconType(BeaconTypeEnum beaconType) {
    this.beaconType = beaconType;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconGetBeaconStatusRequest {\n");
    
    sb.append("  BeaconType: ").append(beaconType).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
