package com.calterex.internal.mesh.client.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a file transfer to a list of mesh devices. The setters carry no Jackson annotations,
 * so the snake_case labels in toString are not declared JSON names here.
 */
public class ObjectTransferRequest extends ModelBase {

    public enum FileTypeEnum {
        partial_image,
        full_image,
        others,

    }
    /**
     * Defaults to an empty list. setDevices replaces it with the caller's own list, not a copy, so
     * later edits to that list are seen here.
     */
    private List<Integer> devices = new ArrayList<Integer>();
    private FileTypeEnum fileType = null;
    private Integer companyCode = null;
    /**
     * Timeout, majorVersion and minorVersion are stored as given, with no unit, bound or range
     * check applied in this class.
     */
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
        // Passing null replaces the empty default, and toString then prints null for devices.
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
