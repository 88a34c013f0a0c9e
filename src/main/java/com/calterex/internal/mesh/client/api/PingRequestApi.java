/*
 * Sends a ping request message to one device in a mesh by POSTing the given PingRequestRequest to
 * a path built from the tenant, site, mesh and device ids. The server's answer is then routed to
 * two optional listeners. RequestSentListener hears about a failed status or, on 202, that the
 * request went out. PingResponseAckListener receives a PingResponseResponse, read either straight
 * from a 200 body or, after a 202, from the follow-up handed to ResponseLinkHandler. A listener
 * status of 0 marks success, and each listener call passes along the response's sequence number.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.PingRequestRequest;
import com.calterex.internal.mesh.client.api.model.PingResponseAckListener;
import com.calterex.internal.mesh.client.api.model.PingResponseResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

public class PingRequestApi {

	/**
	 * Returns the int that apiInvoker.invokeApi yields; the ping result itself reaches the caller
	 * only through the listeners. tenantId, siteId, meshId and deviceId must be non-null because
	 * toString is called on each. appCode becomes the CsrmeshApplicationCode header. meshType,
	 * multiple and repeats are sent as query parameters only when non-null.
	 */
	public int sendPingRequest(String tenantId, String siteId, String meshId,
            String deviceId, String appCode, String meshType, Integer multiple,
            Integer repeats, PingRequestRequest request, final RequestSentListener requestListener, final PingResponseAckListener ackListener) throws ApiException {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String cncUrl = Config.getCncUrl();
        Object postBody = request;

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/ping/messages/request".replaceAll("\\{format\\}","json");
        // Each id goes through apiInvoker.encodeParam before it replaces its placeholder. A null
        // id throws NullPointerException here, before any request is made.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{site_id\\}", apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{device_id\\}", apiInvoker.encodeParam(deviceId.toString()));
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // A meshType equal to the literal text null is treated like a missing value, so no
        // mesh_type parameter is sent.
        if(meshType != null && !"null".equals(meshType))
        queryParams.put("mesh_type", meshType);
        if(multiple != null && !"null".equals(multiple.toString()))
        queryParams.put("multiple", multiple.toString());
        if(repeats != null && !"null".equals(repeats.toString()))
        queryParams.put("repeats", repeats.toString());

        headerParams.put("CsrmeshApplicationCode", appCode);
        // Removing the mediaType= prefix and both braces turns the template into
        // application/vnd.csrmesh.vd08r16+json. That string is sent as the Accept header and,
        // through accepts, becomes the accept value given to invokeApi and to ResponseLinkHandler.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

        String[] accepts = {
            "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","")
        };
        String accept = accepts.length > 0 ? accepts[0] : null;
        // a response is awaited unless ack was given and is not true
        final String accepted_ = accept;
        boolean ackExists = queryParams.get("ack") != null;
        final boolean ack = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        // mult is true only when more than one is asked for: multiple 3 gives true, while 1, 0, a
        // negative value or null gives false. It is passed to ResponseLinkHandler.enqueue for the
        // follow-up.
        Boolean mult = multiple != null && multiple > 1;
        try {
            // The anonymous callback reads the values captured at request time (listeners,
            // headerParams, accepted_, mult and the ack flags). This is why they are final or
            // effectively final.
            return apiInvoker.invokeApi(cncUrl, path, "POST", queryParams, postBody, headerParams, accepted_,
                                        new ApiInvoker.ApiCallback() {

                                        @Override
                                        public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                                            // When an error body is present, it is deserialized
                                            // once, up front, so that every listener call below,
                                            // including the deferred one, can hand it over. err
                                            // stays null when the server sent no error body.
                                            ErrorResponse err = apiResponse.errorBody != null ?
                                                (ErrorResponse) ApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class) : null;
                                            // Any status other than 200 or 202 counts as failure.
                                            // Only requestListener is told, with the raw status;
                                            // for example, a 404 becomes onRequestSent(404, seqNo,
                                            // err), and ackListener is not called.
                                            if(apiResponse.status != 200 && apiResponse.status != 202){
                                                if(requestListener != null){
                                                    requestListener.onRequestSent(apiResponse.status, apiResponse.seqNo, err);
                                                }
                                            }
                                            else if(ackExists && !ack){
                                                if(requestListener != null){
                                                    requestListener.onRequestSent(0, apiResponse.seqNo, err);
                                                }
                                            }
                                            else if(apiResponse.status == 202){
                                                //Async call
                                                //Call requestListener when the link is retrieved
                                                if(requestListener != null)
                                                    requestListener.onRequestSent(0, apiResponse.seqNo, err);

                                                try {
                                                    final ErrorResponse finalErr = err;
                                                    // On 202 the body is read as a ResponseLink rather
                                                    // than as a ping result. The link and the first
                                                    // response's seqNo are passed to
                                                    // ResponseLinkHandler, and the callback below
                                                    // delivers the answer it produces.
                                                    ResponseLink responseLink = (ResponseLink)ApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);
                                                    ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncUrl, accepted_, headerParams, mult, responseLink, apiResponse.seqNo, new ApiInvoker.ApiCallback() {
                                                        @Override
                                                        public void onResponse(ApiInvoker.ApiResponse resp) {
                                                            // Only a 200 from the follow-up is parsed as
                                                            // PingResponseResponse. The err handed on comes from
                                                            // the first response, not from resp.
                                                            if(resp.status == 200) {
                                                                try {
                                                                    PingResponseResponse obj = (PingResponseResponse)ApiInvoker.deserialize(resp.body, "", PingResponseResponse.class);
                                                                    PingResponseAckListener delegate = ackListener;
                                                                    if(delegate != null) {
                                                                        delegate.onAckReceived(obj, 0, resp.seqNo, finalErr);
                                                                    }
                                                                }
                                                                catch (ApiException ex) {
                                                                    throw ex;
                                                                }
                                                            }
                                                            else {
                                                                // Any other follow-up status reaches ackListener
                                                                // with a null result and that status.
                                                                PingResponseAckListener delegate = ackListener;
                                                                if(delegate != null) {
                                                                    delegate.onAckReceived(null, resp.status, resp.seqNo, finalErr);
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                                catch (ApiException ex) {
                                                    throw ex;
                                                }
                                            }
                                            else if(apiResponse.status == 200){
                                                //Ack call
                                                try {
                                                    // A direct 200 carries the ping result in its body,
                                                    // so ackListener gets it at once with status 0.
                                                    // requestListener is not called in this branch.
                                                    PingResponseResponse obj = (PingResponseResponse)ApiInvoker.deserialize(apiResponse.body, "", PingResponseResponse.class);
                                                    PingResponseAckListener delegate = ackListener;
                                                    if(delegate != null) {
                                                        delegate.onAckReceived(obj, 0, apiResponse.seqNo, err);
                                                    }
                                                }
                                                catch (ApiException ex) {
                                                    throw ex;
                                                }
                                            }
                                }
                            });
        }
        catch (ApiException ex) {
            // ApiException from invokeApi is rethrown unchanged to the caller of sendPingRequest.
            throw ex;
        }
    }
}
