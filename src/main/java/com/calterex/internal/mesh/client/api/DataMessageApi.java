package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.DataReceivedResponse;
import com.calterex.internal.mesh.client.api.model.DataReceivedResponseListener;
import com.calterex.internal.mesh.client.api.model.DataSendRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Data Message API
 * CsrMesh Data Message Service provides APIs to send requests to data model and handle the responses.
 */
public class DataMessageApi {
	/**
	 * Data send request
	 * Send data requests to a device and get the data received response from a device.
	 * @param tenantId String Tenant ID.
	 * @param siteId String Site ID.
	 * @param meshId String CsrMesh ID.
	 * @param deviceId String CsrMesh device ID.
	 * @param applicationCode String Identifies the application ID.
	 * @param meshType String Indicates the mesh device type that the request will be sent to.
	 * @param multiple Integer Whether the responding model should squeeze several responses into a single message response; values greater than 1 expect multiple responses.
	 * @param repeats Integer Specifies the desired repeat count.
	 * @param ack Boolean Specifies whether acknowledge messages should be used. If value is 'false', no response is passed to the listener.
	 * @param body DataSendRequest Content body.
	 * @param requestSentListener RequestSentListener RequestSent listener.
	 * @param listener DataReceivedResponseListener DataReceived Response listener.
	 * @return int Sequence number.
	 */
	public int sendData(String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, Boolean ack, DataSendRequest body, final RequestSentListener requestSentListener, final DataReceivedResponseListener listener) {
		// create path and map variables
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String basePath = Config.getCncUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/data/messages/send_data".replaceAll("\\{format\\}", "json");
		// A null id throws NullPointerException here, before the request is built.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString()));
		path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString()));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString()));
		path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.encodeParam(deviceId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// A null value and the literal string "null" both omit mesh_type.
		if (meshType != null && !"null".equals(meshType)) {
			queryParams.put("mesh_type", meshType);
		}
		if (multiple != null && !"null".equals(multiple.toString())) {
			queryParams.put("multiple", multiple.toString());
		}
		if (repeats != null && !"null".equals(repeats.toString())) {
			queryParams.put("repeats", repeats.toString());
		}
		// A Boolean is sent as "true" or "false". Null leaves ack out, which routes replies by
		// status alone.
		if (ack != null && !"null".equals(ack.toString())) {
			queryParams.put("ack", ack.toString());
		}

		headerParams.put("CsrmeshApplicationCode", applicationCode); // header params
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
		// The media type is used as the content type of the POST body and for the follow-up fetch.
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}","");	
		// When ack is sent as "false", a 200 or 202 is reported to the request listener as code 0
		// and the data listener is never called. When ack is "true" or absent, routing follows the
		// status.
		boolean hasAckQueryParam = queryParams.get("ack") != null;
		boolean ackQueryParamValTrue = hasAckQueryParam && queryParams.get("ack").equals("true");
		// A count above one marks multiple replies, so 2 gives true while null or 1 give false.
		Boolean isMultipleResponses = (multiple != null && multiple > 1);
		try {
			return apiInvoker.invokeApi(basePath, path, "POST", queryParams, body, headerParams, accept, new ApiInvoker.ApiCallback() {

				@Override
				public void onResponse(ApiInvoker.ApiResponse response) {
					// The error body is parsed whenever present and is forwarded with success
					// codes too.
					ErrorResponse errorResponse = null;
					if (response.errorBody != null) {
						errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
					}
					
					// This check must come before the ack check, so a failure is reported with its
					// status even when ack is false.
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
							// On 202 the send is reported as code 0 first, then the reply is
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
											
											// A status other than 200 reaches the listener with
											// null data.
											if(response.status == 200){
												try {
													DataReceivedResponse deserializedObject = (DataReceivedResponse) ApiInvoker.deserialize(response.body, "", DataReceivedResponse.class);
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
							// A direct 200 carries the data in its body, and the request listener
							// is not called.
							DataReceivedResponse deserializedObject = (DataReceivedResponse) ApiInvoker.deserialize(response.body, "", DataReceivedResponse.class);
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
