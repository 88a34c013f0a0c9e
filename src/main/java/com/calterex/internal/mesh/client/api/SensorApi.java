/*
 * Sends sensor-model messages (get state, get types, read value, set state, write value) to one
 * mesh device as POST requests against the server URL from Config, and reports each outcome
 * through two optional callbacks. Each method fills the tenant, site, mesh and device ids into a
 * path template, turns the optional mesh type, multicast count, retries and, for writeValue only,
 * the ack flag into query parameters, and sets the application-code and Accept headers. The
 * request goes through ApiInvoker.invokeApi, whose int result is returned unchanged. A status
 * other than 200 or 202 goes only to the RequestSentListener. A 200 gives the parsed body to the
 * typed callback at once, while a 202 tells the listener and hands the returned link to
 * ResponseLinkHandler, whose later response reaches the typed callback.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.SensorGetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.SensorReadValueRequest;
import com.calterex.internal.mesh.client.api.model.SensorSetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorStateResponse;
import com.calterex.internal.mesh.client.api.model.SensorTypesResponse;
import com.calterex.internal.mesh.client.api.model.SensorValueResponse;
import com.calterex.internal.mesh.client.api.model.SensorWriteValueRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.SensorStateCallback;
import com.calterex.internal.mesh.client.api.model.SensorTypesCallback;
import com.calterex.internal.mesh.client.api.model.SensorValueCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so calls share nothing except what ApiInvoker.getInstance and
 * ResponseLinkHandler.getInstance return. The five methods differ only in endpoint segment,
 * request and response types, and the extra ack parameter of writeValue.
 */
public class SensorApi {

	/**
	 * Posts a get_state message and reports a SensorStateResponse to callback. Either
	 * requestSentListener or callback may be null, and that notification is then skipped. The int
	 * result comes straight from invokeApi and is not inspected here.
	 */
	public int getState(String tenantId, String siteId, String meshId,
			String deviceId, String applicationCode, String meshType, Integer multicast,
			Integer retries, SensorGetStateRequest getStateRequest, final RequestSentListener requestSentListener, final SensorStateCallback callback) {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String basePath = Config.getCncUrl();
		// The template has no {format} placeholder, so this first replacement leaves it unchanged;
		// the four id placeholders are filled in next.
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/get_state".replaceAll("\\{"
				+ "format" + "\\}", "json");
		// toString is called on each id before encoding, so a null tenantId, siteId, meshId or
		// deviceId throws NullPointerException here, before anything is sent.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.encodeParam(tenantId.toString()));	    path = path.replaceAll("\\{" + "site_id" + "\\}",apiInvoker.encodeParam(siteId.toString()));	    path = path.replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.encodeParam(meshId.toString()));	    path = path.replaceAll("\\{" + "device_id" + "\\}",apiInvoker.encodeParam(deviceId.toString()));
		// Both maps are built fresh on each call and later captured by the callbacks, so
		// concurrent calls do not share them.
		Map<String, String> queryParams = new HashMap<String, String>();

		Map<String, String> headerParams = new HashMap<String, String>();

		boolean hasAck = false;
				
		boolean ackIsTrue = false;
				
		// An optional argument is left out of the query when it is null or its text is the word
		// null. multicast is sent as multiple and retries as repeats, so multicast 3 with retries
		// null yields only multiple=3.
		if (meshType != null && !"null".equals(meshType))
		queryParams.put("mesh_type", meshType);
				
		if (multicast != null && !"null".equals(multicast.toString()))
					queryParams.put("multiple", multicast.toString());
				
		if (retries != null && !"null".equals(retries.toString()))
					queryParams.put("repeats", retries.toString());
						    
		// The application code goes into the header map as given, null included; nothing here
		// checks it.
		headerParams.put("CsrmeshApplicationCode", applicationCode);
		
			// Removing mediaType= and both braces leaves only the media type itself. The same
			// string is set as the Accept header and kept in accept, which goes to invokeApi and,
			// on a 202, to ResponseLinkHandler.
			headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		
		// getState never puts an ack key into the query, so ackIsTrue and hasAck both stay false
		// and the early return for an unacknowledged send below is not taken.
		if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")) {
			ackIsTrue = true;
		}
		
