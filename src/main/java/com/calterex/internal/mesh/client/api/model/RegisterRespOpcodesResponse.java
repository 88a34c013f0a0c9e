/*
 * Reply to an opcode registration call that holds only a status and shows it through toString.
 */
package com.calterex.internal.mesh.client.api.model;

public class RegisterRespOpcodesResponse extends ModelBase   {
  public enum StatusEnum {
    /**
     * Adds Failure beyond the three values the other status enums here have.
     */
    Pending, Completed, TimeOut, Failure,
  }
  
  private StatusEnum status = null;

  

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class RegisterRespOpcodesResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
