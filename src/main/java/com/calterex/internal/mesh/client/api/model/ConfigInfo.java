/*
 * One device's answer to an info request. It pairs the requested info type with the returned
 * values as a list of integers and the DeviceID they came from. Jackson reads each part through
 * the getters under the Info, Information and DeviceID keys.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ConfigInfo extends ModelBase {

    /**
     * Holds the same constants as ConfigGetInfoRequest.InfoEnum but is a separate type, so a value
     * of one cannot be passed where the other is expected without converting it by name.
     */
    public enum InfoEnum {
       UUID_low ,
 UUID_high ,
 Model_low,
 Model_high ,
 VID_PID_Version ,
 Appearance,
 LastETag ,

}
    private InfoEnum info = null;
    /**
     * Starts empty rather than null, so getInformation returns an empty list when nothing was
     * filled in, and Information is written as an empty array.
     */
    private List<Integer> information = new ArrayList<Integer>();
    private Integer deviceId = null;

    
    /**
     * Device id 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    
    /**
     * Information Type as Request 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("Info")
    public InfoEnum getInfo() {
        return info;
    }

    
    /**
     * Requested information 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("Information")
    public List<Integer> getInformation() {
        return information;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class ConfigInfo {\n");
      
      sb.append("  Info: ").append(info).append("\n");
      sb.append("  Information: ").append(information).append("\n");
      sb.append("  DeviceID: ").append(deviceId).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
