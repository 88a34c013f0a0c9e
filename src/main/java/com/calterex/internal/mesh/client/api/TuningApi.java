/*
 * Builds and sends POST requests for two tuning-model messages, get_stats and set_config, to one
 * device under a tenant, site and mesh, then routes the outcome to caller listeners. Each method
 * fills the path placeholders with encoded IDs, adds optional mesh_type, multiple and repeats
 * query parameters, an application-code header and a fixed Accept type, and passes all of it to
 * the shared ApiInvoker singleton, returning the int that invokeApi returns. The response callback
 * parses any error body and reports sending to the RequestSentListener. It then reads the typed
 * result straight from a status 0x00C8 body, or for 0x00CA parses a ResponseLink and queues it on
 * the ResponseLinkHandler singleton, whose later callback gives the typed result to the ack
 * listener. The two methods share no state beyond these singletons and Config.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.TuningAckConfigResponse;
import com.calterex.internal.mesh.client.api.model.TuningSetConfigRequest;
import com.calterex.internal.mesh.client.api.model.TuningStatsResponse;
import com.calterex.internal.mesh.client.api.model.TuningAckConfigResponseListener;
import com.calterex.internal.mesh.client.api.model.TuningGetStatsRequest;
import com.calterex.internal.mesh.client.api.model.TuningStatsResponseListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Tuning model API.
 */
public class TuningApi {

