/*
 * Runs one HTTP call on an AsyncTask background thread and reports the outcome through a callback.
 * doInBackground unpacks eight positional arguments and opens a CsrHttpClient for the URL. It
 * sends either the raw bytes of a CreateFileRequest (for octet-stream) or the JSON from
 * ApiInvoker.serialize, then turns the status and bytes returned by execute into an
 * ApiInvoker.ApiResponse tagged with the caller's request id. IOException and ApiException
 * failures are also handed to the callback, as mapped status codes, and the client is disconnected
 * in finally whatever happens.
 */
package com.calterex.internal.mesh.client.impl;

import android.os.AsyncTask;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.CreateFileRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

public class HttpRequestTask extends AsyncTask<Object, String, Void> {

    /**
     * Returns null when the body is null or serialize yields null, otherwise the UTF-8 bytes of
     * the JSON text; the logged length is 0 in the null cases.
     */
    private byte[] serializeBody(Object body)throws ApiException {

        byte byteArrayBody[]=null;
        if(body != null){
            String jsonBody = ApiInvoker.serialize(body);

            if(jsonBody != null){
                byteArrayBody = jsonBody.getBytes(Charset.forName("UTF-8"));
            }

            MeshLog.verbose("HttpAsyncTask", "serialized body length: " + (byteArrayBody != null ? byteArrayBody.length : 0));
        }
        return byteArrayBody;
    }

