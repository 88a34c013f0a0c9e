/*
 * Single callback that receives a ConfigDeviceIdentifierResponse together with clientId, mid and
 * an ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface ConfigDeviceIdentifierCallback {

  void onAckReceived(ConfigDeviceIdentifierResponse response,  int clientId, int mid, ErrorResponse error);
  
}
