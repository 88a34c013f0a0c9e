/*
 * Sends tracker-model messages to one mesh device through the REST service at Config's base URL,
 * using encoded tenant, site, mesh and device ids in the path. clearCache (GET) and
 * setProximityConfig (POST) only report whether the request was accepted, and they pass an
 * ApiException from the invoker straight to the caller. findTracker posts a TrackerFindRequest and
 * splits the reply by status. A 200 yields a TrackerFoundResponse to the ack listener at once, a
 * 202 queues the returned link with ResponseLinkHandler for a later TrackerFoundResponse, and
 * other statuses go to the sent listener. Its checked exceptions are rethrown unchecked.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.TrackerFindRequest;
import com.calterex.internal.mesh.client.api.model.TrackerFoundAckListener;
import com.calterex.internal.mesh.client.api.model.TrackerFoundResponse;
import com.calterex.internal.mesh.client.api.model.TrackerSetProximityConfigRequest;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields; every method builds its request from scratch and shares state only through the
 * ApiInvoker and ResponseLinkHandler singletons.
 */
public class TrackerModelApi {

  /**
   * Sends no body and takes no ack listener. A null id throws NullPointerException while the path
   * is built, before invokeApi runs. Because the method declares ApiException, any exception from
   * invokeApi propagates without the sneakyThrow wrapper.
   */
  public int clearCache (String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer repeats, RequestSentListener listener) throws ApiException {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    String cncUrl = Config.getCncUrl();
    
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tracker/messages/clear_cache".replaceAll("\\{format\\}","json")
      			  .replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString()))
			  .replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString()))
			  .replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString()))
			  .replaceAll("\\{" + "device_id" + "\\}", apiInvoker.encodeParam(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();
    
    // The text "null" is treated like an absent meshType and is not sent.
    if (meshType != null && !"null".equals(meshType))
      queryParams.put("mesh_type", meshType);
     
     
    if (repeats != null && !"null".equals(repeats.toString()))
      queryParams.put("repeats", repeats.toString());
     
       
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    // Stripping "mediaType=" and the braces leaves only the bare media type for the Accept header.
    headerParams.put("Accept",    "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

    

    String acceptHeader = "";

    return apiInvoker.invokeApi(cncUrl, path, "GET", queryParams, null, headerParams, acceptHeader, new ApiInvoker.ApiCallback () {

                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    ErrorResponse errorResp = null;
                    if (response.errorBody != null)
                        errorResp = (ErrorResponse)ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);

                    // Both 200 and 202 end in onRequestSent with status 0, and no body is read.
                    // For example, a 202 here is reported as success and not followed up, unlike
                    // in findTracker.
                    if (response.status == 200 || response.status == 202) {
                        if (listener!= null)
                            
                                listener.onRequestSent(0, response.seqNo, errorResp);
                            
                    } else {
                        // For a rejected request, the HTTP status itself, such as 400, replaces
                        // the 0 used for success.
                        if (listener!= null)
                            listener.onRequestSent(response.status, response.seqNo, errorResp);
                    }
                }
            });
  }

  /**
   * Posts the TrackerFindRequest and reports results through two listeners. The sent listener
   * hears whether the request went out, and the ack listener receives the found response, either
   * directly or after a deferred reply. A null id throws NullPointerException before the request.
   * The int result is whatever invokeApi returns.
   */
  public int findTracker (String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, TrackerFindRequest body, RequestSentListener listener, TrackerFoundAckListener ackListener) {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    String cncUrl = Config.getCncUrl();
    
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tracker/messages/find".replaceAll("\\{format\\}","json")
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
    // For example, multiple=2 gives true, while 1, 0 or null give false; enqueue receives this
    // flag with the link.
    Boolean multipleFlag = multiple !=null && multiple > 1;

    // Unlike the GET calls, this POST passes the bare media type as acceptHeader to invokeApi and
    // to enqueue.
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

                    // Any status other than 200 or 202 skips to the else branch and reaches only
                    // the sent listener.
                    if (response.status == 200 ||  response.status == 202) {
                        if ( present && ack != true) {
                            if(listener!= null)
                                listener.onRequestSent(0, response.seqNo, errorResp);
                        }
                        else if( response.status == 202){
                            // The sent listener hears success with status 0 before the link is
                            // queued, so it is notified before any deferred reply is handled.
                            if(listener!= null)
                                listener.onRequestSent(0, response.seqNo, errorResp);


                                // The ack listener receives the error details of the deferred
                                // reply.
                                ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncUrl, acceptHeader, headerParams, multipleFlag, (ResponseLink)ApiInvoker.deserialize(response.body,  "", ResponseLink.class), response.seqNo, new ApiInvoker.ApiCallback() {
                                    @Override
                                    public void onResponse(ApiInvoker.ApiResponse response) {
                                        // This callback's response shadows the outer one, so its
                                        // status, body and seqNo are those of the deferred reply.
                                        ErrorResponse ackErrorResp = null;
                                        if (response.errorBody != null)
                                            ackErrorResp = (ErrorResponse)ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                                        if (response.status == 200) {

                                                TrackerFoundResponse tmp = (TrackerFoundResponse)ApiInvoker.deserialize(response.body, "", TrackerFoundResponse.class);

                                                if (ackListener != null)
                                                    ackListener.onAckReceived(tmp, 0, response.seqNo, ackErrorResp);


                                        } else {
                                            // A deferred status other than 200 gives the ack
                                            // listener a null response together with that status.
                                            if (ackListener != null)
                                                ackListener.onAckReceived(null, response.status, response.seqNo, ackErrorResp);
                                        }
                                    }
                                });

                        }
                         else if (response.status == 200) {

                                // A direct 200 already holds the found response, so the ack
                                // listener gets it with status 0 and the first response's error
                                // details, and the sent listener is not called.
                                TrackerFoundResponse tmp = (TrackerFoundResponse)ApiInvoker.deserialize(response.body, "", TrackerFoundResponse.class);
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
        // sneakyThrow never returns, so writing throw here ends this path without a return value
        // after the catch.
        throw sneakyThrow(ex);
    }

     
  }

  /**
   * Posts the TrackerSetProximityConfigRequest and reports only acceptance through the sent
   * listener; it has no ack path. ApiException is declared, so failures from invokeApi reach the
   * caller directly.
   */
  public int setProximityConfig (String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer repeats, TrackerSetProximityConfigRequest body, RequestSentListener listener) throws ApiException {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    String cncUrl = Config.getCncUrl();
    
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tracker/messages/set_proximity_config".replaceAll("\\{format\\}","json")
      			  .replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString()))
			  .replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString()))
			  .replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString()))
			  .replaceAll("\\{" + "device_id" + "\\}", apiInvoker.encodeParam(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();
    
    if (meshType != null && !"null".equals(meshType))
      queryParams.put("mesh_type", meshType);
     
     
    if (repeats != null && !"null".equals(repeats.toString()))
      queryParams.put("repeats", repeats.toString());
     
       
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    headerParams.put("Accept",    "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

    

    // The same bare media type is sent both as acceptHeader and in headerParams.
    String acceptHeader = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

    return apiInvoker.invokeApi(cncUrl, path, "POST", queryParams, body, headerParams, acceptHeader, new ApiInvoker.ApiCallback () {

                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    ErrorResponse errorResp = null;
                    if (response.errorBody != null)
                        errorResp = (ErrorResponse)ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);

                    // 200 and 202 are both reported as status 0, and the response body is not
                    // parsed.
                    if (response.status == 200 || response.status == 202) {
                        if (listener!= null)
                            
                                listener.onRequestSent(0, response.seqNo, errorResp);
                            
                    } else {
                        if (listener!= null)
                            listener.onRequestSent(response.status, response.seqNo, errorResp);
                    }
                }
            });
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException where this is called, so no throws clause is required; the
    // erased cast rethrows the same exception object.
    throw (T) thrown;
  }
}
