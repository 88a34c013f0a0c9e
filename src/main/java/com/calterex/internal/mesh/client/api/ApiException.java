package com.calterex.internal.mesh.client.api;

/**
 * Failure of a REST call: the HTTP status code and the message. Unchecked, as the callers throw it
 * from ApiCallback overrides that declare nothing.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
