/*
 * Sends three POST requests to a device's group model: reading a Model Group ID, reading how many
 * Model Group IDs it has, and setting one. Each method builds the path from four encoded ids, adds
 * optional query values and fixed headers, and sends the caller's request object as the body
 * through the shared ApiInvoker. The reply is decoded in an ApiCallback. A 202 reply yields a
 * ResponseLink that is queued with ResponseLinkHandler, whose callback delivers the typed result
 * to the ack listener; a 200 reply delivers it directly. Failure statuses go only to the
 * RequestSentListener.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidResponse;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsResponse;
import com.calterex.internal.mesh.client.api.model.GroupGetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetNumberOfModelGroupidsRequest;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidResponseListener;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsResponseListener;
import com.calterex.internal.mesh.client.api.model.GroupSetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps nothing between calls. getModelGroupid and setModelGroupid both decode
 * GroupModelGroupidResponse and take the same listener type, so one listener implementation can
 * serve both.
 */
public class ModelGroupApi {

  /**
   * Gets the Model Group ID of a device. The ack listener receives a GroupModelGroupidResponse object.
   *
   * <p>Response: 200, Success.
   * 202, Success accepted.
   */
  public int getModelGroupid (
    String tenantId,
    String siteId,
    String meshId,
    String deviceId,
    String csrMeshApplicationCode,
    String meshType,
    Integer multiple,
    Integer repeats,
    GroupGetModelGroupidRequest groupGetModelGroupidRequest,
    final RequestSentListener requestSentListener,
    final GroupModelGroupidResponseListener ackListener) throws ApiException {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // The base URL is read from Config on every call, so a change there applies to the next
    // request. The path ids must be non-null because toString() is called on each.
    String basePath = Config.getCncUrl();String apiUrl =
      "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/group/messages/get_model_groupid"
      .replaceAll("\\{format\\}", "json")
      .replaceAll("\\{tenant_id\\}", apiInvoker.encodeParam(tenantId.toString()))
      .replaceAll("\\{site_id\\}", apiInvoker.encodeParam(siteId.toString()))
      .replaceAll("\\{mesh_id\\}", apiInvoker.encodeParam(meshId.toString()))
      .replaceAll("\\{device_id\\}", apiInvoker.encodeParam(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

    // Ensure that the optional params set by the user are not "null" as a string.
    if (meshType != null && !"null".equals(meshType)) {
      // Optional values are added only when set: meshType given as the text "null" is treated like
      // a Java null and left out.
      queryParams.put("mesh_type", meshType);
    }
    if (multiple != null && !"null".equals(multiple.toString())) {
      // Example: multiple = 2 is sent as multiple=2, and the same value decides isMultipleResponse
      // below.
      queryParams.put("multiple", multiple.toString());
    }
    if (repeats != null && !"null".equals(repeats.toString())) {
      queryParams.put("repeats", repeats.toString());
    }
    headerParams.put("CsrmeshApplicationCode", csrMeshApplicationCode);
    // Set the "Accept" header parameter to include the correct Media - type.
    String acceptHeader = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    // After the braces and "mediaType=" are stripped, the Accept value is
    // application/vnd.csrmesh.vd08r16+json. It is stored as a header and also passed on its own to
    // invokeApi and to the link handler.
    headerParams.put("Accept", acceptHeader);

    // Need to use final for the callback to use these variables
    final boolean ackSet = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    final boolean ackPresent = queryParams.get("ack") != null;
    // The request object is passed through unchanged as the POST body; this method does not check
    // it for null.
    Object postBody = groupGetModelGroupidRequest;
    final Boolean isMultipleResponse = multiple != null && multiple > 1;
    // The int returned is whatever invokeApi returns; the listeners are reached only through the
    // callback.
    return apiInvoker.invokeApi(basePath, apiUrl, "POST", queryParams, postBody, headerParams, acceptHeader, new ApiCallback() {
      @Override
      public void onResponse(ApiResponse response) throws ApiException {
        ErrorResponse errorResponse = null;

        if (response.errorBody != null) {
          // Decoded once, up front, so the same ErrorResponse, or null, goes with every listener
          // call in this callback.
          errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody,"ErrorResponse", ErrorResponse.class);
        }
        if (response.status == 200 || response.status == 202) {
          // 200 and 202 are success responses.
          if (ackPresent && !ackSet) {
            // ack param present but not "true" - there will be no other responses
            if (requestSentListener != null) {
              requestSentListener.onRequestSent(0, response.seqNo, errorResponse);
            }
          }
          else {
            if (response.status == 202) {
              // Get the response link.
              if (requestSentListener != null) {
                // Notified before the link is queued, so for a 202 the sent notification always
                // comes before the ack from the link.
                requestSentListener.onRequestSent(0, response.seqNo, errorResponse);
              }
              // The 202 body is decoded as a ResponseLink. It is queued together with the same
              // headers, the multi-part flag and the seqNo of this reply.
              final ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.body,"", ResponseLink.class); 
              // A final copy is needed because errorResponse is reassigned, and Java lets
              // anonymous classes capture only effectively final locals.
              final ErrorResponse temp = errorResponse;
              ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, acceptHeader, headerParams, isMultipleResponse, responseLink, response.seqNo,  new ApiCallback()
              {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
                  if (response.status == 200) {
                    // Grab here the deserialized object...
                    GroupModelGroupidResponse groupModelGroupidResponse = (GroupModelGroupidResponse) ApiInvoker.deserialize(response.body, "", GroupModelGroupidResponse.class);
                    if (ackListener != null) {
                      // Success on the link is reported as status 0, the same value onRequestSent
                      // uses for success.
                      ackListener.onAckReceived(groupModelGroupidResponse, 0, response.seqNo, temp);
                    }
                  }
                  else {
                    if (ackListener != null) {
                      // Non-200 link replies pass null as the result, so a listener must check the
                      // status before reading the object.
                      ackListener.onAckReceived(null, response.status, response.seqNo, temp);
                    }
                  }
                }
              });
            }
            else if (response.status == 200) { // Response returned directly
              // Grab here the deserialized object...
              GroupModelGroupidResponse groupModelGroupidResponse = (GroupModelGroupidResponse) ApiInvoker.deserialize(response.body, "", GroupModelGroupidResponse.class);
              if (ackListener != null) {
                // A direct 200 skips onRequestSent, so a caller waiting for that notification sees
                // only onAckReceived on this path.
                ackListener.onAckReceived(groupModelGroupidResponse, 0, response.seqNo, errorResponse);
              }
            }
          }
        }
        else { // !200 && !202
          // Error response ...
          if (requestSentListener != null) {
            // Example: a 404 reply calls onRequestSent(404, seqNo, decoded error), and no ack is
            // delivered.
            requestSentListener.onRequestSent(response.status, response.seqNo, errorResponse);
          }
        }
      }
    });
  }

  /**
   * Gets the number of Model Group IDs of a device. The ack listener receives a GroupNumberOfModelGroupidsResponse object.
   *
   * <p>Response: 200, Success.
   * 202, Success accepted.
   */
  public int getNumberOfModelGroupids (
    String tenantId,
    String siteId,
    String meshId,
    String deviceId,
    String csrMeshApplicationCode,
    String meshType,
    Integer multiple,
    Integer repeats,
    GroupGetNumberOfModelGroupidsRequest groupGetNumberOfModelGroupidsRequest,
    final RequestSentListener requestSentListener,
    final GroupNumberOfModelGroupidsResponseListener ackListener) throws ApiException {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // The path has the same shape as in getModelGroupid, with get_number_of_model_groupids as the
    // last segment; each id is encoded before it is substituted.
    String basePath = Config.getCncUrl();String apiUrl =
      "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/group/messages/get_number_of_model_groupids"
      .replaceAll("\\{format\\}", "json")
      .replaceAll("\\{tenant_id\\}", apiInvoker.encodeParam(tenantId.toString()))
      .replaceAll("\\{site_id\\}", apiInvoker.encodeParam(siteId.toString()))
      .replaceAll("\\{mesh_id\\}", apiInvoker.encodeParam(meshId.toString()))
      .replaceAll("\\{device_id\\}", apiInvoker.encodeParam(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

    // Ensure that the optional params set by the user are not "null" as a string.
    if (meshType != null && !"null".equals(meshType)) {
      queryParams.put("mesh_type", meshType);
    }
    if (multiple != null && !"null".equals(multiple.toString())) {
      // With multiple = 1 the query carries multiple=1, but isMultipleResponse stays false because
      // only values above 1 set it.
      queryParams.put("multiple", multiple.toString());
    }
    if (repeats != null && !"null".equals(repeats.toString())) {
      queryParams.put("repeats", repeats.toString());
    }
    // A null csrMeshApplicationCode is still stored, since HashMap accepts null values, so the
    // header key is always present in the map.
    headerParams.put("CsrmeshApplicationCode", csrMeshApplicationCode);
    // Set the "Accept" header parameter to include the correct Media - type.
    String acceptHeader = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    headerParams.put("Accept", acceptHeader);

    // Need to use final for the callback to use these variables
    final boolean ackSet = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    final boolean ackPresent = queryParams.get("ack") != null;
    Object postBody = groupGetNumberOfModelGroupidsRequest;
    // Example: multiple = 4 gives true and multiple = null gives false; the null check
    // short-circuits before unboxing.
    final Boolean isMultipleResponse = multiple != null && multiple > 1;
    return apiInvoker.invokeApi(basePath, apiUrl, "POST", queryParams, postBody, headerParams, acceptHeader, new ApiCallback() {
      @Override
      public void onResponse(ApiResponse response) throws ApiException {
        ErrorResponse errorResponse = null;

        if (response.errorBody != null) {
          errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody,"ErrorResponse", ErrorResponse.class);
        }
        if (response.status == 200 || response.status == 202) {
          // 200 and 202 are success responses.
          if (ackPresent && !ackSet) {
            // ack param present but not "true" - there will be no other responses
            if (requestSentListener != null) {
              requestSentListener.onRequestSent(0, response.seqNo, errorResponse);
            }
          }
          else {
            if (response.status == 202) {
              // Get the response link.
              if (requestSentListener != null) {
                requestSentListener.onRequestSent(0, response.seqNo, errorResponse);
              }
              final ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.body,"", ResponseLink.class); 
              final ErrorResponse temp = errorResponse;
              // ResponseLinkHandler invokes this callback, not this method. Its response parameter
              // shadows the outer one, so the status and seqNo inside come from the link reply.
              ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, acceptHeader, headerParams, isMultipleResponse, responseLink, response.seqNo,  new ApiCallback()
              {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
                  if (response.status == 200) {
                    // Grab here the deserialized object...
                    GroupNumberOfModelGroupidsResponse groupNumberOfModelGroupidsResponse = (GroupNumberOfModelGroupidsResponse) ApiInvoker.deserialize(response.body, "", GroupNumberOfModelGroupidsResponse.class);
                    if (ackListener != null) {
                      ackListener.onAckReceived(groupNumberOfModelGroupidsResponse, 0, response.seqNo, temp);
                    }
                  }
                  else {
                    if (ackListener != null) {
                      ackListener.onAckReceived(null, response.status, response.seqNo, temp);
                    }
                  }
                }
              });
            }
            else if (response.status == 200) { // Response returned directly
              // Grab here the deserialized object...
              GroupNumberOfModelGroupidsResponse groupNumberOfModelGroupidsResponse = (GroupNumberOfModelGroupidsResponse) ApiInvoker.deserialize(response.body, "", GroupNumberOfModelGroupidsResponse.class);
              if (ackListener != null) {
                ackListener.onAckReceived(groupNumberOfModelGroupidsResponse, 0, response.seqNo, errorResponse);
              }
            }
          }
        }
        else { // !200 && !202
          // Error response ...
          if (requestSentListener != null) {
            // Any status other than 200 or 202 ends here: the sender gets the raw status, and no
            // result object is ever built.
            requestSentListener.onRequestSent(response.status, response.seqNo, errorResponse);
          }
        }
      }
    });
  }

  /**
   * Sets the Model Group ID of a device. The ack listener receives a GroupModelGroupidResponse object.
   *
   * <p>Response: 200, Success.
   * 202, Success accepted.
   */
  public int setModelGroupid (
    String tenantId,
    String siteId,
    String meshId,
    String deviceId,
    String csrMeshApplicationCode,
    String meshType,
    Integer multiple,
    Integer repeats,
    GroupSetModelGroupidRequest groupSetModelGroupidRequest,
    final RequestSentListener requestSentListener,
    final GroupModelGroupidResponseListener ackListener) throws ApiException {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // The only differences from the two read methods are the set_model_groupid segment and the
    // GroupSetModelGroupidRequest body; the request flow is the same.
    String basePath = Config.getCncUrl();String apiUrl =
      "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/group/messages/set_model_groupid"
      .replaceAll("\\{format\\}", "json")
      .replaceAll("\\{tenant_id\\}", apiInvoker.encodeParam(tenantId.toString()))
      .replaceAll("\\{site_id\\}", apiInvoker.encodeParam(siteId.toString()))
      .replaceAll("\\{mesh_id\\}", apiInvoker.encodeParam(meshId.toString()))
      .replaceAll("\\{device_id\\}", apiInvoker.encodeParam(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

    // Ensure that the optional params set by the user are not "null" as a string.
    if (meshType != null && !"null".equals(meshType)) {
      queryParams.put("mesh_type", meshType);
    }
    if (multiple != null && !"null".equals(multiple.toString())) {
      // The value is sent as given, so multiple = 0 or a negative number is still placed in the
      // query; only isMultipleResponse treats it as single.
      queryParams.put("multiple", multiple.toString());
    }
    if (repeats != null && !"null".equals(repeats.toString())) {
      queryParams.put("repeats", repeats.toString());
    }
    headerParams.put("CsrmeshApplicationCode", csrMeshApplicationCode);
    // Set the "Accept" header parameter to include the correct Media - type.
    String acceptHeader = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    headerParams.put("Accept", acceptHeader);

    // Need to use final for the callback to use these variables
    final boolean ackSet = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    final boolean ackPresent = queryParams.get("ack") != null;
    // The set request is sent as the body, and the reply still decodes as
    // GroupModelGroupidResponse, the type getModelGroupid returns.
    Object postBody = groupSetModelGroupidRequest;
    final Boolean isMultipleResponse = multiple != null && multiple > 1;
    return apiInvoker.invokeApi(basePath, apiUrl, "POST", queryParams, postBody, headerParams, acceptHeader, new ApiCallback() {
      @Override
      public void onResponse(ApiResponse response) throws ApiException {
        ErrorResponse errorResponse = null;

        if (response.errorBody != null) {
          errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errorBody,"ErrorResponse", ErrorResponse.class);
        }
        if (response.status == 200 || response.status == 202) {
          // 200 and 202 are success responses.
          if (ackPresent && !ackSet) {
            // ack param present but not "true" - there will be no other responses
            if (requestSentListener != null) {
              requestSentListener.onRequestSent(0, response.seqNo, errorResponse);
            }
          }
          else {
            if (response.status == 202) {
              // Get the response link.
              if (requestSentListener != null) {
                requestSentListener.onRequestSent(0, response.seqNo, errorResponse);
              }
              final ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.body,"", ResponseLink.class); 
              final ErrorResponse temp = errorResponse;
              // The header map passed here is the same instance built above, so any entry added to
              // it before this point also reaches the link request.
              ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, acceptHeader, headerParams, isMultipleResponse, responseLink, response.seqNo,  new ApiCallback()
              {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
                  if (response.status == 200) {
                    // Grab here the deserialized object...
                    GroupModelGroupidResponse groupModelGroupidResponse = (GroupModelGroupidResponse) ApiInvoker.deserialize(response.body, "", GroupModelGroupidResponse.class);
                    if (ackListener != null) {
                      // The ErrorResponse given here comes from the 202 reply, not from the link
                      // reply, which is not checked for an error body.
                      ackListener.onAckReceived(groupModelGroupidResponse, 0, response.seqNo, temp);
                    }
                  }
                  else {
                    if (ackListener != null) {
                      ackListener.onAckReceived(null, response.status, response.seqNo, temp);
                    }
                  }
                }
              });
            }
            else if (response.status == 200) { // Response returned directly
              // Grab here the deserialized object...
              GroupModelGroupidResponse groupModelGroupidResponse = (GroupModelGroupidResponse) ApiInvoker.deserialize(response.body, "", GroupModelGroupidResponse.class);
              if (ackListener != null) {
                // For a direct 200 the ack uses errorResponse itself, since no anonymous class
                // captures it on this branch.
                ackListener.onAckReceived(groupModelGroupidResponse, 0, response.seqNo, errorResponse);
              }
            }
          }
        }
        else { // !200 && !202
          // Error response ...
          if (requestSentListener != null) {
            // Example: a 500 reply goes to onRequestSent as 500 with any decoded error, and
            // nothing reaches the ack listener.
            requestSentListener.onRequestSent(response.status, response.seqNo, errorResponse);
          }
        }
      }
    });
  }

}
