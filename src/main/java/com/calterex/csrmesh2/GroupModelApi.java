/*
 * Reads and sets the group ids that a mesh device stores for its models, routing each call to
 * whichever bearer the MeshService singleton reports as active. Every public method validates its
 * arguments first, then on the cloud bearer builds a REST request, sends it through the shared
 * groupClient and returns the client's request id, or on the Bluetooth bearer delegates to
 * BluetoothGroupModel. Cloud results arrive later on listener callbacks, which either post a
 * message to the MeshService handler or report failure through MeshChecks.sendResult, both tagged
 * with the same request id so the app can match them.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.ModelGroupApi;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidResponse;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsResponse;
import com.calterex.internal.mesh.client.api.model.GroupGetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetNumberOfModelGroupidsRequest;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidResponseListener;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsResponseListener;
import com.calterex.internal.mesh.client.api.model.GroupSetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh_le.BluetoothGroupModel;

/**
 * Group Model API.
 */
public class GroupModelApi {
  public static final int MODEL_NUMBER = 2;
  /**
   * These limits are inclusive upper bounds; every range check below accepts 0 through the limit,
   * so model, group index and instance fit in one byte and group id in two.
   */
  public static final int MAX_MODEL_NUMBER = 255;
  public static final int MAX_GROUP_ID = 65535;
  public static final int MAX_GROUP_INDEX = 255;
  public static final int MAX_INSTANCE = 255;

  /**
   * One client instance is shared by all methods and threads that call this class, since it is
   * static and never replaced.
   */
  private static final ModelGroupApi groupClient = new ModelGroupApi();

