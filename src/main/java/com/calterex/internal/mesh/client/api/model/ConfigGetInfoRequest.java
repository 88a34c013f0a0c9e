/*
 * Request body naming which single item of device information to fetch. The one Info value is set
 * by setInfo and written under the Info key, or left out while it is null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ConfigGetInfoRequest extends ModelBase {

    /**
     * The constant names are sent exactly as written, including the underscores in UUID_low and
     * VID_PID_Version, so they must stay in step with ConfigInfo.InfoEnum.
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
     * Info type 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("Info")
    public InfoEnum getInfo() {
        return info;
    }

    
    public void setInfo(InfoEnum info) {
        this.info = info;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class ConfigGetInfoRequest {\n");
      
      sb.append("  Info: ").append(info).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
