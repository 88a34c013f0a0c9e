/*
 * Sends two watchdog-model messages to one device under a tenant, site and mesh, a plain message
 * and a set_interval request, both as POST through the shared ApiInvoker singleton. Each method
 * builds the path from encoded IDs, adds optional mesh_type, multiple and repeats query parameters
 * and two headers, and returns the int from invokeApi while results arrive later through
 * listeners. In the response callback, 0x00C8 and 0x00CA count as sent; a 0x00C8 body holds the
 * typed response, while a 0x00CA body holds a ResponseLink that is queued on the
 * ResponseLinkHandler singleton, whose callback later gives the typed response to the second
 * listener. Any other status goes only to the RequestSentListener.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.WatchdogIntervalResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogIntervalResponseListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageRequest;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogSetIntervalRequest;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Watchdog model API.
 */
public class WatchdogApi {

    /**
     * Posts a watchdog message and returns the int from invokeApi; the WatchdogMessageCallback
     * gets the WatchdogMessageResponse later. tenantId, siteId, meshId and deviceId must be
     * non-null because toString is called on each, while the listeners and the three query values
     * may be null.
     */
    public int sendMessage(final String tenantId, final String siteId, final String meshId, final String deviceId,
                           final String applicationCode, final String meshType, final Integer multiple, final Integer repeats,
                           WatchdogMessageRequest body, final RequestSentListener requestListener, final WatchdogMessageCallback messageListener) {

        // Captured once so the delayed link poll uses the same invoker and base URL as this
        // request.
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        final String cncURL = Config.getCncUrl();

        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/watchdog/messages/message".replaceAll("\\{format\\}", "json");
        // IDs are encoded by the invoker before they replace their braces in the template.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{site_id\\}", apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{device_id\\}", apiInvoker.encodeParam(deviceId.toString()));

        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // A null mesh type, or one equal to the text "null", is left off the query.
        if ((meshType != null) && (!"null".equals(meshType))) {
            queryParams.put("mesh_type", meshType);
        }
        if ((multiple != null) && (!"null".equals(multiple.toString()))) {
            queryParams.put("multiple", multiple.toString());
        }
        // For example repeats=5 sends "repeats"="5"; a null repeats sends nothing.
        if ((repeats != null) && (!"null".equals(repeats.toString()))) {
            queryParams.put("repeats", repeats.toString());
        }

        // The application code travels as a header on every call, null or not.
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // The same bare media type as the Accept header, kept separately because invokeApi and the
        // link handler take it as its own argument.
        final String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        final boolean isAckRequested = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
        final boolean isAckPresent = (queryParams.get("ack") != null);
        // For multiple=4 this is true and for multiple=1 false; it is passed to the link handler
        // only on the 0x00CA path.
        final Boolean isMultipleRequest = multiple != null && multiple > 1;
        return apiInvoker.invokeApi(cncURL, path, "POST", queryParams, body, headerParams, accept, new ApiInvoker.ApiCallback() {
            @Override
            public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                ErrorResponse errorObject = null;

                // The error body is parsed once and then passed to each later listener call,
                // including the delayed link callback.
                if (null != apiResponse.errorBody) {
                    errorObject = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                }

                if (apiResponse.status == 0x00C8 || apiResponse.status == 0x00CA) {
                    // With an ack key present but not "true", only the request listener is told,
                    // with code 0, and the message response is never read.
                    if (isAckPresent && !isAckRequested) {
                        if (requestListener != null) {
                            requestListener.onRequestSent(0, apiResponse.seqNo, errorObject);
                        }
                    } else if (apiResponse.status == 0x00CA) {
                        // For 0x00CA the request listener is called before the link is parsed, so
                        // it learns of sending even if parsing then fails.
                        if (requestListener != null) {
                            requestListener.onRequestSent(0, apiResponse.seqNo, errorObject);
                        }

                        try {
                            ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);
                            // A final copy of errorObject is needed because the variable is
                            // reassigned above and the inner callback captures it.
                            final ErrorResponse errorObj = errorObject;
                            // The handler is given the first request's headers, accept value, base
                            // URL and multiple flag together with the link and seqNo, and calls
                            // back with the later response.
                            ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncURL, accept, headerParams, isMultipleRequest, responseLink, apiResponse.seqNo, new ApiInvoker.ApiCallback() {
                                @Override
                                public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                                    // Only a 0x00C8 follow-up gives a parsed
                                    // WatchdogMessageResponse with code 0; other statuses reach
                                    // the message listener with a null response and that status.
                                    if (apiResponse.status == 0x00C8) {
                                        try {
                                            WatchdogMessageResponse response = (WatchdogMessageResponse) ApiInvoker.deserialize(apiResponse.body, "", WatchdogMessageResponse.class);
                                            if (messageListener != null) {
                                                messageListener.onAckReceived(response, 0, apiResponse.seqNo, errorObj);
                                            }
                                        } catch (ApiException e) {
                                            throw e;
                                        }
                                    } else {
                                        if (messageListener != null) {
                                            messageListener.onAckReceived(null, apiResponse.status, apiResponse.seqNo, errorObj);
                                        }
                                    }
                                }
                            });
                        } catch (ApiException e) {
                            throw e;
                        }
                    } else if (apiResponse.status == 0x00C8) {
                        try {
                            // For 0x00C8 with no ack override the response is in this body, so it
                            // goes straight to the message listener and the request listener is
                            // not called.
                            WatchdogMessageResponse response = (WatchdogMessageResponse) ApiInvoker.deserialize(apiResponse.body, "", WatchdogMessageResponse.class);
                            if (messageListener != null) {
                                messageListener.onAckReceived(response, 0, apiResponse.seqNo, errorObject);
                            }
                        } catch (ApiException e) {
                            throw e;
                        }
                    }

                } else {

                    // Any status other than 0x00C8 or 0x00CA is passed as the code to the request
                    // listener only.
                    if (requestListener != null) {
                        requestListener.onRequestSent(apiResponse.status, apiResponse.seqNo, errorObject);
                    }
                }
            }
        });
    }

    /**
     * Follows the same flow as sendMessage but posts to set_interval with a
     * WatchdogSetIntervalRequest body, and the interval listener receives a
     * WatchdogIntervalResponse; the four IDs must again be non-null.
     */
    public int setInterval(final String tenantId, final String siteId, final String meshId, final String deviceId,
                           final String applicationCode, final String meshType, final Integer multiple, final Integer repeats,
                           WatchdogSetIntervalRequest body, final RequestSentListener requestListener, final WatchdogIntervalResponseListener intervalListener) {

        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        final String cncURL = Config.getCncUrl();

        // Differs from the sendMessage path only in its final segment.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/watchdog/messages/set_interval".replaceAll("\\{format\\}", "json");
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{site_id\\}", apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{device_id\\}", apiInvoker.encodeParam(deviceId.toString()));

        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // The three query parameters are independent, so any mix of them may be sent, and none
        // when all are null.
        if ((meshType != null) && (!"null".equals(meshType))) {
            queryParams.put("mesh_type", meshType);
        }
        if ((multiple != null) && (!"null".equals(multiple.toString()))) {
            queryParams.put("multiple", multiple.toString());
        }
        if ((repeats != null) && (!"null".equals(repeats.toString()))) {
            queryParams.put("repeats", repeats.toString());
        }

        // Both headers are set before invokeApi, and the same map is later handed to the link
        // handler.
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        final String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        final boolean isAckRequested = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
        final boolean isAckPresent = (queryParams.get("ack") != null);
        // Boxed as Boolean but never null, since the expression is a primitive comparison;
        // multiple=2 gives true.
        final Boolean isMultipleRequest = multiple != null && multiple > 1;
        return apiInvoker.invokeApi(cncURL, path, "POST", queryParams, body, headerParams, accept, new ApiInvoker.ApiCallback() {
            @Override
            public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                ErrorResponse errorObject = null;

                // Parsing happens before the status check, so an error body on a 0x00C8 or 0x00CA
                // response is still passed to the listeners.
                if (null != apiResponse.errorBody) {
                    errorObject = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                }

                if (apiResponse.status == 0x00C8 || apiResponse.status == 0x00CA) {
                    // This branch takes priority over the 0x00CA and 0x00C8 branches below, so
                    // with an ack key set to anything but "true" no link is queued and no result
                    // is read.
                    if (isAckPresent && !isAckRequested) {
                        if (requestListener != null) {
                            requestListener.onRequestSent(0, apiResponse.seqNo, errorObject);
                        }
                    } else if (apiResponse.status == 0x00CA) {
                        if (requestListener != null) {
                            requestListener.onRequestSent(0, apiResponse.seqNo, errorObject);
                        }

                        try {
                            // The 0x00CA body is read as a ResponseLink instead of an interval
                            // response; the interval arrives through the handler's callback.
                            ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);
                            final ErrorResponse errorObj = errorObject;
                            ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncURL, accept, headerParams, isMultipleRequest, responseLink, apiResponse.seqNo, new ApiInvoker.ApiCallback() {
                                @Override
                                public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                                    // A follow-up with status 0x00C8 is parsed; anything else
                                    // reaches the interval listener as a null response with that
                                    // status, so the code must be checked.
                                    if (apiResponse.status == 0x00C8) {
                                        try {
                                            WatchdogIntervalResponse response = (WatchdogIntervalResponse) ApiInvoker.deserialize(apiResponse.body, "", WatchdogIntervalResponse.class);
                                            if (intervalListener != null) {
                                                intervalListener.onAckReceived(response, 0, apiResponse.seqNo, errorObj);
                                            }
                                        } catch (ApiException e) {
                                            throw e;
                                        }
                                    } else {
                                        if (intervalListener != null) {
                                            intervalListener.onAckReceived(null, apiResponse.status, apiResponse.seqNo, errorObj);
                                        }
                                    }
                                }
                            });
                        } catch (ApiException e) {
                            throw e;
                        }
                    } else if (apiResponse.status == 0x00C8) {
                        try {
                            // For 0x00C8 the interval response is already in the first body and
                            // goes to the interval listener right away.
                            WatchdogIntervalResponse response = (WatchdogIntervalResponse) ApiInvoker.deserialize(apiResponse.body, "", WatchdogIntervalResponse.class);
                            if (intervalListener != null) {
                                intervalListener.onAckReceived(response, 0, apiResponse.seqNo, errorObject);
                            }
                        } catch (ApiException e) {
                            throw e;
                        }
                    }

                } else {

                    // Failure path: only the request listener hears of it, with the non-success
                    // status as its code.
                    if (requestListener != null) {
                        requestListener.onRequestSent(apiResponse.status, apiResponse.seqNo, errorObject);
                    }
                }
            }
        });
    }
}
