/*
 * Sends time-model commands to a mesh device over whichever bearer MeshService reports as active.
 * Each public method checks its arguments, then either calls the local ControlCommands layer for
 * Bluetooth or makes a REST call on the shared timeModelService for the cloud, after
 * validateRestParams and with the tenant, site, mesh and application settings read from
 * MeshService. Cloud results arrive later through listener callbacks. These post a what-232
 * message to the MeshService handler, holding either a status code sent through
 * MeshChecks.sendResult or a bundle of time state fields.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.TimeStateResponse;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.TimeSetStateRequest;
import com.calterex.internal.mesh.client.api.model.TimeState;
import com.calterex.internal.mesh.client.api.model.TimeStateAckListener;
import com.calterex.internal.mesh_le.ControlCommands;

/**
 * Class to encapsulate the Time model.
 */
public class TimeModelApi {
	/** The Time model number. */
	public static final int MODEL_NUMBER = ControlCommands.retryLimit;

	/**
	 * Created once when the class loads and shared by the cloud branches of getState and setState.
	 */
	private static final com.calterex.internal.mesh.client.api.TimeModelApi timeModelService =
        new com.calterex.internal.mesh.client.api.TimeModelApi();
	
	/**
	 * Broadcast the time. Only supported over Bluetooth.
	 * @param timestamp The time stamp to broadcast.
	 * @param timeZone The timezone, between -48 and 56.
	 * @param acknowledged Whether the broadcast is acknowledged.
	 */
    public static void broadcastTime(long timestamp, byte timeZone, boolean acknowledged) {
    	
        switch (MeshService.getInstance().getActiveBearer()) {
        case BLUETOOTH:
            // The range check runs only on the Bluetooth path. With the cloud bearer the call
            // fails with IllegalStateException whatever the time zone. Here -48 and 56 pass, while
            // -49 or 57 throw.
            if (timeZone > 56 || timeZone < -48) {
                throw new IllegalArgumentException("Timezone value must be between -48 and 56" + timeZone);
            } else 
            {
            	// The timestamp and acknowledged flag pass through unchecked. The method returns
            	// nothing, so the caller gets no request id for a broadcast.
            	ControlCommands.sendControl(timestamp, timeZone, acknowledged);
            }
            break;
            
        case CLOUD:
            // Throws before any network call, so a cloud caller must change bearer to broadcast.
            throw new IllegalStateException("Not supported in CLOUD.");

        default:
            // Reached for any bearer value other than the two above, including when none has been
            // chosen.
            throw new IllegalStateException("No bearer selected.");
        }
    }

	/**
	 * Requests a targeted device to return its time state. The result is
	 * returned in a handler message.
	 * @param deviceId The target device ID.
	 * @return The MESHREQUESTID used in the subsequent handler message containing the result.
	 */
    public static int getState(final int deviceId) {
        // The id is checked before the bearer is read, so a rejected id sends nothing on either
        // bearer.
        MeshChecks.checkDeviceId(deviceId);
        switch (MeshService.getInstance().getActiveBearer()) {
        case BLUETOOTH:
            // The Bluetooth path returns the id from ControlCommands.readStatus directly and
            // registers no listener here.
            return ControlCommands.readStatus(deviceId);
            
        case CLOUD:
            
        	MeshService.getInstance().validateRestParams();
            
        	try {
				// Numeric ids are sent as decimal strings, so tenant 42 becomes "42". The caller
				// gets the int from the service at once, while the listeners fire later, so it
				// matches the later handler message by its MESHREQUESTID.
				return timeModelService.getTimeState(
			            String.valueOf(MeshService.getInstance().getTenantId()),
			            String.valueOf(MeshService.getInstance().getSiteId()),
			            String.valueOf(MeshService.getInstance().getMeshId()),
			            String.valueOf(deviceId),
			            MeshService.getInstance().getApplicationCode(),
			            "csrmesh",
			            1,
			            1,
			            new RequestSentListener() {

			                @Override
			                public void onRequestSent(int sequenceNumber,  int requestId, ErrorResponse error) {
			                    // Only a send failure posts anything here. A successful send waits
			                    // for the ack listener below.
			                    if (error != null) {
			                        // 232 is the handler message id for time state results
			                        MeshChecks.sendResult(deviceId, 232, requestId, error.getStatusCode());
			                    }
			                }
			            }
			                                ,
			            new TimeStateAckListener() {
			                @Override
			                public void onAckReceived(TimeStateResponse response, int sequenceNumber, int requestId, ErrorResponse error) {

			                    // An error reply posts just the status code under 232. If both
			                    // error and response are null, no message is posted at all.
			                    if (error != null) {
			                        MeshChecks.sendResult(deviceId, 232, requestId, error.getStatusCode());
			                    }
			                    
			                	else if(response!=null){
			                    
			                    android.os.Message message = MeshService.getInstance().getHandler().obtainMessage(232);
			                    Bundle data = new Bundle();
			                    data.putInt("MESHREQUESTID", requestId);
			                    // Only the first state entry is read. The bundle carries the
			                    // replying device's id and its interval.
			                    TimeState tm = response.getState().get(0);
			                    data.putInt("DeviceIdSrc", tm.getDeviceId());
			                    data.putInt("TimeInterval", tm.getInterval());
			                    message.setData(data);
			                    message.sendToTarget();
			                	}
			                }
			            });
			} catch (ApiException e) {
	            // The checked ApiException is rethrown as CloudApiException with the same message,
	            // so callers need not catch the REST client's type.
	            throw new CloudApiException(e.getMessage());
			}
        // The CLOUD case cannot reach here, because its try either returns or throws. Only other
        // bearer values arrive.
        default:
            throw new IllegalStateException("No bearer selected.");
            
        }
    }

