/*
 * Single callback that receives a SensorStateResponse together with sensorLevel, mid and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface SensorStateCallback {

  void onAckReceived(SensorStateResponse response,  int sensorLevel, int mid, ErrorResponse error);
  
}