  /**
   * This will attempt to retrieve the group id assigned to a model by a device.
   * <p>
   * It is supported via the CLOUD bearer/ Rest APIs.
   *
   * @param deviceId
   *          Valid device identifier.
   * @param model
   *          The model associated with a group to retrieve.
   * @param groupIndex
   *          The group index associated with the model to retrieve.
   * @return Request id. Request id is a transaction id that can be used for asynchronous
   *         notifications
   */
  public static int getModelGroupId(final int deviceId, final int model, final int groupIndex) {
    // All argument checks run before the bearer is consulted, so bad input throws
    // IllegalArgumentException even when no bearer is selected.
    MeshChecks.checkDeviceId(deviceId);
    if ((model < 0) || (model > MAX_MODEL_NUMBER)) {
      throw new IllegalArgumentException("model field range is 0 to " + MAX_MODEL_NUMBER);
    }
    if ((groupIndex < 0) || (groupIndex > MAX_GROUP_INDEX)) {
      throw new IllegalArgumentException("groupIndex field range is 0 to " + MAX_GROUP_INDEX);
    }
    // The cloud case has no break: every path through its try either returns the request id or
    // throws CloudApiException, so control never reaches the Bluetooth case; adding code after the
    // try would change that.
    switch (MeshService.getInstance().getActiveBearer()) {
    case CLOUD:
      // Tenant, site, mesh id and application code are read from MeshService on the next lines, so
      // they are checked here before the request is built.
      MeshService.getInstance().validateRestParams();
      final GroupGetModelGroupidRequest request = new GroupGetModelGroupidRequest();
      request.setModel(model);
      request.setGroupIndex(groupIndex);

      try {
        // The ids are sent as decimal strings, e.g. deviceId 32770 becomes "32770"; the returned
        // int is the request id that the callbacks later echo.
        return groupClient.getModelGroupid(String.valueOf(MeshService.getInstance().getTenantId()),
            String.valueOf(MeshService.getInstance().getSiteId()),
            String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId),
            MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, request,
            new RequestSentListener() {

              @Override
              public void onRequestSent(int arg0, int requestId, ErrorResponse error) {
                // A failure to send and a failed acknowledgement both report code 204, so the app
                // sees one result code for this operation whichever stage failed.
                if (error != null) {
                  MeshChecks.sendResult(deviceId, 204, requestId,
                      error.getStatusCode());
                } 
              }
            }, new GroupModelGroupidResponseListener() {

              @Override
              public void onAckReceived(GroupModelGroupidResponse response, int resultCode,
                  int requestId, ErrorResponse error) {
                if (error != null) {
                  MeshChecks.sendResult(deviceId, 204, requestId,
                      error.getStatusCode());
                } else {
                  // With no error and a null response nothing is posted, so the app receives no
                  // event for that request.
                  if (response != null) {
                    Message msg =
                        MeshService.getInstance().getHandler()
                            .obtainMessage(204);
                    Bundle data = new Bundle();
                   
                    // Only the first entry of the returned list is read, so the message describes
                    // a single device.
                    data.putInt("DeviceIdSrc", response.getModelGroupid().get(0).getDeviceId());
                    data.putInt("MESHREQUESTID", requestId);
                    // Masking keeps only the low eight bits, so a value of -1 arrives as 255,
                    // matching the 0 to 255 range checked on input.
                    data.putInt("Model", ((int) response.getModelGroupid().get(0)
                        .getModel() & 0xFF));
                    data.putInt("GroupIndex", ((int) response.getModelGroupid().get(0)
                        .getGroupIndex() & 0xFF));
                    // The group id is passed without masking, since its valid range of 0 to 65535
                    // needs more than eight bits.
                    data.putInt("GroupID", response.getModelGroupid().get(0).getGroupId());
                    msg.setData(data);
                    msg.sendToTarget();
                  }
                }
              }
            });
      } catch (ApiException e) {
        // The REST exception is rethrown as CloudApiException, keeping only its message text.
        throw new CloudApiException(e.getMessage());
      }
    case BLUETOOTH:
      // The Bluetooth model returns its own request id, so callers get an int on either bearer.
      return BluetoothGroupModel.getModelGroupId(deviceId, model, groupIndex);
    default:
      throw new IllegalStateException("No bearer selected.");
    }
  }

  /**
   * This will attempt to retrieve information on the number of groups assigned to the specific
   * model.
   * <p>
   * It is supported via the CLOUD bearer
   *
   * @param deviceId
   *          Valid device identifier.
   * @param model
   *          The model to retrieve the number of groups for.
   * 
   * @return Request id. Request id is a transaction id that can be used for asynchronous
   *         notifications
   */
  public static int getNumberOfModelGroupIds(final int deviceId, final int model) {
    // Unlike the other two methods, there is no group index here because the count covers every
    // group slot of the model.
    MeshChecks.checkDeviceId(deviceId);
    if ((model < 0) || (model > MAX_MODEL_NUMBER)) {
      throw new IllegalArgumentException("model field range is 0 to " + MAX_MODEL_NUMBER);
    }
    switch (MeshService.getInstance().getActiveBearer()) {
    case CLOUD:
      MeshService.getInstance().validateRestParams();
      final GroupGetNumberOfModelGroupidsRequest request =
          new GroupGetNumberOfModelGroupidsRequest();
      request.setModel(model);

      try {
        // The request carries only the model; the device id travels in the path strings passed
        // alongside it.
        return groupClient.getNumberOfModelGroupids(
            String.valueOf(MeshService.getInstance().getTenantId()),
            String.valueOf(MeshService.getInstance().getSiteId()),
            String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId),
            MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, request,
            new RequestSentListener() {

              @Override
              public void onRequestSent(int arg0, int requestId, ErrorResponse error) {
                if (error != null) {
                  // Both failure stages report code 203, the same code the success message below
                  // uses, so the app handles one code per operation.
                  MeshChecks.sendResult(deviceId,
                      203, requestId,
                      error.getStatusCode());
                } 
              }
            }, new GroupNumberOfModelGroupidsResponseListener() {

              @Override
              public void onAckReceived(GroupNumberOfModelGroupidsResponse response, int resultCode,
                  int requestId, ErrorResponse error) {
                if (error != null) {
                  MeshChecks.sendResult(deviceId,
                      203, requestId,
                      error.getStatusCode());
                } else {
                  if (response != null) {
                    Message msg =
                        MeshService.getInstance().getHandler()
                            .obtainMessage(203);
                    Bundle data = new Bundle();
                    data.putInt("DeviceIdSrc",
                        response.getNumberOfModelGroupids().get(0).getDeviceId());
                    data.putInt("MESHREQUESTID", requestId);
                    data.putInt("Model", ((int) response.getNumberOfModelGroupids().get(0)
                        .getModel() & 0xFF));
                    // The group count is masked to eight bits as well, e.g. a raw -2 becomes 254.
                    data.putInt("NumGroups", ((int) response
                        .getNumberOfModelGroupids().get(0).getNumGroups() & 0xFF));
                    msg.setData(data);
                    msg.sendToTarget();
                  }
                }
              }
            });
      } catch (Exception e) {
        // This catch takes any Exception, not just ApiException, so runtime errors raised by the
        // client call also surface as CloudApiException.
        throw new CloudApiException(e.getMessage());
      }
    case BLUETOOTH:
      // Reached only when the active bearer is Bluetooth, because the cloud case above always
      // returns or throws.
      return BluetoothGroupModel.getNumberOfModelGroupIds(deviceId, model);

    default:
      throw new IllegalStateException("No bearer selected.");
    }
  }

  /**
   * This will set the group id and instance associated with a specific model on a device.
   * <p>
   * It is supported via the CLOUD bearer/ Rest APIs.
   * 
   * @param deviceId
   *          Valid device identifier.
   * @param model
   *          The model to retrieve the number of groups for.
   * @param groupIndex
   *          The group index associated with the model to store the group id.
   * @param instance
   *          The instance of the model on the device.
   * @param groupId
   *          The group id to store on the device.
   * 
   * @return Request id. Request id is a transaction id that can be used for asynchronous
   *         notifications.
   */
  public static int setModelGroupId(final int deviceId, final int model, final int groupIndex,
      final int instance, final int groupId) {
    MeshChecks.checkDeviceId(deviceId);
    if ((model < 0) || (model > MAX_MODEL_NUMBER)) {
      throw new IllegalArgumentException("model field range is 0 to " + MAX_MODEL_NUMBER);
    }
    if ((groupIndex < 0) || (groupIndex > MAX_GROUP_INDEX)) {
      throw new IllegalArgumentException("groupIndex field range is 0 to " + MAX_GROUP_INDEX);
    }
    // Instance and group id are range-checked only here, since only setting a group id sends them
    // to the device.
    if ((instance < 0) || (instance > MAX_INSTANCE)) {
      throw new IllegalArgumentException("instance field range is 0 to " + MAX_INSTANCE);
    }
    // A group id of 65535 passes this check; 65536 or any negative value throws.
    if ((groupId < 0) || (groupId > MAX_GROUP_ID)) {
      throw new IllegalArgumentException("groupId field range is 0 to " + MAX_GROUP_ID);
    }
    switch (MeshService.getInstance().getActiveBearer()) {
    case CLOUD:
      MeshService.getInstance().validateRestParams();
      // All four fields are copied from the already validated arguments, so the request never
      // holds an out-of-range value.
      final GroupSetModelGroupidRequest request = new GroupSetModelGroupidRequest();
      request.setModel(model);
      request.setGroupIndex(groupIndex);
      request.setInstance(instance);
      request.setGroupId(groupId);

      try {
        return groupClient.setModelGroupid(String.valueOf(MeshService.getInstance().getTenantId()),
            String.valueOf(MeshService.getInstance().getSiteId()),
            String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId),
            MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, request,
            new RequestSentListener() {

              @Override
              public void onRequestSent(int arg0, int requestId, ErrorResponse error) {
                if (error != null) {
                  // Setting uses code 204, the same as getModelGroupId, so a handler cannot tell a
                  // set result from a get result by code alone and must match on the request id.
                  MeshChecks.sendResult(deviceId, 204, requestId,
                      error.getStatusCode());
                } 
              }
            }, new GroupModelGroupidResponseListener() {

              @Override
              public void onAckReceived(GroupModelGroupidResponse response, int resultCode,
                  int requestId, ErrorResponse error) {
                if (error != null) {
                  MeshChecks.sendResult(deviceId, 204, requestId,
                      error.getStatusCode());
                } else {
                  // The acknowledgement for a set is unpacked into the same bundle keys as a get,
                  // so one handler branch can read both.
                  if (response != null) {
                    Message msg =
                        MeshService.getInstance().getHandler()
                            .obtainMessage(204);
                    Bundle data = new Bundle();
                    
                    data.putInt("DeviceIdSrc", response.getModelGroupid().get(0).getDeviceId());
                    data.putInt("MESHREQUESTID", requestId);
                    data.putInt("Model", ((int) response.getModelGroupid().get(0)
                        .getModel() & 0xFF));
                    data.putInt("GroupIndex", ((int) response.getModelGroupid().get(0)
                        .getGroupIndex() & 0xFF));
                    data.putInt("GroupID", response.getModelGroupid().get(0).getGroupId());
                    msg.setData(data);
                    msg.sendToTarget();
                  }
                }
              }
            });
      } catch (ApiException e) {
        // As in the other methods, only the message of the REST exception is kept in the
        // CloudApiException.
        throw new CloudApiException(e.getMessage());
      }
      
    case BLUETOOTH:
      // All five validated values are passed straight to the Bluetooth model, which returns the
      // request id.
      return BluetoothGroupModel.setModelGroupId(deviceId, model, groupIndex, instance, groupId);

    default:
      // Any bearer value other than cloud or Bluetooth means none is selected, so the call fails
      // before anything is sent.
      throw new IllegalStateException("No bearer selected.");
    }

  }

}
