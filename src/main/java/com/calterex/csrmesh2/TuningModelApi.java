/*
 * Sends tuning-model requests over the active bearer: getStats asks a device for neighbour
 * statistics, and setConfig writes its traffic-ratio, goal and duty-cycle settings. Each method
 * checks the device id, then uses TuningCommands for Bluetooth or the shared TuningApi client for
 * the cloud after validateRestParams. Cloud replies become messages on the MeshService handler,
 * with what 233 for statistics and 238 for configuration. Each message holds either a status code
 * from MeshChecks.sendResult or a bundle of reply fields.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.TuningApi;
import com.calterex.internal.mesh.client.api.model.TuningAckConfigResponse;
import com.calterex.internal.mesh.client.api.model.TuningSetConfigRequest;
import com.calterex.internal.mesh.client.api.model.TuningStatsResponse;
import com.calterex.internal.mesh.client.api.model.TuningAckConfig;
import com.calterex.internal.mesh.client.api.model.TuningAckConfigResponseListener;
import com.calterex.internal.mesh.client.api.model.TuningGetStatsRequest;
import com.calterex.internal.mesh.client.api.model.TuningStats;
import com.calterex.internal.mesh.client.api.model.TuningStatsResponseListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh_le.TuningCommands;
import com.calterex.internal.mesh_le.ByteUtil;

/**
 * Class to encapsulate the Tuning model.
 */
public class TuningModelApi {
	/** The Tuning model number. */
	public static final int MODEL_NUMBER = TuningCommands.modelNumber;

	/**
	 * A single client, created when the class loads, serves both cloud calls.
	 */
	private static final TuningApi tuningModelService = new TuningApi();
	
