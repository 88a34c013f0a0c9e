package com.calterex.internal.mesh.client.api.model;

public class TrackerSetProximityConfigRequest extends ModelBase {

  
  /**
   * Seven optional settings, all null until set. The setters accept any value, including null,
   * without checks.
   */
  private Integer zone0RssiThreshold = null;
  private Integer zone1RssiThreshold = null;
  private Integer zone2RssiThreshold = null;
  private Integer cacheDeleteInterval = null;
  private Integer delayOffset = null;
  private Integer delayFactor = null;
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

  /**
   * The three zone thresholds are set one at a time. Nothing here enforces any order among zones
   * 0, 1 and 2.
   */
  public void setZone0RssiThreshold(Integer value) {
    this.zone0RssiThreshold = value;
  }

  public void setZone1RssiThreshold(Integer value) {
    this.zone1RssiThreshold = value;
  }

  public void setZone2RssiThreshold(Integer value) {
    this.zone2RssiThreshold = value;
  }

  
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class TrackerSetProximityConfigRequest {\n");
    
    // An unset threshold prints as "null".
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
