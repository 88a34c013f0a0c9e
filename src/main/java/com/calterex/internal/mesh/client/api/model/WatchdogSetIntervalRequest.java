/*
 * Carries an interval and an active-after time as nullable Integers under Interval and
 * ActiveAfterTime, each dropped when null. ModelBase derives modelname watchdog and messagename
 * set_interval from the class name.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class WatchdogSetIntervalRequest extends ModelBase {
  
  
  /**
   * No units or limits are applied here; the values go out exactly as the setters received them.
   */
  private Integer interval = null;
  private Integer activeAfterTime = null;
    
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("ActiveAfterTime")
  public Integer getActiveAfterTime() {
    return activeAfterTime;
  }

  
  /**
   * Defines the frequency of watchdog messages
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("Interval")
  public Integer getInterval() {
    return interval;
  }

  
  public void setActiveAfterTime(Integer activeAfterTime) {
	this.activeAfterTime = activeAfterTime;
}

public void setInterval(Integer interval) {
	this.interval = interval;
}



/**
 * Prints the interval before the active-after time, the reverse of the getter order.
 */
@Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class WatchdogSetIntervalRequest {\n");
    
    sb.append("  Interval: ").append(interval).append("\n");
    sb.append("  ActiveAfterTime: ").append(activeAfterTime).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
