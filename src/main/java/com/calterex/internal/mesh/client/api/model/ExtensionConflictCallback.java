package com.calterex.internal.mesh.client.api.model;

public interface ExtensionConflictCallback {

  /**
   * response and error can be passed null; conflictCode and mid are primitive ints.
   */
  void onAckReceived(ExtensionConflictResponse response,  int conflictCode, int mid, ErrorResponse error);
  
}
