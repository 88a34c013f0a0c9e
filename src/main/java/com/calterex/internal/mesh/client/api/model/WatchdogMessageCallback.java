/*
 * Single callback that receives a WatchdogMessageResponse together with rspSize, mid and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface WatchdogMessageCallback {

  void onAckReceived(WatchdogMessageResponse response,  int rspSize, int mid, ErrorResponse error);
  
}
