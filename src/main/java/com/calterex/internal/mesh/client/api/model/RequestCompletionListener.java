/*
 * Callback signature for request completion, taking the request stream id, a status code and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface RequestCompletionListener {

    public void onRequestCompleted(int reqStreamId, int statusCode, ErrorResponse errorResp);
}
