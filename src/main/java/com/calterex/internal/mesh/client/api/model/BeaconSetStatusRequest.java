/*
 * Holds the beacon settings sent as a request body: a beacon type plus four integer timing and
 * power values. Callers fill it through the setters. Jackson writes each value through its
 * annotated getter under a capitalised key such as BeaconType or TXPower, and leaves out any value
 * that is still null. toString prints the same five values, one per line, for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BeaconSetStatusRequest extends ModelBase {

    /**
     * Jackson's default enum handling writes the constant name as it stands, so Eddystone_URL goes
     * out as the string Eddystone_URL; renaming a constant changes the value sent.
     */
    public enum BeaconTypeEnum {
        CSR,
        iBeacon,
        Eddystone_URL,
        Eddystone_UID,
        LTE_direct,
        Lumicast,

    }
    /**
     * All five fields start null. A request where only setBeaconType was called therefore
     * serializes to a body holding just the BeaconType key.
     */
    private BeaconTypeEnum beaconType = null;
    private Integer beaconInterval = null;
    private Integer meshInterval = null;
    private Integer meshTime = null;
    private Integer txPower = null;

    
    /**
     * Interval of Beacon 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("BeaconInterval")
    public Integer getBeaconInterval() {
        return beaconInterval;
    }

    
    /**
     * Type of Beacon 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("BeaconType")
    public BeaconTypeEnum getBeaconType() {
        return beaconType;
    }

    
    /**
     * Interval between two mesh adv packets 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("MeshInterval")
    public Integer getMeshInterval() {
        return meshInterval;
    }

    
    /**
     * Time for a single mesh adv packet 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("MeshTime")
    public Integer getMeshTime() {
        return meshTime;
    }

    
    /**
     * ADV data transmit power. 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("TXPower")
    public Integer getTxPower() {
        return txPower;
    }

    
    public void setBeaconInterval(Integer beaconInterval) {
        this.beaconInterval = beaconInterval;
    }

    
    public void setBeaconType(BeaconTypeEnum beaconType) {
        this.beaconType = beaconType;
    }

    
    public void setMeshInterval(Integer meshInterval) {
        this.meshInterval = meshInterval;
    }

    
    public void setMeshTime(Integer meshTime) {
        this.meshTime = meshTime;
    }

    
    public void setTxPower(Integer txPower) {
        this.txPower = txPower;
    }

    

    /**
     * Unlike the JSON form, which skips nulls, this prints null for every unset field.
     */
    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class BeaconSetStatusRequest {\n");
      
      sb.append("  BeaconType: ").append(beaconType).append("\n");
      sb.append("  BeaconInterval: ").append(beaconInterval).append("\n");
      sb.append("  MeshInterval: ").append(meshInterval).append("\n");
      sb.append("  MeshTime: ").append(meshTime).append("\n");
      sb.append("  TXPower: ").append(txPower).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
