/*
 * Sends an attention-model set_state POST for one mesh device and routes the reply to two
 * listeners. The body and headers are built here and passed to ApiInvoker. A 200 reply is parsed
 * into an AttentionStateResponse at once. A 202 reply's ResponseLink is queued on
 * ResponseLinkHandler, whose later reply reaches a nested callback. Other statuses go only to the
 * RequestSentListener.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.AttentionSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponse;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponseListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

public class AttentionApi {

	/**
	 * Returns the int from invokeApi. The four ids must be non-null, because toString() is called
	 * on each one; either listener may be null.
	 */
	public int setAttentionState (String tenantId, String siteId, String meshId, String deviceId, String CsrmeshApplicationCode, String mesh_type, Integer multiple, Integer repeats, AttentionSetStateRequest attentionSetStateRequest, RequestSentListener requestSentListener, AttentionStateResponseListener attentionStateResponseListener) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String cncUrl = Config.getCncUrl();

		// create path and map variables
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/attention/messages/set_state".replaceAll("\\{format\\}","json");
		// Each placeholder is replaced with its encoded id, giving a path such as
		// /tenants/<tenant>/sites/<site>/meshes/<mesh>/devices/<device>/models/attention/messages/set_state.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString()));
		path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString()));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString()));
		path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.encodeParam(deviceId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();
		// Convert query params to Strings
		if(mesh_type != null  && !"null".equals(mesh_type))
			queryParams.put("mesh_type", mesh_type);
		// A null multiple or repeats leaves that key out of the query; a supplied value is sent as
		// its decimal string.
		if(multiple != null  && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if(repeats != null  && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());


		// header params
		headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);

		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}", ""));
		// Removing "mediaType=" and the braces gives application/vnd.csrmesh.vd08r16+json, which
		// is used both as the Accept value and as the body's content type.
		String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}", "");

		// The body is the request object itself, or null when none is given.
		Object postBody = attentionSetStateRequest != null ? attentionSetStateRequest :null;

		boolean ack = (queryParams.get("ack")!=null && queryParams.get("ack").equals("true")) ? true : false;
		boolean ackPresent = (queryParams.get("ack")!=null) ? true : false;
		// isMultiple is true for multiple above 1, for example 2, and false for 1 or null;
		// ResponseLinkHandler receives it for the follow-up.
		final Boolean isMultiple = (multiple != null && multiple > 1) ? true : false;
		return apiInvoker.invokeApi(cncUrl, path, "POST", queryParams, postBody, headerParams, contentType, new ApiCallback() {
			@Override
			public void onResponse(ApiResponse result) {
				// The error body is parsed once, and that result accompanies every listener call,
				// including those from the queued follow-up.
				ErrorResponse errorResponse = (result.errorBody != null) ? (ErrorResponse) ApiInvoker.deserialize(result.errorBody, "ErrorResponse", ErrorResponse.class) : null;
				if((result.status != 200) && (result.status != 202)) {
					if (requestSentListener != null) {
						requestSentListener.onRequestSent(result.status, result.seqNo, errorResponse);
					}
				} 
				else if (!ackPresent || ack) {
					// On 202 the send is reported with code 0 before the ResponseLink is queued,
					// so the caller learns of the send even if the follow-up never returns 200.
					if (result.status == 202) {
						if (requestSentListener != null) { requestSentListener.onRequestSent(0, result.seqNo, errorResponse);}
						try {
							ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(result.body, "", ResponseLink.class);
							// Enqueue with ResponseLinkHandler - ApiCallback
							ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncUrl, contentType, headerParams, isMultiple, responseLink, result.seqNo, 
								new ApiCallback(){
								@Override
								public void onResponse(ApiResponse result) {
				 	 			 	 // Only a 200 follow-up is deserialized; any other status
				 	 			 	 // reaches the state listener as a null response with that
				 	 			 	 // status as the code.
				 	 			 	 if (result.status == 200) {
										try {
											AttentionStateResponse response = (AttentionStateResponse) ApiInvoker.deserialize(result.body, "", AttentionStateResponse.class);
											if (attentionStateResponseListener != null) { attentionStateResponseListener.onAckReceived(response, 0, result.seqNo,errorResponse);}
										} 
										catch (ApiException e) {
											// ApiException is unchecked here, since onResponse
											// declares no throws clause, and it propagates to
											// whoever runs this callback.
											throw e;
										}
									}
				 	 			 	 else 
				 	 			 	 {
				 	 			 	 	if (attentionStateResponseListener != null) { attentionStateResponseListener.onAckReceived(null, result.status, result.seqNo,errorResponse);}
				 	 			 	 }
				 	 			}
							});
						} 
						catch (ApiException e) {
							throw e;
						}
		}
		else if (result.status == 200) {
			try {
				// A direct 200 reply is parsed and delivered with code 0; in this case
				// requestSentListener is not called.
				AttentionStateResponse response = (AttentionStateResponse) ApiInvoker.deserialize(result.body, "", AttentionStateResponse.class);
				if (attentionStateResponseListener != null) { attentionStateResponseListener.onAckReceived(response, 0, result.seqNo,errorResponse);}
				} 
	 	 	 		catch (ApiException e) {
	 						throw e;
	 	 			}
		}
 	 }
				else {
					// ack requested as false: only report that the request was sent
					if (requestSentListener != null) { requestSentListener.onRequestSent(0, result.seqNo, errorResponse);}
				}
}
		});
	}
}
