/*
 * Sends time-model messages to one mesh device through a REST service whose base URL comes from
 * Config: a GET reads the state, and a POST carrying a TimeSetStateRequest sets it. Each method
 * fills the path placeholders with encoded ids, collects optional query values and headers, and
 * hands them with a callback to the shared ApiInvoker. That callback routes each outcome. A
 * failure status goes to the sent listener, a 200 delivers a parsed TimeStateResponse to the ack
 * listener at once, and a 202 notifies the sent listener and queues the returned link with
 * ResponseLinkHandler, so the state arrives later through a second callback.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.TimeSetStateRequest;
import com.calterex.internal.mesh.client.api.model.TimeStateAckListener;
import com.calterex.internal.mesh.client.api.model.TimeStateResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields; each call builds its own path, maps and callbacks, and reaches shared state
 * only through the ApiInvoker and ResponseLinkHandler singletons.
 */
public class TimeModelApi {

  /**
   * Each id is converted with toString before encoding, so a null id throws NullPointerException
   * before any request is made. meshType, multiple and repeats are optional and are sent only when
   * non-null. The int result is whatever invokeApi returns; the outcome reaches the caller only
   * through the two listeners.
   */
  public int getTimeState (String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, RequestSentListener listener, TimeStateAckListener ackListener) {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    // The nested callback captures this value and passes it to enqueue, so the deferred fetch uses
    // the URL read here.
    String cncUrl = Config.getCncUrl();
    
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/time/messages/get_state".replaceAll("\\{format\\}","json")
      			  .replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString()))
			  .replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString()))
			  .replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString()))
			  .replaceAll("\\{" + "device_id" + "\\}", apiInvoker.encodeParam(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // The callback captures this map and hands it to enqueue, so the deferred fetch carries the
    // same application code and Accept entries.
    Map<String, String> headerParams = new HashMap<String, String>();
    
    // A meshType equal to the text "null" is treated like a missing value and left out of the
    // query.
    if (meshType != null && !"null".equals(meshType))
      queryParams.put("mesh_type", meshType);
     
     
    if (multiple != null && !"null".equals(multiple.toString()))
      queryParams.put("multiple", multiple.toString());
     
     
    if (repeats != null && !"null".equals(repeats.toString()))
      queryParams.put("repeats", repeats.toString());
     
       
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    // The replaceAll chain removes "mediaType=" and both braces, leaving only the bare media type
    // as the Accept value.
    headerParams.put("Accept",    "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

    Boolean ack = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    Boolean present = queryParams.get("ack") != null;
    // For example, multiple=3 gives true, while 1, 0 or null give false; the flag is passed to
    // enqueue with the link.
    Boolean multipleFlag = multiple !=null && multiple > 1;

    // The GET passes this empty value both to invokeApi and to enqueue; the media type is carried
    // by the Accept entry in headerParams.
    String acceptHeader = "";

    try {
            return apiInvoker.invokeApi(cncUrl, path, "GET", queryParams, null, headerParams, acceptHeader, new ApiInvoker.ApiCallback () {

                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    ErrorResponse errorResp;
                    // errorResp is parsed once, from this first response. A deferred reply's
                    // error is parsed from that reply.
                    if (response.errorBody != null)
                        errorResp = (ErrorResponse)ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                    else
                        errorResp = null;

                    // Both 200 and 202 count as accepted. Any other status, such as 404, skips to
                    // the else branch and reaches only the sent listener, as onRequestSent(404,
                    // seqNo, errorResp).
                    if (response.status == 200 ||  response.status == 202) {
                        if ( present && ack != true) {
                            if(listener!= null)
                                listener.onRequestSent(0, response.seqNo, errorResp);
                        }
                        else if( response.status == 202){
                            // A 202 means the state comes later. The sent listener hears success
                            // with status 0 first, and then the link from the body is queued
                            // together with this response's seqNo.
                            if(listener!= null)
                                listener.onRequestSent(0, response.seqNo, errorResp);


                                ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncUrl, "", headerParams, multipleFlag, (ResponseLink)ApiInvoker.deserialize(response.body,  "", ResponseLink.class), response.seqNo, new ApiInvoker.ApiCallback() {
                                    @Override
                                    public void onResponse(ApiInvoker.ApiResponse response) {
                                        // The inner response parameter shadows the outer one, so
                                        // status, body and seqNo here all belong to the deferred
                                        // reply.
                                        ErrorResponse ackErrorResp = null;
                                        if (response.errorBody != null)
                                            ackErrorResp = (ErrorResponse)ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                                        if (response.status == 200) {

                                                TimeStateResponse tmp = (TimeStateResponse)ApiInvoker.deserialize(response.body, "", TimeStateResponse.class);

                                                if (ackListener != null)
                                                    ackListener.onAckReceived(tmp, 0, response.seqNo, ackErrorResp);


                                        } else {
                                            // Any non-200 deferred status, including another 202,
                                            // delivers a null state with that status to the ack
                                            // listener.
                                            if (ackListener != null)
                                                ackListener.onAckReceived(null, response.status, response.seqNo, ackErrorResp);
                                        }
                                    }
                                });

                        }
                         else if (response.status == 200) {

                                // A direct 200 carries the state itself, so the ack listener gets
                                // it with status 0; the sent listener is not called on this path.
                                TimeStateResponse tmp = (TimeStateResponse)ApiInvoker.deserialize(response.body, "", TimeStateResponse.class);
                                if (ackListener != null)
                                    ackListener.onAckReceived(tmp, 0, response.seqNo, errorResp);
                          

                        }
                    } else {
                        if (listener!= null) {

                              listener.onRequestSent(response.status, response.seqNo, errorResp);

                        }
                    }
                }
            });

              } catch (ApiException ex) {
        // sneakyThrow never returns. The throw in front marks this path as ending, so no return
        // statement is needed after the catch.
        throw sneakyThrow(ex);
    }

     
  }

  /**
   * Follows the same flow as getTimeState, but as a POST whose body is the TimeSetStateRequest.
   * The media type is also passed as acceptHeader to both invokeApi and enqueue.
   */
  public int setTimeState (String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, TimeSetStateRequest body, RequestSentListener listener, TimeStateAckListener ackListener) {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    String cncUrl = Config.getCncUrl();
    
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/time/messages/set_state".replaceAll("\\{format\\}","json")
      			  .replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString()))
			  .replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString()))
			  .replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString()))
			  .replaceAll("\\{" + "device_id" + "\\}", apiInvoker.encodeParam(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();
    
    if (meshType != null && !"null".equals(meshType))
      queryParams.put("mesh_type", meshType);
     
     
    if (multiple != null && !"null".equals(multiple.toString()))
      queryParams.put("multiple", multiple.toString());
     
     
    if (repeats != null && !"null".equals(repeats.toString()))
      queryParams.put("repeats", repeats.toString());
     
       
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    headerParams.put("Accept",    "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

    Boolean ack = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    Boolean present = queryParams.get("ack") != null;
    Boolean multipleFlag = multiple !=null && multiple > 1;

    String acceptHeader = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

    try {
            return apiInvoker.invokeApi(cncUrl, path, "POST", queryParams, body, headerParams, acceptHeader, new ApiInvoker.ApiCallback () {

                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    ErrorResponse errorResp;
                    if (response.errorBody != null)
                        errorResp = (ErrorResponse)ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                    else
                        errorResp = null;

                    // Dispatch matches getTimeState: a 200 yields the state at once, a 202 defers
                    // it through the link, and any other status goes to the sent listener.
                    if (response.status == 200 ||  response.status == 202) {
                        if ( present && ack != true) {
                            if(listener!= null)
                                listener.onRequestSent(0, response.seqNo, errorResp);
                        }
                        else if( response.status == 202){
                            if(listener!= null)
                                listener.onRequestSent(0, response.seqNo, errorResp);


                                // The deferred reply's error is parsed from the reply itself.
                                ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncUrl, acceptHeader, headerParams, multipleFlag, (ResponseLink)ApiInvoker.deserialize(response.body,  "", ResponseLink.class), response.seqNo, new ApiInvoker.ApiCallback() {
                                    @Override
                                    public void onResponse(ApiInvoker.ApiResponse response) {
                                        ErrorResponse ackErrorResp = null;
                                        if (response.errorBody != null)
                                            ackErrorResp = (ErrorResponse)ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                                        // Only a deferred 200 is parsed into a TimeStateResponse;
                                        // any other status hands the ack listener null plus that
                                        // status.
                                        if (response.status == 200) {

                                                TimeStateResponse tmp = (TimeStateResponse)ApiInvoker.deserialize(response.body, "", TimeStateResponse.class);

                                                if (ackListener != null)
                                                    ackListener.onAckReceived(tmp, 0, response.seqNo, ackErrorResp);


                                        } else {
                                            if (ackListener != null)
                                                ackListener.onAckReceived(null, response.status, response.seqNo, ackErrorResp);
                                        }
                                    }
                                });

                        }
                         else if (response.status == 200) {

                                TimeStateResponse tmp = (TimeStateResponse)ApiInvoker.deserialize(response.body, "", TimeStateResponse.class);
                                if (ackListener != null)
                                    ackListener.onAckReceived(tmp, 0, response.seqNo, errorResp);
                          

                        }
                    } else {
                        if (listener!= null) {

                              listener.onRequestSent(response.status, response.seqNo, errorResp);

                        }
                    }
                }
            });

              } catch (ApiException ex) {
        throw sneakyThrow(ex);
    }

     
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at each call site, so callers need no throws clause. The
    // cast is unchecked and erased at run time, so the original ApiException is thrown unchanged.
    throw (T) thrown;
  }
}