	/**
	 * Sets the time interval field. The result is returned in a handler message.
	 * @param deviceId The target device ID.
	 * @param timeInterval The time interval value to set, between 0 and 65535.
	 * @return The MESHREQUESTID used in the subsequent handler message containing the result.
	 */
    public static int setState(final int deviceId, int timeInterval) {
        MeshChecks.checkDeviceId(deviceId);
        // The interval must fit in 16 bits: 0 and 65535 pass, while -1 or 65536 throw before
        // either bearer is touched.
        if (timeInterval < 0 || timeInterval > 0xFFFF) {
            throw new IllegalArgumentException("timeInterval should be between 0 and 65535");
        }
        switch (MeshService.getInstance().getActiveBearer()) {
        case BLUETOOTH:
            // After the range check the mask leaves the value unchanged, so 1000 & 0xffff is still
            // 1000.
            return ControlCommands.writeStatus(deviceId, (timeInterval & 0xffff));
            
        case CLOUD:
            
        	MeshService.getInstance().validateRestParams();
            TimeSetStateRequest request = new TimeSetStateRequest();
            request.setInterval(timeInterval & 0xffff);
            
        	try {
				// Uses the same identifiers and listener pattern as getState, with the interval
				// request body added.
				return timeModelService.setTimeState(
			            String.valueOf(MeshService.getInstance().getTenantId()),
			            String.valueOf(MeshService.getInstance().getSiteId()),
			            String.valueOf(MeshService.getInstance().getMeshId()),
			            String.valueOf(deviceId),
			            MeshService.getInstance().getApplicationCode(),
			            "csrmesh",
			            1,
			            1,
			            request,
			            new RequestSentListener() {

			                @Override
			                public void onRequestSent(int sequenceNumber,  int requestId, ErrorResponse error) {
			                    if (error != null) {
			                        MeshChecks.sendResult(deviceId, 232, requestId, error.getStatusCode());
			                    }
			                }
			            }, 
			            new TimeStateAckListener() {
			                @Override
			                public void onAckReceived(TimeStateResponse response, int sequenceNumber, int requestId, ErrorResponse error) {

			                    if (error != null) {
			                        MeshChecks.sendResult(deviceId, 232, requestId, error.getStatusCode());
			                    }
			                    
			                	else if(response!=null){
			                    
			                    // The set acknowledgement is posted with the same what-code and
			                    // keys as a getState result, so a handler can tell the two apart
			                    // only by MESHREQUESTID.
			                    android.os.Message message = MeshService.getInstance().getHandler().obtainMessage(232);
			                    Bundle data = new Bundle();
			                    data.putInt("MESHREQUESTID", requestId);
			                    TimeState tm = response.getState().get(0);
			                    data.putInt("DeviceIdSrc", tm.getDeviceId());
			                    data.putInt("TimeInterval", tm.getInterval());
			                    message.setData(data);
			                    message.sendToTarget();
			                	}
			                }
			            });
			} catch (ApiException e) {
	            throw new CloudApiException(e.getMessage());
			}
        // As in getState, the CLOUD case always returns or throws before this label.
        default:
            throw new IllegalStateException("No bearer selected.");
        }
    }
}