    /**
     * Sends get_stats to one device and returns the int from invokeApi, while results arrive later
     * through the two listeners, either of which may be null. The four ID arguments must be
     * non-null because toString is called on each; a null multiple or repeats just leaves that
     * query parameter out.
     */
    public int getStats(final String tenantId, final String siteId, final String meshId, final String deviceId,
                        final String applicationCode, final String meshType, final Integer multiple, final Integer repeats,
                        TuningGetStatsRequest body,
                        final RequestSentListener requestListener,
                        final TuningStatsResponseListener ackListener) {

        // The invoker and base URL are read once and captured, so the follow-up poll through
        // ResponseLinkHandler uses the same values as the first request.
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        final String cncURL = Config.getCncUrl();

        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tuning/messages/get_stats".replaceAll("\\{format\\}", "json");
        // Each ID is encoded by the invoker before it replaces its placeholder; a null ID throws
        // NullPointerException here, before any request is made.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{site_id\\}", apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{device_id\\}", apiInvoker.encodeParam(deviceId.toString()));

        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Only real values are sent: a mesh type that is null or spelled as the text "null" is
        // left off the query.
        if ((meshType != null) && (!"null".equals(meshType))) {
            queryParams.put("mesh_type", meshType);
        }
        // For example multiple=3 adds "multiple"="3" to the query, while a null multiple sends no
        // such parameter.
        if ((multiple != null) && (!"null".equals(multiple.toString()))) {
            queryParams.put("multiple", multiple.toString());
        }
        if ((repeats != null) && (!"null".equals(repeats.toString()))) {
            queryParams.put("repeats", repeats.toString());
        }

        // The application-code header is set on every call, even when applicationCode is null.
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        // Removing "mediaType=" and both braces leaves the bare media type, which is both the
        // Accept header and the accept argument given to invokeApi and to the link handler.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        final String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // Both ack flags are fixed before the request goes out, so the callback, which runs later,
        // sees the query state as it was when the request was built.
        final boolean isAckRequested = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
        final boolean isAckPresent = (queryParams.get("ack") != null);
        // True only when multiple is 2 or more; for multiple=1 or null it is false. It matters
        // only if a ResponseLink is queued below.
        final Boolean isMultipleRequest = multiple != null && multiple > 1;
        return apiInvoker.invokeApi(cncURL, path, "POST", queryParams, body, headerParams, accept, new ApiInvoker.ApiCallback() {
            @Override
            public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                ErrorResponse errorObject = null;

                // The error body is parsed first, so the same ErrorResponse goes with every
                // listener call below, including the delayed one from the link handler.
                if (null != apiResponse.errorBody) {
                    errorObject = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                }

                // Statuses 0x00C8 (200) and 0x00CA (202) count as sent; any other status goes to
                // the final else, which reports it to the request listener and never calls the ack
                // listener.
                if (apiResponse.status == 0x00C8 || apiResponse.status == 0x00CA) {
                    // With an ack key present but not "true", success is reported with code 0 and
                    // the body is not read, so the ack listener is not called at all.
                    if (isAckPresent && !isAckRequested) {
                        if (requestListener != null) {
                            requestListener.onRequestSent(0, apiResponse.seqNo, errorObject);
                        }
                    } else if (apiResponse.status == 0x00CA) {
                        // For 0x00CA the request listener hears of success first; the result is
                        // not in this body, which is read instead as a ResponseLink to fetch it
                        // later.
                        if (requestListener != null) {
                            requestListener.onRequestSent(0, apiResponse.seqNo, errorObject);
                        }

                        try {
                            com.calterex.internal.mesh.client.api.model.ResponseLink responseLink = (com.calterex.internal.mesh.client.api.model.ResponseLink) ApiInvoker.deserialize(apiResponse.body, "", com.calterex.internal.mesh.client.api.model.ResponseLink.class);
                            // errorObject is reassigned above and so is not effectively final;
                            // this final copy lets the inner callback capture it.
                            final ErrorResponse errorObj = errorObject;
                            // The handler gets the same invoker, base URL, accept value and
                            // headers as the first request, plus the multiple flag, the link and
                            // this response's seqNo, and calls back with the later response.
                            ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncURL, accept, headerParams, isMultipleRequest, responseLink, apiResponse.seqNo, new ApiInvoker.ApiCallback() {
                                @Override
                                public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                                    // In the follow-up only 0x00C8 gives a parsed
                                    // TuningStatsResponse with code 0; any other status reaches
                                    // the ack listener as a null response carrying that status.
                                    if (apiResponse.status == 0x00C8) {
                                        try {
                                            TuningStatsResponse response = (TuningStatsResponse) ApiInvoker.deserialize(apiResponse.body, "", TuningStatsResponse.class);
                                            if (ackListener != null) {
                                                ackListener.onAckReceived(response, 0, apiResponse.seqNo, errorObj);
                                            }
                                        } catch (ApiException e) {
                                            throw e;
                                        }
                                    } else {
                                        if (ackListener != null) {
                                            ackListener.onAckReceived(null, apiResponse.status, apiResponse.seqNo, errorObj);
                                        }
                                    }
                                }
                            });
                        } catch (ApiException e) {
                            throw e;
                        }
                    } else if (apiResponse.status == 0x00C8) {
                        try {
                            // For 0x00C8 with no ack override the stats are already in this body,
                            // so they go to the ack listener at once and the request listener is
                            // not called.
                            TuningStatsResponse response = (TuningStatsResponse) ApiInvoker.deserialize(apiResponse.body, "", TuningStatsResponse.class);
                            if (ackListener != null) {
                                ackListener.onAckReceived(response, 0, apiResponse.seqNo, errorObject);
                            }
                        } catch (ApiException e) {
                            throw e;
                        }
                    }

                } else {

                    // On failure the status itself is the code, so a 404 response passes 404 along
                    // with its seqNo and any parsed error.
                    if (requestListener != null) {
                        requestListener.onRequestSent(apiResponse.status, apiResponse.seqNo, errorObject);
                    }
                }
            }
        });
    }

    /**
     * Follows the same request and response flow as getStats but posts to set_config with a
     * TuningSetConfigRequest body, and the ack listener receives a TuningAckConfigResponse; the
     * same non-null rule holds for the four IDs.
     */
    public int setConfig(final String tenantId, final String siteId, final String meshId, final String deviceId,
                         final String applicationCode, final String meshType, final Integer multiple, final Integer repeats,
                         TuningSetConfigRequest body,
                         final RequestSentListener requestListener,
                         final TuningAckConfigResponseListener ackListener) {

        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        final String cncURL = Config.getCncUrl();

        // Only the last path segment differs from getStats; the placeholders are filled the same
        // way.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tuning/messages/set_config".replaceAll("\\{format\\}", "json");
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{site_id\\}", apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{device_id\\}", apiInvoker.encodeParam(deviceId.toString()));

        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Query parameters are optional and added only when non-null, so a call with all three
        // null sends an empty query map.
        if ((meshType != null) && (!"null".equals(meshType))) {
            queryParams.put("mesh_type", meshType);
        }
        if ((multiple != null) && (!"null".equals(multiple.toString()))) {
            queryParams.put("multiple", multiple.toString());
        }
        if ((repeats != null) && (!"null".equals(repeats.toString()))) {
            queryParams.put("repeats", repeats.toString());
        }

        // Sent on every call, next to the fixed Accept header built on the following line.
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        final String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        final boolean isAckRequested = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
        final boolean isAckPresent = (queryParams.get("ack") != null);
        // Evaluates to false unless multiple is greater than 1, so a single request and an
        // unspecified count are treated alike by the link handler.
        final Boolean isMultipleRequest = multiple != null && multiple > 1;
        return apiInvoker.invokeApi(cncURL, path, "POST", queryParams, body, headerParams, accept, new ApiInvoker.ApiCallback() {
            @Override
            public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                ErrorResponse errorObject = null;

                if (null != apiResponse.errorBody) {
                    errorObject = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                }

                // Only 0x00C8 and 0x00CA are success; each inner branch below calls the request
                // listener with code 0 or the ack listener, but never both with a result in the
                // same step.
                if (apiResponse.status == 0x00C8 || apiResponse.status == 0x00CA) {
                    if (isAckPresent && !isAckRequested) {
                        if (requestListener != null) {
                            requestListener.onRequestSent(0, apiResponse.seqNo, errorObject);
                        }
                    } else if (apiResponse.status == 0x00CA) {
                        // Sending is confirmed before the link is parsed, so the request listener
                        // is called even if the ResponseLink body cannot be read.
                        if (requestListener != null) {
                            requestListener.onRequestSent(0, apiResponse.seqNo, errorObject);
                        }

                        try {
                            com.calterex.internal.mesh.client.api.model.ResponseLink responseLink = (com.calterex.internal.mesh.client.api.model.ResponseLink) ApiInvoker.deserialize(apiResponse.body, "", com.calterex.internal.mesh.client.api.model.ResponseLink.class);
                            final ErrorResponse errorObj = errorObject;
                            // The headers map passed here is the same one sent on the first
                            // request, so the follow-up carries the same application code and
                            // Accept value.
                            ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncURL, accept, headerParams, isMultipleRequest, responseLink, apiResponse.seqNo, new ApiInvoker.ApiCallback() {
                                @Override
                                public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                                    // A follow-up that is not 0x00C8 passes its status and a null
                                    // response, so the ack listener must check the code before
                                    // using the result.
                                    if (apiResponse.status == 0x00C8) {
                                        try {
                                            TuningAckConfigResponse response = (TuningAckConfigResponse) ApiInvoker.deserialize(apiResponse.body, "", TuningAckConfigResponse.class);
                                            if (ackListener != null) {
                                                ackListener.onAckReceived(response, 0, apiResponse.seqNo, errorObj);
                                            }
                                        } catch (ApiException e) {
                                            throw e;
                                        }
                                    } else {
                                        if (ackListener != null) {
                                            ackListener.onAckReceived(null, apiResponse.status, apiResponse.seqNo, errorObj);
                                        }
                                    }
                                }
                            });
                        } catch (ApiException e) {
                            throw e;
                        }
                    } else if (apiResponse.status == 0x00C8) {
                        try {
                            // The immediate 0x00C8 path: the config acknowledgment is in the first
                            // response, so no link is queued.
                            TuningAckConfigResponse response = (TuningAckConfigResponse) ApiInvoker.deserialize(apiResponse.body, "", TuningAckConfigResponse.class);
                            if (ackListener != null) {
                                ackListener.onAckReceived(response, 0, apiResponse.seqNo, errorObject);
                            }
                        } catch (ApiException e) {
                            throw e;
                        }
                    }

                } else {

                    // Any status other than 0x00C8 or 0x00CA lands here with that status as the
                    // code.
                    if (requestListener != null) {
                        requestListener.onRequestSent(apiResponse.status, apiResponse.seqNo, errorObject);
                    }
                }
            }
        });
    }
}
