/*
 * Wraps three power-model messages for one mesh device: reading the state, setting it from a
 * PowerSetStateRequest body, and toggling it. Each method builds a POST path from the ids,
 * collects optional query parameters and two headers, and calls apiInvoker.invokeApi with a
 * callback. The callback sorts the answer by status. A failure goes to RequestSentListener. A 200
 * body is parsed as PowerStateResponse for PowerStateResponseListener. A 202 body is parsed as a
 * ResponseLink and handed to ResponseLinkHandler, whose callback delivers the PowerStateResponse.
 * The set and toggle methods also take an ack flag; when it is false, success is reported to
 * RequestSentListener alone.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerStateResponse;
import com.calterex.internal.mesh.client.api.model.PowerStateResponseListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields. Each call takes ApiInvoker and ResponseLinkHandler from their getInstance
 * methods and reads the base URL from Config.getCncUrl when the call is made.
 */
public class PowerStateApi {

	/**
	 * Asks the device for its current power state and returns the int from invokeApi. The state
	 * itself arrives through the listeners. There is no ack parameter, so on a 200 or 202 the
	 * callback goes on to deliver a PowerStateResponse.
	 */
	public int getPowerState(String tenantId, String siteId, String meshId,
            String targetId, String appCode, String meshType, Integer multiple,
            Integer repeats, final RequestSentListener requestListener, final PowerStateResponseListener ackListener) throws ApiException {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String cncUrl = Config.getCncUrl();
        // The get_state message is POSTed with no body; only the path, query and headers carry the
        // request.
        Object postBody = null;

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/power/messages/get_state".replaceAll("\\{format\\}","json");
        // targetId fills the {device_id} placeholder. Every id must be non-null, since calling
        // toString on null throws NullPointerException before anything is sent.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{site_id\\}", apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{device_id\\}", apiInvoker.encodeParam(targetId.toString()));
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Each optional parameter is added only when non-null. For meshType, the literal text null
        // is skipped as well, so passing "null" sends no mesh_type.
        if(meshType != null && !"null".equals(meshType))
        queryParams.put("mesh_type", meshType);
        if(multiple != null && !"null".equals(multiple.toString()))
        queryParams.put("multiple", multiple.toString());
        if(repeats != null && !"null".equals(repeats.toString()))
        queryParams.put("repeats", repeats.toString());

        headerParams.put("CsrmeshApplicationCode", appCode);
        // After the three replacements, the header value is application/vnd.csrmesh.vd08r16+json;
        // the accepts entry below is built the same way.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

        String[] accepts = {
            "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","")
        };
        String accept = accepts.length > 0 ? accepts[0] : null;
        // a response is awaited unless ack was given and is not true
        final String accepted_ = accept;
        boolean ackExists = queryParams.get("ack") != null;
        final boolean ack = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        // With multiple 2 or more, mult is true. With null or anything up to 1, it is false. Only
        // the 202 follow-up uses it.
        Boolean mult = multiple != null && multiple > 1;
        try {
            // The int returned here comes straight from invokeApi. Status, seqNo and the parsed
            // state reach the caller only through the callback's listener calls.
            return apiInvoker.invokeApi(cncUrl, path, "POST", queryParams, postBody, headerParams, accepted_,
                                        new ApiInvoker.ApiCallback() {

                                        @Override
                                        public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                                            // err is built from the first response's error body,
                                            // or left null when there is none. The same object is
                                            // handed to whichever listener is called, including
                                            // the one called after a 202.
                                            ErrorResponse err = apiResponse.errorBody != null ?
                                                (ErrorResponse) ApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class) : null;                
                                            // The branches are tested in order and exactly one
                                            // runs for every status: failure first, then the
                                            // send-only case, then 202, then 200. Moving the
                                            // failure test lower would let a bad status fall into
                                            // parsing.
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

                                                // finalErr copies err into a final local so the
                                                // nested callback can capture it.
                                                try {
                                                    final ErrorResponse finalErr = err;
                                                    // A 202 body holds a ResponseLink, not a power
                                                    // state. A deserialize failure throws ApiException,
                                                    // which is rethrown below, and ResponseLinkHandler
                                                    // is then never given the link.
                                                    ResponseLink responseLink = (ResponseLink)ApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);
                                                    // The follow-up is given the same apiInvoker, base
                                                    // URL, accept value, headers and mult that were
                                                    // built for the first request, plus the first
                                                    // response's seqNo.
                                                    ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncUrl, accepted_, headerParams, mult, responseLink, apiResponse.seqNo, new ApiInvoker.ApiCallback() {
                                                        @Override
                                                        public void onResponse(ApiInvoker.ApiResponse resp) {
                                                            // A 200 from the follow-up is parsed as
                                                            // PowerStateResponse and passed on with status 0.
                                                            // The err passed is still the one from the first
                                                            // response.
                                                            if(resp.status == 200) {
                                                                try {
                                                                    PowerStateResponse obj = (PowerStateResponse)ApiInvoker.deserialize(resp.body, "", PowerStateResponse.class);
                                                                    PowerStateResponseListener delegate = ackListener;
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
                                                                // with a null state and that status, so a listener
                                                                // must check the status before using the state.
                                                                PowerStateResponseListener delegate = ackListener;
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
                                                    // A direct 200 already contains the state, so
                                                    // ackListener is called with it and status 0, and
                                                    // requestListener is not told about this send.
                                                    PowerStateResponse obj = (PowerStateResponse)ApiInvoker.deserialize(apiResponse.body, "", PowerStateResponse.class);
                                                    PowerStateResponseListener delegate = ackListener;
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
            // ApiException raised while sending is passed unchanged to the caller of
            // getPowerState.
            throw ex;
        }
    }

	/**
	 * Sends a new power state taken from the PowerSetStateRequest body. The ack flag becomes the
	 * ack query parameter when non-null. It also decides whether the callback waits for a
	 * PowerStateResponse: false reports a successful send to requestListener and stops; true or
	 * null continues to the 202 and 200 handling.
	 */
	public int setPowerState(String tenantId, String siteId, String meshId,
            String targetId, String appCode, String meshType, Integer multiple,
            Integer repeats, Boolean ack, PowerSetStateRequest request, final RequestSentListener requestListener, final PowerStateResponseListener ackListener) throws ApiException {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String cncUrl = Config.getCncUrl();
        // Unlike get_state and toggle_state, set_state sends the request object as its POST body.
        Object postBody = request;

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/power/messages/set_state".replaceAll("\\{format\\}","json");
        // Same placeholder filling as the other methods; a null id fails here with
        // NullPointerException.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{site_id\\}", apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{device_id\\}", apiInvoker.encodeParam(targetId.toString()));
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        if(meshType != null && !"null".equals(meshType))
        queryParams.put("mesh_type", meshType);
        if(multiple != null && !"null".equals(multiple.toString()))
        queryParams.put("multiple", multiple.toString());
        if(repeats != null && !"null".equals(repeats.toString()))
        queryParams.put("repeats", repeats.toString());
        // Boolean.toString yields true or false, so the ack parameter is one of those two strings.
        // A null ack leaves it out entirely.
        if(ack != null && !"null".equals(ack.toString()))
        queryParams.put("ack", ack.toString());

        headerParams.put("CsrmeshApplicationCode", appCode);
        // The Accept value traces to application/vnd.csrmesh.vd08r16+json once the mediaType=
        // prefix and the braces are removed.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

        String[] accepts = {
            "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","")
        };
        String accept = accepts.length > 0 ? accepts[0] : null;
        // a response is awaited unless ack was given and is not true
        final String accepted_ = accept;
        // These flags are read back from queryParams. ack=false gives ackExists true and
        // ackRequested false. ack=true makes both true. ack=null makes both false, which behaves
        // like ack=true in the callback.
        boolean ackExists = queryParams.get("ack") != null;
        final boolean ackRequested = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        // mult is true for multiple of 2 or more and false for null or values up to 1. It only
        // reaches ResponseLinkHandler on a 202.
        Boolean mult = multiple != null && multiple > 1;
        try {
            // The callback below is the only place listeners are called. The int from invokeApi is
            // returned as-is.
            return apiInvoker.invokeApi(cncUrl, path, "POST", queryParams, postBody, headerParams, accepted_,
                                        new ApiInvoker.ApiCallback() {

                                        @Override
                                        public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                                            // A missing error body leaves err null, and the
                                            // listener calls pass that null along.
                                            ErrorResponse err = apiResponse.errorBody != null ?
                                                (ErrorResponse) ApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class) : null;
                                            
                                            // A failure status such as 500 becomes
                                            // onRequestSent(500, seqNo, err). Neither the body nor
                                            // the ack flag is looked at.
                                            if(apiResponse.status != 200 && apiResponse.status != 202){
                                                if(requestListener != null){
                                                    requestListener.onRequestSent(apiResponse.status, apiResponse.seqNo, err);
                                                }
                                            }
                                            else if(ackExists && !ackRequested){
                                                // Reached for a 200 or 202 when ack was false.
                                                // requestListener gets status 0 and the seqNo. No
                                                // body or ResponseLink is read, so ackListener is
                                                // never called for this request.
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
                                                    // On 202 with ack true or absent, requestListener
                                                    // has already been told status 0, and the body is
                                                    // read as a ResponseLink.
                                                    ResponseLink responseLink = (ResponseLink)ApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);
                                                    // The nested callback keeps the captured ackListener
                                                    // and finalErr, so the same listener hears about the
                                                    // result of the follow-up.
                                                    ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncUrl, accepted_, headerParams, mult, responseLink, apiResponse.seqNo, new ApiInvoker.ApiCallback() {
                                                        @Override
                                                        public void onResponse(ApiInvoker.ApiResponse resp) {
                                                            // A follow-up status of 200 means resp.body holds
                                                            // the resulting PowerStateResponse.
                                                            if(resp.status == 200) {
                                                                try {
                                                                    PowerStateResponse obj = (PowerStateResponse)ApiInvoker.deserialize(resp.body, "", PowerStateResponse.class);
                                                                    PowerStateResponseListener delegate = ackListener;
                                                                    if(delegate != null) {
                                                                        delegate.onAckReceived(obj, 0, resp.seqNo, finalErr);
                                                                    }
                                                                }
                                                                catch (ApiException ex) {
                                                                    throw ex;
                                                                }
                                                            }
                                                            else {
                                                                // A non-200 follow-up is reported with a null state
                                                                // and its own status. The seqNo is the one carried
                                                                // by resp.
                                                                PowerStateResponseListener delegate = ackListener;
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
                                                    // A direct 200 answer is parsed and delivered
                                                    // without a follow-up. A parse failure raises
                                                    // ApiException, which is rethrown below.
                                                    PowerStateResponse obj = (PowerStateResponse)ApiInvoker.deserialize(apiResponse.body, "", PowerStateResponse.class);
                                                    PowerStateResponseListener delegate = ackListener;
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
            // ApiException is rethrown unchanged to the caller of setPowerState.
            throw ex;
        }
    }

	/**
	 * Flips the device's power state. Like getPowerState it sends no body, and like setPowerState
	 * it takes an ack flag that, when false, ends handling at requestListener.
	 */
	public int togglePowerState(String tenantId, String siteId, String meshId,
            String targetId, String appCode, String meshType, Integer multiple,
            Integer repeats, Boolean ack, final RequestSentListener requestListener, final PowerStateResponseListener ackListener) throws ApiException {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String cncUrl = Config.getCncUrl();
        // toggle_state needs no body, so postBody stays null.
        Object postBody = null;

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/power/messages/toggle_state".replaceAll("\\{format\\}","json");
        // tenantId, siteId, meshId and targetId are encoded and substituted in turn. All four must
        // be non-null.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{site_id\\}", apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{device_id\\}", apiInvoker.encodeParam(targetId.toString()));
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        if(meshType != null && !"null".equals(meshType))
        queryParams.put("mesh_type", meshType);
        if(multiple != null && !"null".equals(multiple.toString()))
        queryParams.put("multiple", multiple.toString());
        if(repeats != null && !"null".equals(repeats.toString()))
        queryParams.put("repeats", repeats.toString());
        // As in setPowerState, ack is sent as the text true or false and is omitted when null.
        if(ack != null && !"null".equals(ack.toString()))
        queryParams.put("ack", ack.toString());

        headerParams.put("CsrmeshApplicationCode", appCode);
        // The application code and the media type application/vnd.csrmesh.vd08r16+json are the
        // only headers set here.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}",""));

        String[] accepts = {
            "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","")
        };
        String accept = accepts.length > 0 ? accepts[0] : null;
        // a response is awaited unless ack was given and is not true
        final String accepted_ = accept;
        // For example, ack=false makes ackExists true and ackRequested false, which sends a 200 or
        // 202 into the send-only branch. ack=null makes both false.
        boolean ackExists = queryParams.get("ack") != null;
        final boolean ackRequested = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        // mult marks a request for more than one reply: multiple 5 gives true, and null gives
        // false.
        Boolean mult = multiple != null && multiple > 1;
        try {
            // invokeApi's int is returned directly. The callback handles every status.
            return apiInvoker.invokeApi(cncUrl, path, "POST", queryParams, postBody, headerParams, accepted_,
                                        new ApiInvoker.ApiCallback() {

                                        @Override
                                        public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                                            // err is computed before the status checks so the
                                            // failure branch can report the server's error
                                            // details.
                                            ErrorResponse err = apiResponse.errorBody != null ?
                                                (ErrorResponse) ApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class) : null;
                                              // Failure is tested first, so a status other than
                                              // 200 or 202 never reaches the ack test or body
                                              // parsing.
                                              if(apiResponse.status != 200 && apiResponse.status != 202){
                                                if(requestListener != null){
                                                    requestListener.onRequestSent(apiResponse.status, apiResponse.seqNo, err);
                                                }
                                            }
                                            else if(ackExists && !ackRequested){
                                                // ack=false: a good status is acknowledged to
                                                // requestListener with 0, and ackListener is not
                                                // called.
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
                                                    // On 202, the ResponseLink parsed from the body is
                                                    // what ResponseLinkHandler is given.
                                                    ResponseLink responseLink = (ResponseLink)ApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);
                                                    // The first response's seqNo is passed into enqueue
                                                    // alongside the link.
                                                    ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncUrl, accepted_, headerParams, mult, responseLink, apiResponse.seqNo, new ApiInvoker.ApiCallback() {
                                                        @Override
                                                        public void onResponse(ApiInvoker.ApiResponse resp) {
                                                            // Status 200 from the follow-up yields a
                                                            // PowerStateResponse delivered with status 0.
                                                            if(resp.status == 200) {
                                                                try {
                                                                    PowerStateResponse obj = (PowerStateResponse)ApiInvoker.deserialize(resp.body, "", PowerStateResponse.class);
                                                                    PowerStateResponseListener delegate = ackListener;
                                                                    if(delegate != null) {
                                                                        delegate.onAckReceived(obj, 0, resp.seqNo, finalErr);
                                                                    }
                                                                }
                                                                catch (ApiException ex) {
                                                                    throw ex;
                                                                }
                                                            }
                                                            else {
                                                                // Otherwise the follow-up's status is passed with a
                                                                // null state, and finalErr still comes from the
                                                                // first response.
                                                                PowerStateResponseListener delegate = ackListener;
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
                                                    // A direct 200 is parsed from apiResponse.body and
                                                    // sent to ackListener with the first response's
                                                    // seqNo.
                                                    PowerStateResponse obj = (PowerStateResponse)ApiInvoker.deserialize(apiResponse.body, "", PowerStateResponse.class);
                                                    PowerStateResponseListener delegate = ackListener;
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
            // ApiException is rethrown unchanged to the caller of togglePowerState.
            throw ex;
        }
    }
}
