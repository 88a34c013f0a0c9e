package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BearerStateResponse;
import com.calterex.internal.mesh.client.api.model.BearerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.BearerStateResponseListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * CsrMesh bearer message API
 * CsrMesh bearer message Service provides APIs to send requests to bearer model and handle the responses.
 */
public class BearerMessageApi {

	/**
	 * Get the current bearer state information.
	 * Get the current bearer state information from a device. 
	 * @param tenantId String Tenant ID.
	 * @param siteId String Site ID.
	 * @param meshId String CsrMesh ID.
	 * @param deviceId String CsrMesh device ID.
	 * @param applicationCode String Identifies the application ID.
	 * @param meshType String Indicates the mesh device type that the request will be sent to. 
	 * @param multiple Integer Whether the responding model should squeeze several responses into a single message response; values greater than 1 expect multiple responses.
	 * @param repeats Integer Specifies the desired repeat count.
	 * @param requestSentListener RequestSentListener RequestSent listener.
	 * @param listener BearerStateResponseListener BearerState Response listener.
	 * @return int Sequence number.
	 */
  public int getBearerState(String tenantId,String siteId,String meshId,String deviceId,String applicationCode,String meshType,Integer multiple,Integer repeats, final RequestSentListener requestSentListener, final BearerStateResponseListener listener) {
    
    // create path and map variables
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String basePath = Config.getCncUrl();
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/bearer/messages/get_state".replaceAll("\\{format\\}","json");
    // Each id is encoded before it replaces its placeholder. A null id throws NullPointerException
    // here, before any request is sent.
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString() ));
path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString() ));
path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString() ));
path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.encodeParam(deviceId.toString() ));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();
    
        // A null value and the literal string "null" both leave mesh_type out of the query.
        if(meshType != null && !"null".equals(meshType)) {
          queryParams.put("mesh_type", meshType);
          }
      if(multiple != null && !"null".equals(multiple.toString())) {
          queryParams.put("multiple", multiple.toString());
          }
      if(repeats != null && !"null".equals(repeats.toString())) {
          queryParams.put("repeats", repeats.toString());
          }

    // The application code goes in a header. It is stored even when null.
    headerParams.put("CsrmeshApplicationCode", applicationCode);    // header params
    // The braces and "mediaType=" are stripped, leaving the header value
    // application/vnd.csrmesh.vd08r16+json.
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    // A GET carries no body, so an empty content type is passed.
    String contentType = "";
    
    boolean hasAckQueryParam = queryParams.get("ack") != null;
    boolean ackQueryParamValTrue = hasAckQueryParam && queryParams.get("ack").equals("true");
    // Only a count above one is treated as multiple: null, 0 or 1 give false, and 3 gives true.
    // The flag is handed to the link handler for the follow-up reply.
    Boolean isMultipleResponses = (multiple != null && multiple > 1);
    try {
	    // Returns the sequence number from the invoker. The outcome is delivered later through the
	    // callback, not by this return value.
	    return apiInvoker.invokeApi(basePath, path, "GET", queryParams, null, headerParams, contentType,new ApiInvoker.ApiCallback() {
	
	      @Override
	      public void onResponse(ApiInvoker.ApiResponse response) {
	      	// The error body is parsed whenever present and is passed on in the success branches
	      	// too. A listener can therefore get a non-null error together with code 0.
	      	ErrorResponse errorResponse = null;
			if (response.errorBody != null) {
				errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
			}
			
			// This check must stay first so that the branches below only ever see 200 or 202. Any
			// other status goes to the request listener as the code, and the state listener is
			// never called.
			if(response.status != 200 && response.status != 202){
				//Unsuccessfully
				if(requestSentListener != null){
					requestSentListener.onRequestSent(response.status, response.seqNo, errorResponse);
				}	
			}else if(hasAckQueryParam && !ackQueryParamValTrue){
				//Successfully(Without Ack report message)
				if(requestSentListener != null){
					requestSentListener.onRequestSent(0, response.seqNo, errorResponse);
				}	
			}else if(response.status == 202){
				//Successfully(With Ack report message)
				if(requestSentListener != null){
					// A 202 means the device reply has to be fetched separately. The send is
					// reported as succeeded, with code 0, before that fetch starts.
					requestSentListener.onRequestSent(0, response.seqNo, errorResponse);
				}	
				
				// A final copy is needed because errorResponse is assigned twice, so the inner
				// callback cannot capture it.
				final ErrorResponse errorRes = errorResponse;
		
				try {
					// The body of a 202 is a link to the pending reply, not a bearer state.
					ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
					ResponseLinkHandler responseLinkHandler = ResponseLinkHandler.getInstance();
					// The same header map and sequence number go with the link, so the follow-up
					// carries the same application code. An empty string is passed where set
					// requests pass the media type.
					responseLinkHandler.enqueue(apiInvoker, basePath, "",headerParams, isMultipleResponses,	responseLink, response.seqNo, new ApiInvoker.ApiCallback() {
						
								@Override
								public void onResponse(ApiInvoker.ApiResponse response) {
									
									// Only a 200 carries a bearer state. Any other status reaches
									// the listener with a null state and that status as the code.
									if(response.status == 200){
										try {
											BearerStateResponse deserializedObject = (BearerStateResponse) ApiInvoker.deserialize(response.body, "", BearerStateResponse.class);
											if(listener != null){
												listener.onAckReceived(deserializedObject, 0, response.seqNo, errorRes);
											}	
										} catch (ApiException exception) {
											throw exception;
										}
									}else{
										if(listener != null) {
											listener.onAckReceived(null, response.status, response.seqNo, errorRes);
										}
									}
								}
						});
					
				} catch (ApiException exception) {
					throw exception;
				}
				
			}else if(response.status == 200){
				//Directly(No ACK)
				try {
					// A direct 200 carries the state in its own body. On this path the request
					// listener is not called, only the state listener.
					BearerStateResponse deserializedObject = (BearerStateResponse) ApiInvoker.deserialize(response.body, "", BearerStateResponse.class);
					if(listener != null){
						listener.onAckReceived(deserializedObject, 0, response.seqNo, errorResponse);
					}	
				} catch (ApiException exception) {
					throw exception;
				}
			}
	       
	      }

        });
	    } catch (ApiException exception) {
	    	throw exception;
	    }
	    
	}
  
  
  
  
  
  
	/**
	 * Set Bearer state request Description
	 * Set the bearer state information to a device. 
	 * @param tenantId String Tenant ID.
	 * @param siteId String Site ID.
	 * @param meshId String CsrMesh ID.
	 * @param deviceId String CsrMesh device ID.
	 * @param applicationCode String Identifies the application ID.
	 * @param meshType String Indicates the mesh device type that the request will be sent to. 
	 * @param multiple Integer Whether the responding model should squeeze several responses into a single message response; values greater than 1 expect multiple responses.
	 * @param repeats Integer Specifies the desired repeat count.
	 * @param body BearerSetStateRequest Content body.
	 * @param requestSentListener RequestSentListener RequestSent listener.
	 * @param listener BearerStateResponseListener BearerState Response listener.
	 * @return int Sequence number.
	 */
  public int setBearerState(String tenantId,String siteId,String meshId,String deviceId,String applicationCode, String meshType,Integer multiple,Integer repeats, BearerSetStateRequest body,final RequestSentListener requestSentListener, final BearerStateResponseListener listener) {
    
    // create path and map variables
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String basePath = Config.getCncUrl();
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/bearer/messages/set_state".replaceAll("\\{format\\}","json");
    // A null id throws NullPointerException here, before any request is sent.
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString() ));
path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString() ));
path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString() ));
path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.encodeParam(deviceId.toString() ));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();
    
        // A null value and the literal string "null" both leave mesh_type out of the query.
        if(meshType != null && !"null".equals(meshType)) {
          queryParams.put("mesh_type", meshType);
          }
      if(multiple != null && !"null".equals(multiple.toString())) {
          queryParams.put("multiple", multiple.toString());
          }
      if(repeats != null && !"null".equals(repeats.toString())) {
          queryParams.put("repeats", repeats.toString());
          }

    headerParams.put("CsrmeshApplicationCode", applicationCode);    // header params
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
    // The same media type is passed as the content type of the POST body and again to the link
    // handler for the follow-up fetch.
    String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    boolean hasAckQueryParam = queryParams.get("ack") != null;
    boolean ackQueryParamValTrue = hasAckQueryParam && queryParams.get("ack").equals("true");
    Boolean isMultipleResponses = (multiple != null && multiple > 1);
    try {
	    // Returns the invoker's sequence number. Results arrive through the callback.
	    return apiInvoker.invokeApi(basePath, path, "POST", queryParams, body, headerParams, accept,new ApiInvoker.ApiCallback() {
	
	      @Override
	      public void onResponse(ApiInvoker.ApiResponse response) {
	       	// The error body is parsed whenever present and is forwarded even with a success code.
	       	ErrorResponse errorResponse = null;
			if (response.errorBody != null) {
				errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
			}
			
			// This check must stay first so that later branches only see 200 or 202. Failures
			// reach only the request listener, with the status as the code.
			if(response.status != 200 && response.status != 202){
				//Unsuccessfully
				if (requestSentListener != null) {
					requestSentListener.onRequestSent(response.status, response.seqNo, errorResponse);
				}
			}else if(hasAckQueryParam && !ackQueryParamValTrue){
				//Successfully(Without Ack report message)
				if(requestSentListener != null){
					requestSentListener.onRequestSent(0, response.seqNo, errorResponse);
				}	
			}else if(response.status == 202){
				//Successfully(With Ack report message)
				if(requestSentListener != null){
					// On 202 the send is reported as succeeded with code 0 before the reply is
					// fetched through the link.
					requestSentListener.onRequestSent(0, response.seqNo, errorResponse);
				}	
				
				// A final copy is needed because errorResponse is reassigned and cannot be
				// captured by the inner callback.
				final ErrorResponse errorRes = errorResponse;
				
				try {
					ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
					ResponseLinkHandler responseLinkHandler = ResponseLinkHandler.getInstance();
					responseLinkHandler.enqueue(apiInvoker, basePath, accept,headerParams, isMultipleResponses,	responseLink, response.seqNo, new ApiInvoker.ApiCallback() {
						
								@Override
								public void onResponse(ApiInvoker.ApiResponse response) {
									
									// A status other than 200 reaches the listener with a null
									// state.
									if(response.status == 200){
										try {
											BearerStateResponse deserializedObject = (BearerStateResponse) ApiInvoker.deserialize(response.body, "", BearerStateResponse.class);
											if(listener != null){
												listener.onAckReceived(deserializedObject, 0, response.seqNo, errorRes);
											}	
										} catch (ApiException exception) {
											throw exception;
										}
									}else{
										if(listener != null) {
											listener.onAckReceived(null, response.status, response.seqNo, errorRes);
										}
									}
								}
						});
					
				} catch (ApiException exception) {
					throw exception;
				}
				
			}else if(response.status == 200){
				//Directly(No ACK)
				try {
					// A direct 200 carries the state in its body, and the request listener is not
					// called.
					BearerStateResponse deserializedObject = (BearerStateResponse) ApiInvoker.deserialize(response.body, "", BearerStateResponse.class);
					if(listener != null){
						listener.onAckReceived(deserializedObject, 0, response.seqNo, errorResponse);
					}	
				} catch (ApiException exception) {
					throw exception;
				}
			}

	      }

        });

	    } catch (ApiException exception) {
	    	throw exception;
	    }
	    
	}
}
