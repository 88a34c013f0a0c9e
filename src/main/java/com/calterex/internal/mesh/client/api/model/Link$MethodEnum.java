package com.calterex.internal.mesh.client.api.model;

/**
 * Method to call
 **/
public enum Link$MethodEnum {
  /**
   * Constants spell the standard HTTP method names exactly, so name() yields the verb string.
   */
  GET,
POST,
PUT,
PATCH,
DELETE,
}
