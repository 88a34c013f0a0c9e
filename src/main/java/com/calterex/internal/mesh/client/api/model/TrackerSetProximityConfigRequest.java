/*
 * Request configuring tracker proximity with three RSSI thresholds for zones 0 to 2, a cache
 * delete interval, a delay offset and factor, and a report destination. Each value is a nullable
 * Integer stored through a plain setter and read through a getter that Jackson maps to a
 * capitalised key, so only the values that were set reach the JSON. The setters are declared
 * before the getters, and nothing links the three thresholds to each other or checks their order.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TrackerSetProximityConfigRequest extends ModelBase {

  
  /**
   * The thresholds are independent fields; for example, zone 0 at -50 and zone 1 at -70 are stored
   * as given, with no check that they are ordered or in range.
   */
  private Integer zone0RssiThreshold = null;
  private Integer zone1RssiThreshold = null;
  private Integer zone2RssiThreshold = null;
  private Integer cacheDeleteInterval = null;
  private Integer delayOffset = null;
  private Integer delayFactor = null;
  /**
   * reportDest is a plain Integer like the other fields, and the class neither resolves nor
   * validates it.
   */
  private Integer reportDest = null;

  
  public void setCacheDeleteInterval(Integer value) {
    this.cacheDeleteInterval = value;
  }

  public void setDelayFactor(Integer value) {
    this.delayFactor = value;
  }

  public void setDelayOffset(Integer value) {
    this.delayOffset = value;
  }

  public void setReportDest(Integer value) {
    this.reportDest = value;
  }

  public void setZone0RssiThreshold(Integer value) {
    this.zone0RssiThreshold = value;
  }

  public void setZone1RssiThreshold(Integer value) {
    this.zone1RssiThreshold = value;
  }

  public void setZone2RssiThreshold(Integer value) {
    this.zone2RssiThreshold = value;
  }

  
    /**
     * Each JSON key matches its Java name with the first letter capitalised; for example,
     * zone0RssiThreshold becomes Zone0RssiThreshold.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Zone0RssiThreshold")
    public Integer getZone0RssiThreshold() {
        return zone0RssiThreshold;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Zone1RssiThreshold")
    public Integer getZone1RssiThreshold() {
        return zone1RssiThreshold;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Zone2RssiThreshold")
    public Integer getZone2RssiThreshold() {
        return zone2RssiThreshold;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("CacheDeleteInterval")
    public Integer getCacheDeleteInterval() {
        return cacheDeleteInterval;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DelayOffset")
    public Integer getDelayOffset() {
        return delayOffset;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DelayFactor")
    public Integer getDelayFactor() {
        return delayFactor;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("ReportDest")
    public Integer getReportDest() {
        return reportDest;
    }

  /**
   * Prints all seven values in declaration order and writes null for any value never set.
   */
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class TrackerSetProximityConfigRequest {\n");
    
    sb.append("  Zone0RssiThreshold: ").append(zone0RssiThreshold).append("\n");
    sb.append("  Zone1RssiThreshold: ").append(zone1RssiThreshold).append("\n");
    sb.append("  Zone2RssiThreshold: ").append(zone2RssiThreshold).append("\n");
    sb.append("  CacheDeleteInterval: ").append(cacheDeleteInterval).append("\n");
    sb.append("  DelayOffset: ").append(delayOffset).append("\n");
    sb.append("  DelayFactor: ").append(delayFactor).append("\n");
    sb.append("  ReportDest: ").append(reportDest).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
