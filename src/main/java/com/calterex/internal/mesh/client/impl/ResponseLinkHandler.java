/*
 * Polls a status URL until a long-running request reports completion, then hands the final
 * response to the caller. enqueue stores a PendingRequest keyed by request id, waits
 * Config.getRetryCount() seconds, and calls submit, which issues a GET through the request's
 * ApiInvoker. The response callback finishes only on a 200 whose JSON "status" reads Completed.
 * Otherwise it schedules another submit on a Timer after Config.getTimeoutMillis(), adopting any
 * status_url, until the attempts reach Config.getMaxRetries(). The pendingRequests map is shared
 * by caller, callback and timer threads, and each of those accesses locks on the map itself.
 */
package com.calterex.internal.mesh.client.impl;

import android.os.Build;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ResponseLinkHandler {

    /**
     * Created eagerly when the class loads; getInstance returns this one object.
     */
    private static ResponseLinkHandler INSTANCE = new ResponseLinkHandler();
    private HashMap<Integer, PendingRequest> pendingRequests;

    /**
     * Per-request polling state; url and attempts change between attempts, and the callback reads
     * it back from the map by request id.
     */
    private static class PendingRequest {
        private ApiInvoker client;
        private String label;
        private String url;
        private String  contentType;
        private Map<String, String> headers;
        private Boolean notifyEachResponse;
        private ApiInvoker.ApiCallback callback;
        private Integer attempts;
        private Date lastAttempt;
        private Integer requestId;
    }

    private ResponseLinkHandler() {
        synchronized(this) {
            pendingRequests = new HashMap<Integer, PendingRequest>();
        }
    }

    /**
     * True on the first matching check of fingerprint, model, brand and device, or product; for
     * example, a FINGERPRINT starting "generic" returns true at once.
     */
    private static boolean isEmulator() {
        boolean result = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86");
        if (result) return true;
        result |= Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        if (result) return true;
        result |= "google_sdk".equals(Build.PRODUCT);
        return result;
    }

    public static ResponseLinkHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a GET with no query parameters and no body to the current url; everything after the
     * response happens in the callback below.
     */
    void submit(final PendingRequest pendingRequest) throws ApiException {
        String contentType = pendingRequest.contentType;
        Integer requestId = pendingRequest.requestId;

        MeshLog.verbose("ResponseLinkHandler","Submitting request url : "+pendingRequest.url);
        MeshLog.verbose("ResponseLinkHandler","Submitting request headers : "+String.valueOf(pendingRequest.headers != null ? pendingRequest.headers.keySet() : null));
        MeshLog.verbose("ResponseLinkHandler","Submitting request content type : "+contentType);
        //Execute the request now.
        pendingRequest.client.invokeApi("", pendingRequest.url, "GET",
                new HashMap<String, String>(), null, pendingRequest.headers, contentType,
                new ApiInvoker.ApiCallback() {
                    @Override
                    public void onResponse(final ApiInvoker.ApiResponse response) throws ApiException {
                        PendingRequest original;
                        synchronized (pendingRequests) {
                            original = pendingRequests.get(requestId);
                        }
                        // Sets seqNo to the stored id so the caller can match replies to its
                        // request.
                        response.seqNo = original.requestId;
                        String url = null;
                        boolean inProgress = true;
                        // when set, the response is forwarded unchanged once the attempts run out
                        boolean keepResponse = false;
                        MeshLog.verbose("ResponseLinkHandler","Response received status: "+ response.status);
                        MeshLog.verbose("ResponseLinkHandler","Response received data length: "+ (response.body != null ? response.body.length() : 0));
                        // The body is parsed only for status 200; unreadable JSON becomes an
                        // ApiException 500 thrown out of this callback.
                        if (response.status == 200) {
                            try {
                                ObjectMapper mapper = new ObjectMapper();
                                JsonNode tree = mapper.readTree(response.body);
                                JsonNode statusNode = tree.path("status");
                                JsonNode stateNode = tree.path("state");
                                String status = statusNode.textValue();
                                String state = stateNode.textValue();
                                // A body with "state" but no "status" keeps inProgress true, so
                                // polling goes on and at the limit the last body is forwarded as
                                // is.
                                if (status == null && state != null) {
                                    keepResponse = true;
                                } else {
                                    // Completion ignores letter case: "completed" ends polling,
                                    // while "Running" or a missing status schedules another
                                    // attempt.
                                    inProgress = "Completed".equalsIgnoreCase(status) ? false : true;
                                }
                                // When the field is absent, path gives a missing node whose
                                // textValue is null, so url stays null and the current url is
                                // kept.
                                JsonNode statusUrlNode = tree.path("status_url");
                                if (statusUrlNode != null) {
                                    url = statusUrlNode.textValue();
                                }
                                // look for a non-empty array object
                                for (JsonNode child : tree) {
                                    if (child != null) {
                                        if (child.isArray()) {
                                            if (child.size() > 0) {
                                                keepResponse = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch(IOException ex) {
                                throw new ApiException(500, ex.getMessage());
                            }
                        }

                        // A non-200 status is retried just like a 200 that is still in progress.
                        if ((response.status != 200) || inProgress) {
                            // attempts starts at 1 and RetryTask adds one before each resubmit, so
                            // with a limit of 3 the GETs run on attempts 1, 2 and 3, and the third
                            // response ends polling.
                            if (original.attempts >= ((int) com.calterex.internal.mesh.client.api.common.Config.getMaxRetries())) {
                                MeshLog.verbose("ResponseLinkHandler","Max attempt: "+ com.calterex.internal.mesh.client.api.common.Config.getMaxRetries() + " exceeded");
                                // remove pending request
                                synchronized (pendingRequests) {
                                    pendingRequests.remove(requestId);
                                }
                                // For example, an in-progress 200 at the limit reaches the caller
                                // as 504 with a null body, while a 404 stays 404 with its body
                                // cleared.
                                if (!keepResponse) {
                                    if (response.status == 200) {
                                        // change status to gateway timeout
                                        response.status = 504;
                                    }
                                    response.body = null;
                                }
                                original.callback.onResponse(response);
                            } else {
                                // schedule for next attempt
                                if (original.notifyEachResponse) {
                                    // With notifyEachResponse set, the caller gets every
                                    // intermediate response, so one request id can produce several
                                    // callbacks.
                                    original.callback.onResponse(response);
                                }

                                if (url != null) {
                                    original.url = url;
                                }
                                // One-shot task bound to its own Timer; the timer field is set
                                // right after construction and must be set before the task runs.
                                class RetryTask extends TimerTask {
                                    private PendingRequest request;
                                    private Timer timer;

                                    RetryTask(PendingRequest request) {
                                        this.request = null;
                                        this.request = request;
                                    }

                                    @Override
                                    public void run() {
                                        // Cancelling here ends this Timer's thread once the single
                                        // scheduled run has started.
                                        this.timer.cancel();
                                        this.request.attempts += 1;
                                        this.request.lastAttempt = new Date();
                                        try {
                                            MeshLog.verbose("ResponseLinkHandler","Submitting request url :"+this.request.url+" Attempt : "+String.valueOf(this.request.attempts));
                                            ResponseLinkHandler.getInstance().submit(this.request);
                                        } catch(ApiException ex) {
                                            // As when the attempts run out: the entry is removed
                                            // and the caller gets the failure's status.
                                            synchronized (pendingRequests) {
                                                pendingRequests.remove(requestId);
                                            }
                                            ApiInvoker.ApiResponse failed = new ApiInvoker.ApiResponse();
                                            failed.status = ex.getCode();
                                            failed.seqNo = this.request.requestId;
                                            this.request.callback.onResponse(failed);
                                        }
                                    }
                                }

                                // Each retry creates a new Timer, and so a new thread, firing once
                                // after Config.getTimeoutMillis() milliseconds.
                                Timer timer = new Timer();
                                RetryTask t = new RetryTask(original);
                                t.timer = timer;
                                timer.schedule(t, com.calterex.internal.mesh.client.api.common.Config.getTimeoutMillis().intValue());
                            }
                        } else {
                            // The caller is notified before the entry leaves the map.
                            original.callback.onResponse(response);
                            // it has completed remove pending request
                            synchronized (pendingRequests) {
                                pendingRequests.remove(requestId);
                            }
                        }
                    }
        });
    }


    /**
     * Registers a new poll for the status URL of responseLink and performs the first attempt on
     * the calling thread.
     */
    public void enqueue(ApiInvoker client, String label, String contentType,
                        Map<String, String> headers,
                        Boolean notifyEachResponse,
                        ResponseLink responseLink,
                        Integer requestId, ApiInvoker.ApiCallback callback) throws ApiException {
        PendingRequest pending = new PendingRequest();
        pending.client = client;
        pending.label = label;
        pending.contentType = contentType;
        pending.notifyEachResponse = notifyEachResponse;
        pending.url = responseLink.getStatusUrl();
        if(null != headers) {
            // Null headers become an empty map so submit always has a map to send.
            pending.headers = headers;
        } else {
            pending.headers = new HashMap<String, String>();
        }
        if (isEmulator()) {
            pending.url = pending.url.replace("http://localhost:", "http://10.0.2.2:");
        }
        pending.callback = callback;
        pending.requestId = requestId;
        // The first submit below counts as attempt 1.
        pending.attempts = 1;
        pending.lastAttempt = new java.util.Date();
        synchronized (pendingRequests) {
            pendingRequests.put(pending.requestId, pending);
        }
        try {
            // Blocks the calling thread for Config.getRetryCount() seconds, for example 2 gives
            // 2000 ms; an interrupt only ends the wait early.
            Thread.sleep(com.calterex.internal.mesh.client.api.common.Config.getRetryCount().intValue() * 1000);
        } catch(InterruptedException e) {
        }
        // An ApiException from this first submit propagates to the caller of enqueue while the
        // entry stays in the map.
        submit(pending);
    }
}
