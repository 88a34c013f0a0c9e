/*
 * Mutable holder for one message exchange: a tag, a flag, request, response and error bodies and
 * response headers as raw bytes, a status code and a retry count. The getters return the stored
 * arrays themselves, and reset clears everything except the tag.
 */
package com.calterex.internal.mesh.client.impl;

public class MeshMessage {
    private boolean flag;
    private String tag;
    private byte []requestBody;
    private byte []responseBody;
    private byte []responseHeaders;
    private byte []errorBody;
    private int statusCode;
    private int retryCount;

    public boolean getFlag() {
        return flag;
    }
    public String getTag() {
        return tag;
    }
    public byte[] getRequestBody() {
        return requestBody;
    }
    public byte[] getResponseBody() {
        return responseBody;
    }
    public byte[] getResponseHeaders() {
        return responseHeaders;
    }
    public byte[] getErrorBody() {
        return errorBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Leaves tag untouched so the object can be reused under the same tag, with status and retry
     * count back at 0.
     */
    public void reset() {
        setFlag(false);
        statusCode = 0;
        retryCount = 0;
        requestBody = null;
        responseBody = null;
        responseHeaders = null;
        errorBody = null;
    }
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public void setRequestBody(byte []requestBody) {
        this.requestBody = requestBody;
    }
    public void setResponseBody(byte []responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseHeaders(byte []responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public void setErrorBody(byte []errorBody) {
        this.errorBody = errorBody;
    }
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
