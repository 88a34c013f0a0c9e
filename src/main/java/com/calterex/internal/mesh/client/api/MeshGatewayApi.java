/*
 * Sends four mesh gateway REST requests: read the gateway profile, start a new-device broadcast,
 * read that broadcast's status, and delete a mesh. Each method builds a path, takes the base URL
 * from Config, sets the application-code and Accept headers, and passes the request to the
 * ApiInvoker singleton with an anonymous callback. The method returns the sequence number from
 * invokeApi. The callback reports the outcome to the caller's listener along with response.seqNo.
 * Statuses 200, 201, 202 and 204 are reported as 0. Any other status is passed on unchanged. The
 * class has no fields, so calls share no state here.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.AssociationStatusLink;
import com.calterex.internal.mesh.client.api.model.AssociationStatusLinkListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileAckListener;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileResponse;
import com.calterex.internal.mesh.client.api.model.NewDeviceBroadCastStatusAckListener;
import com.calterex.internal.mesh.client.api.model.NewDeviceBroadCastStatusResponse;
import com.calterex.internal.mesh.client.api.model.RequestCompletionListener;
import com.calterex.internal.mesh.client.impl.ApiInvoker;

import java.util.HashMap;
import java.util.Map;

public class MeshGatewayApi {

    /**
     * Gets the gateway profile.
     * 
     * @return Sequence number.
     */
    public int getGatewayProfile(String applicationCode, final GetGatewayProfileAckListener listener) {
        // The path contains no {format} token, so this replace leaves "/gateways/profile" as it
        // is.
        String path = "/gateways/profile".replaceAll("\\{format\\}", "json");
        String url = Config.getConfigUrl();

        String body = null;
        HashMap<String, String> queryParams = new HashMap<String, String>();

        Map<String, String> headerParams = new HashMap<String, String>();

        // Each request sends the caller's application code under this header name; it is the only
        // per-call header besides Accept.
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        // Removing "mediaType=" and both braces turns the literal into
        // "application/vnd.csrmesh.config.v1+json", which becomes the Accept header value.
        String[] accepts = {"{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "")};
        headerParams.put("Accept", accepts[0]);

        try {
            // The number invokeApi returns goes back to the caller. The callback later hands the
            // listener response.seqNo, so both values are available for matching a reply to its
            // request.
            int seqNo = ApiInvoker.getInstance().invokeApi(url, path, "GET", queryParams, body, headerParams, "", new ApiInvoker.ApiCallback() {

                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    GetGatewayProfileResponse responseObj = null;
                    ErrorResponse error = null;

                    if (response.errorBody != null) {
                        // The error body is parsed before the status is checked, so on a success
                        // status the listener can receive both a parsed result and a non-null
                        // error.
                        error = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                    }

                    // Only these four codes count as success. For example, 404 takes this branch
                    // and the listener gets a null result with status 404.
                    if (response.status != 200 && response.status != 201 && response.status != 202 && response.status != 204) {
                        if (listener != null) {
                            listener.onAckReceived(null, response.status, response.seqNo, error);
                        }
                    } else {
                        try {
                            // The body is parsed only on success. An empty body leaves responseObj
                            // null while the status passed on is still 0.
                            if (response.body.length() > 0) {
                                responseObj =  (GetGatewayProfileResponse) ApiInvoker.deserialize(response.body, "", GetGatewayProfileResponse.class);
                            }

                            if (listener != null) {
                                // Success is reported as status 0 whichever of the four codes
                                // arrived, so listeners cannot tell 200 from 204.
                                listener.onAckReceived(responseObj, 0, response.seqNo, error);
                            }
                        } catch (ApiException ex) {
                            // The exception is rethrown unchanged out of onResponse. Since neither
                            // onResponse nor this method declares it, ApiException must be an
                            // unchecked exception.
                            throw ex;
                        }
                    }
                }

            });

            // The sequence number is returned before or regardless of when the listener is called;
            // the caller gets no result object here.
            return seqNo;
        } catch (ApiException ex) {
            // Exceptions from building or submitting the request reach the caller unchanged.
            throw ex;
        }
    }

    /**
     * Requests a new device broadcast.
     * 
     * @return Sequence number.
     */
    public int sendNewDeviceBroadcast(String applicationCode, final AssociationStatusLinkListener listener) {
        // Same flow as getGatewayProfile, but the request is a POST with a null body. On success
        // the reply is parsed as an AssociationStatusLink.
        String path = "/gateways/masp/new_device_broadcast".replaceAll("\\{format\\}", "json");
        String url = Config.getConfigUrl();

        String body = null;
        HashMap<String, String> queryParams = new HashMap<String, String>();

        Map<String, String> headerParams = new HashMap<String, String>();

        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String[] accepts = {"{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "")};
        headerParams.put("Accept", accepts[0]);

        try {
            // No request body or query parameters are sent; the request is defined only by the
            // POST method, the path and the two headers.
            int seqNo = ApiInvoker.getInstance().invokeApi(url, path, "POST", queryParams, body, headerParams, "", new ApiInvoker.ApiCallback() {

                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    AssociationStatusLink responseObj = null;
                    ErrorResponse error = null;

                    if (response.errorBody != null) {
                        error = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status != 200 && response.status != 201 && response.status != 202 && response.status != 204) {
                        if (listener != null) {
                            listener.onAckReceived(null, response.status, response.seqNo, error);
                        }
                    } else {
                        try {
                            if (response.body.length() > 0) {
                                // An empty success body leaves responseObj null, so the listener
                                // gets a null link together with status 0.
                                responseObj =  (AssociationStatusLink) ApiInvoker.deserialize(response.body, "", AssociationStatusLink.class);
                            }

                            if (listener != null) {
                                listener.onAckReceived(responseObj, 0, response.seqNo, error);
                            }
                        } catch (ApiException ex) {
                            throw ex;
                        }
                    }
                }

            });

            return seqNo;
        } catch (ApiException ex) {
            throw ex;
        }
    }

    /**
     * Deletes the given mesh.
     *
     * @return Sequence number.
     */
    public int deleteMesh(String applicationCode, final String meshId, final RequestCompletionListener listener) {
        // create path and map variables
        String path = "/meshes/{mesh_id}".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "mesh_id" + "\\}", ApiInvoker.getInstance().encodeParam(meshId.toString()));
        // The path above puts the encoded meshId in place of {mesh_id}. If encoding leaves an id
        // "m1" as it is, the path becomes "/meshes/m1". meshId must not be null, because toString
        // is called on it before any request is made.
        String url = Config.getConfigUrl();

        // query params
        String body = null;
        HashMap<String, String> queryParams = new HashMap<String, String>();

        // header params
        Map<String, String> headerParams = new HashMap<String, String>();

        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String[] accepts = {"{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "")};
        headerParams.put("Accept", accepts[0]);

        try {
            // DELETE is the only verb here whose callback reads no response body; completion is
            // reported through a RequestCompletionListener rather than an ack listener.
            int seqNo = ApiInvoker.getInstance().invokeApi(url, path, "DELETE", queryParams, body, headerParams, "", new ApiInvoker.ApiCallback() {

                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    ErrorResponse error = null;

                    if (response.errorBody != null) {
                        error = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                    }

                    // This check is the reverse of the one in the other methods but gives the same
                    // result: the four success codes report 0 and every other code reports its raw
                    // status.
                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        if (listener != null) {
                            listener.onRequestCompleted(0, response.seqNo, error);
                        }
                    } else {
                        if (listener != null) {
                            // A failed delete passes the HTTP status and any parsed ErrorResponse;
                            // no result object exists for this call.
                            listener.onRequestCompleted(response.status, response.seqNo, error);
                        }
                    }
                }

            });

            return seqNo;
        } catch (ApiException ex) {
            throw ex;
        }
    }

    /**
     * Gets the new device broadcast status.
     * 
     * @return Sequence number.
     */
    public int getNewDeviceBroadcastStatus(String applicationCode, final NewDeviceBroadCastStatusAckListener listener) {
        // A GET on the status sub-path of the broadcast resource that sendNewDeviceBroadcast posts
        // to. A success body is parsed as NewDeviceBroadCastStatusResponse.
        String path = "/gateways/masp/new_device_broadcast/status".replaceAll("\\{format\\}", "json");
        String url = Config.getConfigUrl();

        String body = null;
        HashMap<String, String> queryParams = new HashMap<String, String>();

        Map<String, String> headerParams = new HashMap<String, String>();

        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String[] accepts = {"{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "")};
        headerParams.put("Accept", accepts[0]);

        try {
            int seqNo = ApiInvoker.getInstance().invokeApi(url, path, "GET", queryParams, body, headerParams, "", new ApiInvoker.ApiCallback() {

                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    NewDeviceBroadCastStatusResponse responseObj = null;
                    ErrorResponse error = null;

                    if (response.errorBody != null) {
                        error = (ErrorResponse) ApiInvoker.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status != 200 && response.status != 201 && response.status != 202 && response.status != 204) {
                        if (listener != null) {
                            // On failure the listener gets a null status object, the raw HTTP code
                            // and any parsed error.
                            listener.onAckReceived(null, response.status, response.seqNo, error);
                        }
                    } else {
                        try {
                            if (response.body.length() > 0) {
                                responseObj =  (NewDeviceBroadCastStatusResponse) ApiInvoker.deserialize(response.body, "", NewDeviceBroadCastStatusResponse.class);
                            }

                            if (listener != null) {
                                listener.onAckReceived(responseObj, 0, response.seqNo, error);
                            }

                        } catch (ApiException ex) {
                            throw ex;
                        }
                    }
                }

            });

            // The sequence number returned here is the caller's only direct result; the status
            // itself arrives through the listener.
            return seqNo;
        } catch (ApiException ex) {
            throw ex;
        }
    }
}
