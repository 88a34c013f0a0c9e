/*
 * Sends a ping to one mesh device over whichever bearer the bound MeshService has active, and
 * returns the request id. For CLOUD it builds a REST PingRequestRequest and reports send errors
 * and the device's reply asynchronously to the service Handler as message 210. For BLUETOOTH it
 * hands off to BluetoothPingModel. MeshService must already be bound so getInstance is non-null,
 * and setHandler must have run for cloud replies to arrive.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.PingRequestApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PingRequestRequest;
import com.calterex.internal.mesh.client.api.model.PingResponse;
import com.calterex.internal.mesh.client.api.model.PingResponseAckListener;
import com.calterex.internal.mesh.client.api.model.PingResponseResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.BluetoothPingModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PingModelApi {
   public static final int MODEL_NUMBER = 12;
   /**
    * request enforces this bound, together with a minimum of one byte.
    */
   public static final int MAX_PING_DATA_LENGTH = 4;
   /**
    * One REST client shared by every ping request.
    */
   private static final PingRequestApi pingApi = new PingRequestApi();

   /**
    * Keeps the low 8 bits of each value: 255 becomes (byte)-1 and 300 becomes 44.
    */
   private static byte[] toByteArray(List<Integer> values) {
      byte[] bytes = new byte[values.size()];
      int index = 0;

      for(Iterator iterator = values.iterator(); iterator.hasNext(); ++index) {
         int value = ((Integer)iterator.next()).intValue();
         bytes[index] = (byte)value;
      }

      return bytes;
   }

   /**
    * deviceId is checked first, then data (1 to 4 bytes, never null), then rspTTL (0 to 255), and
    * each failure throws IllegalArgumentException.
    */
   public static int request(int deviceId, byte[] data, int rspTTL) {
      MeshChecks.checkDeviceId(deviceId);
      if(data != null && data.length != 0 && data.length <= MAX_PING_DATA_LENGTH) {
         if(rspTTL >= 0 && rspTTL <= 255) {
            switch(MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
               MeshService.getInstance().validateRestParams();
               PingRequestRequest pingRequest = new PingRequestRequest();
               ArrayList<Integer> arbitraryData = new ArrayList<>();

               for(int index = 0; index < data.length; ++index) {
                  // Each byte is widened with its sign, so 0xFF enters the list as -1; toByteArray
                  // narrows it back when replies arrive.
                  arbitraryData.add(Integer.valueOf(data[index]));
               }

               pingRequest.setArbitraryData(arbitraryData);
               pingRequest.setRspTtl(rspTTL);

               try {
                  // Returns the id the REST client assigns; errors that come later reach
                  // MeshChecks.sendResult with the error's status code under message 210.
                  return pingApi.sendPingRequest(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, pingRequest, new RequestSentListener() {
                     @Override
                     public void onRequestSent(int requestId, int meshRequestId, ErrorResponse error) {
                        if(error != null) {
                           MeshChecks.sendResult(deviceId, 210, meshRequestId, error.getStatusCode().intValue());
                        }

                     }
                  }, new PingResponseAckListener() {
                     @Override
                     public void onAckReceived(PingResponseResponse response, int requestId, int meshRequestId, ErrorResponse error) {
                        if(error != null) {
                           MeshChecks.sendResult(deviceId, 210, meshRequestId, error.getStatusCode().intValue());
                        } else {
                           // Only the first entry of the response list is read, and a null
                           // response with no error posts nothing.
                           if(response != null) {
                              Message message = MeshService.getInstance().getHandler().obtainMessage(210);
                              Bundle bundle = new Bundle();
                              bundle.putInt("DeviceIdSrc",  ((PingResponse)response.getResponse().get(0)).getDeviceId());
                              bundle.putInt("MESHREQUESTID", meshRequestId);
                              bundle.putInt("TTLAtRx",  ((PingResponse)response.getResponse().get(0)).getTtlAtRx());
                              bundle.putInt("RSSIAtRx",  ((PingResponse)response.getResponse().get(0)).getRssiAtRx());
                              byte[] responseData = PingModelApi.toByteArray( ((PingResponse)response.getResponse().get(0)).getArbitraryData());
                              bundle.putByteArray("ArbitaryData", responseData);
                              message.setData(bundle);
                              message.sendToTarget();
                           }

                        }
                     }
                  });
               } catch (ApiException e) {
                  // Every path out of the CLOUD case returns or throws, so control never falls
                  // into BLUETOOTH.
                  throw new CloudApiException(e.getMessage());
               }
            case BLUETOOTH:
               // rspTTL is already 0 to 255, and the cast keeps its bits, so 200 is sent as
               // (byte)-56.
               return BluetoothPingModel.request(deviceId, data, (byte)(rspTTL & 255));
            default:
               throw new IllegalStateException("No bearer selected.");
            }
         } else {
            throw new IllegalArgumentException("rspTTL must be between 0 and 255");
         }
      } else {
         throw new IllegalArgumentException("Invalid data field. Max data length is 4");
      }
   }
}
