/*
 * Callback signature for a sent request, taking the request stream id, a status code and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface RequestSentListener {

    public void onRequestSent(int reqStreamId, int statusCode, ErrorResponse resError);
}
