/*
 * Sends a firmware get-version request for one device and reports the outcome through two
 * listeners. The path is built from four encoded ids, and optional mesh_type, multiple and repeats
 * go into the query. ApiInvoker performs the GET and hands the reply to an ApiCallback. A 202
 * reply carries a ResponseLink that is queued with ResponseLinkHandler, whose own callback later
 * delivers the FirmwareVersionResponse; a 200 reply delivers it at once.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.FirmwareVersionAckListener;
import com.calterex.internal.mesh.client.api.model.FirmwareVersionResponse;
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
 * Holds no state: each call fetches the shared ApiInvoker and builds fresh query and header maps,
 * so separate calls share no per-request data here.
 */
public class FirmwareVersionApi {

  /**
   * Gets the firmware version of a device. The ack listener receives a FirmwareVersionResponse object.
   *
   * <p>Response: 200, Success.
   * 202, Success accepted.
   */
  public int getFirmwareVersion (
    String tenantId,
    String siteId,
    String meshId,
    String deviceId,
    String csrMeshApplicationCode,
    String meshType,
    Integer multiple,
    Integer repeats,
    final RequestSentListener requestSentListener,
    final FirmwareVersionAckListener ackListener) throws ApiException {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String basePath = Config.getCncUrl();
    // toString() is called on every id, so a null tenantId, siteId, meshId or deviceId throws
    // NullPointerException before any request is made. Each value goes through encodeParam before
    // it replaces its placeholder.
    String apiUrl =
      "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/firmware/messages/get_version"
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
      // A meshType of null, or the literal text "null", leaves mesh_type out of the query.
      queryParams.put("mesh_type", meshType);
    }
    if (multiple != null && !"null".equals(multiple.toString())) {
      queryParams.put("multiple", multiple.toString());
    }
    if (repeats != null && !"null".equals(repeats.toString())) {
      queryParams.put("repeats", repeats.toString());
    }
    // The same header map is later handed to ResponseLinkHandler on the 202 path, so the
    // application code and Accept value travel with the link as well.
    headerParams.put("CsrmeshApplicationCode", csrMeshApplicationCode);
    // Set the "Accept" header parameter to include the correct Media - type.
    String acceptHeader = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    // The replaceAll calls strip "mediaType=" and both braces, leaving
    // application/vnd.csrmesh.vd08r16+json as the Accept value.
    headerParams.put("Accept", acceptHeader);
    // Need to use final for the callback to use these variables
    final boolean ackSet = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    final boolean ackPresent = queryParams.get("ack") != null;
    // Only a multiple above 1 marks the reply as multi-part: 3 gives true, while 1, 0 or null give
    // false. The null check comes first so that unboxing never sees null.
    final Boolean isMultipleResponse = multiple != null && multiple > 1;
    return apiInvoker.invokeApi(basePath, apiUrl, "GET", queryParams, null, headerParams, "", new ApiCallback() {

      @Override
      public void onResponse(ApiResponse response) throws ApiException {
        ErrorResponse errorResponse = null;

        if (response.errorBody != null) {
          // The error body is decoded before the status is examined, so every listener call below,
          // on success or failure, passes the same ErrorResponse; it stays null when there is no
          // error body.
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
                // On 202 the sender is told, with status 0, that the request went out before the
                // link is queued, so onRequestSent comes before any onAckReceived for this
                // request.
                requestSentListener.onRequestSent(0, response.seqNo, errorResponse);
              }
              final ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.body,"", ResponseLink.class); 
              // errorResponse is assigned twice and so is not effectively final; this final copy
              // is what lets the anonymous callback capture it.
              final ErrorResponse temp = errorResponse;
              ResponseLinkHandler.getInstance().enqueue(apiInvoker, basePath, "", headerParams, isMultipleResponse, responseLink, response.seqNo,  new ApiCallback()
              {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
                  // A 200 on the link yields the decoded FirmwareVersionResponse with status 0;
                  // any other status yields null with that status.
                  if (response.status == 200) {
                    // Grab here the deserialized object...
                    FirmwareVersionResponse firmwareVersionResponse = (FirmwareVersionResponse) ApiInvoker.deserialize(response.body, "", FirmwareVersionResponse.class);
                    if (ackListener != null) {
                      ackListener.onAckReceived(firmwareVersionResponse, 0, response.seqNo, temp);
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
              FirmwareVersionResponse firmwareVersionResponse = (FirmwareVersionResponse) ApiInvoker.deserialize(response.body, "", FirmwareVersionResponse.class);
              // A direct 200 goes only to the ack listener; requestSentListener is not called on
              // this branch.
              if (ackListener != null) {
                ackListener.onAckReceived(firmwareVersionResponse, 0, response.seqNo, errorResponse);
              }
            }
          }
        }
        else { // !200 && !202
          // Error response ...
          if (requestSentListener != null) {
            // Failure statuses reach only requestSentListener, with the raw HTTP status in place
            // of 0, and the ack listener is not called.
            requestSentListener.onRequestSent(response.status, response.seqNo, errorResponse);
          }
        }
      }
    });
  }

}
