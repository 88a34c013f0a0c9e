/*
 * Single callback that receives a SensorValueResponse together with deviceId, mid and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface SensorValueCallback {

  void onAckReceived(SensorValueResponse response,  int deviceId, int mid, ErrorResponse error);
  
}
