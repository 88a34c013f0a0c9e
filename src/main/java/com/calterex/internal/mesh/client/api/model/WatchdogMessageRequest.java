/*
 * Carries a response size and a list of random data Integers under RspSize and RandomData, each
 * left out when null. ModelBase names it modelname watchdog and messagename message.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class WatchdogMessageRequest extends ModelBase {
  
	private Integer rspSize = null;
	/**
	 * An empty list by default, so it is written as []. setRandomData stores the caller's list
	 * itself, so later changes to that list show in the JSON.
	 */
	private List<Integer> randomData = new ArrayList<Integer> ();
	
	public void setRandomData(List<Integer> randomData) {
		this.randomData = randomData;
	}

	public void setRspSize(Integer rspSize) {
		this.rspSize = rspSize;
	}

  

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("RspSize")
    public Integer getRspSize() {
        return rspSize;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("RandomData")
    public List<Integer> getRandomData() {
        return randomData;
    }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class WatchdogMessageRequest {\n");
    
    sb.append("  RspSize: ").append(rspSize).append("\n");
    sb.append("  RandomData: ").append(randomData).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
