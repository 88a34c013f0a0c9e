package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.IssueExtendedOpcodeMessageRequest;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageAckListener;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageResponse;
import com.calterex.internal.mesh.client.api.model.RequestCompletionListener;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls against the Config.getCncUrl() base. There is no deferred queue here: each reply is
 * reported once through a single listener, with 0 meaning success.
 */
public class MeshDeviceApi {

	/** Update configuration changes for a single device or multiple devices in a mesh
	 * 
	 * @param tenantId
	 * @param siteId
	 * @param meshId
	 * @param deviceId
	 * @param mesh_type
	 * @param csrmeshApplicationCode
	 * @param multiple Note: this API does not avail of the COUNT and OFFSET params here  
	 * @param repeats
	 * @param issueExtendedOpcodeMessageRequest This object is encoded into CSR Mesh gatt message for transport to the device.
	 * @param requestCompletionListener
	 * @return int value of the internal index for the request for a particular "seqNo".
	 * @throws ApiException
	 */
    public int updateDevice(String tenantId, String siteId, String meshId, String deviceId, String mesh_type, String csrmeshApplicationCode, Integer multiple, Integer repeats, IssueExtendedOpcodeMessageRequest issueExtendedOpcodeMessageRequest, final RequestCompletionListener requestCompletionListener) throws ApiException {
        // Posts issueExtendedOpcodeMessageRequest to one device path. Any success status is
        // reported as 0, and no response body is read.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();

        // create path and map variables
        String configUrl = Config.getCncUrl();
        String requestPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}".replaceAll("\\{format\\}", "json");

        // query params
        final Map<String, String> queryParams = new HashMap<String, String>();

        // header params
        final Map<String, String> headerParams = new HashMap<String, String>();


        // Ids are used as regex replacements, so a '$' or '\' in an encoded id would be
        // interpreted rather than copied. A null id throws NullPointerException here.
        requestPath = requestPath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString()));
        requestPath = requestPath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString()));
        requestPath = requestPath.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString()));
        requestPath = requestPath.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.encodeParam(deviceId.toString()));
        // Query parameters are added only when set, and a mesh_type equal to the text "null" is
        // treated as unset.
        if (mesh_type != null && !"null".equals(mesh_type)) {
            queryParams.put("mesh_type", mesh_type);
        }
        // E.g. multiple = 3 puts "3" under "multiple"; a null Integer adds nothing.
        if (multiple != null && !"null".equals(multiple.toString())) {
            queryParams.put("multiple", multiple.toString());
        }
        if (repeats != null && !"null".equals(repeats.toString())) {
            queryParams.put("repeats", repeats.toString());
        }

        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

        // Gives "application/vnd.csrmesh.vd08r16+json", a different media type from
        // MeshCommandApi.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // Content type of the serialized request body.
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        try {
            return apiInvoker.invokeApi(configUrl, requestPath, "POST", queryParams, issueExtendedOpcodeMessageRequest, headerParams, contentType, new ApiCallback() {

                @Override
                public void onResponse(ApiResponse apiResponse) {

                    // proceed with deserialisation of the response.

                    ErrorResponse errorResponse = null;
                    // errorBody is parsed before the status check, so it reaches the listener on
                    // success too.
                    if (apiResponse.errorBody != null) {
                        errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                    }
                    // ensure the http status was as expected: 200, 201, 202 and 204 count as success
                    if (apiResponse.status == 200 || apiResponse.status == 201 || apiResponse.status == 202 || apiResponse.status == 204) {
                        // 200, 201, 202 and 204 all map to 0, and the body is never parsed here.
                        if (requestCompletionListener != null) {
                            requestCompletionListener.onRequestCompleted(0, apiResponse.seqNo, errorResponse);
                        }
                    } else {
                        // not a success status: report it to the RequestCompletionListener [if it exists]
                        if (requestCompletionListener != null) {
                            // Any other status is passed through unchanged.
                            requestCompletionListener.onRequestCompleted(apiResponse.status, apiResponse.seqNo, errorResponse);
                        }
                    }

                }
            });
        } catch (ApiException ex) {
            throw ex;
        }

    }

	/** Get configuration changes for a single device or multiple devices in a mesh
	 * 
	 * @param tenantId
	 * @param siteId
	 * @param meshId
	 * @param opcodeId
	 * @param csrmeshApplicationCode
	 * @param replyAfter sent as the "reply_after" query parameter
	 * @param opcodeMessageAckListener To handle the asynchronous response from the server including error details if the request could not be successfully propogated to the device
	 * @return int value of the internal index for the request for a particular "seqNo".
	 * @throws ApiException
	 */
    public int getOpcode(String tenantId, String siteId, String meshId, String opcodeId, String csrmeshApplicationCode, Long replyAfter, final OpcodeMessageAckListener opcodeMessageAckListener) throws ApiException {
        // Fetches one opcode message with GET. No body is sent, and the listener is the only place
        // the result arrives.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();

        // create path and map variables
        String configUrl = Config.getCncUrl();
        String requestPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/opcode/{opcode_id}".replaceAll("\\{format\\}", "json");

        // query params
        final Map<String, String> queryParams = new HashMap<String, String>();

        // header params
        final Map<String, String> headerParams = new HashMap<String, String>();



        // path params
        requestPath = requestPath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.encodeParam(tenantId.toString()));
        // path params
        requestPath = requestPath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.encodeParam(siteId.toString()));
        // path params
        requestPath = requestPath.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.encodeParam(meshId.toString()));
        // path params
        requestPath = requestPath.replaceAll("\\{" + "opcode_id" + "\\}", apiInvoker.encodeParam(opcodeId.toString()));
        // query params
        if (replyAfter != null && !"null".equals(replyAfter.toString())) {
            // E.g. replyAfter 1500L is sent as "1500"; null leaves the parameter out.
            queryParams.put("reply_after", replyAfter.toString());
        }


        // header params
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // Empty because the GET carries no body; null is passed as the body.
        String contentType = "";

        try {
            return apiInvoker.invokeApi(configUrl, requestPath, "GET", queryParams, null, headerParams, contentType, new ApiCallback() {

                @Override
                public void onResponse(ApiResponse apiResponse) {
                    // proceed with deserialisation of the response.

                    ErrorResponse errorResponse = null;
                    if (apiResponse.errorBody != null) {
                        errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                    }
                    // ensure the http status was as expected
                    if (apiResponse.status == 200 || apiResponse.status == 201 || apiResponse.status == 202 || apiResponse.status == 204) {
                        // our call was successfully acknowledged, now process the domain model from the server
                        try {
                            OpcodeMessageResponse responseData = null;
                            // An empty body, as with 204, leaves responseData null while the
                            // status passed on is still 0.
                            if (((ApiResponse) apiResponse).body.length() > 0) {
                                responseData = (OpcodeMessageResponse) ApiInvoker.deserialize(((ApiResponse) apiResponse).body, "", OpcodeMessageResponse.class);
                            }
                            if (opcodeMessageAckListener != null) {
                                // The listener gets 0 for any of the four success codes.
                                opcodeMessageAckListener.onAckReceived(responseData, 0, apiResponse.seqNo, errorResponse);
                            }

                        } catch (ApiException ex) {
                            throw ex;
                        }
                    } else {
                        if (opcodeMessageAckListener != null) {
                            // On failure the listener gets null data and the HTTP status.
                            opcodeMessageAckListener.onAckReceived(null, apiResponse.status, apiResponse.seqNo, errorResponse);
                        }
                    }

                }
            });
        } catch (ApiException ex) {
            // Rethrown unchanged.
            throw ex;
        }

    }
}
