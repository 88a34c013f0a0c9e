package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.FirmwareVersionApi;
import com.calterex.internal.mesh.client.api.model.FirmwareVersionResponse;
import com.calterex.internal.mesh.client.api.model.FirmwareVersionAckListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh_le.BluetoothFirmwareModel;

/**
 * Firmware Model API.
 */
public class FirmwareModelApi {
  /**
   * Fixed model number reported by this API.
   */
  public static final int MODEL_NUMBER = 9;
  private static final FirmwareVersionApi firmwareClient = new FirmwareVersionApi();

  /**
   * This will initiate the requery to receive the updated version number.
   * <p>
   * It is supported via the CLOUD bearer/ Rest APIs.
   * 
   * @param deviceId
   *          Valid device identifier.
   * @return  Request id. Request id is a transaction id that can be used for asynchronous
   *         notifications
   */
  public static int getVersionInfo(final int deviceId) {
    // The device id is checked before the bearer switch, so an invalid id throws under every
    // bearer.
    MeshChecks.checkDeviceId(deviceId);

    switch (MeshService.getInstance().getActiveBearer()) {
    case CLOUD:
      MeshService.getInstance().validateRestParams();
      try {
        return firmwareClient.getFirmwareVersion(
            String.valueOf(MeshService.getInstance().getTenantId()),
            String.valueOf(MeshService.getInstance().getSiteId()),
            String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId),
            MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1,
            new RequestSentListener() {

              @Override
              public void onRequestSent(int arg0, int requestId, ErrorResponse error) {
                if (error != null) {
                  // Send failures and ack failures below both post 206, the version result's code.
                  MeshChecks.sendResult(deviceId, 206,
                      requestId, error.getStatusCode());
                } 
              }
            },
            new FirmwareVersionAckListener() {

              @Override
              public void onAckReceived(FirmwareVersionResponse response, int resultCode,
                  int requestId, ErrorResponse error) {
                if (error != null) {
                  MeshChecks.sendResult(deviceId, 206, requestId,
                      error.getStatusCode());
                } else {
                  if (response != null) {
                    Message msg =
                        MeshService.getInstance().getHandler()
                            .obtainMessage(206);
                    Bundle data = new Bundle();
                    // Only the first version entry is read. DeviceIdSrc comes from the response,
                    // not from the deviceId argument.
                    data.putInt("DeviceIdSrc", response.getVersion().get(0).getDeviceId());
                    data.putInt("Major", response
                        .getVersion().get(0).getMajorVersion());
                    data.putInt("Minor", response
                        .getVersion().get(0).getMinorVersion());
                    data.putInt("MESHREQUESTID", requestId);
                    msg.setData(data);
                    msg.sendToTarget();
                  }
                }
              }
            });
      } catch (ApiException e) {
        throw new CloudApiException(e.getMessage());
      }

    // Reached only when the bearer is BLUETOOTH, because the CLOUD branch always returns or
    // throws.
    case BLUETOOTH:
      return BluetoothFirmwareModel.getVersionInfo(deviceId);

    default:
      throw new IllegalStateException("No bearer selected.");
    }

  }

  /**
   * This will mark the device for firmware update.
   * <p>
   * It is supported via the BLUETOOTH bearer.
   * 
   * @param deviceId
   *          Valid device identifier.
   */
  public static void setUpdateRequired(final int deviceId) {
    MeshChecks.checkDeviceId(deviceId);

    switch (MeshService.getInstance().getActiveBearer()) {
    case CLOUD:
      // Runs first, so a REST parameter failure is raised before the unsupported-method error.
      MeshService.getInstance().validateRestParams();
      throw new CloudApiException("Method not supported for Cloud API.");
    case BLUETOOTH:
      BluetoothFirmwareModel.setUpdateRequired(deviceId);
      break;
    default:
      throw new IllegalStateException("No bearer selected.");
    }

  }
}
