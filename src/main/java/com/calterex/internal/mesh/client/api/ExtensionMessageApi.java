package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictResponse;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictCallback;
import com.calterex.internal.mesh.client.api.model.ExtensionRequestRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * CsrMesh Extension Service
 * Sends extension requests to CsrMesh devices and handles the extension conflict responses.
 */
public class ExtensionMessageApi {
	
	/**
	 * Sends an extension request to a device.
	 * @param tenantId String Tenant ID.
	 * @param siteId String Site ID.
	 * @param meshId String CsrMesh ID.
	 * @param deviceId String CsrMesh device ID.
	 * @param applicationCode String Identifies the application ID.
	 * @param meshType String Indicates the mesh device type that the request will be sent to. 
	 * @param multiple Integer Whether the responding model should squeeze several responses into a single message response; values greater than 1 expect multiple responses.
	 * @param repeats Integer Specifies the desired repeat count.
	 * @param body Content body to be sent
	 * @param requestSentListener RequestSentListener Callback to handle the request/response.
	 * @param callback ExtensionConflictCallback Callback to handle the ack response.
	 * @return int Sequence number
	 */
  public int requestExtension(String tenantId,String siteId,String meshId,String deviceId,String applicationCode, String meshType,Integer multiple,Integer repeats,ExtensionRequestRequest body, final RequestSentListener requestSentListener, final ExtensionConflictCallback callback) {
    
    // create path and map variables
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String basePath = Config.getCncUrl();
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/extension/messages/request".replaceAll("\\{format\\}","json");
    // A null id throws NullPointerException here, before the request is built.
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString() ));
path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString() ));
path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString() ));
path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.encodeParam(deviceId.toString() ));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();
    
        // A null value and the literal string "null" both omit mesh_type.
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
    // The media type is used as the content type of the POST body and for the follow-up fetch.
    String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    boolean hasAckQueryParam = queryParams.get("ack") != null;
    boolean ackQueryParamValTrue = hasAckQueryParam && queryParams.get("ack").equals("true");
    // A count above one marks multiple replies: 2 gives true, while null or 1 give false.
    Boolean isMultipleResponses = (multiple != null && multiple > 1);
    try {
      return apiInvoker.invokeApi(basePath, path, "POST", queryParams, body, headerParams, accept, new ApiInvoker.ApiCallback() {
  
        @Override
        public void onResponse(ApiInvoker.ApiResponse response) {
        	// The error body is parsed whenever present and is forwarded with success codes too.
        	ErrorResponse errorResponse = null;
			if (response.errorBody != null) {
				errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
			}
			
			// This check must stay first so that later branches only see 200 or 202. A failure
			// reaches only the request listener, never the conflict callback.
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
					// On 202 the send is reported as code 0 first, then the conflict reply is
					// fetched through the link in the body.
					requestSentListener.onRequestSent(0, response.seqNo, errorResponse);
				}	
				
				// A final copy is needed because errorResponse is reassigned, so the inner
				// callback cannot capture it.
				final ErrorResponse errorRes = errorResponse;
			
				try {
					ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
					ResponseLinkHandler responseLinkHandler = ResponseLinkHandler.getInstance();
					responseLinkHandler.enqueue(apiInvoker, basePath, accept,headerParams, isMultipleResponses,	responseLink, response.seqNo, new ApiInvoker.ApiCallback() {
						
								@Override
								public void onResponse(ApiInvoker.ApiResponse response) {
									
									// A status other than 200 reaches the callback with a null
									// conflict response.
									if(response.status == 200){
										try {
											ExtensionConflictResponse deserializedObject = (ExtensionConflictResponse) ApiInvoker.deserialize(response.body, "", ExtensionConflictResponse.class);
											if(callback != null){
												callback.onAckReceived(deserializedObject, 0, response.seqNo, errorRes);
											}	
										} catch (ApiException exception) {
											throw exception;
										}
									}else{
										if(callback != null) {
											callback.onAckReceived(null, response.status, response.seqNo, errorRes);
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
					// A direct 200 carries the conflict response in its body, and the request
					// listener is not called.
					ExtensionConflictResponse deserializedObject = (ExtensionConflictResponse) ApiInvoker.deserialize(response.body, "", ExtensionConflictResponse.class);
					if(callback != null){
						callback.onAckReceived(deserializedObject, 0, response.seqNo, errorResponse);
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
