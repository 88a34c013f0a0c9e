/*
 * Sends four beacon-proxy model commands to one device in a mesh and routes each outcome to two
 * caller-supplied listeners. Every method builds a REST path from four ids, adds optional
 * mesh_type, multiple and repeats query values, an application-code header and a fixed Accept
 * media type, hands them to ApiInvoker.invokeApi, and returns the number it gives back. A reply of
 * 200 carries the typed result directly. A reply of 202 carries a ResponseLink that
 * ResponseLinkHandler follows later, delivering the typed result through a second callback.
 * RequestSentListener hears send outcomes, and the ack listener receives decoded results.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BeaconProxyAddRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyCommandStatusDevicesAckListener;
import com.calterex.internal.mesh.client.api.model.BeaconProxyCommandStatusDevicesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevicesAckListener;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevicesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatusAckListener;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatusResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyRemoveRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so each call builds its own maps and callbacks and shares only what
 * ApiInvoker.getInstance and ResponseLinkHandler.getInstance hand back.
 */
public class BeaconProxyMessages {
    /**
     * Posts a BeaconProxyAddRequest to the add endpoint and returns invokeApi's request number.
     * Decoded results arrive on the listeners as BeaconProxyCommandStatusDevicesResponse. Either
     * listener may be null; each notification checks for null first and is dropped in that case.
     */
    public int addMessage(String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String mesh_type, Integer multiple, Integer repeats, BeaconProxyAddRequest payload, final RequestSentListener responseListener, final BeaconProxyCommandStatusDevicesAckListener ackListener) throws ApiException {
		   	final ApiInvoker invoker = ApiInvoker.getInstance();
	        // The base URL is read from Config on each call rather than kept here.
	        String basePath = Config.getCncUrl();

	        // create path and map variables
	        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/add".replaceAll("\\{format\\}","json");

	        // Each id must be non-null, because calling toString on null throws
	        // NullPointerException before any request is built. The invoker's encoded form of the
	        // id replaces the matching brace placeholder in the template.
	        path = path.replaceAll("\\{" + "tenant_id" + "\\}", invoker.encodeParam(tenantId.toString()));
	        path = path.replaceAll("\\{" + "site_id" + "\\}", invoker.encodeParam(siteId.toString()));
	        path = path.replaceAll("\\{" + "mesh_id" + "\\}", invoker.encodeParam(meshId.toString()));
	        path = path.replaceAll("\\{" + "device_id" + "\\}", invoker.encodeParam(deviceId.toString()));

	        
	        // query and header params
	        Map<String, String> queryParams = new HashMap<String, String>();
	        // Both maps are new for each call. headerParams is also captured by the callback
	        // below, which passes the same headers to the link handler on a 202.
	        Map<String, String> headerParams = new HashMap<String, String>();

	        // A null value or the literal text null leaves the mesh_type key out of the query
	        // entirely.
	        if(mesh_type !=null && !"null".equals(mesh_type.toString()))
	        	queryParams.put("mesh_type", mesh_type);
	        
	        // multiple is sent as a query value and is also used below to set the group flag. For
	        // example, 3 becomes multiple=3 in the query.
	        if(multiple !=null && !"null".equals(multiple.toString()))
	        	queryParams.put("multiple", multiple.toString());
	        
	        // repeats is forwarded as its decimal text, so 2 becomes the string 2.
	        if(repeats !=null && !"null".equals(repeats.toString()))
	        	queryParams.put("repeats", repeats.toString());
	        

	        
	        
	        // Put unconditionally, unlike the query values, so a null application code still
	        // creates a header entry.
	        headerParams.put("CsrmeshApplicationCode", applicationCode);

	        
	        // Removing mediaType= and both braces from the template leaves only the bare JSON
	        // media type. Here that string is the Accept header, the accept argument to invokeApi,
	        // and the value reused for link polling.
	        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}","");
	        headerParams.put("Accept", accept);
	           

	        
	        
	        // hasAck is true whenever the query holds an ack entry. ack additionally needs that
	        // entry to be exactly true, so ack=false would make the callback report the send and
	        // skip decoding the result.
	        boolean ack = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
	        boolean hasAck = queryParams.get("ack") != null;
	        
