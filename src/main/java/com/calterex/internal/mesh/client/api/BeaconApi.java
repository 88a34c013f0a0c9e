package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BeaconBeaconStatusResponse;
import com.calterex.internal.mesh.client.api.model.BeaconGetBeaconStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckResponse;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadResponse;
import com.calterex.internal.mesh.client.api.model.BeaconSetStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconTypesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconStatusAckListener;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckListener;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadAckListener;
import com.calterex.internal.mesh.client.api.model.BeaconTypesResponseListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Client for the beacon model messages. Every call has the same shape: fill the path template,
 * send through the shared ApiInvoker, then report in two stages. The RequestSentListener hears
 * about the HTTP answer itself. The ack listener hears about the message result, either straight
 * from a 200 body or later through a 202 response link. Both listeners use 0 as the status for
 * success and the HTTP status otherwise.
 */
public class BeaconApi {

	/**
	 * GetBeaconStatus
	 *
	 * @param tenantId mandatory: the tenant id, placed in the request path
	 * @param siteId mandatory: the site id, placed in the request path
	 * @param meshId mandatory: the mesh id, placed in the request path
	 * @param deviceId mandatory: the id of the device to send the command to
	 * @param applicationCode sent in the CsrmeshApplicationCode header
	 * @param meshType optional: sent as the mesh_type query parameter
	 * @param multiple optional: sent as the multiple query parameter; a value
	 *            above 1 means a response link is expected
	 * @param repeats optional: sent as the repeats query parameter
	 * @param messageBody the request body
	 * @param requestSentListener optional: called as soon as an http response
	 *            is received
	 * @param ackListener optional: called with the response message, or with
	 *            the failing status when a response link does not succeed
	 */
	public int getBeaconStatus(String tenantId, String siteId, String meshId,
			String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, BeaconGetBeaconStatusRequest messageBody,
			RequestSentListener requestSentListener, final BeaconStatusAckListener ackListener) {
		Object postBody = messageBody;
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		// Create path and map variables
		String basePath = Config.getCncUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/get_beacon_status"
				.replaceAll("\\{format\\}", "json");
		// The mandatory ids are dereferenced here, so a null tenantId, siteId, meshId or deviceId
		// throws NullPointerException before any request is sent. Each value goes through
		// encodeParam before it replaces its placeholder.
		path = path.replaceAll("\\{tenant_id\\}",
				apiInvoker.encodeParam(tenantId.toString()));
		path = path.replaceAll("\\{site_id\\}",
				apiInvoker.encodeParam(siteId.toString()));
		path = path.replaceAll("\\{mesh_id\\}",
				apiInvoker.encodeParam(meshId.toString()));
		path = path.replaceAll("\\{device_id\\}",
				apiInvoker.encodeParam(deviceId.toString()));

		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();
		// query params
		if(meshType != null && !"null".equals(meshType)){
			queryParams.put("mesh_type", meshType);
		}
		// Optional integers are sent only when non-null. A null value leaves the parameter out
		// instead of sending it empty.
		if(multiple != null && !"null".equals(multiple.toString())){
			queryParams.put("multiple", multiple.toString());
		}
		if(repeats != null && !"null".equals(repeats.toString())){
			queryParams.put("repeats", repeats.toString());
		}

		// header params
		headerParams.put("CsrmeshApplicationCode", applicationCode);

		// header params
		headerParams.put("Accept",
				"{mediaType=application/vnd.csrmesh.vd08r16+json}"
						.replaceAll("mediaType=", "").replaceAll("\\{", "")
						.replaceAll("\\}", ""));
		// Stripping "mediaType=" and the braces leaves "application/vnd.csrmesh.vd08r16+json", the
		// same value set as the Accept header. It is also handed to ResponseLinkHandler, so
		// requests made for a link use it too.
		String accepts = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
				.replaceAll("mediaType=", "").replaceAll("\\{", "")
				.replaceAll("\\}", "");

		// ack is true only when an "ack" query parameter exists and equals "true". unreliable only
		// records whether that parameter exists at all. Together they choose the branch that
		// reports to the sender and stops.
		final boolean ack = queryParams.get("ack") != null &&
				(queryParams.get("ack").equals("true"));
		final boolean unreliable = queryParams.get("ack") != null;
		
		// A response link is expected only when multiple is above 1; null, 0 and 1 all give false.
		// The null check has to come first because the comparison unboxes multiple.
		final Boolean isResponseLinkExpected = (multiple != null && multiple > 1);

		try {
			return apiInvoker.invokeApi(basePath, path, "POST", queryParams,
					postBody, headerParams, accepts,
					new ApiInvoker.ApiCallback() {
						@Override
						public void onResponse(ApiInvoker.ApiResponse response) {
							// error stays null unless the response carries an error body. It is
							// passed to every listener call below, including the successful ones.
							ErrorResponse error = null;
							if (response.errorBody != null) {
								error = (ErrorResponse) ApiInvoker.deserialize(response.errorBody,
									"ErrorResponse", ErrorResponse.class);
							}
							// Any status other than 200 or 202 ends the call here. Only the
							// RequestSentListener is told, with the raw HTTP status, and the ack
							// listener is never called.
							if(response.status != 200 &&
									response.status != 202){
								if (requestSentListener != null) {
									requestSentListener.onRequestSent(response.status, response.seqNo, error);
								}
							} else if(unreliable && !ack){
								if (requestSentListener != null) {
									requestSentListener.onRequestSent(0, response.seqNo, error);
								}
							} else {
								// With 202 the result is not in this body. The sender is told the
								// request went out, and the body is read as a ResponseLink that
								// ResponseLinkHandler follows.
								if(response.status == 202){
									if (requestSentListener != null) {
										requestSentListener.onRequestSent(0, response.seqNo, error);
									}
									
									ResponseLink link1 = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
									
									// A final copy is needed because error is assigned twice, so
									// the anonymous callback below cannot capture it.
									final ErrorResponse error1 = error;
									// The follow-up reuses the same base path, Accept value and
									// header map, so it carries the same CsrmeshApplicationCode.
									ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, accepts, headerParams, isResponseLinkExpected, link1, response.seqNo, new ApiInvoker.ApiCallback() {
										@Override
										public void onResponse(ApiInvoker.ApiResponse response) {
											// This response belongs to the link and shadows the
											// outer one, so its own status and seqNo are reported.
											// Any non-200 result reaches the ack listener as a
											// null message with that status.
											if(response.status == 200) {
												BeaconBeaconStatusResponse responseMessage = (BeaconBeaconStatusResponse) ApiInvoker.deserialize(response.body, "",
														BeaconBeaconStatusResponse.class);
												if (ackListener != null) {
													ackListener.onAckReceived(responseMessage, 0, response.seqNo, error1);
												}
											} else {
												if (ackListener != null) {
													ackListener.onAckReceived(null, response.status, response.seqNo, error1);
												}
											}
										}
									});
								} else if(response.status == 200) {
									BeaconBeaconStatusResponse responseMessage = (BeaconBeaconStatusResponse) ApiInvoker.deserialize(response.body, "",
											BeaconBeaconStatusResponse.class);
									if (ackListener != null) {
										ackListener.onAckReceived(responseMessage, 0, response.seqNo, error);
									}
								}
								
							}
							
						}
					});
		} catch (ApiException ex) {
			
			throw ex;
		}
	}

	/**
	 * GetBeaconPayload
	 *
	 * @param tenantId mandatory: the tenant id, placed in the request path
	 * @param siteId mandatory: the site id, placed in the request path
	 * @param meshId mandatory: the mesh id, placed in the request path
	 * @param deviceId mandatory: the id of the device to send the command to
	 * @param applicationCode sent in the CsrmeshApplicationCode header
	 * @param meshType optional: sent as the mesh_type query parameter
	 * @param multiple optional: sent as the multiple query parameter; a value
	 *            above 1 means a response link is expected
	 * @param repeats optional: sent as the repeats query parameter
	 * @param messageBody the request body
	 * @param requestSentListener optional: called as soon as an http response
	 *            is received
	 * @param ackListener optional: called with the response message, or with
	 *            the failing status when a response link does not succeed
	 */
	public int getBeaconPayload(String tenantId, String siteId, String meshId,
			String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, BeaconGetPayloadRequest messageBody,
			RequestSentListener requestSentListener, final BeaconSetPayloadAckListener ackListener) {
		// Same flow as getBeaconStatus. Both the linked reply and the direct 200 reply are read as
		// BeaconSetPayloadResponse for the BeaconSetPayloadAckListener.
		Object postBody = messageBody;
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		// Create path and map variables
		String basePath = Config.getCncUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/get_payload"
				.replaceAll("\\{format\\}", "json");
		// A null id throws NullPointerException here, before anything is sent.
		path = path.replaceAll("\\{tenant_id\\}",
				apiInvoker.encodeParam(tenantId.toString()));
		path = path.replaceAll("\\{site_id\\}",
				apiInvoker.encodeParam(siteId.toString()));
		path = path.replaceAll("\\{mesh_id\\}",
				apiInvoker.encodeParam(meshId.toString()));
		path = path.replaceAll("\\{device_id\\}",
				apiInvoker.encodeParam(deviceId.toString()));

		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();
		// query params
		if(meshType != null && !"null".equals(meshType)){
			queryParams.put("mesh_type", meshType);
		}
		if(multiple != null && !"null".equals(multiple.toString())){
			queryParams.put("multiple", multiple.toString());
		}
		if(repeats != null && !"null".equals(repeats.toString())){
			queryParams.put("repeats", repeats.toString());
		}

		// header params
		headerParams.put("CsrmeshApplicationCode", applicationCode);

		// header params
		headerParams.put("Accept",
				"{mediaType=application/vnd.csrmesh.vd08r16+json}"
						.replaceAll("mediaType=", "").replaceAll("\\{", "")
						.replaceAll("\\}", ""));
		String accepts = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
				.replaceAll("mediaType=", "").replaceAll("\\{", "")
				.replaceAll("\\}", "");

		final boolean ack = queryParams.get("ack") != null &&
				(queryParams.get("ack").equals("true"));
		final boolean unreliable = queryParams.get("ack") != null;
		
		final Boolean isResponseLinkExpected = (multiple != null && multiple > 1);

		try {
			return apiInvoker.invokeApi(basePath, path, "POST", queryParams,
					postBody, headerParams, accepts,
					new ApiInvoker.ApiCallback() {
						@Override
						public void onResponse(ApiInvoker.ApiResponse response) {
							ErrorResponse error = null;
							if (response.errorBody != null) {
								error = (ErrorResponse) ApiInvoker.deserialize(response.errorBody,
									"ErrorResponse", ErrorResponse.class);
							}
							// Statuses other than 200 and 202 go only to the RequestSentListener.
							if(response.status != 200 &&
									response.status != 202){
								if (requestSentListener != null) {
									requestSentListener.onRequestSent(response.status, response.seqNo, error);
								}
							} else if(unreliable && !ack){
								if (requestSentListener != null) {
									requestSentListener.onRequestSent(0, response.seqNo, error);
								}
							} else {
								if(response.status == 202){
									if (requestSentListener != null) {
										requestSentListener.onRequestSent(0, response.seqNo, error);
									}
									
									ResponseLink link1 = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
									
									// The final copy lets the anonymous callback capture the
									// error, which is assigned twice.
									final ErrorResponse error1 = error;
									// The link response reported below has its own status and
									// seqNo, not those of the 202.
									ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, accepts, headerParams, isResponseLinkExpected, link1, response.seqNo, new ApiInvoker.ApiCallback() {
										@Override
										public void onResponse(ApiInvoker.ApiResponse response) {
											if(response.status == 200) {
												BeaconSetPayloadResponse responseMessage = (BeaconSetPayloadResponse) ApiInvoker.deserialize(response.body, "",
														BeaconSetPayloadResponse.class);
												if (ackListener != null) {
													ackListener.onAckReceived(responseMessage, 0, response.seqNo, error1);
												}
											} else {
												if (ackListener != null) {
													ackListener.onAckReceived(null, response.status, response.seqNo, error1);
												}
											}
										}
									});
								} else if(response.status == 200) {
									BeaconSetPayloadResponse responseMessage = (BeaconSetPayloadResponse) ApiInvoker.deserialize(response.body, "",
											BeaconSetPayloadResponse.class);
									if (ackListener != null) {
										ackListener.onAckReceived(responseMessage, 0, response.seqNo, error);
									}
								}
								
							}
							
						}
					});
		} catch (ApiException ex) {
			
			throw ex;
		}
	}

	/**
	 * GetBeaconTypes
	 *
	 * @param tenantId mandatory: the tenant id, placed in the request path
	 * @param siteId mandatory: the site id, placed in the request path
	 * @param meshId mandatory: the mesh id, placed in the request path
	 * @param deviceId mandatory: the id of the device to send the request to
	 * @param applicationCode sent in the CsrmeshApplicationCode header
	 * @param meshType optional: sent as the mesh_type query parameter
	 * @param multiple optional: sent as the multiple query parameter; a value
	 *            above 1 means a response link is expected
	 * @param repeats optional: sent as the repeats query parameter
	 * @param requestSentListener optional: called as soon as an http response
	 *            is received
	 * @param ackListener optional: called with the response message, or with
	 *            the failing status when a response link does not succeed
	 */
	public int getBeaconTypes(String tenantId, String siteId, String meshId,
			String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats,
			RequestSentListener requestSentListener, final BeaconTypesResponseListener ackListener) {
		// Same flow as getBeaconStatus, but sent as a GET with no body. Replies are read as
		// BeaconTypesResponse.
		Object postBody = null;
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		// Create path and map variables
		String basePath = Config.getCncUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/get_types"
				.replaceAll("\\{format\\}", "json");
		// A null id throws NullPointerException here, before anything is sent.
		path = path.replaceAll("\\{tenant_id\\}",
				apiInvoker.encodeParam(tenantId.toString()));
		path = path.replaceAll("\\{site_id\\}",
				apiInvoker.encodeParam(siteId.toString()));
		path = path.replaceAll("\\{mesh_id\\}",
				apiInvoker.encodeParam(meshId.toString()));
		path = path.replaceAll("\\{device_id\\}",
				apiInvoker.encodeParam(deviceId.toString()));

		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();
		// query params
		if(meshType != null && !"null".equals(meshType)){
			queryParams.put("mesh_type", meshType);
		}
		if(multiple != null && !"null".equals(multiple.toString())){
			queryParams.put("multiple", multiple.toString());
		}
		if(repeats != null && !"null".equals(repeats.toString())){
			queryParams.put("repeats", repeats.toString());
		}

		// header params
		headerParams.put("CsrmeshApplicationCode", applicationCode);

		// header params
		headerParams.put("Accept",
				"{mediaType=application/vnd.csrmesh.vd08r16+json}"
						.replaceAll("mediaType=", "").replaceAll("\\{", "")
						.replaceAll("\\}", ""));
		// The other methods pass the Accept media type in this slot. Here an empty string goes to
		// both invokeApi and ResponseLinkHandler, while the Accept header itself is still set
		// above.
		String contentType = "";

		final boolean ack = queryParams.get("ack") != null &&
				(queryParams.get("ack").equals("true"));
		final boolean unreliable = queryParams.get("ack") != null;
		
		final Boolean isResponseLinkExpected = (multiple != null && multiple > 1);

		try {
			return apiInvoker.invokeApi(basePath, path, "GET", queryParams,
					postBody, headerParams, contentType,
					new ApiInvoker.ApiCallback() {
						@Override
						public void onResponse(ApiInvoker.ApiResponse response) {
							ErrorResponse error = null;
							if (response.errorBody != null) {
								error = (ErrorResponse) ApiInvoker.deserialize(response.errorBody,
									"ErrorResponse", ErrorResponse.class);
							}
							// Statuses other than 200 and 202 go only to the RequestSentListener.
							if(response.status != 200 &&
									response.status != 202){
								if (requestSentListener != null) {
									requestSentListener.onRequestSent(response.status, response.seqNo, error);
								}
							} else if(unreliable && !ack){
								if (requestSentListener != null) {
									requestSentListener.onRequestSent(0, response.seqNo, error);
								}
							} else {
								if(response.status == 202){
									if (requestSentListener != null) {
										requestSentListener.onRequestSent(0, response.seqNo, error);
									}
									
									ResponseLink link1 = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
									
									// The final copy lets the anonymous callback capture the
									// error, which is assigned twice.
									final ErrorResponse error1 = error;
									// The link response reported below has its own status and
									// seqNo, not those of the 202.
									ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, contentType, headerParams, isResponseLinkExpected, link1, response.seqNo, new ApiInvoker.ApiCallback() {
										@Override
										public void onResponse(ApiInvoker.ApiResponse response) {
											if(response.status == 200) {
												BeaconTypesResponse responseMessage = (BeaconTypesResponse) ApiInvoker.deserialize(response.body, "",
														BeaconTypesResponse.class);
												if (ackListener != null) {
													ackListener.onAckReceived(responseMessage, 0, response.seqNo, error1);
												}
											} else {
												if (ackListener != null) {
													ackListener.onAckReceived(null, response.status, response.seqNo, error1);
												}
											}
										}
									});
								} else if(response.status == 200) {
									BeaconTypesResponse responseMessage = (BeaconTypesResponse) ApiInvoker.deserialize(response.body, "",
											BeaconTypesResponse.class);
									if (ackListener != null) {
										ackListener.onAckReceived(responseMessage, 0, response.seqNo, error);
									}
								}
								
							}
							
						}
					});
		} catch (ApiException ex) {
			
			throw ex;
		}
	}

	/**
	 * SetBeaconPayload
	 *
	 * @param tenantId mandatory: the tenant id, placed in the request path
	 * @param siteId mandatory: the site id, placed in the request path
	 * @param meshId mandatory: the mesh id, placed in the request path
	 * @param deviceId mandatory: the id of the device to send the command to
	 * @param applicationCode sent in the CsrmeshApplicationCode header
	 * @param meshType optional: sent as the mesh_type query parameter
	 * @param multiple optional: sent as the multiple query parameter; a value
	 *            above 1 means a response link is expected
	 * @param repeats optional: sent as the repeats query parameter
	 * @param messageBody the request body
	 * @param requestSentListener optional: called as soon as an http response
	 *            is received
	 * @param ackListener optional: called with the response message, or with
	 *            the failing status when a response link does not succeed
	 */
	public int setBeaconPayload(String tenantId, String siteId, String meshId,
			String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, BeaconSetPayloadRequest messageBody,
			RequestSentListener requestSentListener, final BeaconPayloadAckListener ackListener) {
		// Same flow as getBeaconStatus. Both the linked reply and the direct 200 reply are read as
		// BeaconPayloadAckResponse for the BeaconPayloadAckListener.
		Object postBody = messageBody;
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		// Create path and map variables
		String basePath = Config.getCncUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/set_payload"
				.replaceAll("\\{format\\}", "json");
		// A null id throws NullPointerException here, before anything is sent.
		path = path.replaceAll("\\{tenant_id\\}",
				apiInvoker.encodeParam(tenantId.toString()));
		path = path.replaceAll("\\{site_id\\}",
				apiInvoker.encodeParam(siteId.toString()));
		path = path.replaceAll("\\{mesh_id\\}",
				apiInvoker.encodeParam(meshId.toString()));
		path = path.replaceAll("\\{device_id\\}",
				apiInvoker.encodeParam(deviceId.toString()));

		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();
		// query params
		if(meshType != null && !"null".equals(meshType)){
			queryParams.put("mesh_type", meshType);
		}
		if(multiple != null && !"null".equals(multiple.toString())){
			queryParams.put("multiple", multiple.toString());
		}
		if(repeats != null && !"null".equals(repeats.toString())){
			queryParams.put("repeats", repeats.toString());
		}

		// header params
		headerParams.put("CsrmeshApplicationCode", applicationCode);

		// header params
		headerParams.put("Accept",
				"{mediaType=application/vnd.csrmesh.vd08r16+json}"
						.replaceAll("mediaType=", "").replaceAll("\\{", "")
						.replaceAll("\\}", ""));
		String accepts = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
				.replaceAll("mediaType=", "").replaceAll("\\{", "")
				.replaceAll("\\}", "");

		final boolean ack = queryParams.get("ack") != null &&
				(queryParams.get("ack").equals("true"));
		final boolean unreliable = queryParams.get("ack") != null;
		
		final Boolean isResponseLinkExpected = (multiple != null && multiple > 1);

		try {
			return apiInvoker.invokeApi(basePath, path, "POST", queryParams,
					postBody, headerParams, accepts,
					new ApiInvoker.ApiCallback() {
						@Override
						public void onResponse(ApiInvoker.ApiResponse response) {
							ErrorResponse error = null;
							if (response.errorBody != null) {
								error = (ErrorResponse) ApiInvoker.deserialize(response.errorBody,
									"ErrorResponse", ErrorResponse.class);
							}
							// Statuses other than 200 and 202 go only to the RequestSentListener.
							if(response.status != 200 &&
									response.status != 202){
								if (requestSentListener != null) {
									requestSentListener.onRequestSent(response.status, response.seqNo, error);
								}
							} else if(unreliable && !ack){
								if (requestSentListener != null) {
									requestSentListener.onRequestSent(0, response.seqNo, error);
								}
							} else {
								if(response.status == 202){
									if (requestSentListener != null) {
										requestSentListener.onRequestSent(0, response.seqNo, error);
									}
									
									ResponseLink link1 = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
									
									// The final copy lets the anonymous callback capture the
									// error, which is assigned twice.
									final ErrorResponse error1 = error;
									// The link response reported below has its own status and
									// seqNo, not those of the 202.
									ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, accepts, headerParams, isResponseLinkExpected, link1, response.seqNo, new ApiInvoker.ApiCallback() {
										@Override
										public void onResponse(ApiInvoker.ApiResponse response) {
											if(response.status == 200) {
												BeaconPayloadAckResponse responseMessage = (BeaconPayloadAckResponse) ApiInvoker.deserialize(response.body, "",
														BeaconPayloadAckResponse.class);
												if (ackListener != null) {
													ackListener.onAckReceived(responseMessage, 0, response.seqNo, error1);
												}
											} else {
												if (ackListener != null) {
													ackListener.onAckReceived(null, response.status, response.seqNo, error1);
												}
											}
										}
									});
								} else if(response.status == 200) {
									BeaconPayloadAckResponse responseMessage = (BeaconPayloadAckResponse) ApiInvoker.deserialize(response.body, "",
											BeaconPayloadAckResponse.class);
									if (ackListener != null) {
										ackListener.onAckReceived(responseMessage, 0, response.seqNo, error);
									}
								}
								
							}
							
						}
					});
		} catch (ApiException ex) {
			
			throw ex;
		}
	}

	/**
	 * setBeaconStatus
	 *
	 * @param tenantId mandatory: the tenant id, placed in the request path
	 * @param siteId mandatory: the site id, placed in the request path
	 * @param meshId mandatory: the mesh id, placed in the request path
	 * @param deviceId mandatory: the id of the device to send the command to
	 * @param applicationCode sent in the CsrmeshApplicationCode header
	 * @param meshType optional: sent as the mesh_type query parameter
	 * @param multiple optional: sent as the multiple query parameter; a value
	 *            above 1 means a response link is expected
	 * @param repeats optional: sent as the repeats query parameter
	 * @param messageBody the request body
	 * @param requestSentListener optional: called as soon as an http response
	 *            is received
	 * @param ackListener optional: called with the response message, or with
	 *            the failing status when a response link does not succeed
	 */
	public int setBeaconStatus(String tenantId, String siteId, String meshId,
			String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, BeaconSetStatusRequest messageBody,
			RequestSentListener requestSentListener, final BeaconStatusAckListener ackListener) {
		// Same flow as getBeaconStatus, with the same reply type, BeaconBeaconStatusResponse, and
		// the same listener type.
		Object postBody = messageBody;
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		// Create path and map variables
		String basePath = Config.getCncUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/set_status"
				.replaceAll("\\{format\\}", "json");
		// A null id throws NullPointerException here, before anything is sent.
		path = path.replaceAll("\\{tenant_id\\}",
				apiInvoker.encodeParam(tenantId.toString()));
		path = path.replaceAll("\\{site_id\\}",
				apiInvoker.encodeParam(siteId.toString()));
		path = path.replaceAll("\\{mesh_id\\}",
				apiInvoker.encodeParam(meshId.toString()));
		path = path.replaceAll("\\{device_id\\}",
				apiInvoker.encodeParam(deviceId.toString()));

		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();
		// query params
		if(meshType != null && !"null".equals(meshType)){
			queryParams.put("mesh_type", meshType);
		}
		if(multiple != null && !"null".equals(multiple.toString())){
			queryParams.put("multiple", multiple.toString());
		}
		if(repeats != null && !"null".equals(repeats.toString())){
			queryParams.put("repeats", repeats.toString());
		}

		// header params
		headerParams.put("CsrmeshApplicationCode", applicationCode);

		// header params
		headerParams.put("Accept",
				"{mediaType=application/vnd.csrmesh.vd08r16+json}"
						.replaceAll("mediaType=", "").replaceAll("\\{", "")
						.replaceAll("\\}", ""));
		String accepts = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
				.replaceAll("mediaType=", "").replaceAll("\\{", "")
				.replaceAll("\\}", "");

		final boolean ack = queryParams.get("ack") != null &&
				(queryParams.get("ack").equals("true"));
		final boolean unreliable = queryParams.get("ack") != null;
		
		final Boolean isResponseLinkExpected = (multiple != null && multiple > 1);

		try {
			return apiInvoker.invokeApi(basePath, path, "POST", queryParams,
					postBody, headerParams, accepts,
					new ApiInvoker.ApiCallback() {
						@Override
						public void onResponse(ApiInvoker.ApiResponse response) {
							ErrorResponse error = null;
							if (response.errorBody != null) {
								error = (ErrorResponse) ApiInvoker.deserialize(response.errorBody,
									"ErrorResponse", ErrorResponse.class);
							}
							// Statuses other than 200 and 202 go only to the RequestSentListener.
							if(response.status != 200 &&
									response.status != 202){
								if (requestSentListener != null) {
									requestSentListener.onRequestSent(response.status, response.seqNo, error);
								}
							} else if(unreliable && !ack){
								if (requestSentListener != null) {
									requestSentListener.onRequestSent(0, response.seqNo, error);
								}
							} else {
								if(response.status == 202){
									if (requestSentListener != null) {
										requestSentListener.onRequestSent(0, response.seqNo, error);
									}
									
									ResponseLink link1 = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
									
									// The final copy lets the anonymous callback capture the
									// error, which is assigned twice.
									final ErrorResponse error1 = error;
									// The link response reported below has its own status and
									// seqNo, not those of the 202.
									ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, accepts, headerParams, isResponseLinkExpected, link1, response.seqNo, new ApiInvoker.ApiCallback() {
										@Override
										public void onResponse(ApiInvoker.ApiResponse response) {
											if(response.status == 200) {
												BeaconBeaconStatusResponse responseMessage = (BeaconBeaconStatusResponse) ApiInvoker.deserialize(response.body, "",
														BeaconBeaconStatusResponse.class);
												if (ackListener != null) {
													ackListener.onAckReceived(responseMessage, 0, response.seqNo, error1);
												}
											} else {
												if (ackListener != null) {
													ackListener.onAckReceived(null, response.status, response.seqNo, error1);
												}
											}
										}
									});
								} else if(response.status == 200) {
									BeaconBeaconStatusResponse responseMessage = (BeaconBeaconStatusResponse) ApiInvoker.deserialize(response.body, "",
											BeaconBeaconStatusResponse.class);
									if (ackListener != null) {
										ackListener.onAckReceived(responseMessage, 0, response.seqNo, error);
									}
								}
								
							}
							
						}
					});
		} catch (ApiException ex) {
			
			throw ex;
		}
	}

}
