/*
 * Single callback that receives an AuthenticationResponse together with ackCode, mid and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface AuthenticationCallback {

  void onAckReceived(AuthenticationResponse response,  int ackCode, int mid, ErrorResponse error);
  
}
