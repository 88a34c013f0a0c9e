/*
 * Sends four kinds of action-model requests for one mesh device to the service base URL from
 * Config, and passes each reply on to caller-supplied listeners. Every public method fills the
 * tenant, site, mesh and device ids into a path template, adds the optional query parameters and
 * two headers, and hands the request to the ApiInvoker singleton. It then returns the sequence
 * number that the invoker gives back. A later reply reaches an anonymous callback. A 200 is read
 * straight into the method's acknowledgement type, and a 202 carries a ResponseLink that is queued
 * on the ResponseLinkHandler singleton so the acknowledgement can be fetched afterwards. Any other
 * status goes to the request-sent listener.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ActionActionStatusResponse;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckListener;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionDeleteRequest;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckListener;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionGetRequest;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckListener;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionSetActionRequest;
import com.calterex.internal.mesh.client.api.model.ActionStatusAckListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Has no fields, so calls share no state here; each method looks up its invoker, its base URL and,
 * when needed, the link handler on every call.
 */
public class ActionMessageApi {
        
  /**
   * Returns as soon as invokeApi hands back a sequence number, before any reply exists; the
   * outcome arrives later through the two listeners, which are matched to this call by that same
   * sequence number. SneakyThrows lets checked exceptions from invokeApi and deserialize leave the
   * method or callback without a throws clause.
   */
  @SneakyThrows
  public int  deleteActionMessage (String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, ActionDeleteRequest body, RequestSentListener requestSentListener, ActionDeleteAckListener ackListener)  {
    // One invoker both sends the request and deserializes every reply body, and the nested
    // callbacks capture this local, so all of them use the same instance.
    final com.calterex.internal.mesh.client.impl.ApiInvoker mApiInvoker = com.calterex.internal.mesh.client.impl.ApiInvoker.getInstance();
    
        // Read on every call and passed again to enqueue, so the follow-up fetch for a 202 uses
        // the same base URL as the first request.
        final String cncUrl = Config.getCncUrl();
    
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/action/messages/delete".replaceAll("\\{format\\}","json");

    // Passed on unchanged; turning it into the request body is left to invokeApi.
    Object bodyObj = body;

    
    // create path and map variables
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", mApiInvoker.encodeParam(tenantId.toString()));
    // Each placeholder is replaced by the encoded id, and all four ids must be non-null, because
    // calling toString on a null id throws NullPointerException before anything is sent.
    path = path.replaceAll("\\{" + "site_id" + "\\}", mApiInvoker.encodeParam(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}", mApiInvoker.encodeParam(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}", mApiInvoker.encodeParam(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();

    
    
    
    // String.valueOf(null) yields "null", so a null argument adds no query key; for example,
    // multiple = null leaves the key out, while multiple = 2 puts "multiple" = "2". A meshType
    // whose text is exactly "null" is left out as well.
    if (!"null".equals(String.valueOf(meshType)))
      queryParams.put("mesh_type", String.valueOf(meshType));
    
    
    if (!"null".equals(String.valueOf(multiple)))
      queryParams.put("multiple", String.valueOf(multiple));
    
    
    
    if (!"null".equals(String.valueOf(repeats)))
      queryParams.put("repeats", String.valueOf(repeats));
    
    
    
    
    // Put in without a check, so a null applicationCode still becomes a header entry with a null
    // value.
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    // Strips the template markers: removing "mediaType=" and then both braces turns
    // "{mediaType=application/vnd.csrmesh.vd08r16+json}" into
    // "application/vnd.csrmesh.vd08r16+json", which is used both as the header and as the accept
    // argument.
    final String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    headerParams.put("Accept", accept);
    // Read from the query map when the callback runs; when an ack entry is present with any text
    // other than "true", a success status only reports the send and no acknowledgement is read.
    final boolean hasAck = queryParams.get("ack") != null;
    final boolean ackValue = hasAck && queryParams.get("ack").equals("true");
    // True only for more than one message: multiple = 3 gives true, while 1, 0 or null give false.
    // The value goes to enqueue along with the link.
    final Boolean duration = multiple != null && multiple > 1;
    
    // The returned sequence number is the same one that reaches the listeners through
    // apiResponse.seqNo, so a caller can use it to match a listener call to this request.
    final Integer seqNo = mApiInvoker
        .invokeApi(cncUrl, path, "POST", queryParams, bodyObj, headerParams, accept, new ApiInvoker.ApiCallback() {
          @SneakyThrows
          @Override
          public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse apiResponse) {
            ActionDeleteAckResponse response = null;
            ErrorResponse error = null;
          
            // Deserialized before the status is checked, so any error body rides along to
            // whichever listener fires, even on 200 or 202; it stays null when the reply has no
            // error body.
            if (apiResponse.errorBody != null) {
              error = (ErrorResponse) mApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
            }

            if ((apiResponse.status == 200 || apiResponse.status == 202)) {

              if (hasAck && !ackValue)
              {
                if (requestSentListener != null)
                  requestSentListener.onRequestSent(0, apiResponse.seqNo, error);
              } 
              else if (apiResponse.status == 202) {
                
                // The send is reported with code 0 before the link is queued, so
                // requestSentListener always fires before the ackListener for the same sequence
                // number.
                if (requestSentListener != null)
                  requestSentListener.onRequestSent(0, apiResponse.seqNo, error);
               
                // the acknowledgement is fetched later through the returned link
                ResponseLink response_202 = (ResponseLink) mApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);
                // This copy is needed because error is assigned twice and so is not effectively
                // final, which would stop the inner anonymous class from capturing it.
                final ErrorResponse errorB = error;
                
                // Queues the link with the same headers, accept value and duration flag, and with
                // the first reply's sequence number, so the later acknowledgement carries the
                // number the caller already holds.
                ResponseLinkHandler.getInstance().enqueue(mApiInvoker, cncUrl, accept, headerParams, duration, response_202, apiResponse.seqNo, new ApiInvoker.ApiCallback() {
                  
                                @SneakyThrows
                                @Override
                                    public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse ackResponse) {
                                  // A 200 on the fetched link is read as the acknowledgement and
                                  // reported with code 0. Any other status gives a null response
                                  // along with that status. In both cases the error passed on
                                  // comes from the first reply, not from ackResponse.
                                  if (ackResponse.status == 200) {
                                      ActionDeleteAckResponse response = null;

                                  response = (ActionDeleteAckResponse) mApiInvoker.deserialize(ackResponse.body, "",
                                          ActionDeleteAckResponse.class);

                                  if (ackListener != null)
                                    ackListener.onAckReceived(response, 0, ackResponse.seqNo, errorB);
                                    }
                                  
                  else {
                                      if (ackListener != null)
                                          ackListener.onAckReceived(null, ackResponse.status, ackResponse.seqNo, errorB);
                  }               
                 }
        });

              }
              else if (apiResponse.status == 200) {

                // On a direct 200 the body is the acknowledgement itself, so only ackListener is
                // called and requestSentListener hears nothing in this case.
                response = (ActionDeleteAckResponse) mApiInvoker.deserialize(apiResponse.body, "", ActionDeleteAckResponse.class);

                if (ackListener != null)
                  ackListener.onAckReceived(response, 0, apiResponse.seqNo, error);

              }

            } else if (requestSentListener != null) {

              // call the listener
              requestSentListener.onRequestSent(apiResponse.status, apiResponse.seqNo, error);
            }

          }
        }
        );

