package com.calterex.csrmesh2;

import android.os.Bundle;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.WatchdogApi;
import com.calterex.internal.mesh.client.api.model.WatchdogIntervalResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogInterval;
import com.calterex.internal.mesh.client.api.model.WatchdogIntervalResponseListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.WatchdogMessage;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageRequest;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogSetIntervalRequest;
import com.calterex.internal.mesh_le.ByteUtil;
import com.calterex.internal.mesh_le.WatchdogCommands;

import java.util.ArrayList;

/**
 * Class to encapsulate the Watchdog model functionality.
 */
public class WatchdogModelApi {
	/** The Watchdog model number. */
	public static final int MODEL_NUMBER = 0;

	/** Maximum size of the watchdog random device data **/
	public static final int MAX_RANDOM_DATA_LENGTH = 9;

	/**
	 * A single service instance is shared by every call in this class.
	 */
	private static final WatchdogApi watchdogModelService =
			new WatchdogApi();
	 
	/**
	 * Sets the watchdog interval and active after time on the targeted device.
	 * @param deviceId The target device.
	 * @param intervalValue The new interval.
	 * @param activeAfter The active after time.
	 * @return The MESHREQUESTID used in the subsequent handler message containing the result.
	 */
	public static int setInterval(final int deviceId, int intervalValue, int activeAfter) {
    	MeshChecks.checkDeviceId(deviceId);
    	
        // The Bluetooth case does nothing inside the switch and reaches the local command after
        // it. The cloud case returns the REST request's id, so the request goes out only once.
        switch (MeshService.getInstance().getActiveBearer()) {
        case BLUETOOTH:
            break;
            
        case CLOUD:
        	
        	MeshService.getInstance().validateRestParams();
	        WatchdogSetIntervalRequest request = new WatchdogSetIntervalRequest();
	        request.setInterval(intervalValue);
	        request.setActiveAfterTime(activeAfter);

			try {
				return watchdogModelService.setInterval(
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
				                public void onRequestSent(int sequenceNumber, int requestId, ErrorResponse error) {
				                    if (error != null) {
				                        // 261 is the handler message id for watchdog interval results
				                        MeshChecks.sendResult(deviceId, 261, requestId, error.getStatusCode());
				                    }
				                }
				            }, 
				            new WatchdogIntervalResponseListener() {
				                @Override
				                public void onAckReceived(WatchdogIntervalResponse response, int sequenceNumber, int requestId, ErrorResponse error) {
				                    if (error != null) {
				                        MeshChecks.sendResult(deviceId, 261, requestId, error.getStatusCode());
				                    }
				                    else if (response!=null)
				                    {				                    
						                android.os.Message message = MeshService.getInstance().getHandler().obtainMessage(261);
		
						                Bundle data = new Bundle();						                  
						                
						                // The sequence number, not a status code, is stored under
						                // the status key.
						                data.putInt("WatchdogIntervalStatus",sequenceNumber);
						                data.putString("WatchdogIntervalStatusUrl",response.getStatusUrl());
						                
						                // Entries are copied into new WatchdogInterval objects in
						                // an ArrayList, which is Serializable, so the list can be
						                // stored with putSerializable.
						                ArrayList<WatchdogInterval> arrList = new ArrayList<WatchdogInterval>();
						                // An empty interval list still posts message 261, carrying
						                // an empty list.
						                for(int i=0;i<response.getInterval().size();i++)
						                {				                	
						                	WatchdogInterval interval = new WatchdogInterval();
						                	interval.setDeviceId(response.getInterval().get(i).getDeviceId());
						                	interval.setInterval(response.getInterval().get(i).getInterval());
						                	interval.setActiveAfterTime(response.getInterval().get(i).getActiveAfterTime());
						                	arrList.add(interval);
						                }
						                
				                        data.putSerializable("WatchdogIntervalList", arrList);
						                data.putInt("MESHREQUESTID", requestId);
						                message.setData(data);
						                message.sendToTarget();
				                    }
				                }
				            });
	
			} catch (ApiException e) {
	            throw new CloudApiException(e.getMessage());
			}
        default:
            throw new IllegalStateException("No bearer selected.");
        }
		// Reached with the Bluetooth bearer only: the caller gets the local command's id.
		return WatchdogCommands.setInterval(deviceId, intervalValue, activeAfter);
	}

	/**
	 * Sets the watchdog message on the targeted device.
	 * @param deviceId The target device.
	 * @param sizeOfResponseMessage Size of the response in bytes.
	 * @param randomMessage Random data, at most MAX_RANDOM_DATA_LENGTH bytes.
	 * @return The MESHREQUESTID used in the subsequent handler message containing the result.
	 */
	public static int setMessage(final int deviceId,
			int sizeOfResponseMessage, byte[] randomMessage) {
		MeshChecks.checkDeviceId(deviceId);
		// At most MAX_RANDOM_DATA_LENGTH (9) bytes are allowed. A null array or 10 bytes throws
		// before anything is sent on either bearer.
		if (randomMessage == null || randomMessage.length > MAX_RANDOM_DATA_LENGTH) {
			throw new IllegalArgumentException("randomData data field.");
		}
		
		switch (MeshService.getInstance().getActiveBearer()) {
		case CLOUD:
		        
	        MeshService.getInstance().validateRestParams();
	        WatchdogMessageRequest request = new WatchdogMessageRequest();
	        request.setRandomData(ByteUtil.toByteList(randomMessage));
	        request.setRspSize(sizeOfResponseMessage);
	        try {
				return watchdogModelService.sendMessage(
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
		                public void onRequestSent(int sequenceNumber, int requestId, ErrorResponse error) {
		                    if (error != null) {
		                        // 262 is the handler message id for watchdog message results
		                        MeshChecks.sendResult(deviceId, 262, requestId, error.getStatusCode());
		                    }
		                }
		            }, 
		            new WatchdogMessageCallback() {
		                @Override
		                public void onAckReceived(WatchdogMessageResponse response, int sequenceNumber, int requestId, ErrorResponse error) {
		                    if (error != null) {
		                        MeshChecks.sendResult(deviceId, 262, requestId, error.getStatusCode());
		                    }
		                else if (response!=null)
		                    {				                    
				                android.os.Message message = MeshService.getInstance().getHandler().obtainMessage(262);
				                Bundle data = new Bundle();						                  
				                
				                // As in setInterval, the sequence number is stored under the
				                // status key.
				                data.putInt("WatchDogStatus",sequenceNumber);
				                data.putString("WatchDogStatusUrl",response.getStatusUrl());
				                
				                // Each message entry is copied into a new WatchdogMessage in a
				                // Serializable ArrayList for the bundle.
				                ArrayList<WatchdogMessage> arrList = new ArrayList<WatchdogMessage>();
				                // An empty message list still posts message 262, carrying an empty
				                // list.
				                for(int i=0;i<response.getMessage().size();i++)
				                {				                	
				                	WatchdogMessage msg = new WatchdogMessage();
				                	msg.setDeviceId(response.getMessage().get(i).getDeviceId());
				                	msg.setRspSize(response.getMessage().get(i).getRspSize());
				                	msg.setRandomData(response.getMessage().get(i).getRandomData());
				                	arrList.add(msg);
				                }
				                
		                        data.putSerializable("WatchDogMsgList", arrList);
				                data.putInt("MESHREQUESTID", requestId);
				                message.setData(data);
				                message.sendToTarget();
		                    }
		                }
		            });

			} catch (ApiException e) {
	            throw new CloudApiException(e.getMessage());
			}

		case BLUETOOTH:
			break;

		default:
			throw new IllegalStateException("No bearer selected.");
		}
		// Reached with the Bluetooth bearer only, as in setInterval: the caller gets the local
		// command's id.
		return WatchdogCommands.sendMessage(deviceId, sizeOfResponseMessage, randomMessage);
	}
}
