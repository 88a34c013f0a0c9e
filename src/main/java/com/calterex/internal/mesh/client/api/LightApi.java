/*
 * Sends light-model mesh messages to one device through a REST endpoint and reports each outcome
 * through listener callbacks. The messages are get_state, get_white, set_color_temp, set_level,
 * set_power_level, set_rgb and set_white. Each method fills a device-scoped URL template, builds
 * query parameters and headers, hands them to the shared ApiInvoker singleton, and returns the int
 * that invokeApi returns. Its response callback decodes any error body and then routes on status.
 * A 202 body is a ResponseLink queued on the ResponseLinkHandler singleton, whose later answer
 * reaches the ack listener; a 200 delivers the decoded result at once; any other status goes to
 * the request-sent listener. The four set methods that take an ack flag report only that the
 * request was sent when that flag is false.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.LightSetPowerLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetColorTempRequest;
import com.calterex.internal.mesh.client.api.model.LightSetLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetRgbRequest;
import com.calterex.internal.mesh.client.api.model.LightSetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.LightStateAckListener;
import com.calterex.internal.mesh.client.api.model.LightStateResponse;
import com.calterex.internal.mesh.client.api.model.LightWhiteAckListener;
import com.calterex.internal.mesh.client.api.model.LightWhiteResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields, so every call builds its own query and header maps and its own callback
 * chain. Calls share only the ApiInvoker and ResponseLinkHandler singletons they fetch.
 */
public class LightApi {

