/*
 * Sends a battery-model get_state GET for one mesh device and reports the outcome through a
 * RequestSentListener and a BatteryStateCallback. The path, query and headers are built here and
 * handed to ApiInvoker with a callback. A 200 reply is parsed into a BatteryStateResponse. A 202
 * reply's ResponseLink is queued on ResponseLinkHandler for a later fetch. Other statuses go only
 * to the RequestSentListener.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BatteryStateCallback;
import com.calterex.internal.mesh.client.api.model.BatteryStateResponse;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

public class BatteryApi {

	/**
	 * Returns the int from invokeApi. All four ids must be non-null, since toString() runs on
	 * each; either listener may be null.
	 */
	public int getBatteryState (String tenantId, String siteId, String meshId, String deviceId, String CsrmeshApplicationCode, String mesh_type, Integer multiple, Integer repeats, RequestSentListener requestSentListener, BatteryStateCallback callback) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String cncUrl = Config.getCncUrl();
		
		// create path and map variables
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/battery/messages/get_state".replaceAll("\\{format\\}","json");
		// Placeholders are replaced in order with the encoded ids, giving a path of the form
		// /tenants/<tenant>/.../devices/<device>/models/battery/messages/get_state.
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
		// Only non-null optional values enter the query map; for example, repeats 5 adds
		// repeats=5, and a null repeats adds nothing.
		if(multiple != null  && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if(repeats != null  && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());

		// header params
		headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);
		// After removing "mediaType=" and the braces, Accept is
		// application/vnd.csrmesh.vd08r16+json.
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}", ""));

		
		boolean ack = (queryParams.get("ack")!=null && queryParams.get("ack").equals("true")) ? true : false;
		boolean ackPresent = (queryParams.get("ack")!=null) ? true : false;
		// isMultiple is true only when multiple exceeds 1: 4 gives true, and 1 or null give false.
		// It is passed to ResponseLinkHandler.
		final Boolean isMultiple = (multiple != null && multiple > 1) ? true : false;
		// A GET with no body and an empty content type; the same empty content type is later given
		// to the queued follow-up.
		return apiInvoker.invokeApi(cncUrl, path, "GET", queryParams, null, headerParams, "", new ApiCallback() {
			@Override
			public void onResponse(ApiResponse result) {
				// The error body is parsed once and reused by every callback call below, including
				// the nested follow-up.
				ErrorResponse errorResponse = (result.errorBody != null) ? (ErrorResponse) ApiInvoker.deserialize(result.errorBody, "ErrorResponse", ErrorResponse.class) : null;
				if((result.status != 200) && (result.status != 202)) {
					if (requestSentListener != null) {
						requestSentListener.onRequestSent(result.status, result.seqNo, errorResponse);
					}
				} 
				else if (!ackPresent || ack) {
					// On 202 the send is reported with code 0, then the ResponseLink from the body
					// is queued so ResponseLinkHandler can later call the nested callback.
					if (result.status == 202) {
						if (requestSentListener != null) { requestSentListener.onRequestSent(0, result.seqNo, errorResponse);}
						try {
							ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(result.body, "", ResponseLink.class);
							// Enqueue with ResponseLinkHandler - ApiCallback
							ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncUrl, "", headerParams, isMultiple, responseLink, result.seqNo, 
									new ApiCallback() {
					 	 						        		@Override
											 	 		        public void onResponse(ApiResponse result) {
										 	 			        	 // A 200 follow-up is parsed into a
										 	 			        	 // BatteryStateResponse and delivered with code 0;
										 	 			        	 // any other status delivers a null response with
										 	 			        	 // that status.
										 	 			        	 if (result.status == 200) {
																		try {
																			BatteryStateResponse response = (BatteryStateResponse) ApiInvoker.deserialize(result.body, "", BatteryStateResponse.class);
																			if (callback != null) { callback.onAckReceived(response, 0, result.seqNo,errorResponse);}
																		} 
																		catch (ApiException e) {
																			throw e;
																		}
													 	 			 	 		}
										 	 			 	 	else 
										 	 			 	 	{
										 	 			 	 		if (callback != null) { callback.onAckReceived(null, result.status, result.seqNo,errorResponse);}
										 	 			 	 	}
														}
										 	 		});
						} 
						catch (ApiException e) {
							// ApiException is unchecked here, since onResponse declares no throws
							// clause, and it propagates to whoever runs this callback.
							throw e;
						}
		}
		else if (result.status == 200) {
			try {
				// A direct 200 reply is parsed and passed to the callback with code 0, without a
				// separate onRequestSent call.
				BatteryStateResponse response = (BatteryStateResponse) ApiInvoker.deserialize(result.body, "", BatteryStateResponse.class);
				if (callback != null) { callback.onAckReceived(response, 0, result.seqNo,errorResponse);}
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
