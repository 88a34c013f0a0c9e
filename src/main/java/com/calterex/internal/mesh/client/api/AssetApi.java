/*
 * Sends asset-model get_state and set_state requests for one mesh device through the shared
 * ApiInvoker and turns each reply into listener calls. Both methods build the same templated
 * device path, optional query map and header map, then pass a callback to invokeApi. A 200 reply
 * is parsed at once into an AssetStateResponse. A 202 reply carries a ResponseLink that is queued
 * on ResponseLinkHandler, and that handler's later reply reaches a nested callback. Any other
 * status goes only to the RequestSentListener.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.AssetSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AssetStateResponse;
import com.calterex.internal.mesh.client.api.model.AssetStateResponseListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

public class AssetApi {

	/**
	 * Sends a GET for the device's asset state and returns the int that invokeApi returns; results
	 * arrive later through the two listeners, and either listener may be null. The four id
	 * arguments must be non-null, since calling toString() on a null id throws
	 * NullPointerException before any request is made.
	 */
	public int getAssetState (String tenantId, String siteId, String meshId, String deviceId, String CsrmeshApplicationCode, String mesh_type, Integer multiple, Integer repeats, RequestSentListener requestSentListener, AssetStateResponseListener assetStateResponseListener) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String cncUrl = Config.getCncUrl();
		// create path and map variables
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/asset/messages/get_state".replaceAll("\\{format\\}","json");
		// Each placeholder is replaced with the encoded id, so /tenants/{tenant_id}/... becomes
		// /tenants/<encoded tenantId>/...; the encodeParam output is used as the replacement text
		// of a regex replace.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.encodeParam(tenantId.toString()));
		path = path.replaceAll("\\{" + "site_id" + "\\}",apiInvoker.encodeParam(siteId.toString()));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.encodeParam(meshId.toString()));
		path = path.replaceAll("\\{" + "device_id" + "\\}",apiInvoker.encodeParam(deviceId.toString()));
		
		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// An optional argument that is null leaves its key out of the query map, so only supplied
		// values are sent; multiple 2 becomes the string "2".
		if(mesh_type != null  && !"null".equals(mesh_type))
			queryParams.put("mesh_type", mesh_type);
		if(multiple != null  && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if(repeats != null  && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());
		// header params
		headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);
		// Stripping "mediaType=" and the braces leaves the header value
		// application/vnd.csrmesh.vd08r16+json.
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}", ""));

		    try {
		  			 // ack is true only when the query map has an ack entry equal to "true", and
		  			 // ackPresent is true for any ack entry. With no entry, or with "true", the
		  			 // reply is followed through to a state result; otherwise only the send is
		  			 // reported.
		  			 boolean ack = (queryParams.get("ack")!=null && queryParams.get("ack").equals("true")) ? true : false;
		  			 boolean ackPresent = (queryParams.get("ack")!=null) ? true : false;
		  			 // isMultiple is true only when more than one reply is requested: multiple 3
		  			 // gives true, while 1, 0 or null give false. It is final so that the callback
		  			 // can hand it to ResponseLinkHandler.
		  			 final Boolean isMultiple = (multiple != null && multiple > 1) ? true : false;
		     	     // The GET carries no body and an empty content type; the anonymous callback
		     	     // receives the server's reply.
		     	     return apiInvoker.invokeApi(cncUrl, path, "GET", queryParams, null, headerParams, "", new ApiCallback() {
		  	 			@Override
		  			    public void onResponse(ApiResponse result) {
		  	 			 // The error body, when present, is parsed once here. The same object goes
		  	 			 // to every listener call in this callback, including the calls made from
		  	 			 // the queued follow-up.
		  	 			 ErrorResponse errorResponse = (result.errorBody != null) ? (ErrorResponse) ApiInvoker.deserialize(result.errorBody, "ErrorResponse", ErrorResponse.class) : null;
		  	 			 // Any status other than 200 or 202 ends here: the listener gets the raw
		  	 			 // status, the sequence number and the parsed error, and the state
		  	 			 // listener is never called.
		  	 			 if((result.status != 200) && (result.status != 202)) {
		  	 				 if (requestSentListener != null) {
		  	 					 requestSentListener.onRequestSent(result.status, result.seqNo, errorResponse);
		  	 				 }
		  	 			 } 
		  	 			 else if (!ackPresent || ack) {
		  	 				// A 202 means the state is not in this reply. The send is reported
		  	 				// with code 0, then the body is read as a ResponseLink and queued, so
		  	 				// ResponseLinkHandler can fetch the result and call the nested
		  	 				// callback.
		  	 				if (result.status == 202) {
		  	 					if (requestSentListener != null) { requestSentListener.onRequestSent(0, result.seqNo, errorResponse);}
		  	 			 		try {
		  	 			 				ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(result.body, "", ResponseLink.class);
		  	 					// Enqueue with ResponseLinkHandler - ApiCallback
		  	 			 				ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncUrl, "", headerParams, isMultiple, responseLink, result.seqNo, 
		  	 			 					new ApiCallback() {
		  	 			 					 @Override
		  	 			 					 public void onResponse(ApiResponse result) {
		  	 			 			 	 	 // The follow-up reply yields a state only on 200; any
		  	 			 			 	 	 // other status calls onAckReceived with a null
		  	 			 			 	 	 // response and that status as the code.
		  	 			 			 	 	 if (result.status == 200) {
		  	 			 						try {
		  	 			 							AssetStateResponse response = (AssetStateResponse) ApiInvoker.deserialize(result.body, "", AssetStateResponse.class);
		  	 			 							if (assetStateResponseListener != null) { assetStateResponseListener.onAckReceived(response, 0, result.seqNo,errorResponse);}
		  	 			 						} 
		  	 			 						catch (ApiException e) {
		  	 			 							// onResponse declares no throws clause, so
		  	 			 							// ApiException is unchecked here and propagates
		  	 			 							// unchanged to whoever runs this callback.
		  	 			 							throw e;
		  	 			 						}
		  	 			 						}
		  	 			 			 	 	else 
		  	 			 			 	 	{
		  	 			 			 	 		if (assetStateResponseListener != null) { assetStateResponseListener.onAckReceived(null, result.status, result.seqNo,errorResponse);}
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
		  	 					// A direct 200 already carries the state, so it is parsed and
		  	 					// delivered with code 0, with no separate onRequestSent call.
		  	 					AssetStateResponse response = (AssetStateResponse) ApiInvoker.deserialize(result.body, "", AssetStateResponse.class);
		  	 					if (assetStateResponseListener != null) { assetStateResponseListener.onAckReceived(response, 0, result.seqNo,errorResponse);}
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
		    		 catch (ApiException ex) {
	  		 			throw ex;
				 	 		}
	}

	/**
	 * Follows the same flow as getAssetState but as a POST with assetSetStateRequest as the body.
	 * The state that comes back, whether direct or through the queued link, goes to the same
	 * AssetStateResponseListener.
	 */
	public int setAssetState (String tenantId, String siteId, String meshId, String deviceId, String CsrmeshApplicationCode, String mesh_type, Integer multiple, Integer repeats, AssetSetStateRequest assetSetStateRequest, RequestSentListener requestSentListener, AssetStateResponseListener assetStateResponseListener) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String cncUrl = Config.getCncUrl();

		// create path and map variables
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/asset/messages/set_state".replaceAll("\\{format\\}","json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString()));
		path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString()));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString()));
		path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.encodeParam(deviceId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();
		if(mesh_type != null  && !"null".equals(mesh_type))
			queryParams.put("mesh_type", mesh_type);
		if(multiple != null  && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if(repeats != null  && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());

		// header params
		headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}", ""));
		// The content type equals the Accept value. It is also handed to the queued follow-up,
		// whereas the GET path passes an empty string.
		String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}", "");

		boolean ack = (queryParams.get("ack")!=null && queryParams.get("ack").equals("true")) ? true : false;
		boolean ackPresent = (queryParams.get("ack")!=null) ? true : false;
		final Boolean isMultiple = (multiple != null && multiple > 1) ? true : false;
		// The request object is passed as the POST body; the int returned by invokeApi is returned
		// to the caller unchanged.
		return apiInvoker.invokeApi(cncUrl, path, "POST", queryParams, assetSetStateRequest, headerParams, contentType, new ApiCallback() {
			@Override
			public void onResponse(ApiResponse result) {
				ErrorResponse errorResponse = (result.errorBody != null) ? (ErrorResponse) ApiInvoker.deserialize(result.errorBody, "ErrorResponse", ErrorResponse.class) : null;
				// Same split as the GET: a status other than 200 or 202 goes to
				// requestSentListener only, with that status as the code.
				if((result.status != 200) && (result.status != 202)) {
					if (requestSentListener != null) {
						requestSentListener.onRequestSent(result.status, result.seqNo, errorResponse);
					}
				}
				else if (!ackPresent || ack) {
					if (result.status == 202) {
						if (requestSentListener != null) { requestSentListener.onRequestSent(0, result.seqNo, errorResponse);}
						try {
							// On 202 the send is first reported with code 0, then the ResponseLink
							// parsed from the body is queued with the same headers and content
							// type.
							ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(result.body, "", ResponseLink.class);
							// Enqueue with ResponseLinkHandler - ApiCallback
							ResponseLinkHandler.getInstance().enqueue(apiInvoker, cncUrl, contentType, headerParams, isMultiple, responseLink, result.seqNo,
								new ApiCallback(){
								@Override
								public void onResponse(ApiResponse result) {
									if (result.status == 200) {
										try {
											AssetStateResponse response = (AssetStateResponse) ApiInvoker.deserialize(result.body, "", AssetStateResponse.class);
											if (assetStateResponseListener != null) { assetStateResponseListener.onAckReceived(response, 0, result.seqNo,errorResponse);}
										}
										catch (ApiException e) {
											throw e;
										}
									}
									else
									{
										// A non-200 follow-up still reaches the state listener,
										// with a null response and the follow-up status, paired
										// with the error parsed from the first reply.
										if (assetStateResponseListener != null) { assetStateResponseListener.onAckReceived(null, result.status, result.seqNo,errorResponse);}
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
							AssetStateResponse response = (AssetStateResponse) ApiInvoker.deserialize(result.body, "", AssetStateResponse.class);
							if (assetStateResponseListener != null) { assetStateResponseListener.onAckReceived(response, 0, result.seqNo,errorResponse);}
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