    @Override
    protected Void doInBackground(Object... args) {

        // Argument order is host, url, method, content type, headers, body, callback, request id;
        // these casts run before the try, so a wrong type or a short array is not caught by the
        // handlers below.
        String host = (String)args[0];
        String url = (String)args[1];
        String method = (String)args[2];
        String contentType = (String)args[3];
        HashMap headers = (HashMap)args[4];
        Object body = args[5];
        ApiInvoker.ApiCallback callback = (ApiInvoker.ApiCallback)args[6];
        Integer localRequestId = (Integer)args[7];

        MeshLog.debug("HttpAsyncTask", " === Details of request field ===");
        MeshLog.debug("HttpAsyncTask","Host : " + host);
        MeshLog.debug("HttpAsyncTask", "Url : " + url);
        MeshLog.debug("HttpAsyncTask","HttpMethod : " + method);
        MeshLog.debug("HttpAsyncTask", "ContentType : " + contentType);
        MeshLog.debug("HttpAsyncTask","Headers : " + (headers != null ? headers.keySet() : null));

        CsrHttpClient t = null;

        try {
                t = new CsrHttpClient(new URL(url));
                // Connect timeout is 60 s and read timeout 30 s, both in milliseconds, with a
                // retry limit of 3 handed to the client.
                t.setConnectTimeout(60000);
                t.setReadTimeout(30000);
                t.setMaxRetries(3);

                Object response;
                if ("POST".equals(method) || "PUT".equals(method)) {
                    // raw binary body
                    if (contentType.equals("application/octet-stream")) {
                        // This path needs the body to be a CreateFileRequest and the headers to
                        // hold "Content-Length" as a String; otherwise the cast or parse throws,
                        // and only the general catch below handles it, which logs without calling
                        // back.
                        ByteArrayInputStream data = ((CreateFileRequest) body).getContent();
                        byte[] byteArrayBody=CsrHttpClient.readAll(data);
                        // The parsed header value is only logged; execute receives the actual byte
                        // array length instead.
                        long contentLength = Long.parseLong((String) headers.get("Content-Length"));
                        MeshLog.debug("HttpAsyncTask","contentType: "+contentType +", contentLength: "+contentLength +", byteArrayBody length "+ (byteArrayBody != null ? byteArrayBody.length : 0));
                        // the content length is passed to execute directly
                        headers.remove("Content-Length");

                        response = t.execute(method, contentType, byteArrayBody  != null ? byteArrayBody.length : 0, null, headers, byteArrayBody);
                    } else {
                        // An empty content type defaults to JSON, since the body is serialized as
                        // JSON in this branch.
                        if (contentType.isEmpty()) {
                            contentType = "application/json";
                        }
                        byte[] byteArrayBody = serializeBody(body);
                        response = t.execute(method, contentType, byteArrayBody  != null ? byteArrayBody.length : 0, null, headers, byteArrayBody);
                    }
                } else {
                    // For methods other than POST and PUT the length passed is 0, even if a body
                    // serializes to bytes.
                    response = t.execute(method, contentType, 0, null, headers, serializeBody(body));
                }
                // Slot 0 of the result holds the Integer status and slot 2 the response bytes;
                // slot 1 is not read here.
                Object responseObj[] = (Object[])response;

                MeshLog.verbose("HttpAsyncTask", "response: status " + responseObj[0]);
                // 1xx indicates an informational message only
                // 2xx indicates success
                // 3xx indicates redirection
                // 4xx indicates an client error
                // 5xx indicates server error
                ApiInvoker.ApiResponse respObj = new ApiInvoker.ApiResponse();
                // 204 gives an empty body, and any other 2xx is decoded with the platform default
                // charset; for example, 200 with bytes "{}" yields body "{}".
                Integer status = ((Integer) responseObj[0]).intValue();
                if (status == 204) {
                    // no content
                    respObj.body = "";
                } else if (status >= 200 && status < 300) {
                    byte[] buffer = (byte[])responseObj[2];
                    respObj.body = new String(buffer);

                } else {
                    respObj.body = null;
                    // For non-2xx statuses, body stays null and errorBody is filled only when the
                    // response content type contains "json" in any letter case.
                    if (t.getContentType() != null) {
                        // mime can contain charset info. example: "Content-Type: text/plain; charset=utf-8"
                        if (t.getContentType().toLowerCase().contains("json")) {
                            byte[] buffer = (byte[])responseObj[2];
                            respObj.errorBody = new String(buffer);
                        } else {
                            respObj.errorBody = null; // non-json response from server.
                        }
                    }
                }
                respObj.status = status;
                respObj.seqNo = localRequestId;
                MeshLog.debug("HttpAsyncTask"," === Details of Response Data ===");
                MeshLog.debug("HttpAsyncTask","RequestId: "+ respObj.seqNo);
                MeshLog.debug("HttpAsyncTask","Status: "+respObj.status);
                MeshLog.debug("HttpAsyncTask","Response length: "+(respObj.body != null ? respObj.body.length() : 0));
                MeshLog.debug("HttpAsyncTask","Response error length: "+(respObj.errorBody != null ? respObj.errorBody.length() : 0));
                // If the callback throws ApiException here, the catch below calls it a second time
                // with status 500.
                callback.onResponse(respObj);

        } catch (IOException ex) {
            MeshLog.error("HttpAsyncTask","IO Exception : "+ex);
            ApiInvoker.ApiResponse resp = new ApiInvoker.ApiResponse();
            // Order matters because ConnectException is a SocketException, so it must be tested
            // first: "Connection refused" gives 400, while another connect message gives -1002
            // rather than falling into the socket branch.
            int status = 500;
            if (ex instanceof UnknownHostException) {
                status = -1003;
            } else if (ex instanceof MalformedURLException) {
                status = 400;
            } else if ((ex instanceof SSLHandshakeException) || (ex instanceof SSLPeerUnverifiedException)) {
                status = 401;
            } else if (ex instanceof ConnectException) {
                if (ex.getMessage().contains("Connection refused") || ex.getMessage().contains("The operation timed out")) {
                    status = 400;
                } else {
                    status = -1002;
                }
            } else if ((ex instanceof SocketException) || (ex instanceof ProtocolException) || (ex instanceof SocketTimeoutException)) {
                status = -1002;
            } else {
                status = 500;  // unknown error status
            }
            resp.status = status;
            resp.body = null;
            resp.seqNo = localRequestId;

            // An ApiException from the callback is ignored so it does not escape doInBackground.
            try {
                callback.onResponse(resp);
            } catch (ApiException ex1) {
                //do nothing
            }
        } catch (final ApiException ex) {
            MeshLog.error("HttpAsyncTask","API Exception : "+ex);
            ApiInvoker.ApiResponse resp = new ApiInvoker.ApiResponse();
            int status = 500;
            resp.status = status;
            resp.body = null;
            resp.seqNo = localRequestId;
            try {
                callback.onResponse(resp);
            } catch (ApiException ex1) {
                //do nothing
            }
        } catch(Exception ex) {
            // Any other exception is only logged at debug level, and the callback is not called.
            MeshLog.debug("HttpAsyncTask","Exception: "+ex);
        }

        finally {
            // t stays null when the URL is malformed, so there is nothing to disconnect.
            if (t != null) {
                t.disconnect();
            }
        }

        // Results travel only through the callback, so onPostExecute receives null.
        return null;
    }

}
