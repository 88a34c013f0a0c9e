package com.calterex.csrmesh2;

/**
 * Thrown by the model APIs when a request over the cloud bearer cannot be sent. Unchecked, like
 * the ApiException it wraps.
 */
public class CloudApiException extends RuntimeException {

    public CloudApiException(String message) {
        super(message);
    }
}
