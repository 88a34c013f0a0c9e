/*
 * Sends actuator messages (get_types, get_value_ack, set_value) to one mesh device as HTTP POST
 * requests through the ApiInvoker singleton, and reports the outcome to the caller's listeners.
 * Each method fills a device path template with encoded ids, builds query and header maps, and
 * passes an anonymous callback that turns the response status into listener calls. A 202 reply
 * carries a ResponseLink, which is queued on the ResponseLinkHandler singleton with a second
 * callback so the result arrives later. A 200 reply is decoded at once. The methods share no
 * state: each one fetches the invoker and the base URL from Config on every call.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ActuatorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetValueAckRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorSetValueRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesAckListener;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesResponse;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckListener;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckResponse;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so one instance can serve any number of calls; everything a request needs is
 * built inside the method that sends it.
 */
public class ActuatorMessageSender {

	/**
	 * Get supported actuator type(s) from a mesh device
	 * 
	 * @return the request id returned by the invoker
	 */
	public int sendGetTypes(String tenantId, String siteId, String meshId,
			String deviceId, String applicationCode, String meshType,
			Integer multiple, Integer repeats,
			ActuatorGetTypesRequest requestBody,
			final RequestSentListener requestSentListener,
			final ActuatorTypesAckListener ackListener) throws ApiException {
		// tenantId, siteId, meshId and deviceId must be non-null, because toString() is called on
		// each while the path is filled; a null throws NullPointerException before any request
		// goes out.
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String basePath = Config.getCncUrl();

		// create path and map variables
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/actuator/messages/get_types"
				.replaceAll("\\{format\\}", "json")
				.replaceAll("\\{" + "tenant_id" + "\\}",
						apiInvoker.encodeParam(tenantId.toString()))
				.replaceAll("\\{" + "site_id" + "\\}",
						apiInvoker.encodeParam(siteId.toString()))
				.replaceAll("\\{" + "mesh_id" + "\\}",
						apiInvoker.encodeParam(meshId.toString()))
				.replaceAll("\\{" + "device_id" + "\\}",
						apiInvoker.encodeParam(deviceId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// Query keys are added only for non-null arguments, so an omitted value leaves its key out
		// of the request instead of sending an empty one.
		if (meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType);
		if (multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());

		headerParams.put("CsrmeshApplicationCode", applicationCode);
		// Stripping "mediaType=" and both braces from the template leaves
		// application/vnd.csrmesh.vd08r16+json, which is sent as the Accept header.
		headerParams.put("Accept",
				"{mediaType=application/vnd.csrmesh.vd08r16+json}"
						.replaceAll("mediaType=", "").replaceAll("\\{", "")
						.replaceAll("\\}", ""));
		// This stripped media type goes both to invokeApi and to ResponseLinkHandler.enqueue, so
		// the first request and the queued follow-up use the same content type.
		final String responseContentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
				.replaceAll("mediaType=", "").replaceAll("\\{", "")
				.replaceAll("\\}", "");
		// This method never puts an ack key into queryParams, so ack and containKeyAck are both
		// false here and the callback always goes on to the status checks.
		final boolean ack = queryParams.get("ack") == null ? false
				: queryParams.get("ack").equals("true");

		final boolean containKeyAck = queryParams.get("ack") == null ? false
				: true;
		// A missing count or one below 2 means false: multiple = 1 gives false, and multiple = 3
		// gives true. The flag is used only when a 202 link is queued.
		final Boolean isMultiple = (multiple == null || multiple < 2) ? false
				: true;

		// The int returned comes straight from invokeApi; every result, success or failure,
		// reaches the caller only through the listeners inside the callback.
		return apiInvoker.invokeApi(basePath, path, "POST", queryParams, requestBody,
				headerParams, responseContentType,
				new ApiInvoker.ApiCallback() {

					@Override
					public void onResponse(
							ApiInvoker.ApiResponse response) {
						// errorBody is decoded whenever it is present, whatever the status, and
						// that same ErrorResponse (or null) is handed to whichever listener is
						// called.
						ErrorResponse error = null;
						String json = response.errorBody;
						if (null != json) {
							error = (ErrorResponse) ApiInvoker.deserialize(json,
									"ErrorResponse", ErrorResponse.class);
						}

						// Any status other than 200 or 202, for example 404, is reported to
						// requestSentListener with that status, and ackListener is not called for
						// this request.
						if ((response.status != 200)
								&& (response.status != 202)) {
							if (null != requestSentListener) {
								requestSentListener.onRequestSent(
										response.status, response.seqNo, error);
							}
						} else {
							// check ack parameter
							if (containKeyAck && !ack) {
								if (null != requestSentListener) {
									requestSentListener.onRequestSent(0,
											response.seqNo, error);
								}
							} else {
								// On 202 the body holds no result: requestSentListener gets status
								// 0 to mark the send as done, and the body is decoded as a
								// ResponseLink for the handler queue.
								if (202 == response.status) {
									if (null != requestSentListener) {
										requestSentListener.onRequestSent(0,
												response.seqNo, error);
									}

									ResponseLink responseLinkObj = (ResponseLink) ApiInvoker
											.deserialize(response.body, "",
													ResponseLink.class);
									// error is assigned twice above, so it is not effectively
									// final and the anonymous callback cannot capture it; this
									// final copy lets the deferred ack carry the same
									// ErrorResponse.
									final ErrorResponse tmpErrorResponse = error;
									ResponseLinkHandler.getInstance()
											.enqueue(apiInvoker, basePath,
													responseContentType,
													headerParams, isMultiple,
													responseLinkObj,
													response.seqNo,
													new ApiInvoker.ApiCallback() {
														@Override
														public void onResponse(
																ApiInvoker.ApiResponse response) {
															// In the deferred reply, 200 gives a decoded
															// ActuatorTypesResponse with status 0, and any other
															// status gives a null result with that status, so
															// the listener can tell the two apart.
															if (response.status == 200) {
																ActuatorTypesResponse responseNote = (ActuatorTypesResponse) ApiInvoker
																		.deserialize(
																				response.body,
																				"",
																				ActuatorTypesResponse.class);
																if (ackListener != null) {
																	ackListener.onAckReceived(
																			responseNote,
																			0,
																			response.seqNo,
																			tmpErrorResponse);
																}
															} else {
																if (ackListener != null) {
																	ackListener.onAckReceived(
																			null,
																			response.status,
																			response.seqNo,
																			tmpErrorResponse);
																}
															}
														}
													});
								} else {
									// A direct 200 carries the result in its body, which is
									// decoded and passed only to ackListener; requestSentListener
									// is not called on this path, unlike on 202.
									if (200 == response.status) {
										ActuatorTypesResponse responseNote = (ActuatorTypesResponse) ApiInvoker
												.deserialize(response.body, "",
														ActuatorTypesResponse.class);
										if (ackListener != null) {
											ackListener.onAckReceived(
													responseNote, 0,
													response.seqNo, error);
										}
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Get value from a mesh device with required actuator type
	 * 
	 * @return the request id returned by the invoker
	 */
	public int sendGetValueAck(String tenantId, String siteId, String meshId,
			String deviceId, String applicationCode, String meshType,
			Integer multiple, Integer repeats,
			ActuatorGetValueAckRequest requestBody,
			final RequestSentListener requestSentListener,
			final ActuatorValueAckListener ackListener) throws ApiException {
		// The same non-null rule for the four path ids holds here, because each is turned into a
		// string and encoded into the get_value_ack path.
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String basePath = Config.getCncUrl();

		// create path and map variables
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/actuator/messages/get_value_ack"
				.replaceAll("\\{format\\}", "json")
				.replaceAll("\\{" + "tenant_id" + "\\}",
						apiInvoker.encodeParam(tenantId.toString()))
				.replaceAll("\\{" + "site_id" + "\\}",
						apiInvoker.encodeParam(siteId.toString()))
				.replaceAll("\\{" + "mesh_id" + "\\}",
						apiInvoker.encodeParam(meshId.toString()))
				.replaceAll("\\{" + "device_id" + "\\}",
						apiInvoker.encodeParam(deviceId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// mesh_type, multiple and repeats map to query keys exactly as for get_types, and there is
		// again no ack argument to add.
		if (meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType);
		if (multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());

		headerParams.put("CsrmeshApplicationCode", applicationCode);
		headerParams.put("Accept",
				"{mediaType=application/vnd.csrmesh.vd08r16+json}"
						.replaceAll("mediaType=", "").replaceAll("\\{", "")
						.replaceAll("\\}", ""));
		final String responseContentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
				.replaceAll("mediaType=", "").replaceAll("\\{", "")
				.replaceAll("\\}", "");
		// With no ack key in the query, both flags are false, so a 200 or 202 always goes on to
		// the result handling.
		final boolean ack = queryParams.get("ack") == null ? false
				: queryParams.get("ack").equals("true");

		final boolean containKeyAck = queryParams.get("ack") == null ? false
				: true;
		// For multiple = 2 the flag is true and is passed to the handler when the reply is 202;
		// for null or 1 it is false.
		final Boolean isMultiple = (multiple == null || multiple < 2) ? false
				: true;

		return apiInvoker.invokeApi(basePath, path, "POST", queryParams, requestBody,
				headerParams, responseContentType,
				new ApiInvoker.ApiCallback() {

					@Override
					public void onResponse(
							ApiInvoker.ApiResponse response) {
						ErrorResponse error = null;
						String json = response.errorBody;
						if (null != json) {
							error = (ErrorResponse) ApiInvoker.deserialize(json,
									"ErrorResponse", ErrorResponse.class);
						}

						// A rejected request, such as status 400, stops here with that status on
						// requestSentListener; no value is decoded.
						if ((response.status != 200)
								&& (response.status != 202)) {
							if (null != requestSentListener) {
								requestSentListener.onRequestSent(
										response.status, response.seqNo, error);
							}
						} else {
							// check ack parameter
							if (containKeyAck && !ack) {
								if (null != requestSentListener) {
									requestSentListener.onRequestSent(0,
											response.seqNo, error);
								}
							} else {
								// Accepted-for-later case: the send is confirmed with status 0
								// first, and then the link is queued, so requestSentListener is
								// called before ackListener.
								if (202 == response.status) {
									if (null != requestSentListener) {
										requestSentListener.onRequestSent(0,
												response.seqNo, error);
									}

									ResponseLink responseLinkObj = (ResponseLink) ApiInvoker
											.deserialize(response.body, "",
													ResponseLink.class);
									// Final copy of the decoded error, needed so the inner
									// callback can pass it to onAckReceived.
									final ErrorResponse tmpErrorResponse = error;
									ResponseLinkHandler.getInstance()
											.enqueue(apiInvoker, basePath,
													responseContentType,
													headerParams, isMultiple,
													responseLinkObj,
													response.seqNo,
													new ApiInvoker.ApiCallback() {
														@Override
														public void onResponse(
																ApiInvoker.ApiResponse response) {
															// A 200 follow-up is decoded as
															// ActuatorValueAckResponse and reported with status
															// 0; other statuses give a null value with the real
															// status.
															if (response.status == 200) {
																ActuatorValueAckResponse responseNote = (ActuatorValueAckResponse) ApiInvoker
																		.deserialize(
																				response.body,
																				"",
																				ActuatorValueAckResponse.class);
																if (ackListener != null) {
																	ackListener.onAckReceived(
																			responseNote,
																			0,
																			response.seqNo,
																			tmpErrorResponse);
																}
															} else {
																if (ackListener != null) {
																	ackListener.onAckReceived(
																			null,
																			response.status,
																			response.seqNo,
																			tmpErrorResponse);
																}
															}
														}
													});
								} else {
									// An immediate 200 delivers the value at once through
									// ackListener, with the error decoded from errorBody, if any.
									if (200 == response.status) {
										ActuatorValueAckResponse responseNote = (ActuatorValueAckResponse) ApiInvoker
												.deserialize(response.body, "",
														ActuatorValueAckResponse.class);
										if (ackListener != null) {
											ackListener.onAckReceived(
													responseNote, 0,
													response.seqNo, error);
										}
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Send set_value message to a mesh device with required actuator type
	 * 
	 * @return the request id returned by the invoker
	 */
	public int sendSetValue(String tenantId, String siteId, String meshId,
			String deviceId, String applicationCode, String meshType,
			Integer multiple, Integer repeats, Boolean ack,
			ActuatorSetValueRequest requestBody,
			final RequestSentListener requestSentListener,
			final ActuatorValueAckListener ackListener) throws ApiException {
		// As in the other two methods, tenantId, siteId, meshId and deviceId must be non-null,
		// since each is converted and encoded into the set_value path.
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String basePath = Config.getCncUrl();

		// create path and map variables
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/actuator/messages/set_value"
				.replaceAll("\\{format\\}", "json")
				.replaceAll("\\{" + "tenant_id" + "\\}",
						apiInvoker.encodeParam(tenantId.toString()))
				.replaceAll("\\{" + "site_id" + "\\}",
						apiInvoker.encodeParam(siteId.toString()))
				.replaceAll("\\{" + "mesh_id" + "\\}",
						apiInvoker.encodeParam(meshId.toString()))
				.replaceAll("\\{" + "device_id" + "\\}",
						apiInvoker.encodeParam(deviceId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		if (meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType);
		if (multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());
		// Only this method puts ack into the query. Boolean.toString gives "true" or "false", so a
		// null ack leaves the key out entirely.
		if (ack != null && !"null".equals(ack.toString()))
			queryParams.put("ack", ack.toString());

		headerParams.put("CsrmeshApplicationCode", applicationCode);
		headerParams.put("Accept",
				"{mediaType=application/vnd.csrmesh.vd08r16+json}"
						.replaceAll("mediaType=", "").replaceAll("\\{", "")
						.replaceAll("\\}", ""));
		final String responseContentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
				.replaceAll("mediaType=", "").replaceAll("\\{", "")
				.replaceAll("\\}", "");
		// mack is true only for ack = true; ack = false gives false, and so does a null ack,
		// because the key is then absent.
		final boolean mack = queryParams.get("ack") == null ? false
				: queryParams.get("ack").equals("true");

		// This flag separates an explicit false from a missing ack: only ack = false makes
		// containKeyAck true while mack is false.
		final boolean containKeyAck = queryParams.get("ack") == null ? false
				: true;
		final Boolean isMultiple = (multiple == null || multiple < 2) ? false
				: true;

		return apiInvoker.invokeApi(basePath, path, "POST", queryParams, requestBody,
				headerParams, responseContentType,
				new ApiInvoker.ApiCallback() {

					@Override
					public void onResponse(
							ApiInvoker.ApiResponse response) {
						ErrorResponse error = null;
						String json = response.errorBody;
						if (null != json) {
							error = (ErrorResponse) ApiInvoker.deserialize(json,
									"ErrorResponse", ErrorResponse.class);
						}

						if ((response.status != 200)
								&& (response.status != 202)) {
							if (null != requestSentListener) {
								requestSentListener.onRequestSent(
										response.status, response.seqNo, error);
							}
						} else {
							// check ack parameter
							if (containKeyAck && !mack) {
								if (null != requestSentListener) {
									requestSentListener.onRequestSent(0,
											response.seqNo, error);
								}
							} else {
								// A 202 reply with acknowledgement wanted queues the link with the
								// handler, so the device's answer comes back later through the
								// inner callback.
								if (202 == response.status) {
									if (null != requestSentListener) {
										requestSentListener.onRequestSent(0,
												response.seqNo, error);
									}

									ResponseLink responseLinkObj = (ResponseLink) ApiInvoker
											.deserialize(response.body, "",
													ResponseLink.class);
									final ErrorResponse tmpErrorResponse = error;
									ResponseLinkHandler.getInstance()
											.enqueue(apiInvoker, basePath,
													responseContentType,
													headerParams, isMultiple,
													responseLinkObj,
													response.seqNo,
													new ApiInvoker.ApiCallback() {
														@Override
														public void onResponse(
																ApiInvoker.ApiResponse response) {
															// A follow-up with status 200 carries the device's
															// ActuatorValueAckResponse; any other status reaches
															// ackListener with a null response.
															if (response.status == 200) {
																ActuatorValueAckResponse responseNote = (ActuatorValueAckResponse) ApiInvoker
																		.deserialize(
																				response.body,
																				"",
																				ActuatorValueAckResponse.class);
																if (ackListener != null) {
																	ackListener.onAckReceived(
																			responseNote,
																			0,
																			response.seqNo,
																			tmpErrorResponse);
																}
															} else {
																if (ackListener != null) {
																	ackListener.onAckReceived(
																			null,
																			response.status,
																			response.seqNo,
																			tmpErrorResponse);
																}
															}
														}
													});
								} else {
									// A 200 with acknowledgement wanted already carries the
									// device's answer, so it is decoded and passed to ackListener
									// without going through the queue.
									if (200 == response.status) {
										ActuatorValueAckResponse responseNote = (ActuatorValueAckResponse) ApiInvoker
												.deserialize(response.body, "",
														ActuatorValueAckResponse.class);
										if (ackListener != null) {
											ackListener.onAckReceived(
													responseNote, 0,
													response.seqNo, error);
										}
									}
								}
							}
						}
					}
				});
	}

}