    /**
     * Get the light state of the node.
     * Send a get_state command to the specified device.
     * @param tenantId tenant id.
          * @param siteId site id.
          * @param meshId mesh id.
          * @param deviceId device id.
          * @param meshType Type of the mesh.
          * @param applicationCode application code.
          * @param multiple Multiple responses are expected when greater than 1.
          * @param repeats Number of Repeats for command.
          * @param requestSentListener request sent listener.
          * @param stateAckListener for get state acknowledgment.
      */
    public int getState (String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, final RequestSentListener requestSentListener, final LightStateAckListener stateAckListener){

        // The same invoker sends this request and is later passed to the ResponseLinkHandler along
        // with the link, so both legs of a 202 exchange go through one ApiInvoker.
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // The base URL is read from Config on every call rather than kept in this object. It is
        // also passed to the handler for the queued follow-up.
        String basePath = Config.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/get_state".replaceAll("\\{format\\}","json");

        // Each identifier goes through encodeParam before it replaces its {name} placeholder.
        // Calling toString on a null id throws NullPointerException here, before anything is sent.
        // For example, if encodeParam returns t1 unchanged, tenant t1 turns
        // /tenants/{tenant_id}/... into /tenants/t1/....
        path = path.replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}",apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}",apiInvoker.encodeParam(deviceId.toString()));

        // query and header params
        Map<String, String> queryParams = new HashMap<String, String>();
        // Both maps are local to this call. The same header map object is later handed to the
        // ResponseLinkHandler, so the follow-up carries the same application code and Accept
        // headers.
        Map<String, String> headerParams = new HashMap<String, String>();

        // mesh_type is sent only when it is non-null and not the literal text null. A caller
        // passing the string null therefore gets the same request as one passing a null reference.
        if(meshType != null && !"null".equals(meshType)) {
            queryParams.put("mesh_type", meshType);
        }
        // Integer.toString never yields the text null, so multiple is added whenever it is
        // non-null. Zero and negative counts are sent as given.
        if(multiple != null && !"null".equals(multiple.toString())) {
            queryParams.put("multiple", multiple.toString());
        }
        // repeats follows the same rule as multiple: any non-null count, for example 2, becomes
        // repeats=2 in the query.
        if(repeats != null && !"null".equals(repeats.toString())) {
            queryParams.put("repeats", repeats.toString());
        }

        // applicationCode is stored without a check. A null code becomes a null header value,
        // which HashMap accepts.
        headerParams.put("CsrmeshApplicationCode",applicationCode);
        // Removing mediaType= and both braces from the template leaves
        // application/vnd.csrmesh.vd08r16+json, which becomes the Accept value.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // getState never puts an ack key into queryParams, so this lookup finds nothing and
        // ackFail ends false.
        boolean ackFail = true;

        if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")){
            ackFail = true;
        }else{
            ackFail = false;
        }

        boolean ackPresent = false;

        // For the same reason ackPresent stays false in getState.
        if(queryParams.get("ack") == null)
            ackPresent = false;
        else
            ackPresent = true;


        // Copied into final locals so the anonymous callback can capture them. With isAckPresent
        // false, the callback's send-only branch cannot run for this method, so every 200 or 202
        // goes on to the result handling.
        final boolean ack = ackFail;
        final boolean isAckPresent = ackPresent;


        Boolean isMultiple;
        // True only for counts above one. For example, multiple 3 gives true, while 1, 0, a
        // negative value or null give false. It is passed to the ResponseLinkHandler as its
        // multiple flag.
        if(multiple != null && multiple > 1) isMultiple = true;
        else isMultiple = false;

        try{
            // A GET with a null body and an empty content type. The int from invokeApi is returned
            // unchanged, and results arrive only through this callback.
            return apiInvoker.invokeApi(basePath, path, "GET", queryParams, null, headerParams, "", new ApiCallback() {
                @Override
                public void onResponse(ApiResponse apiResponse) {

                    //Extract the error response
                    final String api_response_body = apiResponse.errorBody;
                    final ErrorResponse extracterror;
                    if (api_response_body != null)
                    {
                        // Decoded only when an error body exists; otherwise every listener
                        // receives null as the error argument.
                        extracterror = (ErrorResponse) ApiInvoker.deserialize(api_response_body,
                                "ErrorResponse", ErrorResponse.class);
                    }
                    else
                    {
                        extracterror = null;
                    }

                    // Only 200 and 202 count as accepted. Any other status skips the result
                    // handling and is reported to the request-sent listener.
                    if(apiResponse.status==200 || apiResponse.status==202){

                        // This send-only branch requires isAckPresent, which is false in getState,
                        // so control always reaches the else branch for accepted responses.
                        if(isAckPresent && !ack)
                        {
                            if(requestSentListener !=null){
                                requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                            }
                        }
                        else
                        {
                            // A 202 carries no state in its body. The caller is first told the
                            // request went out, with code 0, and then the body is read as a
                            // ResponseLink and queued.
                            if(apiResponse.status==202){
                                if(requestSentListener !=null){
                                    requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                                }
                                try {
                                    // The body is decoded as a ResponseLink and handed to the
                                    // handler without a null check.
                                    ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);

                                    // The handler receives the invoker, base path, an empty
                                    // content type, the shared header map, the multiple flag, the
                                    // link and the first sequence number. Its callback delivers a
                                    // second ApiResponse for the linked result.
                                    ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, "", headerParams, isMultiple, responseLink, apiResponse.seqNo, new ApiCallback() {
                                        @Override
                                        public void onResponse(ApiResponse apiResponse2) {
                                            // Only a 200 follow-up is decoded. Any other status
                                            // gives the ack listener a null result with that
                                            // status, for example onAckReceived(null, 500, seqNo,
                                            // error) for a 500.
                                            if (apiResponse2.status == 200) {
                                                try {
                                                    LightStateResponse result = (LightStateResponse) ApiInvoker.deserialize(apiResponse2.body, "", LightStateResponse.class);
                                                    //Call back to LightState Ack listener
                                                    if (stateAckListener != null) {
                                                        // Code 0 marks success. The sequence number is taken
                                                        // from the follow-up response, while the error
                                                        // object is the one captured from the first
                                                        // response.
                                                        stateAckListener.onAckReceived(result,0,apiResponse2.seqNo,extracterror);
                                                    }

                                                } catch (ApiException ex) {
                                                    // Catching and rethrowing passes the ApiException
                                                    // out of onResponse unchanged, before any listener
                                                    // is called.
                                                    throw ex;
                                                }

                                            } else {
                                                if(stateAckListener !=null)
                                                    stateAckListener.onAckReceived(null,apiResponse2.status,apiResponse2.seqNo,extracterror);
                                            }
                                        }
                                    });

                                } catch (ApiException ex) {
                                    // A failure to decode the ResponseLink propagates unchanged,
                                    // and nothing is enqueued in that case.
                                    throw ex;
                                }
                            }
                            else
                            {
                                // A plain 200 carries the state directly, so it is decoded at
                                // once. On this path only the ack listener is called; the
                                // request-sent listener gets no callback.
                                if (apiResponse.status == 200) {
                                    try {
                                        LightStateResponse result = (LightStateResponse) ApiInvoker.deserialize(apiResponse.body, "", LightStateResponse.class);
                                        //Call back to LightState Ack listener
                                        if (stateAckListener != null) {
                                            // Reports the decoded state with code 0 and the
                                            // sequence number of this first response.
                                            stateAckListener.onAckReceived(result,0,apiResponse.seqNo,extracterror);
                                        }

                                    } catch (ApiException ex) {
                                        throw ex;
                                    }
                                }
                            }
                        }

                    }
                    else
                    {
                        // Rejections pass the HTTP status itself as the code, for example
                        // onRequestSent(404, seqNo, error). The ack listener is not called.
                        if(requestSentListener !=null){
                            requestSentListener.onRequestSent(apiResponse.status,apiResponse.seqNo,extracterror);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // Exceptions raised while invokeApi runs reach the caller unchanged. Callback
            // exceptions come out here only if the callback runs within that call.
            throw ex;
        }
    }


    /**
     * Get the white state of the node.
     * Send a get_white command to the specified device.
     * @param tenantId tenant id.
     * @param siteId site id.
     * @param meshId mesh id.
     * @param deviceId device id.
     * @param meshType Type of the mesh.
     * @param applicationCode application code.
     * @param multiple Multiple responses are expected when greater than 1.
     * @param repeats Number of Repeats for command.
     * @param requestSentListener request sent listener.
     * @param whiteAckListener for get white acknowledgment.
     */
    public int getWhite (String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, final RequestSentListener requestSentListener, final LightWhiteAckListener whiteAckListener) {

        // getWhite uses the same invoker and base URL lookup as the other methods. Its answers are
        // decoded as LightWhiteResponse and go to a LightWhiteAckListener.
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String basePath = Config.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/get_white".replaceAll("\\{format\\}","json");

        // Placeholders are filled in the order tenant, site, mesh, device, each with its encoded
        // id. A null id fails with NullPointerException before the request is built.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}",apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}",apiInvoker.encodeParam(deviceId.toString()));

        // query and header params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // The same optional query rules apply: mesh_type is skipped for null or the text null, and
        // multiple and repeats are skipped only when null.
        if(meshType != null && !"null".equals(meshType)) {
            queryParams.put("mesh_type", meshType);
        }
        if(multiple != null && !"null".equals(multiple.toString())) {
            queryParams.put("multiple", multiple.toString());
        }
        if(repeats != null && !"null".equals(repeats.toString())) {
            queryParams.put("repeats", repeats.toString());
        }

        // The application code header travels with this POST and, through the shared map, with the
        // follow-up fetch of a 202 link.
        headerParams.put("CsrmeshApplicationCode",applicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        // Unlike getState, a content type is computed here, with the same stripping that gives
        // application/vnd.csrmesh.vd08r16+json. It is used both for this POST and for the
        // ResponseLinkHandler follow-up.
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // No ack parameter exists for get_white, so queryParams never holds ack and ackFail ends
        // false.
        boolean ackFail = true;

        if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")){
            ackFail = true;
        }else{
            ackFail = false;
        }

        boolean ackPresent = false;

        // ackPresent likewise stays false, which keeps the callback off its send-only branch.
        if(queryParams.get("ack") == null)
            ackPresent = false;
        else
            ackPresent = true;


        final boolean ack = ackFail;
        final boolean isAckPresent = ackPresent;


        // For example, multiple 2 gives true and multiple 1 gives false. A null multiple also
        // gives false without unboxing, because the null test runs first.
        Boolean isMultiple;
        if(multiple != null && multiple > 1) isMultiple = true;
        else isMultiple = false;

        try{
            // Sent as a POST with a null body but with the media-type content type. The returned
            // int comes straight from invokeApi.
            return apiInvoker.invokeApi(basePath, path, "POST", queryParams, null, headerParams, contentType, new ApiCallback() {
                @Override
                public void onResponse(ApiResponse apiResponse) {

                    //Extract the error response
                    final String api_response_body = apiResponse.errorBody;
                    final ErrorResponse extracterror;
                    if (api_response_body != null)
                    {
                        extracterror = (ErrorResponse) ApiInvoker.deserialize(api_response_body,
                                "ErrorResponse", ErrorResponse.class);
                    }
                    else
                    {
                        extracterror = null;
                    }

                    // Statuses other than 200 and 202 fall through to the request-sent listener
                    // with that status as the code.
                    if(apiResponse.status==200 || apiResponse.status==202){

                        // Not reachable for getWhite, since isAckPresent is false; accepted
                        // responses always continue to the 202 or 200 handling.
                        if(isAckPresent && !ack)
                        {
                            if(requestSentListener !=null){
                                requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                            }
                        }
                        else
                        {
                            // A 202 is reported as sent with code 0 before its link is queued, so
                            // the request-sent listener hears of the request before any white
                            // result arrives.
                            if(apiResponse.status==202){
                                if(requestSentListener !=null){
                                    requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                                }
                                try {
                                    // The accepted body must decode as a ResponseLink; an
                                    // ApiException from decoding stops the queuing.
                                    ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);

                                    // Passes the real content type here, where getState passes an
                                    // empty string. The header map and the first seqNo go along
                                    // with the link.
                                    ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, contentType, headerParams, isMultiple, responseLink, apiResponse.seqNo, new ApiCallback() {
                                        @Override
                                        public void onResponse(ApiResponse apiResponse2) {
                                            // A 200 follow-up is decoded as LightWhiteResponse.
                                            // Anything else gives the white listener a null result
                                            // and the follow-up status.
                                            if (apiResponse2.status == 200) {
                                                try {
                                                    LightWhiteResponse result = (LightWhiteResponse) ApiInvoker.deserialize(apiResponse2.body, "", LightWhiteResponse.class);
                                                    //Call back to LightWhite Ack listener
                                                    if (whiteAckListener != null) {
                                                        // Success is reported with code 0, the follow-up's
                                                        // sequence number, and the first response's error
                                                        // object.
                                                        whiteAckListener.onAckReceived(result,0,apiResponse2.seqNo,extracterror);
                                                    }

                                                } catch (ApiException ex) {
                                                    throw ex;
                                                }
                                            }
                                            else
                                            {
                                                // Without a white listener, a failed follow-up is
                                                // dropped silently; nothing reports it to the
                                                // request-sent listener.
                                                if(whiteAckListener !=null)
                                                    whiteAckListener.onAckReceived(null,apiResponse2.status,apiResponse2.seqNo,extracterror);
                                            }
                                        }
                                    });

                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            }
                            else
                            {
                                // A direct 200 is decoded and sent to the white listener only; the
                                // request-sent listener is not called on this path.
                                if (apiResponse.status == 200) {
                                    try {
                                        LightWhiteResponse result = (LightWhiteResponse) ApiInvoker.deserialize(apiResponse.body, "", LightWhiteResponse.class);
                                        //Call back to LightWhite Ack listener
                                        if (whiteAckListener != null) {
                                            whiteAckListener.onAckReceived(result,0,apiResponse.seqNo,extracterror);
                                        }

                                    } catch (ApiException ex) {
                                        throw ex;
                                    }
                                }
                            }
                        }

                    }
                    else
                    {
                        // Rejection codes reach the request-sent listener as they are, for example
                        // 401 with the decoded error body, if there is one.
                        if(requestSentListener !=null){
                            requestSentListener.onRequestSent(apiResponse.status,apiResponse.seqNo,extracterror);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // An ApiException from invokeApi passes out of getWhite unchanged.
            throw ex;
        }
    }

    /**
     * Set the color temperature of the node.
     * Send a set_color_temp command to the specified device.
     * @param tenantId tenant id.
     * @param siteId site id.
     * @param meshId mesh id.
     * @param deviceId device id.
     * @param meshType Type of the mesh.
     * @param applicationCode application code.
     * @param multiple Multiple responses are expected when greater than 1.
     * @param repeats Number of Repeats for command.
     * @param request message body.
     * @param requestSentListener request sent listener.
     * @param stateAckListener for set color temp acknowledgment.
     */
    public int setColorTemp(String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, LightSetColorTempRequest request, final RequestSentListener requestSentListener, final LightStateAckListener stateAckListener){

        // setColorTemp sends the request body given by the caller. Its results are decoded as
        // LightStateResponse, as in getState.
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String basePath = Config.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_color_temp".replaceAll("\\{format\\}","json");

        // Encoded ids replace the four placeholders in turn. A null tenantId, siteId, meshId or
        // deviceId throws NullPointerException here.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}",apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}",apiInvoker.encodeParam(deviceId.toString()));

        // query and header params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Optional values are added only when present, so a call with every optional argument null
        // sends no query string parameters at all.
        if(meshType != null && !"null".equals(meshType)) {
            queryParams.put("mesh_type", meshType);
        }
        if(multiple != null && !"null".equals(multiple.toString())) {
            queryParams.put("multiple", multiple.toString());
        }
        if(repeats != null && !"null".equals(repeats.toString())) {
            queryParams.put("repeats", repeats.toString());
        }

        // A null applicationCode is stored as a null header value rather than rejected.
        headerParams.put("CsrmeshApplicationCode",applicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        // The stripped template yields application/vnd.csrmesh.vd08r16+json as the content type
        // for this POST and for any queued follow-up.
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // setColorTemp takes no ack argument, so queryParams never holds ack and ackFail ends
        // false.
        boolean ackFail = true;

        if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")){
            ackFail = true;
        }else{
            ackFail = false;
        }

        boolean ackPresent = false;

        // ackPresent also stays false, so every accepted response goes through the 202 link or the
        // direct 200 handling.
        if(queryParams.get("ack") == null)
            ackPresent = false;
        else
            ackPresent = true;


        final boolean ack = ackFail;
        final boolean isAckPresent = ackPresent;


        // True only when multiple exceeds one. For example, 4 gives true and 1 gives false. The
        // flag is used only when a 202 link is queued.
        Boolean isMultiple;
        if(multiple != null && multiple > 1) isMultiple = true;
        else isMultiple = false;

        try{
            // The LightSetColorTempRequest is passed as the body; invokeApi handles its
            // serialization, and its int result is returned to the caller.
            return apiInvoker.invokeApi(basePath, path, "POST", queryParams, request, headerParams, contentType, new ApiCallback() {
                @Override
                public void onResponse(ApiResponse apiResponse) {

                    //Extract the error response
                    final String api_response_body = apiResponse.errorBody;
                    final ErrorResponse extracterror;
                    if (api_response_body != null)
                    {
                        extracterror = (ErrorResponse) ApiInvoker.deserialize(api_response_body,
                                "ErrorResponse", ErrorResponse.class);
                    }
                    else
                    {
                        extracterror = null;
                    }

                    // Only 200 and 202 lead to a state callback; other statuses end with
                    // onRequestSent carrying that status.
                    if(apiResponse.status==200 || apiResponse.status==202){

                        // isAckPresent is false for setColorTemp, so this branch does not run and
                        // accepted responses continue below.
                        if(isAckPresent && !ack)
                        {
                            if(requestSentListener !=null){
                                requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                            }
                        }
                        else
                        {
                            // The request-sent listener is called with 0 first, and the body is
                            // then treated as a link to the eventual state.
                            if(apiResponse.status==202){
                                if(requestSentListener !=null){
                                    requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                                }
                                try {
                                    // The link is decoded from the accepted body and passed on
                                    // without inspection.
                                    ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);

                                    // The queued callback is what eventually calls the state
                                    // listener for a 202. Its sequence number comes from the
                                    // handler's response.
                                    ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, contentType, headerParams, isMultiple, responseLink, apiResponse.seqNo, new ApiCallback() {
                                        @Override
                                        public void onResponse(ApiResponse apiResponse2) {
                                            // A 200 follow-up yields a LightStateResponse for the
                                            // listener. Any other follow-up status, for example
                                            // 404, yields onAckReceived(null, 404, seqNo, error).
                                            if (apiResponse2.status == 200) {
                                                try {
                                                    LightStateResponse result = (LightStateResponse) ApiInvoker.deserialize(apiResponse2.body, "", LightStateResponse.class);
                                                    //Call back to LightState Ack listener
                                                    if (stateAckListener != null) {
                                                        // Code 0 with the decoded state, the follow-up's
                                                        // sequence number and the first leg's error object.
                                                        stateAckListener.onAckReceived(result,0,apiResponse2.seqNo,extracterror);
                                                    }

                                                } catch (ApiException ex) {
                                                    throw ex;
                                                }

                                            } else {
                                                // A failed follow-up is reported only to the state
                                                // listener; no request-sent callback is made for it.
                                                if(stateAckListener !=null)
                                                    stateAckListener.onAckReceived(null,apiResponse2.status,apiResponse2.seqNo,extracterror);
                                            }
                                        }
                                    });

                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            }
                            else
                            {
                                // A direct 200 goes to the state listener with the first
                                // response's sequence number, and the request-sent listener is
                                // skipped.
                                if (apiResponse.status == 200) {
                                    try {
                                        LightStateResponse result = (LightStateResponse) ApiInvoker.deserialize(apiResponse.body, "", LightStateResponse.class);
                                        //Call back to LightState Ack listener
                                        if (stateAckListener != null) {
                                            stateAckListener.onAckReceived(result,0,apiResponse.seqNo,extracterror);
                                        }

                                    } catch (ApiException ex) {
                                        throw ex;
                                    }
                                }
                            }
                        }

                    }
                    else
                    {
                        // Rejections pass their HTTP status and the decoded error, if any, to the
                        // request-sent listener.
                        if(requestSentListener !=null){
                            requestSentListener.onRequestSent(apiResponse.status,apiResponse.seqNo,extracterror);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // An ApiException from invokeApi is rethrown unchanged to the caller of setColorTemp.
            throw ex;
        }
    }


    /**
     * Set the light level of the node.
     * Send a set_level command to the specified device.
     * @param tenantId tenant id.
     * @param siteId site id.
     * @param meshId mesh id.
     * @param deviceId device id.
     * @param meshType Type of the mesh.
     * @param applicationCode application code.
     * @param multiple Multiple responses are expected when greater than 1.
     * @param repeats Number of Repeats for command.
     * @param ack whether an acknowledgement is requested.
     * @param request message body.
     * @param requestSentListener request sent listener.
     * @param stateAckListener for set level acknowledgment.
     */
    public int setLevel(String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, Boolean ack, LightSetLevelRequest request, final RequestSentListener requestSentListener, final LightStateAckListener stateAckListener){

        // setLevel is the first method here whose caller can switch acknowledgement through the
        // ack argument.
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String basePath = Config.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_level".replaceAll("\\{format\\}","json");

        // Ids are encoded and substituted one placeholder at a time. A null id throws
        // NullPointerException before the request exists.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}",apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}",apiInvoker.encodeParam(deviceId.toString()));


        // query and header params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // mesh_type, multiple and repeats follow the same presence rules as in the get methods.
        if(meshType != null && !"null".equals(meshType)) {
            queryParams.put("mesh_type", meshType);
        }
        if(multiple != null && !"null".equals(multiple.toString())) {
            queryParams.put("multiple", multiple.toString());
        }
        if(repeats != null && !"null".equals(repeats.toString())) {
            queryParams.put("repeats", repeats.toString());
        }

        // Boolean.toString gives only true or false, so ack is sent whenever it is non-null. For
        // example, ack false adds ack=false to the query.
        if(ack != null && !"null".equals(ack.toString())) {
            queryParams.put("ack", ack.toString());
        }

        // The header map built here is later shared with the ResponseLinkHandler if a 202 link is
        // queued.
        headerParams.put("CsrmeshApplicationCode",applicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        // Stripping mediaType= and the braces leaves application/vnd.csrmesh.vd08r16+json, which
        // is passed as the content type.
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // ackFail ends true only when the query holds ack=true, so an ack argument of true gives
        // true, while false or null give false.
        boolean ackFail = true;

        if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")){
            ackFail = true;
        }else{
            ackFail = false;
        }

        boolean ackPresent = false;

        // ackPresent records whether the ack key exists at all. An ack argument of false gives
        // true, and a null one gives false.
        if(queryParams.get("ack") == null)
            ackPresent = false;
        else
            ackPresent = true;


        // Renamed from ack so it does not clash with the Boolean parameter of the same name. It is
        // final so the callback can capture it.
        final boolean ack_val = ackFail;
        final boolean isAckPresent = ackPresent;


        // For example, multiple 2 gives true and null gives false. The flag matters only on the
        // 202 path.
        Boolean isMultiple;
        if(multiple != null && multiple> 1) isMultiple = true;
        else isMultiple = false;

        try{
            // POSTs the LightSetLevelRequest body with the query built above, including any ack
            // value, and returns invokeApi's int.
            return apiInvoker.invokeApi(basePath, path, "POST", queryParams, request, headerParams, contentType, new ApiCallback() {
                @Override
                public void onResponse(ApiResponse apiResponse) {

                    //Extract the error response
                    final String api_response_body = apiResponse.errorBody;
                    final ErrorResponse extracterror;
                    if (api_response_body != null)
                    {
                        extracterror = (ErrorResponse) ApiInvoker.deserialize(api_response_body,
                                "ErrorResponse", ErrorResponse.class);
                    }
                    else
                    {
                        extracterror = null;
                    }

                    // Accepted statuses are 200 and 202 only; everything else goes to the
                    // request-sent listener with that status.
                    if(apiResponse.status==200 || apiResponse.status==202){

                        // Taken only when the caller passed ack false. Trace: ack false gives
                        // isAckPresent true and ack_val false, so a 200 or 202 produces only
                        // onRequestSent(0, seqNo, error), with no link queued and no state
                        // decoded.
                        if(isAckPresent && !ack_val)
                        {
                            if(requestSentListener !=null){
                                requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                            }

                        }
                        else
                        {
                            // Reached when ack was true or null. A 202 reports code 0 to the
                            // request-sent listener and then queues the ResponseLink for the state
                            // result.
                            if(apiResponse.status==202){
                                if(requestSentListener !=null){
                                    requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                                }
                                try {
                                    // The accepted body is decoded as a ResponseLink; a decoding
                                    // ApiException escapes before anything is queued.
                                    ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);

                                    // The handler receives the content type, the shared headers,
                                    // the multiple flag and the first seqNo along with the link.
                                    ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, contentType, headerParams, isMultiple, responseLink, apiResponse.seqNo, new ApiCallback() {
                                        @Override
                                        public void onResponse(ApiResponse apiResponse2) {
                                            // A 200 follow-up delivers the level result as a
                                            // LightStateResponse. Any other follow-up status
                                            // delivers a null result with that status.
                                            if (apiResponse2.status == 200) {
                                                try {
                                                    LightStateResponse result = (LightStateResponse) ApiInvoker.deserialize(apiResponse2.body, "", LightStateResponse.class);
                                                    //Call back to LightState Ack listener
                                                    if (stateAckListener != null) {
                                                        // Code 0 with the decoded state and the follow-up's
                                                        // sequence number.
                                                        stateAckListener.onAckReceived(result,0,apiResponse2.seqNo,extracterror);
                                                    }

                                                } catch (ApiException ex) {
                                                    throw ex;
                                                }

                                            } else {
                                                // For a failed follow-up, only the state listener
                                                // hears of it, and only when one was given.
                                                if(stateAckListener !=null)
                                                    stateAckListener.onAckReceived(null,apiResponse2.status,apiResponse2.seqNo,extracterror);
                                            }
                                        }
                                    });

                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            }
                            else
                            {
                                // With ack true or null, a direct 200 is decoded and sent to the
                                // state listener, and the request-sent listener is not called.
                                if (apiResponse.status == 200) {
                                    try {
                                        LightStateResponse result = (LightStateResponse) ApiInvoker.deserialize(apiResponse.body, "", LightStateResponse.class);
                                        //Call back to LightState Ack listener
                                        if (stateAckListener != null) {
                                            stateAckListener.onAckReceived(result,0,apiResponse.seqNo,extracterror);
                                        }

                                    } catch (ApiException ex) {
                                        throw ex;
                                    }
                                }
                            }
                        }

                    }
                    else
                    {
                        // A rejected request, for example status 400, is reported as
                        // onRequestSent(400, seqNo, error) whatever the ack setting.
                        if(requestSentListener !=null){
                            requestSentListener.onRequestSent(apiResponse.status,apiResponse.seqNo,extracterror);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // ApiException from the invoker passes through unchanged.
            throw ex;
        }
    }

    /**
     * Set the light powerlevel of the node.
     * Send a set_power_level command to the specified device.
     * @param tenantId tenant id.
     * @param siteId site id.
     * @param meshId mesh id.
     * @param deviceId device id.
     * @param meshType Type of the mesh.
     * @param applicationCode application code.
     * @param multiple Multiple responses are expected when greater than 1.
     * @param repeats Number of Repeats for command.
     * @param ack whether an acknowledgement is requested.
     * @param request message body.
     * @param requestSentListener request sent listener.
     * @param stateAckListener for set power level acknowledgment.
     */
    public int setPowerLevel(String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, Boolean ack, LightSetPowerLevelRequest request, final RequestSentListener requestSentListener, final LightStateAckListener stateAckListener){

        // setPowerLevel follows the same flow as setLevel, with a LightSetPowerLevelRequest body
        // and the set_power_level path.
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String basePath = Config.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_power_level".replaceAll("\\{format\\}","json");

        // Each encoded id replaces its placeholder; a null id fails with NullPointerException
        // before sending.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}",apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}",apiInvoker.encodeParam(deviceId.toString()));


        // query and header params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Null optional arguments simply leave their keys out of the query.
        if(meshType != null && !"null".equals(meshType)) {
            queryParams.put("mesh_type", meshType);
        }
        if(multiple != null && !"null".equals(multiple.toString())) {
            queryParams.put("multiple", multiple.toString());
        }

        if(repeats != null && !"null".equals(repeats.toString())) {
            queryParams.put("repeats", repeats.toString());
        }


        // A non-null ack is sent as true or false; a null ack leaves the key out, which the
        // callback treats the same as true.
        if(ack != null && !"null".equals(ack.toString())) {
            queryParams.put("ack", ack.toString());
        }

        // The application code header is shared with any follow-up fetch through the same map
        // object.
        headerParams.put("CsrmeshApplicationCode",applicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        // Content type application/vnd.csrmesh.vd08r16+json, obtained by stripping the template,
        // is used for both legs.
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // ackFail is true only for ack=true in the query, that is, when the caller passed ack
        // true.
        boolean ackFail = true;

        if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")){
            ackFail = true;
        }else{
            ackFail = false;
        }

        boolean ackPresent = false;

        // ackPresent is true whenever ack was non-null, including false.
        if(queryParams.get("ack") == null)
            ackPresent = false;
        else
            ackPresent = true;


        // Final copies captured by the callback; together they single out the ack false case.
        final boolean ack_val = ackFail;
        final boolean isAckPresent = ackPresent;


        // The multiple count becomes a flag for the handler: above one gives true, and anything
        // else, including null, gives false.
        Boolean isMultiple;
        if(multiple != null && multiple > 1) isMultiple = true;
        else isMultiple = false;

        try{
            // POSTs the power level request and returns the int from invokeApi; listener calls
            // come from the callback.
            return apiInvoker.invokeApi(basePath, path, "POST", queryParams, request, headerParams, contentType, new ApiCallback() {
                @Override
                public void onResponse(ApiResponse apiResponse) {

                    //Extract the error response
                    final String api_response_body = apiResponse.errorBody;
                    final ErrorResponse extracterror;
                    if (api_response_body != null)
                    {
                        extracterror = (ErrorResponse) ApiInvoker.deserialize(api_response_body,
                                "ErrorResponse", ErrorResponse.class);
                    }
                    else
                    {
                        extracterror = null;
                    }


                    // Statuses other than 200 and 202 bypass the ack logic entirely.
                    if(apiResponse.status==200 || apiResponse.status==202){

                        // With ack false, an accepted request ends here after one onRequestSent
                        // call with code 0; the state listener is never called.
                        if(isAckPresent && !ack_val)
                        {
                            if(requestSentListener !=null){
                                requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                            }

                        }
                        else
                        {
                            // When ack was true or null, a 202 means the state will arrive later
                            // through the queued link.
                            if(apiResponse.status==202){
                                if(requestSentListener !=null){
                                    requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                                }
                                try {
                                    // The first response body becomes the ResponseLink for the
                                    // handler.
                                    ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);

                                    // Enqueued with the first response's seqNo; the later state
                                    // callback reports the follow-up's seqNo instead.
                                    ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, contentType, headerParams, isMultiple, responseLink, apiResponse.seqNo, new ApiCallback() {
                                        @Override
                                        public void onResponse(ApiResponse apiResponse2) {
                                            // A 200 follow-up decodes to LightStateResponse; any
                                            // other follow-up status gives a null result with that
                                            // status.
                                            if (apiResponse2.status == 200) {
                                                try {
                                                    LightStateResponse result = (LightStateResponse) ApiInvoker.deserialize(apiResponse2.body, "", LightStateResponse.class);
                                                    //Call back to LightState Ack listener
                                                    if (stateAckListener != null) {
                                                        // Success reports code 0 and the follow-up sequence
                                                        // number, with the error object from the first leg.
                                                        stateAckListener.onAckReceived(result,0,apiResponse2.seqNo,extracterror);
                                                    }

                                                } catch (ApiException ex) {
                                                    throw ex;
                                                }

                                            } else {
                                                // Without a state listener, failed follow-ups are
                                                // not reported anywhere.
                                                if(stateAckListener !=null)
                                                    stateAckListener.onAckReceived(null,apiResponse2.status,apiResponse2.seqNo,extracterror);
                                            }
                                        }
                                    });

                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            }
                            else
                            {
                                // A direct 200 skips the request-sent listener and reports the
                                // decoded state immediately.
                                if (apiResponse.status == 200) {
                                    try {
                                        LightStateResponse result = (LightStateResponse) ApiInvoker.deserialize(apiResponse.body, "", LightStateResponse.class);
                                        //Call back to LightState Ack listener
                                        if (stateAckListener != null) {
                                            stateAckListener.onAckReceived(result,0,apiResponse.seqNo,extracterror);
                                        }

                                    } catch (ApiException ex) {
                                        throw ex;
                                    }
                                }
                            }
                        }

                    }
                    else
                    {
                        // Rejections report the raw status, for example 503 as onRequestSent(503,
                        // seqNo, error).
                        if(requestSentListener !=null){
                            requestSentListener.onRequestSent(apiResponse.status,apiResponse.seqNo,extracterror);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // The invoker's ApiException propagates to the caller unchanged.
            throw ex;
        }
    }


    /**
     * Set the light rgb of the node.
     * Send a set_rgb command to the specified device.
     * @param tenantId tenant id.
     * @param siteId site id.
     * @param meshId mesh id.
     * @param deviceId device id.
     * @param meshType Type of the mesh.
     * @param applicationCode application code.
     * @param multiple Multiple responses are expected when greater than 1.
     * @param repeats Number of Repeats for command.
     * @param ack whether an acknowledgement is requested.
     * @param request message body.
     * @param requestSentListener request sent listener.
     * @param stateAckListener for set rgb acknowledgment.
     */
    public int setRgb(String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, Boolean ack, LightSetRgbRequest request, final RequestSentListener requestSentListener, final LightStateAckListener stateAckListener){

        // setRgb follows the same flow with a LightSetRgbRequest body and the set_rgb path;
        // results decode as LightStateResponse.
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String basePath = Config.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_rgb".replaceAll("\\{format\\}","json");

        // Encoded ids fill the placeholders; any null id throws NullPointerException first.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}",apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}",apiInvoker.encodeParam(deviceId.toString()));


        // query and header params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Optional query values are included only when supplied, using the same null and
        // literal-null checks.
        if(meshType != null && !"null".equals(meshType)) {
            queryParams.put("mesh_type", meshType);
        }
        if(multiple != null && !"null".equals(multiple.toString())) {
            queryParams.put("multiple", multiple.toString());
        }

        if(repeats != null && !"null".equals(repeats.toString())) {
            queryParams.put("repeats", repeats.toString());
        }


        // ack true or false becomes ack=true or ack=false in the query; null adds nothing.
        if(ack != null && !"null".equals(ack.toString())) {
            queryParams.put("ack", ack.toString());
        }

        // A null application code is stored as given.
        headerParams.put("CsrmeshApplicationCode",applicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        // The content type comes out as application/vnd.csrmesh.vd08r16+json after stripping.
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // ackFail becomes true only for an ack argument of true.
        boolean ackFail = true;

        if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")){
            ackFail = true;
        }else{
            ackFail = false;
        }

        boolean ackPresent = false;

        // ackPresent becomes true for any non-null ack.
        if(queryParams.get("ack") == null)
            ackPresent = false;
        else
            ackPresent = true;


        // ack_val and isAckPresent together decide whether the callback waits for a result or
        // stops at the send report.
        final boolean ack_val = ackFail;
        final boolean isAckPresent = ackPresent;


        // For example, multiple 5 gives true and multiple 0 gives false.
        Boolean isMultiple;
        if(multiple != null && multiple>1) isMultiple = true;
        else isMultiple = false;

        try{
            // POSTs the RGB request and hands the response to the callback; the int from invokeApi
            // is returned.
            return apiInvoker.invokeApi(basePath, path, "POST", queryParams, request, headerParams, contentType, new ApiCallback() {
                @Override
                public void onResponse(ApiResponse apiResponse) {

                    //Extract the error response
                    final String api_response_body = apiResponse.errorBody;
                    final ErrorResponse extracterror;
                    if (api_response_body != null)
                    {
                        extracterror = (ErrorResponse) ApiInvoker.deserialize(api_response_body,
                                "ErrorResponse", ErrorResponse.class);
                    }
                    else
                    {
                        extracterror = null;
                    }


                    // Only 200 and 202 continue to the ack logic.
                    if(apiResponse.status==200 || apiResponse.status==202){

                        // With ack false, the accepted request is reported once with code 0, and
                        // no RGB state is fetched or decoded.
                        if(isAckPresent && !ack_val)
                        {
                            if(requestSentListener !=null){
                                requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                            }
                        }
                        else
                        {
                            // A 202 is announced with code 0 and then resolved through the
                            // ResponseLinkHandler.
                            if(apiResponse.status==202){
                                if(requestSentListener !=null){
                                    requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                                }
                                try {
                                    // The accepted body is decoded as the link to the RGB result.
                                    ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);

                                    // The handler receives the shared header map and the multiple
                                    // flag; its callback supplies the follow-up response.
                                    ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, contentType, headerParams, isMultiple, responseLink, apiResponse.seqNo, new ApiCallback() {
                                        @Override
                                        public void onResponse(ApiResponse apiResponse2) {
                                            // Only status 200 is decoded; other follow-up statuses
                                            // are passed on with a null result.
                                            if (apiResponse2.status == 200) {
                                                try {
                                                    LightStateResponse result = (LightStateResponse) ApiInvoker.deserialize(apiResponse2.body, "", LightStateResponse.class);
                                                    //Call back to LightState Ack listener
                                                    if (stateAckListener != null) {
                                                        // Code 0, the decoded state and the follow-up seqNo
                                                        // go to the state listener.
                                                        stateAckListener.onAckReceived(result,0,apiResponse2.seqNo,extracterror);
                                                    }

                                                } catch (ApiException ex) {
                                                    throw ex;
                                                }

                                            } else {
                                                // A failed follow-up reports its status to the state
                                                // listener only.
                                                if(stateAckListener !=null)
                                                    stateAckListener.onAckReceived(null,apiResponse2.status,apiResponse2.seqNo,extracterror);
                                            }
                                        }
                                    });

                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            }
                            else
                            {
                                // With ack true or null, a direct 200 delivers the state at once
                                // and skips the request-sent listener.
                                if (apiResponse.status == 200) {
                                    try {
                                        LightStateResponse result = (LightStateResponse) ApiInvoker.deserialize(apiResponse.body, "", LightStateResponse.class);
                                        //Call back to LightState Ack listener
                                        if (stateAckListener != null) {
                                            stateAckListener.onAckReceived(result,0,apiResponse.seqNo,extracterror);
                                        }
                                    } catch (ApiException ex) {
                                        throw ex;
                                    }
                                }
                            }
                        }

                    }
                    else
                    {
                        // Rejected requests report their status, whatever the ack value.
                        if(requestSentListener !=null){
                            requestSentListener.onRequestSent(apiResponse.status,apiResponse.seqNo,extracterror);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // The invoker's ApiException reaches the caller of setRgb unchanged.
            throw ex;
        }
    }

    /**
     * Set the light white of the node.
     * Send a set_white command to the specified device.
     * @param tenantId tenant id.
     * @param siteId site id.
     * @param meshId mesh id.
     * @param deviceId device id.
     * @param meshType Type of the mesh.
     * @param applicationCode application code.
     * @param multiple Multiple responses are expected when greater than 1.
     * @param repeats Number of Repeats for command.
     * @param ack whether an acknowledgement is requested.
     * @param request message body.
     * @param requestSentListener request sent listener.
     * @param whiteAckListener for set white acknowledgment.
     */
    public int setWhite(String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, Boolean ack, LightSetWhiteRequest request, final RequestSentListener requestSentListener, final LightWhiteAckListener whiteAckListener){

        // setWhite combines the ack handling of the set methods with the white types of getWhite:
        // LightSetWhiteRequest in, LightWhiteResponse out.
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String basePath = Config.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_white".replaceAll("\\{format\\}","json");

        // Encoded ids replace the four placeholders; a null id throws NullPointerException before
        // sending.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.encodeParam(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}",apiInvoker.encodeParam(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.encodeParam(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}",apiInvoker.encodeParam(deviceId.toString()));


        // query and header params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // mesh_type, multiple and repeats are added under the same presence checks as elsewhere in
        // this class.
        if(meshType != null && !"null".equals(meshType)) {
            queryParams.put("mesh_type", meshType);
        }
        if(multiple != null && !"null".equals(multiple.toString())) {
            queryParams.put("multiple", multiple.toString());
        }

        if(repeats != null && !"null".equals(repeats.toString())) {
            queryParams.put("repeats", repeats.toString());
        }


        // A non-null ack is sent as true or false; null omits it.
        if(ack != null && !"null".equals(ack.toString())) {
            queryParams.put("ack", ack.toString());
        }

        // The application code header is set once and reused for any follow-up fetch.
        headerParams.put("CsrmeshApplicationCode",applicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        // Stripping the template gives application/vnd.csrmesh.vd08r16+json as the content type
        // for both legs.
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // true only when the caller passed ack true, through the ack=true query entry.
        boolean ackFail = true;

        if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")){
            ackFail = true;
        }else{
            ackFail = false;
        }

        boolean ackPresent = false;

        // true whenever the caller passed a non-null ack.
        if(queryParams.get("ack") == null)
            ackPresent = false;
        else
            ackPresent = true;


        // Final copies for the callback; ack false is the only case that makes isAckPresent true
        // and ack_val false.
        final boolean ack_val = ackFail;
        final boolean isAckPresent = ackPresent;


        Boolean isMultiple;

        // Multiple above one gives a true flag for the handler; 1, 0, negative or null give false.
        if(multiple != null && multiple>1) isMultiple = true;
        else isMultiple = false;

        try{
            // POSTs the white request and returns invokeApi's int; outcomes arrive via the
            // callback.
            return apiInvoker.invokeApi(basePath, path, "POST", queryParams, request, headerParams, contentType, new ApiCallback() {
                @Override
                public void onResponse(ApiResponse apiResponse) {

                    //Extract the error response
                    final String api_response_body = apiResponse.errorBody;
                    final ErrorResponse extracterror;
                    if (api_response_body != null)
                    {
                        extracterror = (ErrorResponse) ApiInvoker.deserialize(api_response_body,
                                "ErrorResponse", ErrorResponse.class);
                    }
                    else
                    {
                        extracterror = null;
                    }


                    // Anything but 200 or 202 is sent to the request-sent listener with its
                    // status.
                    if(apiResponse.status==200 || apiResponse.status==202){

                        // For ack false, an accepted request gives only onRequestSent(0, seqNo,
                        // error); the white listener is not called.
                        if(isAckPresent && !ack_val)
                        {
                            if(requestSentListener !=null){
                                requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                            }
                        }
                        else
                        {
                            // With ack true or null, a 202 reports the send and then queues the
                            // link for the white result.
                            if(apiResponse.status==202){
                                if(requestSentListener !=null){
                                    requestSentListener.onRequestSent(0,apiResponse.seqNo,extracterror);
                                }
                                try {
                                    // The accepted body is decoded as a ResponseLink before
                                    // queuing.
                                    ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);

                                    // The handler's callback receives the follow-up response for
                                    // this link, identified with the first seqNo.
                                    ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, contentType, headerParams, isMultiple, responseLink, apiResponse.seqNo, new ApiCallback() {
                                        @Override
                                        public void onResponse(ApiResponse apiResponse2) {
                                            // A 200 follow-up decodes to LightWhiteResponse; any
                                            // other status gives the white listener a null result
                                            // with that status.
                                            if (apiResponse2.status == 200) {
                                                try {
                                                    LightWhiteResponse result = (LightWhiteResponse) ApiInvoker.deserialize(apiResponse2.body, "", LightWhiteResponse.class);
                                                    //Call back to LightWhite Ack listener
                                                    if (whiteAckListener != null) {
                                                        // Code 0 with the decoded white state and the
                                                        // follow-up's sequence number.
                                                        whiteAckListener.onAckReceived(result,0,apiResponse2.seqNo,extracterror);
                                                    }

                                                } catch (ApiException ex) {
                                                    throw ex;
                                                }

                                            } else {
                                                // Failed follow-ups reach only the white listener,
                                                // with their status as the code.
                                                if(whiteAckListener !=null)
                                                    whiteAckListener.onAckReceived(null,apiResponse2.status,apiResponse2.seqNo,extracterror);
                                            }
                                        }
                                    });

                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            }
                            else
                            {
                                // A direct 200 goes to the white listener alone, without a
                                // request-sent callback.
                                if (apiResponse.status == 200) {
                                    try {
                                        LightWhiteResponse result = (LightWhiteResponse) ApiInvoker.deserialize(apiResponse.body, "", LightWhiteResponse.class);
                                        //Call back to LightWhite Ack listener
                                        if (whiteAckListener != null) {
                                            whiteAckListener.onAckReceived(result,0,apiResponse.seqNo,extracterror);
                                        }
                                    } catch (ApiException ex) {
                                        throw ex;
                                    }
                                }
                            }
                        }

                    }
                    else
                    {
                        // Rejections, for example 409, give onRequestSent(409, seqNo, error).
                        if(requestSentListener !=null){
                            requestSentListener.onRequestSent(apiResponse.status,apiResponse.seqNo,extracterror);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // An ApiException from the invoker is passed to the caller of setWhite unchanged.
            throw ex;
        }
    }

}
