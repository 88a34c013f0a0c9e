/*
 * The setters fill the device list, file type and name, company code, timeout and the target
 * version numbers. The getters expose them to Jackson, and any value still null is left out.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a file transfer to a list of mesh devices. The getters write the snake_case labels
 * that toString uses.
 */
public class ObjectTransferRequest extends ModelBase {

    /**
     * Sent by constant name, so the values on the wire are partial_image, full_image and others
     * exactly.
     */
    public enum FileTypeEnum {
        partial_image,
        full_image,
        others,

    }
    /**
     * The device list starts empty, so a request built without setDevices still sends devices as
     * an empty array.
     */
    private List<Integer> devices = new ArrayList<Integer>();
    private FileTypeEnum fileType = null;
    private Integer companyCode = null;
    private Integer timeout = null;
    private String fileName = null;
    private Integer majorVersion = null;
    private Integer minorVersion = null;

    
    /**
     * Company code 
     **/
    
    public void setCompanyCode(Integer companyCode) {
        this.companyCode = companyCode;
    }

    
    /**
     * List of Mesh devices 
     **/
    
    public void setDevices(List<Integer> devices) {
        this.devices = devices;
    }

    
    /**
     * Object file to be transferred 
     **/
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    
    /**
     * type of file transfer 
     **/
    
    public void setFileType(FileTypeEnum fileType) {
        this.fileType = fileType;
    }

    
    /**
     * major version number of the target image
     **/
    
    public void setMajorVersion(Integer majorVersion) {
        this.majorVersion = majorVersion;
    }

    
    /**
     * minor version number of the target image
     **/
    
    public void setMinorVersion(Integer minorVersion) {
        this.minorVersion = minorVersion;
    }

    
    /**
     * Timeout
     **/
    
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    

    /**
     * All seven getters use NON_NULL. A request where only setFileName and setDevices were called
     * therefore carries just file_name and devices.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("devices")
    public List<Integer> getDevices() {
        return devices;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("file_type")
    public FileTypeEnum getFileType() {
        return fileType;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("company_code")
    public Integer getCompanyCode() {
        return companyCode;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("timeout")
    public Integer getTimeout() {
        return timeout;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("file_name")
    public String getFileName() {
        return fileName;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("major_version")
    public Integer getMajorVersion() {
        return majorVersion;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("minor_version")
    public Integer getMinorVersion() {
        return minorVersion;
    }

    /**
     * Prints the fields in declaration order and shows null for any value that was never set.
     */
    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class ObjectTransferRequest {\n");
      
      sb.append("  devices: ").append(devices).append("\n");
      sb.append("  file_type: ").append(fileType).append("\n");
      sb.append("  company_code: ").append(companyCode).append("\n");
      sb.append("  timeout: ").append(timeout).append("\n");
      sb.append("  file_name: ").append(fileName).append("\n");
      sb.append("  major_version: ").append(majorVersion).append("\n");
      sb.append("  minor_version: ").append(minorVersion).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