    // Any status other than 200 or 202 goes only to requestSentListener, carrying the status and
    // the parsed error, and ackListener is never called for it.
    return seqNo;

    
  }
    
  /**
   * Same flow as deleteActionMessage, posting an ActionGetRequest to the path ending in
   * messages/get and reading ActionGetActionAckResponse. In this method meshType comes before
   * applicationCode in the parameter list, so arguments passed by position from the sibling
   * methods end up swapped.
   */
  @SneakyThrows
  public int  getActionMessage (String tenantId, String siteId, String meshId, String deviceId, String meshType, String applicationCode, Integer multiple, Integer repeats, ActionGetRequest body, RequestSentListener requestSentListener, ActionGetActionAckListener ackListener)  {
    // The callbacks below capture this instance to deserialize both the first reply and any
    // fetched acknowledgement.
    final com.calterex.internal.mesh.client.impl.ApiInvoker mApiInvoker = com.calterex.internal.mesh.client.impl.ApiInvoker.getInstance();
    
        final String cncUrl = Config.getCncUrl();
    
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/action/messages/get".replaceAll("\\{format\\}","json");

    Object bodyObj = body;

    
    // create path and map variables
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", mApiInvoker.encodeParam(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}", mApiInvoker.encodeParam(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}", mApiInvoker.encodeParam(meshId.toString()));
    // All four ids must be non-null, because toString on a null id throws before the request is
    // sent.
    path = path.replaceAll("\\{" + "device_id" + "\\}", mApiInvoker.encodeParam(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();

    
    
    
    // Null values add no query key, because String.valueOf(null) gives the text "null".
    if (!"null".equals(String.valueOf(meshType)))
      queryParams.put("mesh_type", String.valueOf(meshType));
    
    
    if (!"null".equals(String.valueOf(multiple)))
      queryParams.put("multiple", String.valueOf(multiple));
    
    
    
    if (!"null".equals(String.valueOf(repeats)))
      queryParams.put("repeats", String.valueOf(repeats));
    
    
    
    
    // Even though applicationCode is in a different position in this method's parameter list, it
    // still fills the same header as in the sibling methods.
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    final String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    headerParams.put("Accept", accept);
    final boolean hasAck = queryParams.get("ack") != null;
    final boolean ackValue = hasAck && queryParams.get("ack").equals("true");
    // Gives true only when multiple is above one; for example, 2 gives true and null gives false.
    final Boolean duration = multiple != null && multiple > 1;
    
    final Integer seqNo = mApiInvoker
        .invokeApi(cncUrl, path, "POST", queryParams, bodyObj, headerParams, accept, new ApiInvoker.ApiCallback() {
          @SneakyThrows
          @Override
          public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse apiResponse) {
            ActionGetActionAckResponse response = null;
            ErrorResponse error = null;
          
            if (apiResponse.errorBody != null) {
              // Parsed first so the error can go to whichever listener fires.
              error = (ErrorResponse) mApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
            }

            if ((apiResponse.status == 200 || apiResponse.status == 202)) {

              if (hasAck && !ackValue)
              {
                if (requestSentListener != null)
                  requestSentListener.onRequestSent(0, apiResponse.seqNo, error);
              } 
              else if (apiResponse.status == 202) {
                
                if (requestSentListener != null)
                  requestSentListener.onRequestSent(0, apiResponse.seqNo, error);
               
                // the acknowledgement is fetched later through the returned link
                ResponseLink response_202 = (ResponseLink) mApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);
                // A final copy, so the inner callback can capture the error, which is assigned
                // twice above.
                final ErrorResponse errorB = error;
                
                // Queues the link from the 202 reply together with the headers, the accept value
                // and the original sequence number, so the later acknowledgement is matched to
                // this call.
                ResponseLinkHandler.getInstance().enqueue(mApiInvoker, cncUrl, accept, headerParams, duration, response_202, apiResponse.seqNo, new ApiInvoker.ApiCallback() {
                  
                                @SneakyThrows
                                @Override
                                    public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse ackResponse) {
                                  // A non-200 status on the fetched link gives ackListener a null
                                  // response and that status instead.
                                  if (ackResponse.status == 200) {
                                      ActionGetActionAckResponse response = null;

                                  response = (ActionGetActionAckResponse) mApiInvoker.deserialize(ackResponse.body, "",
                                          ActionGetActionAckResponse.class);

                                  if (ackListener != null)
                                    ackListener.onAckReceived(response, 0, ackResponse.seqNo, errorB);
                                    }
                                  
                  else {
                                      if (ackListener != null)
                                          ackListener.onAckReceived(null, ackResponse.status, ackResponse.seqNo, errorB);
                  }               
                 }
        });

              }
              else if (apiResponse.status == 200) {

                // A direct 200 skips requestSentListener and reports only the acknowledgement,
                // with code 0.
                response = (ActionGetActionAckResponse) mApiInvoker.deserialize(apiResponse.body, "", ActionGetActionAckResponse.class);

                if (ackListener != null)
                  ackListener.onAckReceived(response, 0, apiResponse.seqNo, error);

              }

            } else if (requestSentListener != null) {

              // call the listener
              requestSentListener.onRequestSent(apiResponse.status, apiResponse.seqNo, error);
            }

          }
        }
        );

    return seqNo;

    
  }
    
  /**
   * Reads the action status with a GET and no request body; the reply type is
   * ActionActionStatusResponse, given to an ActionStatusAckListener. The callback handles 200, 202
   * and other statuses exactly as in deleteActionMessage.
   */
  @SneakyThrows
  public int  getActionStatus (String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, RequestSentListener requestSentListener, ActionStatusAckListener ackListener)  {
    final com.calterex.internal.mesh.client.impl.ApiInvoker mApiInvoker = com.calterex.internal.mesh.client.impl.ApiInvoker.getInstance();
    
        final String cncUrl = Config.getCncUrl();
    
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/action/messages/get_action_status".replaceAll("\\{format\\}","json");

    // Null because a GET here carries no body.
    Object bodyObj = null;

    
    // create path and map variables
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", mApiInvoker.encodeParam(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}", mApiInvoker.encodeParam(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}", mApiInvoker.encodeParam(meshId.toString()));
    // All four ids must be non-null; toString on a null id throws before any request is made.
    path = path.replaceAll("\\{" + "device_id" + "\\}", mApiInvoker.encodeParam(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();

    
    
    
    if (!"null".equals(String.valueOf(meshType)))
      queryParams.put("mesh_type", String.valueOf(meshType));
    
    
    // As in the other methods, a null multiple or repeats adds no query key.
    if (!"null".equals(String.valueOf(multiple)))
      queryParams.put("multiple", String.valueOf(multiple));
    
    
    
    if (!"null".equals(String.valueOf(repeats)))
      queryParams.put("repeats", String.valueOf(repeats));
    
    
    
    
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    // Builds the same Accept value inline as the sibling methods,
    // application/vnd.csrmesh.vd08r16+json, but it is not kept in a local, and invokeApi below is
    // given an empty accept argument instead.
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    final boolean hasAck = queryParams.get("ack") != null;
    final boolean ackValue = hasAck && queryParams.get("ack").equals("true");
    // Gives true only when multiple is above one, for example 4; the value is passed on to
    // enqueue.
    final Boolean duration = multiple != null && multiple > 1;
    
    // Unlike the POST methods, the accept argument here is the empty string, while the Accept
    // header in headerParams still carries the media type.
    final Integer seqNo = mApiInvoker
        .invokeApi(cncUrl, path, "GET", queryParams, bodyObj, headerParams, "", new ApiInvoker.ApiCallback() {
          @SneakyThrows
          @Override
          public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse apiResponse) {
            ActionActionStatusResponse response = null;
            ErrorResponse error = null;
          
            if (apiResponse.errorBody != null) {
              // Parsed before the status check, so the error reaches every listener call below.
              error = (ErrorResponse) mApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
            }

            if ((apiResponse.status == 200 || apiResponse.status == 202)) {

              if (hasAck && !ackValue)
              {
                if (requestSentListener != null)
                  requestSentListener.onRequestSent(0, apiResponse.seqNo, error);
              } 
              else if (apiResponse.status == 202) {
                
                if (requestSentListener != null)
                  requestSentListener.onRequestSent(0, apiResponse.seqNo, error);
               
                // the acknowledgement is fetched later through the returned link
                ResponseLink response_202 = (ResponseLink) mApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);
                // A final copy, so the inner callback can capture the error, which is assigned
                // twice.
                final ErrorResponse errorB = error;
                
                // The empty accept argument is passed on to the link handler too, together with
                // the same headers, duration flag and sequence number.
                ResponseLinkHandler.getInstance().enqueue(mApiInvoker, cncUrl, "", headerParams, duration, response_202, apiResponse.seqNo, new ApiInvoker.ApiCallback() {
                  
                                @SneakyThrows
                                @Override
                                    public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse ackResponse) {
                                  // A 200 on the link is read as the status response; any other
                                  // status gives ackListener a null response and that status.
                                  if (ackResponse.status == 200) {
                                      ActionActionStatusResponse response = null;

                                  response = (ActionActionStatusResponse) mApiInvoker.deserialize(ackResponse.body, "",
                                          ActionActionStatusResponse.class);

                                  if (ackListener != null)
                                    ackListener.onAckReceived(response, 0, ackResponse.seqNo, errorB);
                                    }
                                  
                  else {
                                      if (ackListener != null)
                                          ackListener.onAckReceived(null, ackResponse.status, ackResponse.seqNo, errorB);
                  }               
                 }
        });

              }
              else if (apiResponse.status == 200) {

                // A direct 200 body is already the status response, so only ackListener is told.
                response = (ActionActionStatusResponse) mApiInvoker.deserialize(apiResponse.body, "", ActionActionStatusResponse.class);

                if (ackListener != null)
                  ackListener.onAckReceived(response, 0, apiResponse.seqNo, error);

              }

            } else if (requestSentListener != null) {

              // call the listener
              requestSentListener.onRequestSent(apiResponse.status, apiResponse.seqNo, error);
            }

          }
        }
        );

    return seqNo;

    
  }
    
  /**
   * Posts an ActionSetActionRequest to the path ending in messages/set_action and reads
   * ActionSetActionAckResponse. It takes its parameters in the same order as deleteActionMessage
   * and handles replies in the same way.
   */
  @SneakyThrows
  public int  setActionMessage (String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, ActionSetActionRequest body, RequestSentListener requestSentListener, ActionSetActionAckListener ackListener)  {
    final com.calterex.internal.mesh.client.impl.ApiInvoker mApiInvoker = com.calterex.internal.mesh.client.impl.ApiInvoker.getInstance();
    
        final String cncUrl = Config.getCncUrl();
    
    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/action/messages/set_action".replaceAll("\\{format\\}","json");

    // Handed unchanged to invokeApi, which is responsible for serializing it.
    Object bodyObj = body;

    
    // create path and map variables
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", mApiInvoker.encodeParam(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}", mApiInvoker.encodeParam(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}", mApiInvoker.encodeParam(meshId.toString()));
    // All four ids must be non-null, because toString on a null id throws before any request goes
    // out.
    path = path.replaceAll("\\{" + "device_id" + "\\}", mApiInvoker.encodeParam(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();

    
    
    
    // Null or "null"-text arguments add no query key, because of the String.valueOf comparison.
    if (!"null".equals(String.valueOf(meshType)))
      queryParams.put("mesh_type", String.valueOf(meshType));
    
    
    if (!"null".equals(String.valueOf(multiple)))
      queryParams.put("multiple", String.valueOf(multiple));
    
    
    
    if (!"null".equals(String.valueOf(repeats)))
      queryParams.put("repeats", String.valueOf(repeats));
    
    
    
    
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    // Removing "mediaType=" and the braces gives "application/vnd.csrmesh.vd08r16+json", which is
    // used for both the header and the accept argument.
    final String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    headerParams.put("Accept", accept);
    final boolean hasAck = queryParams.get("ack") != null;
    final boolean ackValue = hasAck && queryParams.get("ack").equals("true");
    // For example, multiple = 5 gives true, while 1 or null gives false.
    final Boolean duration = multiple != null && multiple > 1;
    
    final Integer seqNo = mApiInvoker
        .invokeApi(cncUrl, path, "POST", queryParams, bodyObj, headerParams, accept, new ApiInvoker.ApiCallback() {
          @SneakyThrows
          @Override
          public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse apiResponse) {
            ActionSetActionAckResponse response = null;
            ErrorResponse error = null;
          
            if (apiResponse.errorBody != null) {
              // Parsed before the status check, so both success and failure listeners receive it.
              error = (ErrorResponse) mApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
            }

            if ((apiResponse.status == 200 || apiResponse.status == 202)) {

              if (hasAck && !ackValue)
              {
                if (requestSentListener != null)
                  requestSentListener.onRequestSent(0, apiResponse.seqNo, error);
              } 
              else if (apiResponse.status == 202) {
                
                if (requestSentListener != null)
                  requestSentListener.onRequestSent(0, apiResponse.seqNo, error);
               
                // the acknowledgement is fetched later through the returned link
                ResponseLink response_202 = (ResponseLink) mApiInvoker.deserialize(apiResponse.body, "", ResponseLink.class);
                // This copy is needed for capture, because error is assigned twice and is not
                // effectively final.
                final ErrorResponse errorB = error;
                
                // Queues the link from the 202 reply with the original sequence number, so the
                // acknowledgement fetched later reaches ackListener under the number this method
                // returned.
                ResponseLinkHandler.getInstance().enqueue(mApiInvoker, cncUrl, accept, headerParams, duration, response_202, apiResponse.seqNo, new ApiInvoker.ApiCallback() {
                  
                                @SneakyThrows
                                @Override
                                    public void onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse ackResponse) {
                                  // A non-200 on the link still calls ackListener, with a null
                                  // response and the link's status.
                                  if (ackResponse.status == 200) {
                                      ActionSetActionAckResponse response = null;

                                  response = (ActionSetActionAckResponse) mApiInvoker.deserialize(ackResponse.body, "",
                                          ActionSetActionAckResponse.class);

                                  if (ackListener != null)
                                    ackListener.onAckReceived(response, 0, ackResponse.seqNo, errorB);
                                    }
                                  
                  else {
                                      if (ackListener != null)
                                          ackListener.onAckReceived(null, ackResponse.status, ackResponse.seqNo, errorB);
                  }               
                 }
        });

              }
              else if (apiResponse.status == 200) {

                // A direct 200 reports only the acknowledgement, with code 0, and skips
                // requestSentListener.
                response = (ActionSetActionAckResponse) mApiInvoker.deserialize(apiResponse.body, "", ActionSetActionAckResponse.class);

                if (ackListener != null)
                  ackListener.onAckReceived(response, 0, apiResponse.seqNo, error);

              }

            } else if (requestSentListener != null) {

              // call the listener
              requestSentListener.onRequestSent(apiResponse.status, apiResponse.seqNo, error);
            }

          }
        }
        );

    // Returned before any callback runs; the listeners may fire on another thread later.
    return seqNo;

    
  }
    
}
