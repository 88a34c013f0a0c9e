/*
 * Single callback that receives a KeyExchangeResponse together with ackCode, mid and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface KeyExchangeCallback {

  void onAckReceived(KeyExchangeResponse response,  int ackCode, int mid, ErrorResponse error);
  
}
