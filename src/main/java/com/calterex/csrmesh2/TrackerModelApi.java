/*
 * Sends tracker-model commands to a mesh device over the bearer MeshService reports as active:
 * clearing a cache, finding an asset and setting proximity thresholds. Each method checks the
 * device id, then calls TrackerCommands for Bluetooth or the shared trackerModelService for the
 * cloud after validateRestParams. In cloud mode, send failures come back as status codes through
 * MeshChecks.sendResult on the MeshService handler. Only find also registers an acknowledgement
 * listener, which posts the found entry as a what-250 bundle. clearCache and setProximityConfig
 * return nothing, and their cloud calls report only send failures.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.TrackerFoundResponse;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.TrackerFindRequest;
import com.calterex.internal.mesh.client.api.model.TrackerFoundAckListener;
import com.calterex.internal.mesh.client.api.model.TrackerSetProximityConfigRequest;
import com.calterex.internal.mesh_le.TrackerCommands;

/**
 * Class to encapsulate the Tracker model.
 */
public class TrackerModelApi {
	/** The Tracker model number. */
	public static final int MODEL_NUMBER = 7;

	/**
	 * Created once when the class loads and shared by all three cloud calls in this class.
	 */
	private static final com.calterex.internal.mesh.client.api.TrackerModelApi trackerModelService =
			new com.calterex.internal.mesh.client.api.TrackerModelApi();
	
	/**
	 * Tells the targeted device to clear its tracker cache.
	 * @param deviceId The target device ID.
	 */
	public static void clearCache(final int deviceId) {
		// The id is checked first, so a rejected id sends nothing on either bearer.
		MeshChecks.checkDeviceId(deviceId);
        switch (MeshService.getInstance().getActiveBearer()) {
        case BLUETOOTH:
            TrackerCommands.clearCache(deviceId);
            break;
        case CLOUD:
        	MeshService.getInstance().validateRestParams();
			try {
				// Only a RequestSentListener is passed, so a successful clear posts no handler
				// message. The caller hears back, under 253, only when sending fails.
				trackerModelService.clearCache(
				        String.valueOf(MeshService.getInstance().getTenantId()),
				        String.valueOf(MeshService.getInstance().getSiteId()),
				        String.valueOf(MeshService.getInstance().getMeshId()),
				        String.valueOf(deviceId),
				        MeshService.getInstance().getApplicationCode(),
				        "csrmesh",
				        1,
				        new RequestSentListener() {

				            @Override
				            public void onRequestSent(int sequenceNumber,  int requestId, ErrorResponse error) {
				                if (error != null) {                   
				                    // 253 is the handler message id for clear cache results
				                    MeshChecks.sendResult(deviceId, 253, requestId, error.getStatusCode());
				                }
				            }
				        });
			} catch (ApiException e) {
	            throw new CloudApiException(e.getMessage());
			}
			// Without this break, the CLOUD case would fall into default and throw after the
			// request had already been sent.
			break;
		default:
			throw new IllegalStateException("No bearer selected.");
        }
	}