	        // Group flag for the link handler. multiple 3 gives true, while 1, 0 or null give
	        // false, because only a count above one counts as a group.
	        Boolean isGroup = multiple != null && multiple > 1;
	        // send request and receive response
	        final String requestAccept = accept;
	        // The payload becomes the POST body. The ApiCallback passed here is what turns the
	        // reply into listener calls, so the return value itself carries no response data.
	        int reqNum = invoker.invokeApi(basePath, path, "POST", queryParams, payload, headerParams, accept,
	                new ApiCallback() {

                        @Override
                        public void onResponse(ApiResponse response) throws ApiException {
                            // The error body is decoded before the status check so that every
                            // listener call, on both failure and success paths, can carry it. It
                            // stays null when the reply has no error body.
                            ErrorResponse errorResponse = null;
                            if (response.errorBody != null) {
                                errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                            }
                            
                            // Only 200 and 202 go on. Any other status, for example 404, is passed
                            // unchanged to the send listener with the decoded error, and the ack
                            // listener is not called for it.
                            switch (response.status) {
                                case 200:case 202:
                                    break;
                                default:
                                    if (responseListener != null)
                                        responseListener.onRequestSent(response.status, response.seqNo, errorResponse);
                                    return;
                            }
                            
                            // When acknowledgement was declined, success is reported as status 0
                            // and no body is decoded, even on a 202.
                            if (hasAck && !ack) {
                                if (responseListener != null)
                                    responseListener.onRequestSent(0, response.seqNo, errorResponse);
                            } else if (response.status == 202) {
                                // On 202 the send listener hears 0, meaning accepted, before the
                                // link is decoded. The actual result comes later through the
                                // handler.
                                if (responseListener != null)
                                    responseListener.onRequestSent(0, response.seqNo, errorResponse);
                                try {
                                        // If the body does not decode as a ResponseLink,
                                        // ApiException leaves the callback after the send listener
                                        // has already been told 0, and no polling is queued.
                                        ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
                                        // A final copy is needed because errorResponse is
                                        // reassigned after its declaration, so the inner callback
                                        // cannot capture it.
                                        final ErrorResponse eR = errorResponse;
                                        // The handler gets the first request's invoker, base URL,
                                        // Accept value and headers, together with the group flag,
                                        // the link and the original sequence number.
                                        ResponseLinkHandler.getInstance().enqueue(invoker, basePath, requestAccept, headerParams, isGroup, link, response.seqNo,
                                            new ApiCallback() {

                                                @Override
                                                public void onResponse(
                                                        ApiResponse response) throws ApiException {
                                                    
                                                    // In the followed reply, 200 gives the decoded
                                                    // result with status 0. Any other status reaches the
                                                    // ack listener with a null result, that status, and
                                                    // the error captured from the first reply.
                                                    if (response.status == 200) {
                                                        try {
                                                            BeaconProxyCommandStatusDevicesResponse res = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker
                                                                    .deserialize(response.body, "",
                                                                    		BeaconProxyCommandStatusDevicesResponse.class);
                                                            if (ackListener != null)
                                                                ackListener.onAckReceived(res, 0, response.seqNo, eR);
                                                        } catch (ApiException e) {
                                                            // Rethrowing lets a decoding failure leave the inner
                                                            // callback as ApiException rather than being
                                                            // swallowed.
                                                            throw e;
                                                        }
                                                    } else if (ackListener != null) {
                                                        // The sequence number here comes from the followed
                                                        // reply, not the first one.
                                                        ackListener.onAckReceived(null, response.status, response.seqNo, eR);
                                                    }
                                                }
                                            });
                                } catch (ApiException e) {
                                    throw e;
                                }
                            } else if (response.status == 200) {
                                try {
                                    BeaconProxyCommandStatusDevicesResponse res = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker
                                            .deserialize(response.body, "",
                                            		BeaconProxyCommandStatusDevicesResponse.class);
                                    if (ackListener != null)
                                        ackListener.onAckReceived(res, 0, response.seqNo, errorResponse);
                                } catch (ApiException e) {
                                    throw e;
                                }
                            }
                        }

                    });
	        // Returned so the caller can identify this request. Results come only through the
	        // listeners.
	        return reqNum;
	
		   
	}
    /**
     * Fetches the beacon-proxy device list with a body-less GET to get_devices. The flow matches
     * addMessage, except that results are typed as BeaconProxyDevicesResponse and the accept value
     * passed along is empty.
     */
    public int getDevices(String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String mesh_type, Integer multiple, Integer repeats, final RequestSentListener responseListener, final BeaconProxyDevicesAckListener ackListener) throws ApiException {
		   	final ApiInvoker invoker = ApiInvoker.getInstance();
	        String basePath = Config.getCncUrl();

	        // create path and map variables
	        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/get_devices".replaceAll("\\{format\\}","json");

	        // Same placeholder substitution as the POST methods, and a null id throws here as
	        // well.
	        path = path.replaceAll("\\{" + "tenant_id" + "\\}", invoker.encodeParam(tenantId.toString()));
	        path = path.replaceAll("\\{" + "site_id" + "\\}", invoker.encodeParam(siteId.toString()));
	        path = path.replaceAll("\\{" + "mesh_id" + "\\}", invoker.encodeParam(meshId.toString()));
	        path = path.replaceAll("\\{" + "device_id" + "\\}", invoker.encodeParam(deviceId.toString()));

	        
	        // query and header params
	        Map<String, String> queryParams = new HashMap<String, String>();
	        // Header map for this GET. It is later handed unchanged to the link handler if the
	        // reply is 202.
	        Map<String, String> headerParams = new HashMap<String, String>();

	        // Although this is a read, the same optional mesh_type, multiple and repeats values
	        // are forwarded under the same null rules.
	        if(mesh_type !=null && !"null".equals(mesh_type.toString()))
	        	queryParams.put("mesh_type", mesh_type);
	        
	        if(multiple !=null && !"null".equals(multiple.toString()))
	        	queryParams.put("multiple", multiple.toString());
	        
	        if(repeats !=null && !"null".equals(repeats.toString()))
	        	queryParams.put("repeats", repeats.toString());
	        

	        
	        
	        // The application code header is set whatever its value, matching the POST methods.
	        headerParams.put("CsrmeshApplicationCode", applicationCode);

	        
	        // The stripped media type is stored only in the header map. The separate accept
	        // argument given to invokeApi and to the link handler is the empty requestAccept
	        // below.
	        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}",""));
	           

	        

	        
	        boolean ack = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
	        boolean hasAck = queryParams.get("ack") != null;
	        // multiple above one marks a group. For example, multiple 2 sets true and null sets
	        // false.
	        Boolean isGroup = multiple != null && multiple > 1;
	        // send request and receive response
	        final String requestAccept = "";
	        // No body is sent for GET, so the payload argument is null.
	        int reqNum = invoker.invokeApi(basePath, path, "GET", queryParams, null, headerParams, "",
	                new ApiCallback() {

                        @Override
                        public void onResponse(ApiResponse response) throws ApiException {
                            ErrorResponse errorResponse = null;
                            if (response.errorBody != null) {
                                // A reply without an error body leaves errorResponse null for
                                // every listener call below.
                                errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                            }
                            
                            // Statuses other than 200 and 202 end here with a single send-listener
                            // call carrying the raw status.
                            switch (response.status) {
                                case 200:case 202:
                                    break;
                                default:
                                    if (responseListener != null)
                                        responseListener.onRequestSent(response.status, response.seqNo, errorResponse);
                                    return;
                            }
                            
                            // With acknowledgement declined, only status 0 goes to the send
                            // listener and the device list is not decoded.
                            if (hasAck && !ack) {
                                if (responseListener != null)
                                    responseListener.onRequestSent(0, response.seqNo, errorResponse);
                            } else if (response.status == 202) {
                                // For 202 the send listener is told 0 before the link is parsed,
                                // so that call happens even if parsing then fails.
                                if (responseListener != null)
                                    responseListener.onRequestSent(0, response.seqNo, errorResponse);
                                try {
                                        ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
                                        // Final copy of the first reply's error so the polling
                                        // callback can capture it.
                                        final ErrorResponse eR = errorResponse;
                                        // The empty requestAccept goes to the handler here, while
                                        // headerParams still holds the Accept header built above.
                                        ResponseLinkHandler.getInstance().enqueue(invoker, basePath, requestAccept, headerParams, isGroup, link, response.seqNo,
                                            new ApiCallback() {

                                                @Override
                                                public void onResponse(
                                                        ApiResponse response) throws ApiException {
                                                    
                                                    // A 200 from the followed link is decoded as
                                                    // BeaconProxyDevicesResponse and reported with
                                                    // status 0.
                                                    if (response.status == 200) {
                                                        try {
                                                            BeaconProxyDevicesResponse res = (BeaconProxyDevicesResponse) ApiInvoker
                                                                    .deserialize(response.body, "",
                                                                    		BeaconProxyDevicesResponse.class);
                                                            if (ackListener != null)
                                                                ackListener.onAckReceived(res, 0, response.seqNo, eR);
                                                        } catch (ApiException e) {
                                                            throw e;
                                                        }
                                                    } else if (ackListener != null) {
                                                        // A non-200 followed reply gives the ack listener a
                                                        // null list and the failing status.
                                                        ackListener.onAckReceived(null, response.status, response.seqNo, eR);
                                                    }
                                                }
                                            });
                                } catch (ApiException e) {
                                    throw e;
                                }
                            } else if (response.status == 200) {
                                try {
                                    // A direct 200 decodes the list immediately, and only the ack
                                    // listener is told.
                                    BeaconProxyDevicesResponse res = (BeaconProxyDevicesResponse) ApiInvoker
                                            .deserialize(response.body, "",
                                            		BeaconProxyDevicesResponse.class);
                                    if (ackListener != null)
                                        ackListener.onAckReceived(res, 0, response.seqNo, errorResponse);
                                } catch (ApiException e) {
                                    // Decoding failures propagate to whoever invoked this
                                    // callback.
                                    throw e;
                                }
                            }
                        }

                    });
	        // Only the request number is returned. The device list itself arrives through
	        // ackListener.
	        return reqNum;
	
		   
	}
    /**
     * Reads the proxy's status with a GET to get_status and gives BeaconProxyProxyStatusResponse
     * results to its ack listener. Apart from the endpoint and result type, it runs like
     * getDevices.
     */
    public int getProxyStatus(String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String mesh_type, Integer multiple, Integer repeats, final RequestSentListener responseListener, final BeaconProxyProxyStatusAckListener ackListener) throws ApiException {
		   	final ApiInvoker invoker = ApiInvoker.getInstance();
	        String basePath = Config.getCncUrl();

	        // create path and map variables
	        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/get_status".replaceAll("\\{format\\}","json");

	        // Ids go through the invoker's encoding before substitution, and a null id throws
	        // NullPointerException.
	        path = path.replaceAll("\\{" + "tenant_id" + "\\}", invoker.encodeParam(tenantId.toString()));
	        path = path.replaceAll("\\{" + "site_id" + "\\}", invoker.encodeParam(siteId.toString()));
	        path = path.replaceAll("\\{" + "mesh_id" + "\\}", invoker.encodeParam(meshId.toString()));
	        path = path.replaceAll("\\{" + "device_id" + "\\}", invoker.encodeParam(deviceId.toString()));

	        
	        // query and header params
	        Map<String, String> queryParams = new HashMap<String, String>();
	        // Header map shared with the callback and, on a 202, with the link handler.
	        Map<String, String> headerParams = new HashMap<String, String>();

	        // Optional query values follow the same rule: null or the text null omits the key.
	        if(mesh_type !=null && !"null".equals(mesh_type.toString()))
	        	queryParams.put("mesh_type", mesh_type);
	        
	        if(multiple !=null && !"null".equals(multiple.toString()))
	        	queryParams.put("multiple", multiple.toString());
	        
	        if(repeats !=null && !"null".equals(repeats.toString()))
	        	queryParams.put("repeats", repeats.toString());
	        

	        
	        
	        // Application code header, set even when the value is null.
	        headerParams.put("CsrmeshApplicationCode", applicationCode);

	        
	        // Accept header set from the stripped media type, while the accept argument passed
	        // onward below is empty.
	        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}",""));
	           

	        

	        
	        boolean ack = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
	        boolean hasAck = queryParams.get("ack") != null;
	        // Group flag for link polling, true only for multiple greater than one. For example, 5
	        // gives true.
	        Boolean isGroup = multiple != null && multiple > 1;
	        // send request and receive response
	        final String requestAccept = "";
	        // GET with no body. The request number is returned to the caller below.
	        int reqNum = invoker.invokeApi(basePath, path, "GET", queryParams, null, headerParams, "",
	                new ApiCallback() {

                        @Override
                        public void onResponse(ApiResponse response) throws ApiException {
                            ErrorResponse errorResponse = null;
                            if (response.errorBody != null) {
                                // Any error body is decoded first so both listeners can receive
                                // it.
                                errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                            }
                            
                            // Failures other than 200 and 202 go only to the send listener, with
                            // their raw status.
                            switch (response.status) {
                                case 200:case 202:
                                    break;
                                default:
                                    if (responseListener != null)
                                        responseListener.onRequestSent(response.status, response.seqNo, errorResponse);
                                    return;
                            }
                            
                            // Declined acknowledgement reports 0 and decodes nothing.
                            if (hasAck && !ack) {
                                if (responseListener != null)
                                    responseListener.onRequestSent(0, response.seqNo, errorResponse);
                            } else if (response.status == 202) {
                                // On 202, acceptance is reported as 0 before the status is fetched
                                // through the link.
                                if (responseListener != null)
                                    responseListener.onRequestSent(0, response.seqNo, errorResponse);
                                try {
                                        ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
                                        final ErrorResponse eR = errorResponse;
                                        // The follow-up is queued with the first request's
                                        // settings and sequence number, and the callback below
                                        // decodes the status it returns.
                                        ResponseLinkHandler.getInstance().enqueue(invoker, basePath, requestAccept, headerParams, isGroup, link, response.seqNo,
                                            new ApiCallback() {

                                                @Override
                                                public void onResponse(
                                                        ApiResponse response) throws ApiException {
                                                    
                                                    // A 200 from the followed link carries the proxy
                                                    // status, reported with status 0 and the first
                                                    // reply's error.
                                                    if (response.status == 200) {
                                                        try {
                                                            BeaconProxyProxyStatusResponse res = (BeaconProxyProxyStatusResponse) ApiInvoker
                                                                    .deserialize(response.body, "",
                                                                    		BeaconProxyProxyStatusResponse.class);
                                                            if (ackListener != null)
                                                                ackListener.onAckReceived(res, 0, response.seqNo, eR);
                                                        } catch (ApiException e) {
                                                            throw e;
                                                        }
                                                    } else if (ackListener != null) {
                                                        // Otherwise the ack listener gets a null status
                                                        // object and the followed reply's status code.
                                                        ackListener.onAckReceived(null, response.status, response.seqNo, eR);
                                                    }
                                                }
                                            });
                                } catch (ApiException e) {
                                    throw e;
                                }
                            } else if (response.status == 200) {
                                try {
                                    // A direct 200 carries the proxy status at once and skips the
                                    // send listener.
                                    BeaconProxyProxyStatusResponse res = (BeaconProxyProxyStatusResponse) ApiInvoker
                                            .deserialize(response.body, "",
                                            		BeaconProxyProxyStatusResponse.class);
                                    if (ackListener != null)
                                        ackListener.onAckReceived(res, 0, response.seqNo, errorResponse);
                                } catch (ApiException e) {
                                    throw e;
                                }
                            }
                        }

                    });
	        // The status itself is delivered only through ackListener, not through this return
	        // value.
	        return reqNum;
	
		   
	}
    /**
     * Posts a BeaconProxyRemoveRequest to the remove endpoint. It shares addMessage's result type
     * and listener type, so one BeaconProxyCommandStatusDevicesAckListener can handle replies to
     * both commands.
     */
    public int removeMessage(String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String mesh_type, Integer multiple, Integer repeats, BeaconProxyRemoveRequest payload, final RequestSentListener responseListener, final BeaconProxyCommandStatusDevicesAckListener ackListener) throws ApiException {
		   	final ApiInvoker invoker = ApiInvoker.getInstance();
	        String basePath = Config.getCncUrl();

	        // create path and map variables
	        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/remove".replaceAll("\\{format\\}","json");

	        // Each id is encoded and substituted in turn, and none may be null.
	        path = path.replaceAll("\\{" + "tenant_id" + "\\}", invoker.encodeParam(tenantId.toString()));
	        path = path.replaceAll("\\{" + "site_id" + "\\}", invoker.encodeParam(siteId.toString()));
	        path = path.replaceAll("\\{" + "mesh_id" + "\\}", invoker.encodeParam(meshId.toString()));
	        path = path.replaceAll("\\{" + "device_id" + "\\}", invoker.encodeParam(deviceId.toString()));

	        
	        // query and header params
	        Map<String, String> queryParams = new HashMap<String, String>();
	        // Header map reused for polling if the reply is 202.
	        Map<String, String> headerParams = new HashMap<String, String>();

	        // mesh_type is added only when it is present and not the text null.
	        if(mesh_type !=null && !"null".equals(mesh_type.toString()))
	        	queryParams.put("mesh_type", mesh_type);
	        
	        // A non-null multiple is always added, and below it also sets the group flag.
	        if(multiple !=null && !"null".equals(multiple.toString()))
	        	queryParams.put("multiple", multiple.toString());
	        
	        if(repeats !=null && !"null".equals(repeats.toString()))
	        	queryParams.put("repeats", repeats.toString());
	        

	        
	        
	        // The application code header is set unconditionally.
	        headerParams.put("CsrmeshApplicationCode", applicationCode);

	        
	        // Same stripped media type as addMessage, used for the header, for invokeApi and for
	        // link polling alike.
	        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}","");
	        headerParams.put("Accept", accept);
	           

	        
	        
	        boolean ack = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
	        boolean hasAck = queryParams.get("ack") != null;
	        
	        // For example, multiple 4 marks a group removal, and null marks a single-target one.
	        Boolean isGroup = multiple != null && multiple > 1;
	        // send request and receive response
	        final String requestAccept = accept;
	        // The removal request becomes the POST body, and the callback below interprets the
	        // reply.
	        int reqNum = invoker.invokeApi(basePath, path, "POST", queryParams, payload, headerParams, accept,
	                new ApiCallback() {

                        @Override
                        public void onResponse(ApiResponse response) throws ApiException {
                            ErrorResponse errorResponse = null;
                            if (response.errorBody != null) {
                                // The error body is decoded once here and shared by every listener
                                // call that follows.
                                errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                            }
                            
                            // Any status besides 200 and 202 is reported as it is, and the ack
                            // listener stays silent.
                            switch (response.status) {
                                case 200:case 202:
                                    break;
                                default:
                                    if (responseListener != null)
                                        responseListener.onRequestSent(response.status, response.seqNo, errorResponse);
                                    return;
                            }
                            
                            // With acknowledgement declined, the removal is reported as sent with
                            // status 0 and no result is decoded.
                            if (hasAck && !ack) {
                                if (responseListener != null)
                                    responseListener.onRequestSent(0, response.seqNo, errorResponse);
                            } else if (response.status == 202) {
                                // On 202 the send listener first hears 0, then the link in the
                                // body is followed for the outcome.
                                if (responseListener != null)
                                    responseListener.onRequestSent(0, response.seqNo, errorResponse);
                                try {
                                        ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
                                        final ErrorResponse eR = errorResponse;
                                        // The handler reuses the original Accept value, headers,
                                        // group flag and sequence number for the follow-up.
                                        ResponseLinkHandler.getInstance().enqueue(invoker, basePath, requestAccept, headerParams, isGroup, link, response.seqNo,
                                            new ApiCallback() {

                                                @Override
                                                public void onResponse(
                                                        ApiResponse response) throws ApiException {
                                                    
                                                    // A followed 200 is decoded into the same
                                                    // command-status type that addMessage uses.
                                                    if (response.status == 200) {
                                                        try {
                                                            BeaconProxyCommandStatusDevicesResponse res = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker
                                                                    .deserialize(response.body, "",
                                                                    		BeaconProxyCommandStatusDevicesResponse.class);
                                                            if (ackListener != null)
                                                                ackListener.onAckReceived(res, 0, response.seqNo, eR);
                                                        } catch (ApiException e) {
                                                            throw e;
                                                        }
                                                    } else if (ackListener != null) {
                                                        // A failed follow-up reaches the ack listener with a
                                                        // null result and its status.
                                                        ackListener.onAckReceived(null, response.status, response.seqNo, eR);
                                                    }
                                                }
                                            });
                                } catch (ApiException e) {
                                    throw e;
                                }
                            } else if (response.status == 200) {
                                try {
                                    // A direct 200 gives the decoded result to the ack listener
                                    // only.
                                    BeaconProxyCommandStatusDevicesResponse res = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker
                                            .deserialize(response.body, "",
                                            		BeaconProxyCommandStatusDevicesResponse.class);
                                    if (ackListener != null)
                                        ackListener.onAckReceived(res, 0, response.seqNo, errorResponse);
                                } catch (ApiException e) {
                                    throw e;
                                }
                            }
                        }

                    });
	        // The request number lets the caller identify this removal, and outcomes come through
	        // the listeners.
	        return reqNum;
	
		   
	}
}
