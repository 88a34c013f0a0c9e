/*
 * Single callback that receives a BatteryStateResponse together with batteryLevel, mid and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface BatteryStateCallback {
	
	  void onAckReceived(BatteryStateResponse response,   int batteryLevel, int mid, ErrorResponse error);

}