	/**
	 * Asks the device hosting a locator to find an asset. The result is returned in a handler message.
	 * @param targetDeviceId The mesh device ID hosting the locator to use to find the asset.
	 * @param assetDeviceId The asset to find.
	 * @return The MESHREQUESTID used in the subsequent handler message containing the result.
	 */
	public static int find(final int targetDeviceId, final int assetDeviceId) {
		// Only the hosting device id is checked. assetDeviceId goes to either bearer as given.
		MeshChecks.checkDeviceId(targetDeviceId);
        switch (MeshService.getInstance().getActiveBearer()) {
        case BLUETOOTH:
            // The Bluetooth path returns the id from TrackerCommands.find and registers no
            // listener.
            return TrackerCommands.find(targetDeviceId, assetDeviceId);
        case CLOUD:
        	MeshService.getInstance().validateRestParams();
	        TrackerFindRequest request = new TrackerFindRequest();
	        // The asset id travels in the request body, while targetDeviceId is passed as the
	        // device argument of the call below.
	        request.setAssetDeviceId(assetDeviceId);
			try {
				return trackerModelService.findTracker(
				        String.valueOf(MeshService.getInstance().getTenantId()),
				        String.valueOf(MeshService.getInstance().getSiteId()),
				        String.valueOf(MeshService.getInstance().getMeshId()),
				        String.valueOf(targetDeviceId),
				        MeshService.getInstance().getApplicationCode(),
				        "csrmesh",
				        1,
				        1,
				        request,
				        new RequestSentListener() {

				            @Override
				            public void onRequestSent(int sequenceNumber,  int requestId, ErrorResponse error) {
				                if (error != null) {
				                    // 250 is the handler message id for find results
				                    MeshChecks.sendResult(targetDeviceId, 250, requestId, error.getStatusCode());
				                }
				            }
				        }, 
				        new TrackerFoundAckListener() {
				            @Override
				            public void onAckReceived(TrackerFoundResponse response, int sequenceNumber, int requestId, ErrorResponse error) {

				                // An error posts only the status code under 250. A null error with
				                // a null response posts nothing.
				                if (error != null) {
				                    MeshChecks.sendResult(targetDeviceId, 250, requestId, error.getStatusCode());
				                }
				                
				                else if(response!=null){
								android.os.Message message = MeshService.getInstance().getHandler().obtainMessage(250);
								Bundle data = new Bundle();
								// Every field in the bundle comes from the first found entry. RSSI
								// and zone are narrowed to byte, so a value in -128..127 such as
								// -70 keeps its value, while 200 would arrive as -56.
								data.putByte("TrackerRssi", (byte) response.getFound().get(0).getRssi().intValue());
								data.putByte("TrackerZone", (byte) response.getFound().get(0).getZone().intValue());
								data.putInt("TrackerAge", response.getFound().get(0).getAgeSeconds());
								data.putInt("TrackerSideEffects", response.getFound().get(0).getSideEffects());
								data.putInt("MESHREQUESTID", requestId);
			                    // DeviceIdSrc is taken from the found entry, not from
			                    // targetDeviceId.
			                    data.putInt("DeviceIdSrc", response.getFound().get(0).getDeviceId());
								message.setData(data);
								message.sendToTarget();
				                }
				            }
				        });
			} catch (ApiException e) {
	            // Rethrown with the same message, so callers deal only with CloudApiException.
	            throw new CloudApiException(e.getMessage());
			}
		// The CLOUD case always returns or throws inside its try, so only other bearer values
		// reach this label.
		default:
			throw new IllegalStateException("No bearer selected.");
        }
	}
	
