/*
 * Single callback that receives a SensorTypesResponse together with numSensorSupported, mid and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface SensorTypesCallback {

  void onAckReceived(SensorTypesResponse response,  int numSensorSupported, int mid, ErrorResponse error);
  
}
