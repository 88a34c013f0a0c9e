package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceStateResponse;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceStateResponseListener;
import com.calterex.internal.mesh.client.api.model.ObjectTransferRequest;
import com.calterex.internal.mesh.client.api.model.ObjectTransferedAckListener;
import com.calterex.internal.mesh.client.api.model.ObjectTransferedResponse;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponse;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponseListener;
import com.calterex.internal.mesh.client.api.model.RegisterResponseOpcodesRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls against the Config.getConfigUrl() base. Each method POSTs, reports the immediate outcome
 * to a RequestSentListener and the parsed result to a typed ack listener, and hands 202 replies to
 * ResponseLinkHandler so a later 200 can be delivered.
 */
public class MeshCommandApi {

    /**
     * Asks the server for the blacklist state of one device. Every id goes into the path, so a
     * null tenantId, siteId, meshId or deviceId throws NullPointerException from toString() before
     * anything is sent. Either listener may be null; every call to them is guarded.
     */
    public int blacklistDeviceState(String csrmeshApplicationCode,
                                    String tenantId,
                                    String siteId,
                                    String meshId,
                                    String deviceId,
                                    final RequestSentListener requestSentListener,
                                    final BlacklistDeviceStateResponseListener blacklistDeviceStateResponseListener) {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();

        // create path and map variables
        String configUrl = Config.getConfigUrl();
        // The placeholders are filled by the replaceAll calls below, e.g. tenantId "t1" gives
        // "/blacklist/tenants/t1/sites/...". Each encoded value is used as a regex replacement, so
        // a '$' or '\' in it would be read as a group reference or escape rather than copied.
        String requestPath = "/blacklist/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/state".replaceAll("\\{format\\}", "json");

        // query params
        final Map<String, String> queryParams = new HashMap<String, String>();

        // header params
        final Map<String, String> headerParams = new HashMap<String, String>();


        // path params
        requestPath = requestPath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString()));
        // path params
        requestPath = requestPath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString()));
        // path params
        requestPath = requestPath.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString()));
        // path params
        requestPath = requestPath.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.encodeParam(deviceId.toString()));


        // header params
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

        // Stripping "mediaType=" and the braces leaves "application/vnd.csrmesh.config.v1+json".
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // Same media type as Accept. It is passed even though postBody is null, and is reused for
        // the deferred follow-up request.
        String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // form params
        String postBody = null;
        // ask for an ack Response from the server
        boolean ack = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        // Both flags are read once, before the request is sent, so the callback sees queryParams
        // as they were at this point.
        boolean setAck = queryParams.get("ack") != null;

        try {
            // Always false when handed to ResponseLinkHandler.enqueue.
            final Boolean handled = false;
            // The int result comes from invokeApi; the callback below handles the reply for that
            // request's seqNo.
            return apiInvoker.invokeApi(configUrl, requestPath, "POST", queryParams, postBody, headerParams, contentType, new ApiCallback() {

                @Override
                public void onResponse(ApiResponse apiResponse) {
                    // proceed with deserialisation of the response.

                    ErrorResponse errorResponse = null;
                    // errorBody is parsed whatever the status, so a listener can get status 0
                    // together with a non-null errorResponse.
                    if (apiResponse.errorBody != null) {
                        errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                    }
                    // ensure the http status was as expected
                    if (apiResponse.status == 200 || apiResponse.status == 202) {
                        // Taken only when an "ack" query parameter was present and not "true". The
                        // sender is then told 0 and no body is parsed; otherwise the status
                        // decides below.
                        if (setAck && !ack) {

                            // we're not expecting an ack
                            if (requestSentListener != null) {
                                requestSentListener.onRequestSent(0, apiResponse.seqNo, errorResponse);
                            }

                        } else {
                            // A 200 goes straight to the ack listener with status 0, and
                            // requestSentListener is not called on this path.
                            if (apiResponse.status == 200) {
                                // our call was successfully acknowledged, now process the domain model from the server
                                try {

                                    // If deserialize throws ApiException, it leaves onResponse and
                                    // the ack listener is not called.
                                    BlacklistDeviceStateResponse responseData =
                                            (BlacklistDeviceStateResponse) ApiInvoker.deserialize(
                                                    ((ApiResponse) apiResponse).body, "", BlacklistDeviceStateResponse.class);
                                    if (blacklistDeviceStateResponseListener != null) {
                                        blacklistDeviceStateResponseListener.onAckReceived(responseData, 0, apiResponse.seqNo, errorResponse);
                                    }

                                } catch (ApiException ex) {
                                    // Rethrown unchanged to whatever invoked onResponse.
                                    throw ex;
                                }

                            } else if (apiResponse.status == 202) {

                                // the request was accepted: notify the user and handle the response in a deferred manner.
                                if (requestSentListener != null) {
                                    // The sender hears 0 before the ResponseLink is parsed, so a
                                    // later parse failure still leaves it holding a success
                                    // report.
                                    requestSentListener.onRequestSent(0, apiResponse.seqNo, errorResponse);
                                }
                                try {
                                    // The 202 body is read as a ResponseLink and queued with the
                                    // same URL, headers and content type. For a 202 the ack
                                    // listener is called only from the deferred callback.
                                    ResponseLink responseData
                                            = (ResponseLink) ApiInvoker.deserialize(((ApiResponse) apiResponse).body, "", ResponseLink.class);
                                    // Put our 202 into the queue and handle 200's in a deferred manner with a listener.
                                    // Please note, the encapsulation below precisely echos the above process (for a standard 200 response)
                                    // The only difference here is that we are encapsulating that above process and postponing its execution 
                                    // into the response queue.
                                    addToQueue(apiResponse.seqNo, ResponseLinkHandler.getInstance(), apiInvoker, configUrl, contentType, headerParams, handled, responseData, errorResponse);

                                } catch (ApiException ex) {
                                    throw ex;
                                }


                            }
                        }
                    } else {
                        // it wasnt an expected 200 or 202 response code from the server, inform the RequestSentListener [if it exists]
                        // and do NOT proceed with the deserialization of a vald response object.
                        if (requestSentListener != null) {
                            // Any other status, including other 2xx codes, goes to the sender
                            // unchanged, and the ack listener is never called for it.
                            requestSentListener.onRequestSent(apiResponse.status, apiResponse.seqNo, errorResponse);
                        }
                    }
                }

                // Queues the follow-up for a 202. seqNo and errorResponse are both taken from the
                // 202 reply.
                private void addToQueue(final int seqNo, ResponseLinkHandler responseQueue, final ApiInvoker apiInvoker, final String configUrl, final String contentType, final Map<String, String> headerParams, final Boolean handled, final ResponseLink responseLink, final ErrorResponse errorResponse) {

                    // The callback below fires when the queue delivers the follow-up reply. That
                    // reply's errorBody is not parsed.
                    responseQueue.enqueue(apiInvoker, configUrl, contentType, headerParams, handled, responseLink, seqNo, new ApiInvoker.ApiCallback() {

                        @Override
                        public void onResponse(ApiResponse apiResponse) {

                            // Only a 200 carries result data. Any other status reaches the ack
                            // listener with null data and that status.
                            if (apiResponse.status == 200) {
                                try {

                                    BlacklistDeviceStateResponse responseData =
                                            (BlacklistDeviceStateResponse) ApiInvoker.deserialize(
                                                    ((ApiResponse) apiResponse).body, "", BlacklistDeviceStateResponse.class);
                                    if (blacklistDeviceStateResponseListener != null) {

                                        // errorResponse here is still the one from the original
                                        // 202 reply.
                                        blacklistDeviceStateResponseListener.onAckReceived(responseData, 0, apiResponse.seqNo, errorResponse);
                                    }

                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            } else {
                                if (blacklistDeviceStateResponseListener != null) {

                                    // A non-zero status with null data marks a failed follow-up.
                                    blacklistDeviceStateResponseListener.onAckReceived(null, apiResponse.status, apiResponse.seqNo, errorResponse);
                                }

                            }



                        }


                    });

                }
            }
            );
        } catch (ApiException ex) {
            // ApiException from invokeApi itself reaches the caller unchanged.
            throw ex;
        }


    }




    /** Transfer Objects to the mesh network
	 * 
	 * @param csrmeshApplicationCode
	 * @param tenantId
	 * @param siteId
	 * @param meshId
	 * @param objectTransferRequest
	 * @param requestSentListener - allows handlers to respond to the synchronous return from the server indicating whether the request was successfully sent or not.  Note, this listener must check errorResponse (and in some cases the status code?) for details when the server has already handled and processed the request e.g. a bad json request would be so handled.
	 * @param objectTransferedAckListener (not explicitly required for object transfer)  To handle the asynchronous response from the server including error details if the request could not be successfully propogated to the device
	 * @return int value of the internal index for the request for a particular "seqNo".
	 */
    public int transferObject(String csrmeshApplicationCode,
                              String tenantId,
                              String siteId,
                              String meshId,
                              ObjectTransferRequest objectTransferRequest,
                              final RequestSentListener requestSentListener,
                              final ObjectTransferedAckListener objectTransferedAckListener) {



        // Same flow as blacklistDeviceState, but objectTransferRequest is the POST body and the
        // path has no device id.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();

        // create path and map variables
        String configUrl = Config.getConfigUrl();
        // E.g. meshId "m1" turns "{mesh_id}" into ".../meshes/m1". The regex-replacement rule for
        // encoded ids applies here too.
        String requestPath = "/objecttransfer/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}".replaceAll("\\{format\\}", "json");

        // query params
        final Map<String, String> queryParams = new HashMap<String, String>();

        // header params
        final Map<String, String> headerParams = new HashMap<String, String>();


        // path params
        requestPath = requestPath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString()));
        // path params
        requestPath = requestPath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString()));
        // path params
        requestPath = requestPath.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString()));


        // header params
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

        // Results in "application/vnd.csrmesh.config.v1+json".
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // Content type of the serialized objectTransferRequest, also reused for the deferred
        // request.
        String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // ask for an ack Response from the server
        boolean ack = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        // setAck is true only if queryParams holds an "ack" entry at this point.
        boolean setAck = queryParams.get("ack") != null;


        try {
            // Passed to enqueue as false for every 202.
            final Boolean handled = false;
            // objectTransferRequest is handed to invokeApi as the request body.
            return apiInvoker.invokeApi(configUrl, requestPath, "POST", queryParams, objectTransferRequest, headerParams, contentType, new ApiCallback() {

                @Override
                public void onResponse(ApiResponse apiResponse) {

                // proceed with deserialisation of the response.

                ErrorResponse errorResponse = null;
                // Parsed even on 200 or 202, so an errorResponse can accompany a success status.
                if (apiResponse.errorBody != null) {
                    errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                }
                // ensure the http status was as expected
                if (apiResponse.status == 200 || apiResponse.status == 202) {
                    if (setAck && !ack) {

                        // we're not expecting an ack
                        if (requestSentListener != null) {
                            requestSentListener.onRequestSent(0, apiResponse.seqNo, errorResponse);
                        }

                    } else {
                        // Synchronous result: the ObjectTransferedResponse goes to the ack
                        // listener with status 0.
                        if (apiResponse.status == 200) {
                            // our call was successfully acknowledged, now process the domain model from the server
                            try {

                                ObjectTransferedResponse responseData =
                                        (ObjectTransferedResponse) ApiInvoker.deserialize(
                                        ((ApiResponse) apiResponse).body, "", ObjectTransferedResponse.class);
                                if (objectTransferedAckListener != null) {
                                    objectTransferedAckListener.onAckReceived(responseData, 0, apiResponse.seqNo, errorResponse);
                                }

                            } catch (ApiException ex) {
                                throw ex;
                            }

                        } else if (apiResponse.status == 202) {

                            // the request was accepted: notify the user and handle the response in a deferred manner.
                            if (requestSentListener != null) {
                                // The sender is told 0 before the ResponseLink is parsed.
                                requestSentListener.onRequestSent(0, apiResponse.seqNo, errorResponse);
                            }
                            try {
                                // For a 202, objectTransferedAckListener is called only from the
                                // deferred callback in addToQueue.
                                ResponseLink responseData
                                        = (ResponseLink) ApiInvoker.deserialize(((ApiResponse) apiResponse).body, "", ResponseLink.class);
                                // Put our 202 into the queue and handle 200's in a deferred manner with a listener.
                                // Please note, the encapsulation below precisely echos the above process (for a standard 200 response)
                                // The only difference here is that we are encapsulating that above process and postponing its execution 
                                // into the response queue.
                                addToQueue(apiResponse.seqNo, ResponseLinkHandler.getInstance(), apiInvoker, configUrl, contentType, headerParams, handled, responseData, errorResponse);

                            } catch (ApiException ex) {
                                throw ex;
                            }


                        }
                    }
                } else {
                    // it wasnt an expected 200 or 202 response code from the server, inform the RequestSentListener [if it exists]
                    // and do NOT proceed with the deserialization of a vald response object.
                    if (requestSentListener != null) {
                        // The status is reported as received, and no body is parsed on this path.
                        requestSentListener.onRequestSent(apiResponse.status, apiResponse.seqNo, errorResponse);
                    }
                }
                }

                // Same queueing as in blacklistDeviceState, typed for ObjectTransferedResponse.
                private void addToQueue(final int seqNo, ResponseLinkHandler responseQueue, final ApiInvoker apiInvoker, final String configUrl, final String contentType, final Map<String, String> headerParams, final Boolean handled, final ResponseLink responseLink, final ErrorResponse errorResponse) {

                    responseQueue.enqueue(apiInvoker, configUrl, contentType, headerParams, handled, responseLink, seqNo, new ApiInvoker.ApiCallback() {

                        @Override
                        public void onResponse(ApiResponse apiResponse) {

                            // Only a 200 is parsed; other statuses give null data.
                            if (apiResponse.status == 200) {
                                try {

                                    ObjectTransferedResponse responseData =
                                               (ObjectTransferedResponse) ApiInvoker.deserialize(
                                            ((ApiResponse) apiResponse).body, "", ObjectTransferedResponse.class);
                                    if (objectTransferedAckListener != null) {

                                        // errorResponse comes from the 202 reply, not from this
                                        // one.
                                        objectTransferedAckListener.onAckReceived(responseData, 0, apiResponse.seqNo, errorResponse);
                                    }

                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            } else {
                                if (objectTransferedAckListener != null) {

                                    // The failure is reported with the deferred status and null
                                    // data.
                                    objectTransferedAckListener.onAckReceived(null, apiResponse.status, apiResponse.seqNo, errorResponse);
                                }

                            }



                        }


                    });

                }
            }
            );
        } catch (ApiException ex) {
            // Rethrown unchanged.
            throw ex;
        }

    }
    
	/** Register to receive response opcodes
	 * 
	 * @param csrmeshApplicationCode
	 * @param tenantId
	 * @param siteId
	 * @param meshId
	 * @param registerResponseOpcodesRequest
	 * @param requestSentListener - allows handlers to respond to the synchronous return from the server indicating whether the request was successfully sent or not.  Note, this listener must check errorResponse (and in some cases the status code?) for details when the server has already handled and processed the request e.g. a bad json request would be so handled.
	 * @param registerRespOpcodesResponseListener (not explicitly required for registering opcodes)  To handle the asynchronous response from the server including error details if the request could not be successfully propogated to the device
	 * @return int value of the internal index for the request for a particular "seqNo".
	 */
    public int registerRespOpcodes(String csrmeshApplicationCode,
                                   String tenantId,
                                   String siteId,
                                   String meshId,
                                   RegisterResponseOpcodesRequest registerResponseOpcodesRequest,
                                   final RequestSentListener requestSentListener,
                                   final RegisterRespOpcodesResponseListener registerRespOpcodesResponseListener) {
        // Same flow as transferObject, with a RegisterResponseOpcodesRequest body posted to the
        // mesh's "/opcode" path.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();

        // create path and map variables
        String configUrl = Config.getConfigUrl();
        // This path starts directly at "/tenants", e.g. "/tenants/t1/sites/s1/meshes/m1/opcode".
        String requestPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/opcode".replaceAll("\\{format\\}", "json");

        // query params
        final Map<String, String> queryParams = new HashMap<String, String>();

        // header params
        final Map<String, String> headerParams = new HashMap<String, String>();


        // path params
        requestPath = requestPath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString()));
        // path params
        requestPath = requestPath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString()));
        // path params
        requestPath = requestPath.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString()));


        // header params
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // The same media type serves the request body and the deferred request.
        String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // ask for an ack Response from the server
        boolean ack = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        boolean setAck = queryParams.get("ack") != null;


        try {
            final Boolean handled = false;
            // Listener calls follow the same status rules as blacklistDeviceState.
            return apiInvoker.invokeApi(configUrl, requestPath, "POST", queryParams, registerResponseOpcodesRequest, headerParams, contentType, new ApiCallback() {

                @Override
                public void onResponse(ApiResponse apiResponse) {
                // proceed with deserialisation of the response.

                ErrorResponse errorResponse = null;
                if (apiResponse.errorBody != null) {
                    errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                }
                // ensure the http status was as expected
                if (apiResponse.status == 200 || apiResponse.status == 202) {
                    if (setAck && !ack) {

                        // we're not expecting an ack
                        if (requestSentListener != null) {
                            requestSentListener.onRequestSent(0, apiResponse.seqNo, errorResponse);
                        }

                    } else {
                        // On a 200 the RegisterRespOpcodesResponse goes to the ack listener with
                        // status 0.
                        if (apiResponse.status == 200) {
                            // our call was successfully acknowledged, now process the domain model from the server
                            try {

                                RegisterRespOpcodesResponse responseData =
                                        (RegisterRespOpcodesResponse) ApiInvoker.deserialize(
                                        ((ApiResponse) apiResponse).body, "", RegisterRespOpcodesResponse.class);
                                if (registerRespOpcodesResponseListener != null) {
                                    registerRespOpcodesResponseListener.onAckReceived(responseData, 0, apiResponse.seqNo, errorResponse);
                                }

                            } catch (ApiException ex) {
                                throw ex;
                            }

                        } else if (apiResponse.status == 202) {

                            // the request was accepted: notify the user and handle the response in a deferred manner.
                            if (requestSentListener != null) {
                                // The sender is notified before the ResponseLink is parsed.
                                requestSentListener.onRequestSent(0, apiResponse.seqNo, errorResponse);
                            }
                            try {
                                ResponseLink responseData
                                        = (ResponseLink) ApiInvoker.deserialize(((ApiResponse) apiResponse).body, "", ResponseLink.class);
                                // Put our 202 into the queue and handle 200's in a deferred manner with a listener.
                                // Please note, the encapsulation below precisely echos the above process (for a standard 200 response)
                                // The only difference here is that we are encapsulating that above process and postponing its execution 
                                // into the response queue.
                                addToQueue(apiResponse.seqNo, ResponseLinkHandler.getInstance(), apiInvoker, configUrl, contentType, headerParams, handled, responseData, errorResponse);

                            } catch (ApiException ex) {
                                throw ex;
                            }


                        }
                    }
                } else {
                    // it wasnt an expected 200 or 202 response code from the server, inform the RequestSentListener [if it exists]
                    // and do NOT proceed with the deserialization of a vald response object.
                    if (requestSentListener != null) {
                        // A status other than 200 or 202 goes only to the sender.
                        requestSentListener.onRequestSent(apiResponse.status, apiResponse.seqNo, errorResponse);
                    }
                }
                }

                // seqNo and errorResponse are taken from the 202 reply.
                private void addToQueue(final int seqNo, ResponseLinkHandler responseQueue, final ApiInvoker apiInvoker, final String configUrl, final String contentType, final Map<String, String> headerParams, final Boolean handled, final ResponseLink responseLink, final ErrorResponse errorResponse) {

                    responseQueue.enqueue(apiInvoker, configUrl, contentType, headerParams, handled, responseLink, seqNo, new ApiInvoker.ApiCallback() {

                        @Override
                        public void onResponse(ApiResponse apiResponse) {

                            // Any deferred status except 200 gives null data.
                            if (apiResponse.status == 200) {
                                try {

                                    RegisterRespOpcodesResponse responseData =
                                            (RegisterRespOpcodesResponse) ApiInvoker.deserialize(
                                            ((ApiResponse) apiResponse).body, "", RegisterRespOpcodesResponse.class);
                                    if (registerRespOpcodesResponseListener != null) {

                                        registerRespOpcodesResponseListener.onAckReceived(responseData, 0, apiResponse.seqNo, errorResponse);
                                    }

                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            } else {
                                if (registerRespOpcodesResponseListener != null) {

                                    registerRespOpcodesResponseListener.onAckReceived(null, apiResponse.status, apiResponse.seqNo, errorResponse);
                                }

                            }



                        }


                    });

                }
            }
            );
        } catch (ApiException ex) {
            // Rethrown unchanged.
            throw ex;
        }
    }
}