	/**
	 * Sets the Tracker proximity configuration.
	 * @param deviceId The target device ID.
	 * @param zone0RssiThreshold The zone 0 signal strength threshold (-128 to 127).
	 * @param zone1RssiThreshold The zone 1 signal strength threshold (-128 to 127).
	 * @param zone2RssiThreshold The zone 2 signal strength threshold (-128 to 127).
	 * @param cacheDeleteInterval The cache delete interval (0 to 0xFFFF).
	 * @param delayOffset Delay offset (0 to 0xFF).
	 * @param delayFactor Delay factor (0 to 0xFF).
	 * @param reportDestination Destination address for reports (0 to 0xFFFF).
	 */
	public static void setProximityConfig(final int deviceId, int zone0RssiThreshold,
			int zone1RssiThreshold, int zone2RssiThreshold,
			int cacheDeleteInterval, int delayOffset, int delayFactor,
			int reportDestination) {
		// All seven range checks run before the bearer switch, so any out-of-range value throws
		// IllegalArgumentException before anything is sent on either bearer.
		MeshChecks.checkDeviceId(deviceId);
	    // Each RSSI threshold must fit a signed byte: -128 and 127 pass, while -129 or 128 throw.
	    if (zone0RssiThreshold < Byte.MIN_VALUE ||  zone0RssiThreshold > Byte.MAX_VALUE){
	        throw new IllegalArgumentException(String.format("Zone 0 Threshold out of range. Must be between 0x%4x and 0x%4x.",
	                (int) Byte.MIN_VALUE, (int) Byte.MAX_VALUE));
	    }
	    if (zone1RssiThreshold < Byte.MIN_VALUE ||  zone1RssiThreshold > Byte.MAX_VALUE){
	        throw new IllegalArgumentException(String.format("Zone 1 Threshold out of range. Must be between 0x%4x and 0x%4x.",
	                (int) Byte.MIN_VALUE, (int) Byte.MAX_VALUE));
	    }
	    if (zone2RssiThreshold < Byte.MIN_VALUE ||  zone2RssiThreshold > Byte.MAX_VALUE){
	        throw new IllegalArgumentException(String.format("Zone 2 Threshold out of range. Must be between 0x%4x and 0x%4x.",
	                (int) Byte.MIN_VALUE, (int) Byte.MAX_VALUE));
	    }
	    // A 16-bit unsigned field: 0 and 65535 pass, while 65536 throws.
	    if (cacheDeleteInterval < 0 ||  cacheDeleteInterval > 0xFFFF){
	        throw new IllegalArgumentException(String.format("Cache Delete Interval out of range. Must be between 0x%4x and 0x%4x.",
	                0, 0xFFFF));
	    }
	    // An 8-bit unsigned field: 0 and 255 pass, while 256 throws. The same range holds for
	    // delayFactor below.
	    if (delayOffset < 0 ||  delayOffset > 0xFF){
	        throw new IllegalArgumentException(String.format("Delay Offset out of range. Must be between 0x%4x and 0x%4x.",
	                0, 0xFF));
	    }
	    if (delayFactor < 0 ||  delayFactor > 0xFF){
	        throw new IllegalArgumentException(String.format("Delay Factor out of range. Must be between 0x%4x and 0x%4x.",
	                0, 0xFF));
	    }
	    // Another 16-bit unsigned field: 0 and 65535 pass, while -1 or 65536 throw.
	    if (reportDestination < 0 ||  reportDestination > 0xFFFF){
	        throw new IllegalArgumentException(String.format("Report Destination out of range. Must be between 0x%4x and 0x%4x.",
	                0, 0xFFFF));
	    }
	
        switch (MeshService.getInstance().getActiveBearer()) {
        case BLUETOOTH:
            // The checked values pass to the Bluetooth layer unchanged, and no request id comes
            // back.
            TrackerCommands.setProximityConfig(deviceId, zone0RssiThreshold, zone1RssiThreshold, zone2RssiThreshold, cacheDeleteInterval, delayOffset, delayFactor, reportDestination);
            break;
        case CLOUD:
        	MeshService.getInstance().validateRestParams();
			try {
		        // Request fields are copied one to one from the arguments. reportDestination goes
		        // to setReportDest.
		        TrackerSetProximityConfigRequest request = new TrackerSetProximityConfigRequest();
		        request.setZone0RssiThreshold(zone0RssiThreshold);
		        request.setZone1RssiThreshold(zone1RssiThreshold);
		        request.setZone2RssiThreshold(zone2RssiThreshold);
		        request.setCacheDeleteInterval(cacheDeleteInterval);
		        request.setDelayOffset(delayOffset);
		        request.setDelayFactor(delayFactor);
		        request.setReportDest(reportDestination);
				// There is no ack listener and the method returns void, so a success posts nothing
				// and a send error posts the status code under 252.
				trackerModelService.setProximityConfig(
				        String.valueOf(MeshService.getInstance().getTenantId()),
				        String.valueOf(MeshService.getInstance().getSiteId()),
				        String.valueOf(MeshService.getInstance().getMeshId()),
				        String.valueOf(deviceId),
				        MeshService.getInstance().getApplicationCode(),
				        "csrmesh",
				        1,
				        request,
				        new RequestSentListener() {

				            @Override
				            public void onRequestSent(int sequenceNumber,  int requestId, ErrorResponse error) {
				                if (error != null) {                   
				                    // 252 is the handler message id for proximity config results
				                    MeshChecks.sendResult(deviceId, 252, requestId, error.getStatusCode());
				                }
				            }
				        });
			} catch (ApiException e) {
	            throw new CloudApiException(e.getMessage());
			}
            // Keeps the CLOUD case from falling into default and throwing after the request has
            // been sent.
            break;
        default:
            throw new IllegalStateException("No bearer selected.");
        }
    }
}
