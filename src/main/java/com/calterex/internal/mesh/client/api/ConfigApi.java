package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierResponse;
import com.calterex.internal.mesh.client.api.model.ConfigGetInfoRequest;
import com.calterex.internal.mesh.client.api.model.ConfigInfoAckListener;
import com.calterex.internal.mesh.client.api.model.ConfigInfoResponse;
import com.calterex.internal.mesh.client.api.model.ConfigMessageParamsAckListener;
import com.calterex.internal.mesh.client.api.model.ConfigMessageParamsResponse;
import com.calterex.internal.mesh.client.api.model.ConfigParametersAckListener;
import com.calterex.internal.mesh.client.api.model.ConfigParametersResponse;
import com.calterex.internal.mesh.client.api.model.ConfigResetDeviceRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetDeviceIdentifierRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetParametersRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Client calls for the config model messages of a mesh device. Each call builds a device path,
 * sends it through the shared ApiInvoker and reports back through listeners. Status 0 means
 * success and any other value is the HTTP status.
 */
public class ConfigApi {

  /**
   * Sends the config discover_device message to a device.
   *
   * @param tenantId 
   *           the tenant id
   * @param siteId 
   *           the site id
   * @param meshId 
   *           the mesh id
   * @param deviceId 
   *           the remote device id to send the message to
   * @param applicationCode 
   *           the application code
   * @param meshType 
   *           the mesh type
   * @param multiple 
   *           the multiple query parameter
   * @param repeats 
   *           the repeats query parameter
   * @param requestSentListener 
   *           the request sent listener
   * @param callback 
   *           receives the acknowledgement
   * @return the value returned by the api invoker for this request
   */
  public int discoverDevice(String tenantId, String siteId,String meshId,String deviceId,String applicationCode,String meshType,Integer multiple,Integer repeats, RequestSentListener requestSentListener, ConfigDeviceIdentifierCallback callback) {
    // tenantId, siteId, meshId and deviceId must not be null, because the path below calls
    // toString on each. Their encoded forms are used as replaceAll replacement text, where $ and \
    // have special meaning.
    ApiInvoker restProcessor = ApiInvoker.getInstance();
    // The base URL is read once per call. The same value is used for the response link request, so
    // both go to the same server.
    String cncUrl = com.calterex.internal.mesh.client.api.common.Config.getCncUrl();
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/discover_device".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}", restProcessor.encodeParam(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", restProcessor.encodeParam(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", restProcessor.encodeParam(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", restProcessor.encodeParam(deviceId.toString()));
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // mesh_type is left out when it is null or the literal string "null".
    if (meshType != null && !"null".equals(meshType))
            queryParams.put("mesh_type", meshType);
    // An Integer prints as digits with an optional minus sign, never "null", so any non-null value
    // is sent. For example, 3 is sent as "3".
    if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
    // Any non-null repeats is sent. For example, 5 is sent as "5".
    if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
    // The header is put even when applicationCode is null, since HashMap accepts null values.
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    // Stripping "mediaType=" and both braces leaves "application/vnd.csrmesh.vd08r16+json".
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    // Both flags depend only on an "ack" key in queryParams. With no such key, paramAckExists is
    // false and any 200 or 202 takes the ack path below.
    final boolean needAck = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
    final boolean paramAckExists = (queryParams.get("ack") != null);
    // multi is true only for more than one: null, 0 or 1 give false, and 2 gives true. It is
    // handed to the response link handler on a 202.
    final Boolean multi = (multiple != null && multiple > 1);

    try {
        // The result is unboxed to int, so invokeApi must return a non-null Integer here. Outcomes
        // arrive later through the anonymous callback.
        return (Integer) restProcessor.invokeApi(cncUrl,path,"GET",queryParams, null,headerParams, "", new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                @Override
                public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

          // errorResponse is null when there is no error body. The nested ack callback captures
          // it, so the ack listener gets the error from this first response, not from the link
          // response.
          final ErrorResponse errorResponse = response.errorBody != null
              ? (ErrorResponse) ApiInvoker.deserialize(response.errorBody,"ErrorResponse", ErrorResponse.class) : null;

          // To handle the default http error
          if ((response.status == 200) || (response.status == 202)) {
            // ack parameter given but not true: only report the request as sent
            if (paramAckExists && !needAck) {
              // A 200 or 202 counts as sent, so 0 is passed rather than the HTTP status.
              if (requestSentListener != null) {
                requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
              }
            } else {
              // On 202 the sent notice goes out before the link is enqueued, so a listener sees
              // "sent" before any ack.
              if (response.status == 202) {
                // accepted: report the request as sent, then wait for the ack through the response link
                if (requestSentListener != null) {
                  requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
                }
                // The 202 body carries the ResponseLink that the handler follows to fetch the ack.
                ResponseLink responseLinkBody = (ResponseLink) ApiInvoker.deserialize(response.body,"", ResponseLink.class);

                // The same header map is handed on, so the follow-up request carries the
                // application code and Accept header. This GET passes an empty accept type. multi
                // and the sequence number go with it.
                ResponseLinkHandler.getInstance().enqueue(restProcessor, cncUrl,"", headerParams, multi, responseLinkBody, response.seqNo, new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                  @Override
                  public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

                    // To handle the default http error
                    if (response.status == 200) {
                      // The ack body is read only when the link request returns 200.
                      ConfigDeviceIdentifierResponse ackResult = (ConfigDeviceIdentifierResponse) ApiInvoker.deserialize(response.body,"", ConfigDeviceIdentifierResponse.class);

                      if (callback != null) {
                        callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                      }
                    } else {
                      if (callback != null) {
                        // On any other link status the callback still runs, with a null result and
                        // that status, so a waiter learns of the failure.
                        callback.onAckReceived(null, response.status, response.seqNo, errorResponse);
                      }
                    }                      
                  }});
              } else if (response.status == 200) {
                // A direct 200 delivers the ack at once. In this case the request sent listener is
                // not called.
                ConfigDeviceIdentifierResponse ackResult = (ConfigDeviceIdentifierResponse) ApiInvoker.deserialize(response.body,"", ConfigDeviceIdentifierResponse.class);

                if (callback != null) {
                  callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                }
              }
            }
          } else {
            // For any status other than 200 or 202, only the sent listener hears of it, with that
            // status. The ack callback is not called.
            if (requestSentListener != null) {
              requestSentListener.onRequestSent(response.status,response.seqNo,errorResponse);
            }
          }
        }
    });
    } catch (ApiException ex) {
      throw ex;
    }         
  }

  /**
   * Sends the config get_info message to a device.
   *
   * @param tenantId 
   *           the tenant id
   * @param siteId 
   *           the site id
   * @param meshId 
   *           the mesh id
   * @param deviceId 
   *           the remote device id to send the message to
   * @param applicationCode 
   *           the application code
   * @param meshType 
   *           the mesh type
   * @param multiple 
   *           the multiple query parameter
   * @param repeats 
   *           the repeats query parameter
   * @param getInfoRequest 
   *           the get info request
   * @param requestSentListener 
   *           the request sent listener
   * @param callback 
   *           receives the acknowledgement
   * @return the value returned by the api invoker for this request
   */
  public int getInfo(String tenantId, String siteId,String meshId,String deviceId,String applicationCode,String meshType,Integer multiple,Integer repeats,ConfigGetInfoRequest getInfoRequest, RequestSentListener requestSentListener, ConfigInfoAckListener callback) {
    // All four id arguments must be non-null because toString is called on each while building the
    // path. The same invoker instance follows the response link on a 202.
    ApiInvoker restProcessor = ApiInvoker.getInstance();
    // This base URL is reused for the response link request.
    String cncUrl = com.calterex.internal.mesh.client.api.common.Config.getCncUrl();
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/get_info".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}", restProcessor.encodeParam(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", restProcessor.encodeParam(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", restProcessor.encodeParam(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", restProcessor.encodeParam(deviceId.toString()));
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // A meshType of null or "null" leaves out the mesh_type query key.
    if (meshType != null && !"null".equals(meshType))
            queryParams.put("mesh_type", meshType);
    // Any non-null multiple is sent, because Integer.toString never yields "null".
    if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
    if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
    // A null applicationCode is still stored as the header value.
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    // This is the same string as the Accept header. It is passed to invokeApi and to the response
    // link handler.
    String acceptType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    // There is no "ack" key in queryParams unless one is put above, so 200 and 202 go down the ack
    // path.
    final boolean needAck = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
    final boolean paramAckExists = (queryParams.get("ack") != null);
    // Example: multiple 4 gives true, and multiple 1 or null gives false.
    final Boolean multi = (multiple != null && multiple > 1);

    try {
        // POST with getInfoRequest as the body. The int result is unboxed from invokeApi's return,
        // which must not be null.
        return (Integer) restProcessor.invokeApi(cncUrl,path,"POST",queryParams, getInfoRequest,headerParams, acceptType, new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                @Override
                public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

          // A null errorResponse means no error body. The nested callback reuses this value.
          final ErrorResponse errorResponse = response.errorBody != null
              ? (ErrorResponse) ApiInvoker.deserialize(response.errorBody,"ErrorResponse", ErrorResponse.class) : null;

          // To handle the default http error
          if ((response.status == 200) || (response.status == 202)) {
            // ack parameter given but not true: only report the request as sent
            if (paramAckExists && !needAck) {
              if (requestSentListener != null) {
                requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
              }
            } else {
              // 202 means the ack comes later by the response link, and 200 means it is in this
              // body.
              if (response.status == 202) {
                // accepted: report the request as sent, then wait for the ack through the response link
                if (requestSentListener != null) {
                  // The sent notice comes first, so it precedes the ack callback.
                  requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
                }
                ResponseLink responseLinkBody = (ResponseLink) ApiInvoker.deserialize(response.body,"", ResponseLink.class);

                // Headers and acceptType are shared with the follow-up request.
                ResponseLinkHandler.getInstance().enqueue(restProcessor, cncUrl,acceptType, headerParams, multi, responseLinkBody, response.seqNo, new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                  @Override
                  public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

                    // To handle the default http error
                    if (response.status == 200) {
                      ConfigInfoResponse ackResult = (ConfigInfoResponse) ApiInvoker.deserialize(response.body,"", ConfigInfoResponse.class);

                      if (callback != null) {
                        callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                      }
                    } else {
                      if (callback != null) {
                        // A failed link request gives a null result and its HTTP status.
                        callback.onAckReceived(null, response.status, response.seqNo, errorResponse);
                      }
                    }                      
                  }});
              } else if (response.status == 200) {
                // A direct 200 goes to the ack callback only and does not notify the request sent
                // listener.
                ConfigInfoResponse ackResult = (ConfigInfoResponse) ApiInvoker.deserialize(response.body,"", ConfigInfoResponse.class);

                if (callback != null) {
                  callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                }
              }
            }
          } else {
            // Failure statuses reach only the sent listener, and the ack callback is not called.
            if (requestSentListener != null) {
              requestSentListener.onRequestSent(response.status,response.seqNo,errorResponse);
            }
          }
        }
    });
    } catch (ApiException ex) {
      throw ex;
    }         
  }

  /**
   * Sends the config get_message_params message to a device.
   *
   * @param tenantId 
   *           the tenant id
   * @param siteId 
   *           the site id
   * @param meshId 
   *           the mesh id
   * @param deviceId 
   *           the remote device id to send the message to
   * @param applicationCode 
   *           the application code
   * @param meshType 
   *           the mesh type
   * @param multiple 
   *           the multiple query parameter
   * @param repeats 
   *           the repeats query parameter
   * @param requestSentListener 
   *           the request sent listener
   * @param callback 
   *           receives the acknowledgement
   * @return the value returned by the api invoker for this request
   */
  public int getMessageParams(String tenantId, String siteId,String meshId,String deviceId,String applicationCode,String meshType,Integer multiple,Integer repeats, RequestSentListener requestSentListener, ConfigMessageParamsAckListener callback) {
    // A null tenantId, siteId, meshId or deviceId fails on toString while building the path.
    ApiInvoker restProcessor = ApiInvoker.getInstance();
    String cncUrl = com.calterex.internal.mesh.client.api.common.Config.getCncUrl();
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/get_message_params".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}", restProcessor.encodeParam(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", restProcessor.encodeParam(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", restProcessor.encodeParam(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", restProcessor.encodeParam(deviceId.toString()));
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    if (meshType != null && !"null".equals(meshType))
            queryParams.put("mesh_type", meshType);
    // Non-null multiple values are always sent, since an Integer's string form is never "null".
    if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
    if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    // With no "ack" query key both flags stay false, so responses take the ack branches.
    final boolean needAck = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
    final boolean paramAckExists = (queryParams.get("ack") != null);
    // Example: multiple 2 gives true, and 1 gives false.
    final Boolean multi = (multiple != null && multiple > 1);

    try {
        // This is a GET with no body and an empty accept type. The returned Integer is unboxed to
        // int.
        return (Integer) restProcessor.invokeApi(cncUrl,path,"GET",queryParams, null,headerParams, "", new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                @Override
                public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

          // This error is reused in the ack callback, even for the link response.
          final ErrorResponse errorResponse = response.errorBody != null
              ? (ErrorResponse) ApiInvoker.deserialize(response.errorBody,"ErrorResponse", ErrorResponse.class) : null;

          // To handle the default http error
          if ((response.status == 200) || (response.status == 202)) {
            // ack parameter given but not true: only report the request as sent
            if (paramAckExists && !needAck) {
              if (requestSentListener != null) {
                requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
              }
            } else {
              // On 202, sent is reported before the link is enqueued.
              if (response.status == 202) {
                // accepted: report the request as sent, then wait for the ack through the response link
                if (requestSentListener != null) {
                  requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
                }
                ResponseLink responseLinkBody = (ResponseLink) ApiInvoker.deserialize(response.body,"", ResponseLink.class);

                // The accept type is empty here, the same as for the first GET.
                ResponseLinkHandler.getInstance().enqueue(restProcessor, cncUrl,"", headerParams, multi, responseLinkBody, response.seqNo, new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                  @Override
                  public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

                    // To handle the default http error
                    if (response.status == 200) {
                      ConfigMessageParamsResponse ackResult = (ConfigMessageParamsResponse) ApiInvoker.deserialize(response.body,"", ConfigMessageParamsResponse.class);

                      if (callback != null) {
                        callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                      }
                    } else {
                      if (callback != null) {
                        // A null result with a nonzero status tells the callback that the link
                        // request failed.
                        callback.onAckReceived(null, response.status, response.seqNo, errorResponse);
                      }
                    }                      
                  }});
              } else if (response.status == 200) {
                // A direct 200 carries the ack in its own body, and no sent notice is made.
                ConfigMessageParamsResponse ackResult = (ConfigMessageParamsResponse) ApiInvoker.deserialize(response.body,"", ConfigMessageParamsResponse.class);

                if (callback != null) {
                  callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                }
              }
            }
          } else {
            // The HTTP status is passed through unchanged for any reply other than 200 or 202.
            if (requestSentListener != null) {
              requestSentListener.onRequestSent(response.status,response.seqNo,errorResponse);
            }
          }
        }
    });
    } catch (ApiException ex) {
      throw ex;
    }         
  }

  /**
   * Sends the config get_parameters message to a device.
   *
   * @param tenantId 
   *           the tenant id
   * @param siteId 
   *           the site id
   * @param meshId 
   *           the mesh id
   * @param deviceId 
   *           the remote device id to send the message to
   * @param applicationCode 
   *           the application code
   * @param meshType 
   *           the mesh type
   * @param multiple 
   *           the multiple query parameter
   * @param repeats 
   *           the repeats query parameter
   * @param requestSentListener 
   *           the request sent listener
   * @param callback 
   *           receives the acknowledgement
   * @return the value returned by the api invoker for this request
   */
  public int getParameters(String tenantId, String siteId,String meshId,String deviceId,String applicationCode,String meshType,Integer multiple,Integer repeats, RequestSentListener requestSentListener, ConfigParametersAckListener callback) {
    // The four ids are required because the path code calls toString on each.
    ApiInvoker restProcessor = ApiInvoker.getInstance();
    String cncUrl = com.calterex.internal.mesh.client.api.common.Config.getCncUrl();
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/get_parameters".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}", restProcessor.encodeParam(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", restProcessor.encodeParam(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", restProcessor.encodeParam(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", restProcessor.encodeParam(deviceId.toString()));
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    if (meshType != null && !"null".equals(meshType))
            queryParams.put("mesh_type", meshType);
    // Any non-null multiple is sent as its decimal string.
    if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
    if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    // The ack flags read a key that queryParams only has if it was put above. Without it, every
    // 200 or 202 takes the ack path.
    final boolean needAck = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
    final boolean paramAckExists = (queryParams.get("ack") != null);
    // Only more than one gives true. For example, 3 gives true.
    final Boolean multi = (multiple != null && multiple > 1);

    try {
        // This is a GET with a null body. The Integer returned is unboxed and must not be null.
        return (Integer) restProcessor.invokeApi(cncUrl,path,"GET",queryParams, null,headerParams, "", new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                @Override
                public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

          // The original request's error body is captured for later ack callbacks too.
          final ErrorResponse errorResponse = response.errorBody != null
              ? (ErrorResponse) ApiInvoker.deserialize(response.errorBody,"ErrorResponse", ErrorResponse.class) : null;

          // To handle the default http error
          if ((response.status == 200) || (response.status == 202)) {
            // ack parameter given but not true: only report the request as sent
            if (paramAckExists && !needAck) {
              if (requestSentListener != null) {
                requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
              }
            } else {
              // The order on 202 is: report sent, read the link, then enqueue it.
              if (response.status == 202) {
                // accepted: report the request as sent, then wait for the ack through the response link
                if (requestSentListener != null) {
                  requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
                }
                ResponseLink responseLinkBody = (ResponseLink) ApiInvoker.deserialize(response.body,"", ResponseLink.class);

                // The empty accept type and the shared header map go to the follow-up request.
                ResponseLinkHandler.getInstance().enqueue(restProcessor, cncUrl,"", headerParams, multi, responseLinkBody, response.seqNo, new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                  @Override
                  public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

                    // To handle the default http error
                    if (response.status == 200) {
                      ConfigParametersResponse ackResult = (ConfigParametersResponse) ApiInvoker.deserialize(response.body,"", ConfigParametersResponse.class);

                      if (callback != null) {
                        callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                      }
                    } else {
                      if (callback != null) {
                        // The link status is reported to the callback with a null result.
                        callback.onAckReceived(null, response.status, response.seqNo, errorResponse);
                      }
                    }                      
                  }});
              } else if (response.status == 200) {
                // A direct 200 reports the ack without a sent notice.
                ConfigParametersResponse ackResult = (ConfigParametersResponse) ApiInvoker.deserialize(response.body,"", ConfigParametersResponse.class);

                if (callback != null) {
                  callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                }
              }
            }
          } else {
            // A failed request reaches the sent listener only.
            if (requestSentListener != null) {
              requestSentListener.onRequestSent(response.status,response.seqNo,errorResponse);
            }
          }
        }
    });
    } catch (ApiException ex) {
      throw ex;
    }         
  }

  /**
   * Sends the config reset_device message to a device.
   *
   * @param tenantId 
   *           the tenant id
   * @param siteId 
   *           the site id
   * @param meshId 
   *           the mesh id
   * @param deviceId 
   *           the remote device id to send the message to
   * @param applicationCode 
   *           the application code
   * @param meshType 
   *           the mesh type
   * @param repeats 
   *           the repeats query parameter
   * @param resetDeviceRequest 
   *           the reset device request
   * @param requestSentListener 
   *           the request sent listener
   * @return the value returned by the api invoker for this request
   */
  public int resetDevice(String tenantId, String siteId,String meshId,String deviceId,String applicationCode,String meshType,Integer repeats,ConfigResetDeviceRequest resetDeviceRequest, RequestSentListener requestSentListener)  
  throws ApiException {
    // All four ids must be non-null, since toString is called on each for the path.
    ApiInvoker restProcessor = ApiInvoker.getInstance();
    String cncUrl = com.calterex.internal.mesh.client.api.common.Config.getCncUrl();
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/reset_device".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}", restProcessor.encodeParam(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", restProcessor.encodeParam(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", restProcessor.encodeParam(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", restProcessor.encodeParam(deviceId.toString()));
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    if (meshType != null && !"null".equals(meshType))
            queryParams.put("mesh_type", meshType);
    // Any non-null repeats is sent. There is no multiple parameter for this message.
    if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    // This is the same value as the Accept header, passed to invokeApi for the POST.
    String acceptType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");


    // This call has no ack path and no ack callback. The only outcome is the sent notice.
    try {
        // POST with resetDeviceRequest as the body. The returned Integer is unboxed to int.
        return (Integer) restProcessor.invokeApi(cncUrl,path,"POST",queryParams, resetDeviceRequest,headerParams, acceptType, new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                @Override
                public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

          // This stays null unless the response carries an error body.
          ErrorResponse errorResponse = null;
          if (response.errorBody != null) {
            errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody,"ErrorResponse", ErrorResponse.class);
          }

          // To handle the default http error
          if ((response.status == 200) || (response.status == 202)) {
            // Both 200 and 202 count as sent and report 0. A 202 body is not read.
            if (requestSentListener != null) {
              requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
            }
          } else {
            if (requestSentListener != null) {
              // Any other status is reported as it is.
              requestSentListener.onRequestSent(response.status,response.seqNo,errorResponse);
            }
          }
        }
    });
    } catch (ApiException ex) {
      throw ex;
    }         
  }

  /**
   * Sends the config set_device_identifier message to a device.
   *
   * @param tenantId 
   *           the tenant id
   * @param siteId 
   *           the site id
   * @param meshId 
   *           the mesh id
   * @param deviceId 
   *           the remote device id to send the message to
   * @param applicationCode 
   *           the application code
   * @param meshType 
   *           the mesh type
   * @param multiple 
   *           the multiple query parameter
   * @param repeats 
   *           the repeats query parameter
   * @param setDeviceIdentifierRequest 
   *           the set device identifier request
   * @param requestSentListener 
   *           the request sent listener
   * @param callback 
   *           receives the acknowledgement
   * @return the value returned by the api invoker for this request
   */
  public int setDeviceIdentifier(String tenantId, String siteId,String meshId,String deviceId,String applicationCode,String meshType,Integer multiple,Integer repeats,ConfigSetDeviceIdentifierRequest setDeviceIdentifierRequest, RequestSentListener requestSentListener, ConfigDeviceIdentifierCallback callback) {
    // All four path ids must be non-null. The invoker instance is reused for the link request on a
    // 202.
    ApiInvoker restProcessor = ApiInvoker.getInstance();
    String cncUrl = com.calterex.internal.mesh.client.api.common.Config.getCncUrl();
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/set_device_identifier".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}", restProcessor.encodeParam(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", restProcessor.encodeParam(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", restProcessor.encodeParam(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", restProcessor.encodeParam(deviceId.toString()));
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    if (meshType != null && !"null".equals(meshType))
            queryParams.put("mesh_type", meshType);
    // A non-null multiple is always put, for example "2".
    if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
    if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    // acceptType matches the Accept header. It is used for the POST and for the link request.
    String acceptType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    // No "ack" key is put into queryParams here, so both flags start false.
    final boolean needAck = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
    final boolean paramAckExists = (queryParams.get("ack") != null);
    // multi is true only for values above one, for example 2.
    final Boolean multi = (multiple != null && multiple > 1);

    try {
        // POST with setDeviceIdentifierRequest as the body. The return value is unboxed from
        // Integer.
        return (Integer) restProcessor.invokeApi(cncUrl,path,"POST",queryParams, setDeviceIdentifierRequest,headerParams, acceptType, new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                @Override
                public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

          // The nested ack callback also receives this first response's error.
          final ErrorResponse errorResponse = response.errorBody != null
              ? (ErrorResponse) ApiInvoker.deserialize(response.errorBody,"ErrorResponse", ErrorResponse.class) : null;

          // To handle the default http error
          if ((response.status == 200) || (response.status == 202)) {
            // ack parameter given but not true: only report the request as sent
            if (paramAckExists && !needAck) {
              if (requestSentListener != null) {
                requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
              }
            } else {
              // On 202 the sent notice precedes enqueueing, which precedes any ack.
              if (response.status == 202) {
                // accepted: report the request as sent, then wait for the ack through the response link
                if (requestSentListener != null) {
                  requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
                }
                ResponseLink responseLinkBody = (ResponseLink) ApiInvoker.deserialize(response.body,"", ResponseLink.class);

                // The follow-up request uses the same headers and the POST's acceptType.
                ResponseLinkHandler.getInstance().enqueue(restProcessor, cncUrl,acceptType, headerParams, multi, responseLinkBody, response.seqNo, new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                  @Override
                  public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

                    // To handle the default http error
                    if (response.status == 200) {
                      ConfigDeviceIdentifierResponse ackResult = (ConfigDeviceIdentifierResponse) ApiInvoker.deserialize(response.body,"", ConfigDeviceIdentifierResponse.class);

                      if (callback != null) {
                        callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                      }
                    } else {
                      if (callback != null) {
                        // A failed link request still calls back, with a null result and its
                        // status.
                        callback.onAckReceived(null, response.status, response.seqNo, errorResponse);
                      }
                    }                      
                  }});
              } else if (response.status == 200) {
                // A direct 200 skips the sent notice and reports the ack at once.
                ConfigDeviceIdentifierResponse ackResult = (ConfigDeviceIdentifierResponse) ApiInvoker.deserialize(response.body,"", ConfigDeviceIdentifierResponse.class);

                if (callback != null) {
                  callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                }
              }
            }
          } else {
            // Statuses other than 200 and 202 go to the sent listener only.
            if (requestSentListener != null) {
              requestSentListener.onRequestSent(response.status,response.seqNo,errorResponse);
            }
          }
        }
    });
    } catch (ApiException ex) {
      throw ex;
    }         
  }

  /**
   * Sends the config set_message_params message to a device.
   *
   * @param tenantId 
   *           the tenant id
   * @param siteId 
   *           the site id
   * @param meshId 
   *           the mesh id
   * @param deviceId 
   *           the remote device id to send the message to
   * @param applicationCode 
   *           the application code
   * @param meshType 
   *           the mesh type
   * @param multiple 
   *           the multiple query parameter
   * @param repeats 
   *           the repeats query parameter
   * @param setPingMessageParamsRequest 
   *           the set message params request
   * @param requestSentListener 
   *           the request sent listener
   * @param callback 
   *           receives the acknowledgement
   * @return the value returned by the api invoker for this request
   */
  public int setMessageParams(String tenantId, String siteId,String meshId,String deviceId,String applicationCode,String meshType,Integer multiple,Integer repeats,ConfigSetMessageParamsRequest setPingMessageParamsRequest, RequestSentListener requestSentListener, ConfigMessageParamsAckListener callback) {
    // The four ids must be non-null for the path to be built.
    ApiInvoker restProcessor = ApiInvoker.getInstance();
    String cncUrl = com.calterex.internal.mesh.client.api.common.Config.getCncUrl();
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/set_message_params".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}", restProcessor.encodeParam(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", restProcessor.encodeParam(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", restProcessor.encodeParam(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", restProcessor.encodeParam(deviceId.toString()));
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    if (meshType != null && !"null".equals(meshType))
            queryParams.put("mesh_type", meshType);
    // Any non-null multiple is put as a decimal string.
    if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
    if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    String acceptType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    // Both flags depend on an "ack" query key. Without it, 200 and 202 take the ack path.
    final boolean needAck = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
    final boolean paramAckExists = (queryParams.get("ack") != null);
    // Example: multiple 5 gives true, and null gives false.
    final Boolean multi = (multiple != null && multiple > 1);

    try {
        // The request body is setPingMessageParamsRequest. The int result comes from unboxing
        // invokeApi's Integer.
        return (Integer) restProcessor.invokeApi(cncUrl,path,"POST",queryParams, setPingMessageParamsRequest,headerParams, acceptType, new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                @Override
                public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

          // This is reused for the ack callback, which reports the original error body.
          final ErrorResponse errorResponse = response.errorBody != null
              ? (ErrorResponse) ApiInvoker.deserialize(response.errorBody,"ErrorResponse", ErrorResponse.class) : null;

          // To handle the default http error
          if ((response.status == 200) || (response.status == 202)) {
            // ack parameter given but not true: only report the request as sent
            if (paramAckExists && !needAck) {
              if (requestSentListener != null) {
                requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
              }
            } else {
              // With 202, the ack comes through the response link after the sent notice.
              if (response.status == 202) {
                // accepted: report the request as sent, then wait for the ack through the response link
                if (requestSentListener != null) {
                  requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
                }
                ResponseLink responseLinkBody = (ResponseLink) ApiInvoker.deserialize(response.body,"", ResponseLink.class);

                // The follow-up request shares headers and acceptType with this POST.
                ResponseLinkHandler.getInstance().enqueue(restProcessor, cncUrl,acceptType, headerParams, multi, responseLinkBody, response.seqNo, new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                  @Override
                  public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

                    // To handle the default http error
                    if (response.status == 200) {
                      ConfigMessageParamsResponse ackResult = (ConfigMessageParamsResponse) ApiInvoker.deserialize(response.body,"", ConfigMessageParamsResponse.class);

                      if (callback != null) {
                        callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                      }
                    } else {
                      if (callback != null) {
                        // The callback gets a null result with the link request's status.
                        callback.onAckReceived(null, response.status, response.seqNo, errorResponse);
                      }
                    }                      
                  }});
              } else if (response.status == 200) {
                // A 200 ack arrives in this body, and no sent notice is given.
                ConfigMessageParamsResponse ackResult = (ConfigMessageParamsResponse) ApiInvoker.deserialize(response.body,"", ConfigMessageParamsResponse.class);

                if (callback != null) {
                  callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                }
              }
            }
          } else {
            // Other statuses reach only the sent listener.
            if (requestSentListener != null) {
              requestSentListener.onRequestSent(response.status,response.seqNo,errorResponse);
            }
          }
        }
    });
    } catch (ApiException ex) {
      throw ex;
    }         
  }

  /**
   * Sends the config set_parameters message to a device.
   *
   * @param tenantId 
   *           the tenant id
   * @param siteId 
   *           the site id
   * @param meshId 
   *           the mesh id
   * @param deviceId 
   *           the remote device id to send the message to
   * @param applicationCode 
   *           the application code
   * @param meshType 
   *           the mesh type
   * @param multiple 
   *           the multiple query parameter
   * @param repeats 
   *           the repeats query parameter
   * @param setParametersRequest 
   *           the set parameters request
   * @param requestSentListener 
   *           the request sent listener
   * @param callback 
   *           receives the acknowledgement
   * @return the value returned by the api invoker for this request
   */
  public int setParameters(String tenantId, String siteId,String meshId,String deviceId,String applicationCode,String meshType,Integer multiple,Integer repeats,ConfigSetParametersRequest setParametersRequest, RequestSentListener requestSentListener, ConfigParametersAckListener callback) {
    // All four ids must be non-null, since toString is called on each.
    ApiInvoker restProcessor = ApiInvoker.getInstance();
    String cncUrl = com.calterex.internal.mesh.client.api.common.Config.getCncUrl();
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/set_parameters".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}", restProcessor.encodeParam(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", restProcessor.encodeParam(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", restProcessor.encodeParam(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", restProcessor.encodeParam(deviceId.toString()));
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    if (meshType != null && !"null".equals(meshType))
            queryParams.put("mesh_type", meshType);
    // Any non-null multiple is sent, for example "2".
    if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
    if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    // The same media type as the Accept header is used for the POST and the link request.
    String acceptType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    // These flags read an "ack" key that queryParams gets only if one is put above.
    final boolean needAck = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
    final boolean paramAckExists = (queryParams.get("ack") != null);
    // True only for values above one, for example 3.
    final Boolean multi = (multiple != null && multiple > 1);

    try {
        // POST with setParametersRequest as the body. The result must be a non-null Integer for
        // the unboxing.
        return (Integer) restProcessor.invokeApi(cncUrl,path,"POST",queryParams, setParametersRequest,headerParams, acceptType, new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                @Override
                public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

          // The ack callback later reuses this first response's error.
          final ErrorResponse errorResponse = response.errorBody != null
              ? (ErrorResponse) ApiInvoker.deserialize(response.errorBody,"ErrorResponse", ErrorResponse.class) : null;

          // To handle the default http error
          if ((response.status == 200) || (response.status == 202)) {
            // ack parameter given but not true: only report the request as sent
            if (paramAckExists && !needAck) {
              if (requestSentListener != null) {
                requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
              }
            } else {
              // For 202, the order is sent notice, then link read, then enqueue.
              if (response.status == 202) {
                // accepted: report the request as sent, then wait for the ack through the response link
                if (requestSentListener != null) {
                  requestSentListener.onRequestSent(0,response.seqNo,errorResponse);
                }
                ResponseLink responseLinkBody = (ResponseLink) ApiInvoker.deserialize(response.body,"", ResponseLink.class);

                // Headers, acceptType, multi and the sequence number go to the link handler.
                ResponseLinkHandler.getInstance().enqueue(restProcessor, cncUrl,acceptType, headerParams, multi, responseLinkBody, response.seqNo, new com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback() {
                  @Override
                  public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse response) {

                    // To handle the default http error
                    if (response.status == 200) {
                      ConfigParametersResponse ackResult = (ConfigParametersResponse) ApiInvoker.deserialize(response.body,"", ConfigParametersResponse.class);

                      if (callback != null) {
                        callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                      }
                    } else {
                      if (callback != null) {
                        // On link failure the result is null and the status is nonzero.
                        callback.onAckReceived(null, response.status, response.seqNo, errorResponse);
                      }
                    }                      
                  }});
              } else if (response.status == 200) {
                // A direct 200 reports the ack without a sent notice.
                ConfigParametersResponse ackResult = (ConfigParametersResponse) ApiInvoker.deserialize(response.body,"", ConfigParametersResponse.class);

                if (callback != null) {
                  callback.onAckReceived(ackResult, 0, response.seqNo, errorResponse);
                }
              }
            }
          } else {
            // Failure statuses are passed unchanged to the sent listener.
            if (requestSentListener != null) {
              requestSentListener.onRequestSent(response.status,response.seqNo,errorResponse);
            }
          }
        }
    });
    } catch (ApiException ex) {
      throw ex;
    }         
  }
}
