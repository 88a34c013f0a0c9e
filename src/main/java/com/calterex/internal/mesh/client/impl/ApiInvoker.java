/*
 * Sends REST calls either directly or, on the gateway channel, wrapped in an encrypted envelope
 * posted to the session path, and hands each result to the caller's ApiCallback. invokeApi builds
 * the query string and picks the URL, headers and body by channel. It then starts an
 * HttpRequestTask whose callback releases the local sequence number and, on the gateway channel,
 * decrypts and unwraps the reply before calling the caller back. invokeAuthApi always takes the
 * direct route. serialize and deserialize convert models with the JsonUtil mappers, and the
 * gateway route reads and advances counters held on the shared session info.
 */
package com.calterex.internal.mesh.client.impl;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.common.EncryptionUtils;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAck;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionSetActionRequest;
import com.calterex.internal.mesh.client.api.model.CreateFileRequest;
import com.calterex.internal.mesh.client.api.model.DecryptedBody;
import com.calterex.internal.mesh.client.api.model.EncryptedBody;
import com.calterex.internal.mesh.client.api.model.ErrorInfo;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetFileResponse;
import com.calterex.internal.mesh.client.api.model.SecureMessageRequest;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ApiInvoker {
	/**
	 * Single shared instance, created when the class loads and returned by getInstance.
	 */
	private static ApiInvoker instance = new ApiInvoker();
    private boolean enabled = false;
    /**
     * The counter starts from initialSeqNo, 0, so the first number handed out is 1.
     */
    private static Integer initialSeqNo = 0;
    private static Integer seqNo = initialSeqNo;
    /**
     * Holds every number acquired by an invoke call and not yet released by its response callback.
     */
    private static Set<Integer> pendingSeqNos = new HashSet<Integer>();
    /**
     * Consulted only on the direct route and by invokeAuthApi, where an entry is added just when
     * the caller's headers lack that key.
     */
    private Map<String, String> defaultHeaders = new HashMap<String, String>();

    /**
     * Increments before returning, so successive calls yield 1, 2, 3 and so on from the starting
     * value.
     */
    private static Integer nextSeqNo() {
    	seqNo = seqNo + 1;
    	return seqNo;
    }
    
    /**
     * Marks the number pending; the invoke methods return it to their caller and release it when
     * the response arrives.
     */
    private static Integer acquireSeqNo() {
    	Integer seqNo = nextSeqNo();
    	pendingSeqNos.add(seqNo);
    	
    	return seqNo;
    }
    
    /**
     * Removing a number that is not in the set, such as the -1 of an unauthenticated reply,
     * changes nothing.
     */
    private static void releaseSeqNo(Integer seqNo) {
    	pendingSeqNos.remove(seqNo);
    }
    
    public static ApiInvoker getInstance() {
		return instance;
	}

 /**
  * On the gateway route status becomes the status carried inside the decrypted reply, and the
  * inner payload goes to body for 200, 201, 202 and 204 and to errorBody otherwise.
  */
 public static class ApiResponse {
        public Integer status;
        public String body;
        public Integer seqNo;
        public String errorBody;
    }

    /**
     * A null object yields null rather than "null"; any mapping failure is rethrown as an
     * ApiException with code 500. Other objects use the ignoring mapper, which drops members named
     * getModelName and getMessageName.
     */
    public static String serialize(Object obj) throws ApiException {
        String json;
        try {
            if (obj != null) {
            	/*
            	 *  ActionSetActionRequest keeps its ModelName, so the plain mapper is used
            	 */
            	if (obj instanceof ActionSetActionRequest) {
            		json = JsonUtil.getPlainMapper().writeValueAsString(obj);
            	} else {
            		json = JsonUtil.getIgnoringMapper().writeValueAsString(obj);
            	}
            } else {
                json = null;
            }

        } catch (Exception e) {
            throw new ApiException(500, e.getMessage());
        }
        return json;
    }

    /**
     * Returns its argument unchanged, so path ids, query keys and header entries go out exactly as
     * given. Query values are percent-encoded where the query is built.
     */
    public String encodeParam(String str) {
        return str;
    }

    /**
     * Branches are tried in order: a "List" container, then String, GetFileResponse,
     * ActionGetActionAckResponse, and finally a plain mapper read into cls. Only IOException is
     * turned into an ApiException with code 500.
     */
    public static Object deserialize(String json, String containerType, Class cls) throws ApiException {
        try {
            if ("List".equals(containerType)) {
                CollectionType typeInfo = JsonUtil.getPlainMapper().getTypeFactory().constructCollectionType(List.class, cls);
                List response = (List<?>) JsonUtil.getPlainMapper().readValue(json, typeInfo);
                
                return response;
            } else if (String.class.equals(cls)) {
                // Strips one pair of surrounding quotes, so "\"abc\"" becomes abc and "\"\""
                // becomes an empty string; the length check keeps a lone quote character as it is.
                if (json != null && json.startsWith("\"") && json.endsWith("\"") && json.length() > 1) {
                    return json.substring(1, json.length() - 1);
                } else {
                    return json;
                }
            } else if (GetFileResponse.class.equals(cls)) {
                // A null body or one of at most one character comes back as the raw string rather
                // than a GetFileResponse.
                if (json != null && json.length() > 1) {
                	GetFileResponse response = new GetFileResponse();
                	boolean gatewayChannel = isGatewayChannel(null);
                	ByteArrayInputStream is;
                	// On the gateway channel the content arrives Base64 encoded and is decoded to
                	// bytes; otherwise the text's UTF-8 bytes become the stream.
                	if (gatewayChannel)
                		is = new ByteArrayInputStream(Base64.decode(json, Base64.DEFAULT));
                	else
                		is = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
                    response.setContent(is);
                    return response;
                } else {
                    return json;
                }
            } else if (ActionGetActionAckResponse.class.equals(cls)) {
            	// The whole response is first read with the plain mapper, leaving each action as a
            	// generic map that the loop below re-types where it can.
            	if (json != null && json.length() > 0) {
            		ActionGetActionAckResponse response = (ActionGetActionAckResponse)JsonUtil.getPlainMapper().readValue(json, cls);
            			
            		List<ActionGetActionAck> actionAckList = response.getSetAction();
            		if((actionAckList != null) && (actionAckList.size() > 0)) {
                		for(ActionGetActionAck actionAck : actionAckList) {
                			
                			@SuppressWarnings("unchecked")
							HashMap<String, Object> action = (HashMap<String, Object>) actionAck.getAction();
		        			// Null actions are left in the list untouched.
		        			if(action == null) {
		        				continue;
		        			}
		                	
		                	String modelName = (String) action.get("modelname");
		                	
		                	String messageName = (String) action.get("messagename");
		                		                	
		        			// An empty name from ModelClassResolver leaves the action as the
		        			// generic map.
		        			modelName = ModelClassResolver.resolveClassName(modelName, messageName);

		        			if(modelName.isEmpty() == false) {
		        				try {
									String fullyQualifiedClassName = "com.calterex.internal.mesh.client.api.model." + modelName;
									Class cls2 = Class.forName(fullyQualifiedClassName);
									// The map is written back to JSON and passed through
									// deserialize again with the resolved model class, then
									// swapped into the acknowledgement.
									String rawJson = new JSONObject(action).toString();
									Object obj = deserialize(rawJson, "", cls2);
									if(obj != null)
										actionAck.setAction(obj);
		        				} catch (ClassNotFoundException e) {
		        					// An unknown class name is only logged; that action stays a
		        					// map and the rest of the list is still processed.
		        					MeshLog.verbose("APIInvoke", "deserialize ActionGetActionAckResponse exception case: " + e);
		        				}
		        			}
		                }
            		}

        			return response;
            	}
            	
            	// A null or empty body is returned as is.
            	return json;
            } else {
                return JsonUtil.getPlainMapper().readValue(json, cls);
            }
        } catch (IOException e) {
            throw new ApiException(500, e.getMessage());
        }
    }

    private static boolean isGatewayChannel(String path) {
    	// Depends only on the configured channel; the path argument is not read.
    	return (Config.Channel.CHANNEL_GATEWAY == Config.getChannel())?true:false;
    }
    
  /**
   * Returns the local sequence number, or -1 when the gateway channel has no session. queryParams
   * and headerParams are iterated without null checks, so both must be non-null, and a PATCH call
   * adds an entry to the caller's queryParams map.
   */
  public int invokeApi(String apiBasePath, String path, String method, Map<String, String> queryParams, Object body, Map<String, String> headerParams, String contentType, ApiCallback callback) throws ApiException {
        MeshLog.debug("APIInvoke", "---------------------------- invokeAPI --------------------------");
    	// Send PATCH as POST with a _method query parameter
    	String urlPath = path;
    	String basePath = apiBasePath;
        // PATCH is sent as POST carrying _method=PATCH, so PATCH /items goes out as POST
        // /items?_method=PATCH.
        if (method.equalsIgnoreCase("PATCH")) {
    		queryParams.put("_method", "PATCH");
    		method = "POST";
    	}
    	
        StringBuilder urlBuilder = new StringBuilder();

        for(String key : queryParams.keySet()) {
            String value = queryParams.get(key);

            if (value != null){
                // The first non-null value starts the string with "?" and later ones join with
                // "&"; entries with null values are dropped and their keys never appear. Order
                // follows the map's iteration order.
                urlBuilder.append(urlBuilder.toString().length() == 0 ? "?" : "&");
                urlBuilder.append(encodeParam(key)).append("=").append(Uri.encode(value));
            }
        }
        String url;
        HashMap<String, String> headers = new HashMap<String, String>();
        Object reqObj = body;
        if (isGatewayChannel(urlPath) == false) {
        	
            url = ((basePath.isEmpty() == false) ? ("/" + basePath.substring(basePath.lastIndexOf("/") + 1)) : "") + urlPath + urlBuilder.toString();

	        for(String key : headerParams.keySet()) {
	    		headers.put(key, headerParams.get(key));
	    	}
	    	
	        // Caller headers win; a default only fills a key the caller did not supply.
	        for(String key : defaultHeaders.keySet()) {
	        	if (!headerParams.containsKey(key)) {
	        		headers.put(key, defaultHeaders.get(key));
	        	}
	        }
        
        } else {
        	// Make sure that we have a MESH session
            if (!MeshSessionManager.getInstance().getSessionInfo().getFlag()) {  // Not Init'ed
            	ErrorResponse errRes;
            	
            	ApiResponse resp = new ApiResponse();
            	Integer responseCode = 401;
            	errRes = new ErrorResponse();
            	ErrorInfo errInfo = new ErrorInfo();
        		errInfo.setErrorCode(Integer.toString(responseCode));
                errInfo.setMessage("Not authenticated");
                errRes.setStatusCode(responseCode);
                List<ErrorInfo> errors = new ArrayList<ErrorInfo>();
                errors.add(errInfo);
                errRes.setErrors(errors);
                resp.status = responseCode;
                resp.seqNo = -1;
                resp.errorBody = serialize(errRes);
                resp.body = "Not authenticated";
                callback.onResponse(resp);
                return resp.seqNo;
            }

            String sessionTag = MeshSessionManager.getInstance().getSessionInfo().getTag();
            String encodedBody;
            
            reqObj = new SecureMessageRequest();
            // The outer request always goes to the session path plus the session tag; the real
            // target travels inside the encrypted body.
            url = Config.getSessionPath() + "/" + sessionTag;

            /*
             *  The incoming request must be serialised and encoded in the 
             *   body of SecureMessageRequest.
             */
            EncryptedBody ebody = new EncryptedBody();
            if (apiBasePath.isEmpty() == false) {
            	// With a base path the inner URL is built as on the direct route: last base
            	// segment, then path, then the query string.
            	ebody.setUrl("/" + apiBasePath.substring(apiBasePath.lastIndexOf("/") + 1) + path + urlBuilder.toString());
            } else {
            	if(path != null) {
                	String[] tokens = path.split("/");
                	StringBuffer urlString = new StringBuffer();
                	for(int index = 5; index < tokens.length; index++) {
                		urlString.append("/");
                		urlString.append(tokens[index]);
                	}
                	ebody.setUrl(urlString.toString() + urlBuilder.toString());
    
                	if(apiBasePath.isEmpty()) {
                    	StringBuffer baseString = new StringBuffer();        	
                    	for(int index = 0; index < 5; index++) {
                    		baseString.append(tokens[index]);
                    		baseString.append("/");
                    	}
                		
                    	basePath = baseString.toString();
                	}
                }
            }

            // For binary uploads only a CreateFileRequest body is used. Its content, read in one
            // call because a ByteArrayInputStream reports all remaining bytes as available, is
            // Base64 encoded without line breaks; any other body leaves the inner body unset.
            if (contentType.equalsIgnoreCase("application/octet-stream")) {
                if (body instanceof CreateFileRequest) {

                   
                    // Convert the content stream to a base64 encoded string
                    ByteArrayInputStream fis = ((CreateFileRequest)body).getContent();
                    byte [] buf = new byte[fis.available()];
                    fis.read(buf, 0, buf.length);
                    try {
                    	ebody.setBody(Base64.encodeToString(buf, Base64.NO_WRAP));
                    } catch(Exception e) {
                    	MeshLog.debug("APIInvoke", e.toString());
                   }
                }
            	
            	
            } else {
            	// Serialize the request and set it as the body
                ebody.setBody(serialize(body));
            }
            
            ebody.setMethod(method);

            // Need to convert header to correct format
            Map<String, String> headers2 = new HashMap<String, String> ();
            // Header entries with null values are dropped; Content-Type is written afterwards and
            // so replaces a caller entry with that exact key.
            if (headerParams != null) {
	            for(String key : headerParams.keySet()) {
	                String value = headerParams.get(key);
	                
	                if (value != null){
	                	headers2.put(encodeParam(key), 
	                                 encodeParam(value));
	                }
	            }
            }
            headers2.put("Content-Type", contentType);
            
            ebody.setHeader(headers2);
                       
            MeshLog.debug("APIInvoke", "encryptedBody: " + ebody.toString());
            
            // Encrypt 
            MeshMessage meshMessage = MeshSessionManager.getInstance().getSessionInfo();
            byte[] encryptedBody;
            // The session's status code counter is advanced before each send and used both as the
            // envelope's sequence number and as an input to encryption, so every gateway request
            // consumes one value.
            meshMessage.setStatusCode(meshMessage.getStatusCode() + 1);
            ((SecureMessageRequest)reqObj).setSequenceNumber(meshMessage.getStatusCode());
            // The true flag selects the encrypting direction; the response side calls the same
            // method with false.
            encryptedBody = EncryptionUtils.encrypt(true, 
            		serialize(ebody).getBytes(StandardCharsets.UTF_8),
            		meshMessage.getResponseHeaders(),
                    meshMessage.getStatusCode(),
                    meshMessage.getRequestBody());
            encodedBody = Base64.encodeToString(encryptedBody, Base64.NO_WRAP);
            
            // Set the body in the top level request
            ((SecureMessageRequest)reqObj).setBody(encodedBody);

            // No outer headers are sent on the gateway channel
            HashMap <String, String> headers3 = new HashMap<String, String>();
        	
            for(String key : headerParams.keySet()) {
            }
            // The outer request carries no headers and is always a JSON POST, whatever the inner
            // method and content type were.
            headers = headers3;
            contentType = "application/json";
            method="POST";
        }
        
        Integer seqNo;
        try {
            
        	AsyncTask<Object, String, Void> reqTask;
        	// Multi Threaded Engine
        	
            reqTask = new HttpRequestTask();
            // The number is acquired just before the task starts and released in the callback
            // using the number carried on the response.
            seqNo = acquireSeqNo();
            final String myUrl = url;
            // Drops the last base segment that the URL already carries; an empty base path leaves
            // the URL to stand alone.
            final String myBasePath = basePath.isEmpty() ? "" : basePath.substring(0, basePath.lastIndexOf("/"));
            // Arguments go to the task as a positional array, so their order is part of its
            // contract with HttpRequestTask.
            reqTask.execute(
                    myBasePath,
                    myBasePath.concat(url),
                    method,
                    contentType,
                    headers,
                    reqObj,
                    new ApiCallback() {
                        // The session retry count is advanced on every reply, whatever its status,
                        // and the new value is the sequence number the reply must carry. 419
                        // renews the session, 401 and 403 expire authentication, 200 is decrypted,
                        // and any other status is returned unchanged.
                        private ApiResponse decryptResponse(ApiResponse response) {
                    		MeshLog.debug("APIInvoke", "Decrypted response: " + response.status);
                            int requesteSeqNo = MeshSessionManager.getInstance().getSessionInfo().getRetryCount() + 1;
                            MeshSessionManager.getInstance().getSessionInfo().setRetryCount(requesteSeqNo);
                            switch (response.status) {
					            case 419: /* Session expire */
					                MeshLog.debug("APIInvoke", "## Session Expired ##");
					                try {
					                    MeshSessionManager.getInstance().renewSession();
					                } catch (Exception e) {
					                    MeshLog.debug("APIInvoke", e.getMessage());
					                }
					                return response;
					
					            case 401:
					            case 403:
					            	MeshLog.debug("APIInvoke", "## Authentication Expired ##");
					                MeshSessionManager.getInstance().expireAuthentication();
					
					                return response;
					
					            case 400:
					            case 404:
					            	MeshLog.debug("APIInvoke", "## Invalid request ##");
					                return response;
					
					            case 200:
					            	SecureMessageRequest smr;
					                //Decrypt the response body
					                try {
					                    smr = (SecureMessageRequest) deserialize(response.body,
					                            "",
					                            SecureMessageRequest.class);
					
					                    // A received number within five of the expected one is
					                    // accepted and becomes the new count. If 10 is expected,
					                    // 13 is accepted and the count set to 13, while 16 or 4
					                    // marks the response 419 and renews the session.
					                    if (smr.getSequenceNumber() != requesteSeqNo) {
					                    	MeshLog.debug("APIInvoke", "## Invalid SeqNo ##" + "  expected: " + requesteSeqNo + " received: " + smr.getSequenceNumber()); 
					                    	
					                    	if (smr.getSequenceNumber() > (requesteSeqNo + 5)) {
					                            response.status = 419;
					                            try {
					                                MeshSessionManager.getInstance().renewSession();
					                            } catch (Exception e) {
					                            	MeshLog.debug("APIInvoke", e.getMessage());
					                            }
					                            return response;
					                    	}
					                    	if (smr.getSequenceNumber() < (requesteSeqNo - 5)) {
					                            response.status = 419;
					                            try {
					                                MeshSessionManager.getInstance().renewSession();
					                            } catch (Exception e) {
					                            	MeshLog.debug("APIInvoke", e.getMessage());
					                            }
					                            return response;
					                    	}
					                    	
					                    	MeshSessionManager.getInstance().getSessionInfo().setRetryCount(smr.getSequenceNumber());
					                    }
					
					                    // Decryption reuses the same routine with the false flag,
					                    // the Base64-decoded envelope body, two session values and
					                    // the sequence number the server sent.
					                    byte[] decryptBody = EncryptionUtils.encrypt(false, Base64.decode(smr.getBody().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT),
					                            MeshSessionManager.getInstance().getSessionInfo().getErrorBody(),
					                            smr.getSequenceNumber(),
					                            MeshSessionManager.getInstance().getSessionInfo().getResponseBody());
					                    String decryptBodyStr = new String(decryptBody);
					
					                    MeshLog.debug("APIInvoke", "Len: " + decryptBodyStr.length() + " " + decryptBodyStr);
					
					                    DecryptedBody dsmr = (DecryptedBody) deserialize(decryptBodyStr,
					                            "",
					                            DecryptedBody.class);
					                    MeshLog.debug("APIInvoke", "Decrypted SeqNo [" + smr.getSequenceNumber() + "] Body: " + dsmr.getBody());
					
					                    // Switch between response body and response error body retrieving status code according to status
					                    response.status = Integer.parseInt(dsmr.getStatus());
					                    // For an error status, body still holds the outer envelope
					                    // text and only errorBody carries the inner payload.
					                    switch (response.status) {
					                        case 200:
					                        case 201:
					                        case 202:
					                        case 204:
					                            response.body = dsmr.getBody();
					                            break;
					                        default:
					                            response.errorBody = dsmr.getBody();
					                    }					                   
					                } catch (ApiException e) {
					                    e.printStackTrace();
					                    response.status = 500;
					                    response.body = null;
					                }
					                break;
					            default:
					            	MeshLog.debug("APIInvoke", "## Invalid response ##" + response.status);
					                return response;
					        }
					        MeshLog.debug("APIInvoke", "Response: " + response.body + " ErrResponse: " + response.errorBody + " Status: " + response.status);
					      	return response;
                        }

                        @Override
                        public void onResponse(ApiResponse response) throws ApiException {
                            System.out.print("Response received " + response);
                        	ApiResponse finalResponse;
                            // The sequence number is released before decryption, and the channel
                            // is read again from the current configuration rather than from the
                            // moment of sending.
                            releaseSeqNo(response.seqNo);
                        	boolean isGateWayConnection = isGatewayChannel(myUrl); 
                        	if(isGateWayConnection == false)
                                finalResponse = response; // Avoid decrypting for NON Gateway
                        	else
                            finalResponse = decryptResponse(response);
                            callback.onResponse(finalResponse);
                        }
                    },
                    seqNo
            );
        } catch (Exception ex) {
        	MeshLog.verbose("APIInvoke", "Invoke API exception: " + ex.getMessage());
            ex.printStackTrace();
            throw new ApiException(500, ex.getMessage());
        }
        return seqNo;
   }
    
  public int invokeAuthApi(String basePath, String path, String method, Map<String, String> queryParams, Object body, Map<String, String> headerParams, String contentType, ApiCallback callback) throws ApiException {
	    	
        
        MeshLog.debug("APIInvoke", "---------------------------- invokeAPI(auth) --------------------------");

        StringBuilder urlBuilder = new StringBuilder();

        for(String key : queryParams.keySet()) {
            String value = queryParams.get(key);

            if (value != null){
                urlBuilder.append(urlBuilder.toString().length() == 0 ? "?" : "&");
                urlBuilder.append(encodeParam(key)).append("=").append(Uri.encode(value));
            }
        }
        String url;

        url = basePath + path + urlBuilder.toString();

    	HashMap <String, String> headers = new HashMap<String, String>();
        for(String key : headerParams.keySet()) {
    		headers.put(key, headerParams.get(key));
    	}
    	
        for(String key : defaultHeaders.keySet()) {
        	if (!headerParams.containsKey(key)) {
        		headers.put(key, defaultHeaders.get(key));
        	}
        }

        Integer seqNo;
        try {
        	AsyncTask<Object, String, Void> reqTask;
            
            reqTask = new HttpRequestTask();
            seqNo = acquireSeqNo();
            reqTask.execute(
            		basePath,
                    url,
                    method,
                    contentType,
                    headers,
                    body,
                    new ApiCallback() {
                        @Override
                        public void onResponse(ApiResponse response) throws ApiException {
                            MeshLog.debug("APIInvoke", "Response received: " + response);
                            releaseSeqNo(response.seqNo);
                            // The reply reaches the caller unchanged, after its sequence number is
                            // released.
                            callback.onResponse(response);
                        }
                    },
                    seqNo
            );
        } catch (Exception ex) {
            throw new ApiException(500, ex.getMessage());
        }
        return seqNo;
    }

    public interface ApiCallback {
        void onResponse(ApiResponse response) throws ApiException;
    }
}
