/*
 * Top-level status enum with the values Pending, Completed and TimeOut.
 */
package com.calterex.internal.mesh.client.api.model;

public enum SensorMissingResponse$StatusEnum {
  Pending, Completed, TimeOut,
}