		if(queryParams.get("ack") != null) {
			hasAck = true;
		}
		
		// multi is true only when more than one target is asked for: multicast 3 gives true, while
		// 1, 0 or null give false. It is used only when a 202 hands the link to
		// ResponseLinkHandler.
		Boolean multi = false;		if(multicast != null && multicast > 1){
			multi = true;
		}
		try {
			// Final copies let the anonymous callbacks read these values, since a local captured
			// by an inner class must be effectively final.
			final Boolean finalMulti = multi;
			final boolean finalHasAck = hasAck;
			final boolean finalAckIsTrue = ackIsTrue;
			final RequestSentListener sentlistener = requestSentListener;

			// onResponse decides which of the two callbacks hears about the outcome, based on the
			// status and the ack flags captured above.
			return apiInvoker.invokeApi(basePath, path, "POST", queryParams, getStateRequest, headerParams, accept, new ApiInvoker.ApiCallback() {
				@Override
				public void onResponse(ApiInvoker.ApiResponse response) {
					
		        	SensorStateResponse ackResponse = null;
		        	ErrorResponse errorResponse = null;
		            // The error body is parsed whenever one is present, whatever the status, and
		            // that result is passed along on every path below.
		            if(response.errorBody != null) {
		            errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
		            }
		        	// Any status besides 200 and 202 ends handling here: the listener gets the
		        	// real status and the typed callback is never invoked. A 404, for example,
		        	// becomes onRequestSent(404, seqNo, errorResponse).
		        	if(response.status != 200 && response.status != 202) {
		        		if(sentlistener != null)
		        			sentlistener.onRequestSent(response.status, response.seqNo, errorResponse);
	                    return;
	                }
	    			        	
		            // Stops after telling the listener 0 only when an ack parameter was sent and
		            // it was not true; the acknowledgement is then not awaited, even on a 202.
		            if(finalHasAck && !finalAckIsTrue){
	                    if(sentlistener != null)
	                    	sentlistener.onRequestSent(0, response.seqNo, errorResponse);
		            	return;
	    			}
		            
		            // Accepted: the acknowledgement is fetched later through the returned link
		            if(response.status == 202){
	            		// Status 0 tells the listener the request was accepted; this call comes
	            		// before the link is parsed and enqueued.
	            		if(sentlistener != null)
	                    	sentlistener.onRequestSent(0, response.seqNo, errorResponse);
	        	        try {
	            			// The 202 body is read as a ResponseLink. If parsing fails,
	            			// ApiException leaves onResponse, nothing is enqueued, and the
	            			// listener has already been told 0.
	            			ResponseLink linkResponse = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
	            			// Copied to a final local so the nested callback can capture it; it
	            			// holds the error parsed from the 202 response, not from the later
	            			// one.
	            			final ErrorResponse errorResponseCopy2 = errorResponse;
	            			// The link travels with the same headers, accept value and multi flag
	            			// as the original request, plus the seqNo of the 202 response.
	            			ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, accept, headerParams, finalMulti, linkResponse, response.seqNo, new ApiInvoker.ApiCallback() {
	    						@Override
	    						public void onResponse(ApiInvoker.ApiResponse response) {
	    							// In the follow-up, status 200 yields the parsed state with
	    							// status 0, and any other status yields a null response
	    							// carrying that status, so a callback must check the status
	    							// before using the response.
	    							if(response.status == 200) {
	    			                   SensorStateResponse ackResponse = null;
	    			                   
	    			                   try {
	    			                	   ackResponse = (SensorStateResponse) ApiInvoker.deserialize(response.body, "", SensorStateResponse.class);
	    			                   } catch(ApiException ae){
	    			                	   throw ae;
	    			                   }
	    							
	    									if(callback != null)
	    										callback.onAckReceived(ackResponse, 0, response.seqNo, errorResponseCopy2);
	    								} else {
	    									if(callback != null)
	    										callback.onAckReceived(null, response.status, response.seqNo, errorResponseCopy2);
	    								}
	    						}
	    					});
	        	        } catch(ApiException ae) {
	        	        	throw ae;
	        	        }
	            	} 
	            	else if(response.status == 200) {
	                try {

	                	// A direct 200 carries the acknowledgement itself: it is parsed and given
	                	// to the callback with status 0, and the listener is not called on this
	                	// path.
	                	ackResponse = (SensorStateResponse) ApiInvoker.deserialize(response.body, "", SensorStateResponse.class);
	                	
	                    if(callback != null)
	                        callback.onAckReceived(ackResponse, 0, response.seqNo, errorResponse);
	                	
	                } catch(ApiException ae){
	                	
	                    	throw ae;
	                	
	                }
	                }
		        }
				});
			} catch (ApiException ex) {
				// An ApiException raised while building or sending the request reaches the caller
				// unchanged.
				throw ex;
			}
		}
		
		/**
		 * Same flow as getState against the get_types endpoint; results are parsed as
		 * SensorTypesResponse and given to a SensorTypesCallback.
		 */
		public int getTypes(String tenantId, String siteId, String meshId,
			String deviceId, String applicationCode, String meshType, Integer multicast,
			Integer retries, SensorGetTypesRequest getTypesRequest, final RequestSentListener requestSentListener, final SensorTypesCallback callback) {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String basePath = Config.getCncUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/get_types".replaceAll("\\{"
				+ "format" + "\\}", "json");
		// As in getState, a null id fails here with NullPointerException before the request is
		// built.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.encodeParam(tenantId.toString()));	    path = path.replaceAll("\\{" + "site_id" + "\\}",apiInvoker.encodeParam(siteId.toString()));	    path = path.replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.encodeParam(meshId.toString()));	    path = path.replaceAll("\\{" + "device_id" + "\\}",apiInvoker.encodeParam(deviceId.toString()));
		Map<String, String> queryParams = new HashMap<String, String>();

		Map<String, String> headerParams = new HashMap<String, String>();

		boolean hasAck = false;
				
		boolean ackIsTrue = false;
				
		// mesh_type, multiple and repeats are added under the same null and "null" rules as in
		// getState.
		if (meshType != null && !"null".equals(meshType))
		queryParams.put("mesh_type", meshType);
				
		if (multicast != null && !"null".equals(multicast.toString()))
					queryParams.put("multiple", multicast.toString());
				
		if (retries != null && !"null".equals(retries.toString()))
					queryParams.put("repeats", retries.toString());
						    
		headerParams.put("CsrmeshApplicationCode", applicationCode);
		
			headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		
		// No ack key is ever added in getTypes, so both ack flags stay false and the listener only
		// hears from the error and 202 paths.
		if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")) {
			ackIsTrue = true;
		}
		
		if(queryParams.get("ack") != null) {
			hasAck = true;
		}
		
		// multi becomes true for multicast above 1 and reaches ResponseLinkHandler only on a 202.
		Boolean multi = false;		if(multicast != null && multicast > 1){
			multi = true;
		}
		try {
			final Boolean finalMulti = multi;
			final boolean finalHasAck = hasAck;
			final boolean finalAckIsTrue = ackIsTrue;
			final RequestSentListener sentlistener = requestSentListener;

			return apiInvoker.invokeApi(basePath, path, "POST", queryParams, getTypesRequest, headerParams, accept, new ApiInvoker.ApiCallback() {
				@Override
				public void onResponse(ApiInvoker.ApiResponse response) {
					
		        	SensorTypesResponse ackResponse = null;
		        	ErrorResponse errorResponse = null;
		            if(response.errorBody != null) {
		            errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
		            }
		        	// Failure statuses go to the listener with the real code; callback is not
		        	// called.
		        	if(response.status != 200 && response.status != 202) {
		        		if(sentlistener != null)
		        			sentlistener.onRequestSent(response.status, response.seqNo, errorResponse);
	                    return;
	                }
	    			        	
		            if(finalHasAck && !finalAckIsTrue){
	                    if(sentlistener != null)
	                    	sentlistener.onRequestSent(0, response.seqNo, errorResponse);
		            	return;
	    			}
		            
		            // Accepted: the acknowledgement is fetched later through the returned link
		            if(response.status == 202){
	            		// The listener hears 0 before the link body is parsed, so it is told even
	            		// when that parse then fails.
	            		if(sentlistener != null)
	                    	sentlistener.onRequestSent(0, response.seqNo, errorResponse);
	        	        try {
	            			ResponseLink linkResponse = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
	            			final ErrorResponse errorResponseCopy2 = errorResponse;
	            			// The link is handed on with the original headers, accept value, multi
	            			// flag and seqNo.
	            			ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, accept, headerParams, finalMulti, linkResponse, response.seqNo, new ApiInvoker.ApiCallback() {
	    						@Override
	    						public void onResponse(ApiInvoker.ApiResponse response) {
	    							// 200 gives a parsed SensorTypesResponse with status 0; any
	    							// other status gives null with that status.
	    							if(response.status == 200) {
	    			                   SensorTypesResponse ackResponse = null;
	    			                   
	    			                   try {
	    			                	   ackResponse = (SensorTypesResponse) ApiInvoker.deserialize(response.body, "", SensorTypesResponse.class);
	    			                   } catch(ApiException ae){
	    			                	   throw ae;
	    			                   }
	    							
	    									if(callback != null)
	    										callback.onAckReceived(ackResponse, 0, response.seqNo, errorResponseCopy2);
	    								} else {
	    									if(callback != null)
	    										callback.onAckReceived(null, response.status, response.seqNo, errorResponseCopy2);
	    								}
	    						}
	    					});
	        	        } catch(ApiException ae) {
	        	        	throw ae;
	        	        }
	            	} 
	            	else if(response.status == 200) {
	                try {

	                	// A direct 200 is parsed and sent to callback with status 0, without any
	                	// listener call.
	                	ackResponse = (SensorTypesResponse) ApiInvoker.deserialize(response.body, "", SensorTypesResponse.class);
	                	
	                    if(callback != null)
	                        callback.onAckReceived(ackResponse, 0, response.seqNo, errorResponse);
	                	
	                } catch(ApiException ae){
	                	
	                    	throw ae;
	                	
	                }
	                }
		        }
				});
			} catch (ApiException ex) {
				// Request-side ApiException reaches the caller as is.
				throw ex;
			}
		}
		
		/**
		 * Posts a read_value message; results are parsed as SensorValueResponse and reported
		 * through a SensorValueCallback, the same callback type writeValue uses.
		 */
		public int readValue(String tenantId, String siteId, String meshId,
			String deviceId, String applicationCode, String meshType, Integer multicast,
			Integer retries, SensorReadValueRequest readValueRequest, final RequestSentListener requestSentListener, final SensorValueCallback callback) {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String basePath = Config.getCncUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/read_value".replaceAll("\\{"
				+ "format" + "\\}", "json");
		// Each placeholder is replaced by the encoded text of its id; all four ids must be
		// non-null.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.encodeParam(tenantId.toString()));	    path = path.replaceAll("\\{" + "site_id" + "\\}",apiInvoker.encodeParam(siteId.toString()));	    path = path.replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.encodeParam(meshId.toString()));	    path = path.replaceAll("\\{" + "device_id" + "\\}",apiInvoker.encodeParam(deviceId.toString()));
		Map<String, String> queryParams = new HashMap<String, String>();

		Map<String, String> headerParams = new HashMap<String, String>();

		boolean hasAck = false;
				
		boolean ackIsTrue = false;
				
		// Optional query parameters follow the same rules as the other methods: null or the text
		// null leaves the parameter out.
		if (meshType != null && !"null".equals(meshType))
		queryParams.put("mesh_type", meshType);
				
		if (multicast != null && !"null".equals(multicast.toString()))
					queryParams.put("multiple", multicast.toString());
				
		if (retries != null && !"null".equals(retries.toString()))
					queryParams.put("repeats", retries.toString());
						    
		headerParams.put("CsrmeshApplicationCode", applicationCode);
		
			headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		
		// readValue never sets ack, so neither flag can become true here.
		if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")) {
			ackIsTrue = true;
		}
		
		if(queryParams.get("ack") != null) {
			hasAck = true;
		}
		
		// For example, multicast 2 makes multi true, and a null multicast leaves multi false and
		// omits multiple from the query.
		Boolean multi = false;		if(multicast != null && multicast > 1){
			multi = true;
		}
		try {
			final Boolean finalMulti = multi;
			final boolean finalHasAck = hasAck;
			final boolean finalAckIsTrue = ackIsTrue;
			final RequestSentListener sentlistener = requestSentListener;

			return apiInvoker.invokeApi(basePath, path, "POST", queryParams, readValueRequest, headerParams, accept, new ApiInvoker.ApiCallback() {
				@Override
				public void onResponse(ApiInvoker.ApiResponse response) {
					
		        	SensorValueResponse ackResponse = null;
		        	ErrorResponse errorResponse = null;
		            if(response.errorBody != null) {
		            errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
		            }
		        	// A status outside 200 and 202 reaches only the listener, carrying that status
		        	// and any parsed error.
		        	if(response.status != 200 && response.status != 202) {
		        		if(sentlistener != null)
		        			sentlistener.onRequestSent(response.status, response.seqNo, errorResponse);
	                    return;
	                }
	    			        	
		            if(finalHasAck && !finalAckIsTrue){
	                    if(sentlistener != null)
	                    	sentlistener.onRequestSent(0, response.seqNo, errorResponse);
		            	return;
	    			}
		            
		            // Accepted: the acknowledgement is fetched later through the returned link
		            if(response.status == 202){
	            		// Acceptance is reported to the listener as 0 ahead of the link handling.
	            		if(sentlistener != null)
	                    	sentlistener.onRequestSent(0, response.seqNo, errorResponse);
	        	        try {
	            			ResponseLink linkResponse = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
	            			final ErrorResponse errorResponseCopy2 = errorResponse;
	            			// The pending link keeps the original request settings: headers,
	            			// accept, multi and the 202 seqNo.
	            			ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, accept, headerParams, finalMulti, linkResponse, response.seqNo, new ApiInvoker.ApiCallback() {
	    						@Override
	    						public void onResponse(ApiInvoker.ApiResponse response) {
	    							// Only a later 200 yields a SensorValueResponse; other
	    							// statuses deliver null with the status code.
	    							if(response.status == 200) {
	    			                   SensorValueResponse ackResponse = null;
	    			                   
	    			                   try {
	    			                	   ackResponse = (SensorValueResponse) ApiInvoker.deserialize(response.body, "", SensorValueResponse.class);
	    			                   } catch(ApiException ae){
	    			                	   throw ae;
	    			                   }
	    							
	    									if(callback != null)
	    										callback.onAckReceived(ackResponse, 0, response.seqNo, errorResponseCopy2);
	    								} else {
	    									if(callback != null)
	    										callback.onAckReceived(null, response.status, response.seqNo, errorResponseCopy2);
	    								}
	    						}
	    					});
	        	        } catch(ApiException ae) {
	        	        	throw ae;
	        	        }
	            	} 
	            	else if(response.status == 200) {
	                try {

	                	// The body of a direct 200 is the value response itself and goes to
	                	// callback with status 0.
	                	ackResponse = (SensorValueResponse) ApiInvoker.deserialize(response.body, "", SensorValueResponse.class);
	                	
	                    if(callback != null)
	                        callback.onAckReceived(ackResponse, 0, response.seqNo, errorResponse);
	                	
	                } catch(ApiException ae){
	                	
	                    	throw ae;
	                	
	                }
	                }
		        }
				});
			} catch (ApiException ex) {
				// ApiException thrown while issuing the request is passed to the caller.
				throw ex;
			}
		}
		
		/**
		 * Posts a set_state message with a SensorSetStateRequest body and reports a
		 * SensorStateResponse, like getState.
		 */
		public int setState(String tenantId, String siteId, String meshId,
			String deviceId, String applicationCode, String meshType, Integer multicast,
			Integer retries, SensorSetStateRequest setStateRequest, final RequestSentListener requestSentListener, final SensorStateCallback callback) {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String basePath = Config.getCncUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/set_state".replaceAll("\\{"
				+ "format" + "\\}", "json");
		// A null id throws NullPointerException at its toString call before any request is made.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.encodeParam(tenantId.toString()));	    path = path.replaceAll("\\{" + "site_id" + "\\}",apiInvoker.encodeParam(siteId.toString()));	    path = path.replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.encodeParam(meshId.toString()));	    path = path.replaceAll("\\{" + "device_id" + "\\}",apiInvoker.encodeParam(deviceId.toString()));
		Map<String, String> queryParams = new HashMap<String, String>();

		Map<String, String> headerParams = new HashMap<String, String>();

		boolean hasAck = false;
				
		boolean ackIsTrue = false;
				
		// mesh_type, multiple and repeats are sent only for non-null values whose text is not
		// null.
		if (meshType != null && !"null".equals(meshType))
		queryParams.put("mesh_type", meshType);
				
		if (multicast != null && !"null".equals(multicast.toString()))
					queryParams.put("multiple", multicast.toString());
				
		if (retries != null && !"null".equals(retries.toString()))
					queryParams.put("repeats", retries.toString());
						    
		headerParams.put("CsrmeshApplicationCode", applicationCode);
		
			headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		
		// No ack parameter exists for setState, so the unacknowledged-send return below is never
		// reached.
		if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")) {
			ackIsTrue = true;
		}
		
		if(queryParams.get("ack") != null) {
			hasAck = true;
		}
		
		// multi is derived from multicast exactly as in the other methods: true only above 1.
		Boolean multi = false;		if(multicast != null && multicast > 1){
			multi = true;
		}
		try {
			final Boolean finalMulti = multi;
			final boolean finalHasAck = hasAck;
			final boolean finalAckIsTrue = ackIsTrue;
			final RequestSentListener sentlistener = requestSentListener;

			return apiInvoker.invokeApi(basePath, path, "POST", queryParams, setStateRequest, headerParams, accept, new ApiInvoker.ApiCallback() {
				@Override
				public void onResponse(ApiInvoker.ApiResponse response) {
					
		        	SensorStateResponse ackResponse = null;
		        	ErrorResponse errorResponse = null;
		            if(response.errorBody != null) {
		            errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
		            }
		        	// Non-200, non-202 statuses end here with the listener getting the status and
		        	// any parsed error.
		        	if(response.status != 200 && response.status != 202) {
		        		if(sentlistener != null)
		        			sentlistener.onRequestSent(response.status, response.seqNo, errorResponse);
	                    return;
	                }
	    			        	
		            if(finalHasAck && !finalAckIsTrue){
	                    if(sentlistener != null)
	                    	sentlistener.onRequestSent(0, response.seqNo, errorResponse);
		            	return;
	    			}
		            
		            // Accepted: the acknowledgement is fetched later through the returned link
		            if(response.status == 202){
	            		// The listener hears 0 for an accepted request before the link is parsed.
	            		if(sentlistener != null)
	                    	sentlistener.onRequestSent(0, response.seqNo, errorResponse);
	        	        try {
	            			ResponseLink linkResponse = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
	            			final ErrorResponse errorResponseCopy2 = errorResponse;
	            			// The link is queued with the original headers, accept, multi flag and
	            			// seqNo, and its callback reports the later outcome.
	            			ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, accept, headerParams, finalMulti, linkResponse, response.seqNo, new ApiInvoker.ApiCallback() {
	    						@Override
	    						public void onResponse(ApiInvoker.ApiResponse response) {
	    							// A later 200 gives the parsed SensorStateResponse with status
	    							// 0; otherwise the callback gets null and the status.
	    							if(response.status == 200) {
	    			                   SensorStateResponse ackResponse = null;
	    			                   
	    			                   try {
	    			                	   ackResponse = (SensorStateResponse) ApiInvoker.deserialize(response.body, "", SensorStateResponse.class);
	    			                   } catch(ApiException ae){
	    			                	   throw ae;
	    			                   }
	    							
	    									if(callback != null)
	    										callback.onAckReceived(ackResponse, 0, response.seqNo, errorResponseCopy2);
	    								} else {
	    									if(callback != null)
	    										callback.onAckReceived(null, response.status, response.seqNo, errorResponseCopy2);
	    								}
	    						}
	    					});
	        	        } catch(ApiException ae) {
	        	        	throw ae;
	        	        }
	            	} 
	            	else if(response.status == 200) {
	                try {

	                	// A direct 200 goes to callback with the parsed state and status 0; the
	                	// listener is not told.
	                	ackResponse = (SensorStateResponse) ApiInvoker.deserialize(response.body, "", SensorStateResponse.class);
	                	
	                    if(callback != null)
	                        callback.onAckReceived(ackResponse, 0, response.seqNo, errorResponse);
	                	
	                } catch(ApiException ae){
	                	
	                    	throw ae;
	                	
	                }
	                }
		        }
				});
			} catch (ApiException ex) {
				// ApiException from sending the request propagates unchanged.
				throw ex;
			}
		}
		
		/**
		 * Posts a write_value message and is the only method with an ack parameter, which decides
		 * whether the acknowledgement is awaited; results arrive as SensorValueResponse through a
		 * SensorValueCallback.
		 */
		public int writeValue(String tenantId, String siteId, String meshId,
			String deviceId, String applicationCode, String meshType, Integer multicast,
			Integer retries, Boolean ack, SensorWriteValueRequest writeValueRequest, final RequestSentListener requestSentListener, final SensorValueCallback callback) {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String basePath = Config.getCncUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/write_value".replaceAll("\\{"
				+ "format" + "\\}", "json");
		// All four ids must be non-null, since toString is called on each before encoding.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.encodeParam(tenantId.toString()));	    path = path.replaceAll("\\{" + "site_id" + "\\}",apiInvoker.encodeParam(siteId.toString()));	    path = path.replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.encodeParam(meshId.toString()));	    path = path.replaceAll("\\{" + "device_id" + "\\}",apiInvoker.encodeParam(deviceId.toString()));
		Map<String, String> queryParams = new HashMap<String, String>();

		Map<String, String> headerParams = new HashMap<String, String>();

		boolean hasAck = false;
				
		boolean ackIsTrue = false;
				
		// mesh_type, multiple and repeats follow the shared rules: null or the text null leaves
		// them out.
		if (meshType != null && !"null".equals(meshType))
		queryParams.put("mesh_type", meshType);
				
		if (multicast != null && !"null".equals(multicast.toString()))
					queryParams.put("multiple", multicast.toString());
				
		if (retries != null && !"null".equals(retries.toString()))
					queryParams.put("repeats", retries.toString());
				
		// Boolean.toString yields true or false, so the query carries ack=true or ack=false; a
		// null ack omits it.
		if (ack != null && !"null".equals(ack.toString()))
					queryParams.put("ack", ack.toString());
						
		headerParams.put("CsrmeshApplicationCode", applicationCode);
		
			headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		
		// Worked cases: ack true makes both flags true and the response is handled as usual; ack
		// false makes hasAck true but ackIsTrue false, triggering the early return below; ack null
		// leaves both false, matching the other methods.
		if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")) {
			ackIsTrue = true;
		}
		
		if(queryParams.get("ack") != null) {
			hasAck = true;
		}
		
		// multi is true only when multicast is above 1, for example 4; it matters only on the 202
		// path.
		Boolean multi = false;		if(multicast != null && multicast > 1){
			multi = true;
		}
		try {
			final Boolean finalMulti = multi;
			final boolean finalHasAck = hasAck;
			final boolean finalAckIsTrue = ackIsTrue;
			final RequestSentListener sentlistener = requestSentListener;

			return apiInvoker.invokeApi(basePath, path, "POST", queryParams, writeValueRequest, headerParams, accept, new ApiInvoker.ApiCallback() {
				@Override
				public void onResponse(ApiInvoker.ApiResponse response) {
					
		        	SensorValueResponse ackResponse = null;
		        	ErrorResponse errorResponse = null;
		            if(response.errorBody != null) {
		            errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
		            }
		        	// A failing status reaches the listener whatever ack was, since this check
		        	// comes before the ack check.
		        	if(response.status != 200 && response.status != 202) {
		        		if(sentlistener != null)
		        			sentlistener.onRequestSent(response.status, response.seqNo, errorResponse);
	                    return;
	                }
	    			        	
		            // With ack false, a 200 or 202 only tells the listener 0: the body is not
		            // parsed, no link is queued and callback never fires.
		            if(finalHasAck && !finalAckIsTrue){
	                    if(sentlistener != null)
	                    	sentlistener.onRequestSent(0, response.seqNo, errorResponse);
		            	return;
	    			}
		            
		            // Accepted: the acknowledgement is fetched later through the returned link
		            if(response.status == 202){
	            		// Reached only when ack was true or omitted; the listener hears 0 before
	            		// the link is handled.
	            		if(sentlistener != null)
	                    	sentlistener.onRequestSent(0, response.seqNo, errorResponse);
	        	        try {
	            			ResponseLink linkResponse = (ResponseLink) ApiInvoker.deserialize(response.body, "", ResponseLink.class);
	            			final ErrorResponse errorResponseCopy2 = errorResponse;
	            			// Queues the link with the original headers, accept value, multi flag
	            			// and seqNo so the later response is reported through callback.
	            			ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, accept, headerParams, finalMulti, linkResponse, response.seqNo, new ApiInvoker.ApiCallback() {
	    						@Override
	    						public void onResponse(ApiInvoker.ApiResponse response) {
	    							// A later 200 yields the parsed SensorValueResponse with
	    							// status 0; any other status yields null with that status.
	    							if(response.status == 200) {
	    			                   SensorValueResponse ackResponse = null;
	    			                   
	    			                   try {
	    			                	   ackResponse = (SensorValueResponse) ApiInvoker.deserialize(response.body, "", SensorValueResponse.class);
	    			                   } catch(ApiException ae){
	    			                	   throw ae;
	    			                   }
	    							
	    									if(callback != null)
	    										callback.onAckReceived(ackResponse, 0, response.seqNo, errorResponseCopy2);
	    								} else {
	    									if(callback != null)
	    										callback.onAckReceived(null, response.status, response.seqNo, errorResponseCopy2);
	    								}
	    						}
	    					});
	        	        } catch(ApiException ae) {
	        	        	throw ae;
	        	        }
	            	} 
	            	else if(response.status == 200) {
	                try {

	                	// With ack true or omitted, a direct 200 is parsed and given to callback
	                	// with status 0, without a listener call.
	                	ackResponse = (SensorValueResponse) ApiInvoker.deserialize(response.body, "", SensorValueResponse.class);
	                	
	                    if(callback != null)
	                        callback.onAckReceived(ackResponse, 0, response.seqNo, errorResponse);
	                	
	                } catch(ApiException ae){
	                	
	                    	throw ae;
	                	
	                }
	                }
		        }
				});
			} catch (ApiException ex) {
				// ApiException from building or sending the write_value request reaches the caller
				// unchanged.
				throw ex;
			}
		}

}