	/**
	 * Requests the tuning statistics from the targeted device. The result is returned
	 * in a handler message.
	 * @param deviceId The target device ID.
	 * @param missingParts Bit field of the statistics parts to request; must not be negative.
	 */
	public static void getStats(int deviceId, int missingParts) {
		MeshChecks.checkDeviceId(deviceId);
		// Zero is accepted. Only negative bit fields throw, and they do so before anything is
		// sent.
		if (missingParts < 0) {
			throw new IllegalArgumentException("part cannot be negative.");
		}
        switch (MeshService.getInstance().getActiveBearer()) {
        case BLUETOOTH:
            // No id comes back on the Bluetooth path either, since getStats returns void.
            TuningCommands.getStats(deviceId, missingParts);
            break;
        case CLOUD:
        	MeshService.getInstance().validateRestParams();
    		try {
	            TuningGetStatsRequest request = new TuningGetStatsRequest();
	            // Four bytes hold the whole int bit field. ByteUtil.putInt writes it into
	            // positions 0 to 3, and toByteList turns the array into the list form the request
	            // takes.
	            byte[] bytes = new byte[4];
	            ByteUtil.putInt(missingParts, bytes, 0, 4, true);
	            request.setMissingReplyParts(ByteUtil.toByteList(bytes));
	            tuningModelService.getStats(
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
				                        // 233 is the handler message id for tuning stats results
				                        MeshChecks.sendResult(deviceId, 233, requestId, error.getStatusCode());
				                    }
				                }
				            }, 
				            new TuningStatsResponseListener() {
				                @Override
				                public void onAckReceived(TuningStatsResponse response, int sequenceNumber, int requestId, ErrorResponse error) {
				
				                	// An error posts only the status code. Otherwise a bundle is
				                	// posted only when the response and its first stats entry are
				                	// both non-null.
				                	if (error != null) {
				                        MeshChecks.sendResult(deviceId, 233, requestId, error.getStatusCode());
				                    } else if (response != null && response.getStats().get(0) != null) {
				                    
					                    android.os.Message message = MeshService.getInstance().getHandler().obtainMessage(233);
		
					                    Bundle data = new Bundle();
					                    // Only the first stats entry is used. Each message holds
					                    // one part number and two neighbours, each with an id,
					                    // RSSI and rate.
					                    TuningStats stats = response.getStats().get(0); 
					                    
					                    // Unlike the other results in this file, this bundle has
					                    // no MESHREQUESTID key. PART tells which part of the
					                    // statistics the message holds.
					                    data.putInt("PART", stats.getPartNumber());
		
					                    data.putInt("NEIGHBOUR1_ID", stats.getNeighbourId1());
					                    data.putInt("NEIGHBOUR1_RSSI", stats.getNeighbourRssi1());
					                    data.putInt("NEIGHBOUR1_RATE", stats.getNeighbourRate1());
					                    data.putInt("NEIGHBOUR2_ID", stats.getNeighbourId2());
					                    data.putInt("NEIGHBOUR2_RSSI", stats.getNeighbourRssi2());
					                    data.putInt("NEIGHBOUR2_RATE", stats.getNeighbourRate2());
					                    message.setData(data);
					                    message.sendToTarget();
				                    }
				                }
				            });
            }catch (ApiException e) {
                // Rethrown with the same message, so callers deal only with CloudApiException.
                throw new CloudApiException(e.getMessage());
            }
            // Keeps the CLOUD case from falling into default and throwing after the request has
            // been sent.
            break;
        default:
            throw new IllegalStateException("No bearer selected.");
        }
	}
	
	/**
	 * Reconfigures the targeted device tuning model configuration parameters.
	 * @param deviceId The target device ID
	 * @param numeratorInitiator Numerator of the high traffic neighbour ratio.
     * @param numeratorCoordinator Numerator of the normal traffic neighbour ratio.
     * @param denominator The denominator of the two ratios above.
     * @param normalTrafficGoal Goal value for normal traffic.
     * @param highTrafficGoal Goal value for high traffic.
     * @param activeDutyCycle The current scan duty cycle.
     * @param immedate Whether an acknowledgement is requested.
	 * @return The MESHREQUESTID used in the subsequent handler message containing the result.
	 */
	public static int setConfig(int deviceId,
			int numeratorInitiator, 
        	int numeratorCoordinator, 
        	int denominator,
        	int normalTrafficGoal, 
        	int highTrafficGoal,
        	int activeDutyCycle,
        	boolean immedate) {
		// Only the device id is checked. The six numeric settings go to either bearer unchecked.
		MeshChecks.checkDeviceId(deviceId);
		
        switch (MeshService.getInstance().getActiveBearer()) {
        case BLUETOOTH:
            // The Bluetooth path returns the id from TuningCommands.setConfig directly, with
            // immedate passed as given.
            return TuningCommands.setConfig(deviceId, 
            		numeratorInitiator,
                	numeratorCoordinator, 
                	denominator,
                	normalTrafficGoal, 
                	highTrafficGoal,
                	activeDutyCycle, 
                	immedate);

        case CLOUD:
        	MeshService.getInstance().validateRestParams();
    		try {
            TuningSetConfigRequest request = new TuningSetConfigRequest();
            // The initiator numerator maps to the high-traffic ratio and the coordinator numerator
            // to the normal-traffic ratio. The single denominator goes to the field shared by
            // both.
            request.setNumeratorHighTrafficNeighRatio(numeratorInitiator);
            request.setNumeratorNormalTrafficNeighRatio(numeratorCoordinator);
            request.setDenominatorTrafficNeighRatio(denominator);
            request.setNormalGoalValue(normalTrafficGoal);
            request.setHighGoalValue(highTrafficGoal);
            request.setCurrentScanDutyCycle(activeDutyCycle);
            // The enum constant is picked by position: index 1 when immedate is true and index 0
            // otherwise. Reordering AckRequestEnum's constants would therefore flip the requested
            // acknowledgement.
            request.setAckRequest(immedate ? TuningSetConfigRequest.AckRequestEnum.values()[1] : TuningSetConfigRequest.AckRequestEnum.values()[0]);
            // The caller gets the id from the cloud client at once. The listeners below post their
            // results under 238 later.
            return tuningModelService.setConfig(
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
			                        // 238 is the handler message id for tuning config results
			                        MeshChecks.sendResult(deviceId, 238, requestId, error.getStatusCode());
			                    }
			                }
			            }, 
			            new TuningAckConfigResponseListener() {
			                @Override
			                public void onAckReceived(TuningAckConfigResponse response, int sequenceNumber, int requestId, ErrorResponse error) {
			
			                	// An error posts only the status code. A non-null response becomes
			                	// a bundle, and a null error with a null response posts nothing.
			                	if (error != null) {
			                        MeshChecks.sendResult(deviceId, 238, requestId, error.getStatusCode());
			                    } else if (response != null) {
			                    
				                    android.os.Message message = MeshService.getInstance().getHandler().obtainMessage(238);
	
				                    Bundle data = new Bundle();
				                    data.putInt("MESHREQUESTID", requestId);
				                    // Only the first acknowledged configuration is read, and its
				                    // six values are echoed into the bundle.
				                    TuningAckConfig config = response.getAckConfig().get(0); 
				                    
				                    data.putInt("NumeratorHighTrafficNeighRatio", config.getNumeratorHighTrafficNeighRatio());
				                    data.putInt("NumeratorNormalTrafficNeighRatio", config.getNumeratorNormalTrafficNeighRatio());
				                    data.putInt("DenominatorTrafficNeighRatio", config.getDenominatorTrafficNeighRatio());
				                    data.putInt("NormalGoalValue", config.getNormalGoalValue());
				                    data.putInt("HighGoalValue", config.getHighGoalValue());
				                    // The duty cycle is stored under DutyCycleCurrentlyAssociated,
				                    // a different name from the request setter it echoes, so
				                    // handlers must read that key.
				                    data.putInt("DutyCycleCurrentlyAssociated", config.getCurrentScanDutyCycle());
				                    
				                    message.setData(data);
				                    message.sendToTarget();
			                    }
			                }
			            });
    		}catch (ApiException e) {
	            throw new CloudApiException(e.getMessage());
			}
        // The CLOUD case always returns or throws inside its try, so only other bearer values
        // reach this label.
        default:
            throw new IllegalStateException("No bearer selected.");
        }
	}
}
