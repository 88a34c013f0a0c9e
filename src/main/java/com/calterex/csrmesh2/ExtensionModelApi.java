package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.ExtensionMessageApi;
import com.calterex.internal.mesh.client.api.MeshCommandApi;
import com.calterex.internal.mesh.client.api.MeshDeviceApi;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictResponse;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponse;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageResponse;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageAckListener;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponseListener;
import com.calterex.internal.mesh.client.api.model.RegisterResponseOpcodesRequest;
import com.calterex.internal.mesh.client.api.model.IssueExtendedOpcodeMessageRequest;
import com.calterex.internal.mesh.client.api.model.RequestCompletionListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.ExtensionConflict;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictCallback;
import com.calterex.internal.mesh.client.api.model.ExtensionRequestRequest;
import com.calterex.internal.mesh_le.KeyStore;
import com.calterex.internal.mesh_le.BluetoothExtensionModel;
import com.calterex.internal.mesh_le.ExtensionModelInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Extension Model APIs.
 */
public class ExtensionModelApi {
  /**
   * Same value as ExtensionModelInfo.MODEL_NUMBER, exposed from the public package so callers need
   * not use the internal one.
   */
  public static final int MODEL_NUMBER = ExtensionModelInfo.MODEL_NUMBER;

  /**
   * One REST client per API area, shared by every static method here. datagramClient serves both
   * opcodeMessage and sendCloudDatagram.
   */
  private static final ExtensionMessageApi extensionClient = new ExtensionMessageApi();
  private static final MeshDeviceApi datagramClient = new MeshDeviceApi();
  private static final MeshCommandApi responseOpcodeClient = new MeshCommandApi();

  /**
   * This allows an app to inform the mesh library that there is a conflicting attempt to register a
   * model with the same proposed opcode value.
   * <p>
   * It is supported via the BLUETOOTH bearer only.
   * 
   * @param deviceId
   *          Valid device identifier.
   * @param providerCode
   *          Provider.
   * @param proposedOpcode
   *          The opcode that is proposed by the caller of registerResponseOpcode.
   * @param reason
   *          The reason for the conflict.
   */
  public static void conflict(final int deviceId, final String providerCode,
      final int proposedOpcode, final int reason) {
    // All argument checks run before the bearer is read, so bad input throws
    // IllegalArgumentException under any bearer, even CLOUD, which refuses the call anyway.
    MeshChecks.checkDeviceId(deviceId);
    if (providerCode == null) {
      throw new IllegalArgumentException("providerCode value can't be null.");
    }
    // proposedOpcode is a 16-bit field and reason an 8-bit one: 0xFFFF and 0xFF pass, 0x10000 and
    // 0x100 throw.
    if ((proposedOpcode < 0) || (proposedOpcode > 0xFFFF)) {
      throw new IllegalArgumentException("proposedOpcode value must be between 0 and 0xFFFF");
    }
    if ((reason < 0) || (reason > 0xFF)) {
      throw new IllegalArgumentException("Reason value must be between 0 and 0xFF");
    }
    switch (MeshService.getInstance().getActiveBearer()) {
    case CLOUD:
      throw new IllegalStateException("Not supported for cloud bearer.");

    case BLUETOOTH:
      BluetoothExtensionModel.conflict(deviceId, providerCode, proposedOpcode, reason);
      break;

    default:
      throw new IllegalStateException("No bearer selected.");
    }
  }

  /**
   * This sends a multicast opcode message to all models listening on the number space
   * corresponding to the provided responseOpcode.
   * <p>
   * Only supported for CLOUD Bearer.
   * 
   * @param responseOpcode
   *          This is the response opcode to listen for.
   * @param timeout
   *          Timeout for the request.
   * @return Request id. request id is a transaction id that can be used for asyn notifications
   */
  public static int opcodeMessage(int responseOpcode, long timeout) {
    // An opcode is either one byte (0x00-0x7F) or two bytes (0x8000-0xFFFF), and the gap between
    // them is rejected. For example, 0x7F and 0x8000 pass, while 0x80, 0x7FFF and 0x10000 throw.
    if (((responseOpcode < 0) || ((responseOpcode >= 0x80) && (responseOpcode <= 0x7FFF)) || (responseOpcode > 0xFFFF))) {
      throw new IllegalArgumentException(
          "Valid responseOpcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
    }

    switch (MeshService.getInstance().getActiveBearer()) {
    case CLOUD:
      // Runs before the REST call, so if it fails no request is issued.
      MeshService.getInstance().validateRestParams();
      try {

        // The try block either returns the client's request id or throws, so control never reaches
        // the BLUETOOTH case from here.
        return datagramClient.getOpcode(String.valueOf(MeshService.getInstance().getTenantId()),
            String.valueOf(MeshService.getInstance().getSiteId()),
            String.valueOf(MeshService.getInstance().getMeshId()),
            String.valueOf(responseOpcode), MeshService.getInstance().getApplicationCode(),
            timeout, new OpcodeMessageAckListener() {

              @Override
              public void onAckReceived(OpcodeMessageResponse response, int resultCode,
                  int requestId, ErrorResponse error) {
                if (error != null) {
                  // Device id 0 is passed because this call is not tied to one device. Errors and
                  // payloads both arrive on 265, matched by request id.
                  MeshChecks.sendResult(0, 265, requestId, error.getStatusCode());
                } else if (response != null) {
                  // The payload comes as Base64 text and is decoded to raw octets. Only the first
                  // message entry of the response is forwarded.
                  byte[] payload =
                      Base64.decode(
                          response.getMessage().get(0).getPayload()
                              .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

                  Message msg = MeshService.getInstance().getHandler()
                      .obtainMessage(265);
                  Bundle data = new Bundle();
                  data.putInt("MESHREQUESTID", requestId);
                  data.putByteArray("DatagramOctets", payload);
                  msg.setData(data);
                  msg.sendToTarget();
                }
              }
            });
      } catch (ApiException e) {
        throw new CloudApiException(e.getMessage());
      }

    case BLUETOOTH:
      throw new IllegalArgumentException("This method is only valid for CLOUD bearer.");

    default:
      throw new IllegalStateException("No bearer selected.");
    }
  }

  /**
   * Register for response opcodes API. It is supported via the CLOUD bearer/ Rest APIs.
   * <p>
   * <b>Note: This call is asynchronous and success/ failure result will be signalled by an
   * event.</b>
   * <p>
   * In case of failure on this call (the rest api), the event will be notified with proper
   * exception code.
   * 
   * @param proposedOpcode
   *          Desired custom opcode value.
   * @param range
   *          The range of opcodes to request. Valid values are 1-127.
   * @return Request id. Request id is a transaction id that can be used for asyn notifications.
   */
  public static int registerForResponseOpcode(final int proposedOpcode, final int range) {

    // Under CLOUD the arguments are checked inside this branch. The BLUETOOTH branch passes them
    // to BluetoothExtensionModel without these checks.
    switch (MeshService.getInstance().getActiveBearer()) {
    case CLOUD:
      MeshService.getInstance().validateRestParams();

      if ((proposedOpcode < 0) || ((proposedOpcode >= 0x80) && (proposedOpcode <= 0x7FFF))
          || (proposedOpcode > 0xFFFF)) {
        throw new IllegalArgumentException(
            "Valid responseOpcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
      }
      // range is the count of opcodes requested starting at proposedOpcode, 1 to 127.
      if ((range < 1) || (range > 127)) {
        throw new IllegalArgumentException("range value must be between 1 and 127");
      }

      final RegisterResponseOpcodesRequest request = new RegisterResponseOpcodesRequest();
      request.setProposedOpCode(proposedOpcode);
      request.setRange(range);

      try {
        return responseOpcodeClient.registerRespOpcodes(MeshService.getInstance()
            .getApplicationCode(), String.valueOf(MeshService.getInstance().getTenantId()),
            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService
                .getInstance().getMeshId()), request, new RequestSentListener() {

          @Override
          public void onRequestSent(int arg0, int requestId, ErrorResponse error) {
            // Send-stage and ack-stage failures are both posted on 267 with the server status
            // code.
            if (error != null) {
              MeshChecks.sendResult(0, 267, requestId, error.getStatusCode());
            }
          }
        }, new RegisterRespOpcodesResponseListener() {

          @Override
          public void onAckReceived(RegisterRespOpcodesResponse response, int resultCode,
              int requestId, ErrorResponse error) {
            if (error != null) {
              MeshChecks.sendResult(0, 267, requestId, error.getStatusCode());
            } else {
              // success
              Bundle data = new Bundle();
              // On success only MESHREQUESTID is posted; nothing from the response body is
              // forwarded.
              data.putInt("MESHREQUESTID", requestId);
              Message msg =
                  MeshService.getInstance().getHandler()
                      .obtainMessage(267);
              msg.setData(data);
              msg.sendToTarget();
            }
          }
        });
      } catch (ApiException e) {
        throw new CloudApiException(e.getMessage());
      }

    case BLUETOOTH:
      BluetoothExtensionModel.registerForResponseOpcode(proposedOpcode, range);
      // sending dummy result out
      sendEmptyResponse();
      // No transaction exists on BLUETOOTH, so 0 is returned. The 267 event from sendEmptyResponse
      // carries no MESHREQUESTID.
      return 0;

    default:
      throw new IllegalStateException("No bearer selected.");
    }
  }

  /**
   * Allows an application to request the extension.
   * <p>
   * In case of failure on this call (the rest api), a failure event will be notified with proper
   * exception code
   * 
   * @param providerCode
   *          Provider.
   * @param opcode
   *          The proposed custom opcode.
   * @param range
   *          The range of opcodes to request. Valid values are 1-127.
   */
  public static void request(String providerCode, int opcode, int range) {
    if (providerCode == null) {
      throw new IllegalArgumentException("providerCode value can't be null.");
    }
    if ((opcode < 0) || ((opcode >= 0x80) && (opcode <= 0x7FFF)) || opcode > 0xFFFF) {
      throw new IllegalArgumentException(
          "Valid opcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
    }
    if ((range < 1) || (range > 127)) {
      throw new IllegalArgumentException("range value must be between 1 and 127");
    }
    // The hash is computed before the bearer switch, so both bearers get the same trimmed bytes.
    byte[] byteHash = KeyStore.computeHash(providerCode);
    if (byteHash == null) {
      throw new IllegalArgumentException("Hash of providerCode could not be calculated.");
    }
    // Keeps only the last 6 bytes of the hash. For a 32-byte hash that is bytes 26..31. A hash
    // shorter than 6 bytes makes arraycopy throw IndexOutOfBoundsException.
    byte[] trimmedHash = new byte[6];
    System.arraycopy(byteHash, (byteHash.length - 6), trimmedHash, 0, 6);
    switch (MeshService.getInstance().getActiveBearer()) {
    case CLOUD:
      MeshService.getInstance().validateRestParams();
      final ExtensionRequestRequest extensionRequest = new ExtensionRequestRequest();
      List<Integer> hashBytes = new ArrayList<Integer>();
      
      // int values of the hash bytes are added in reverse order
      for (int index = trimmedHash.length - 1; index >= 0; index--) {
    	  // & 0xFF yields the unsigned value, so a byte of -16 becomes 240. Trimmed bytes [b0..b5]
    	  // become the list [b5..b0]. The BLUETOOTH branch gets trimmedHash in its original order.
    	  hashBytes.add(trimmedHash[index] & 0xFF);
      }

      extensionRequest.setExtensionHash(hashBytes);
      extensionRequest.setProposedOpCode(opcode);
      extensionRequest.setRange(range);

      try {
        // This method returns nothing, so the request id is visible only in the callbacks.
        extensionClient.requestExtension(String.valueOf(MeshService.getInstance().getTenantId()),
            String.valueOf(MeshService.getInstance().getSiteId()),
            String.valueOf(MeshService.getInstance().getMeshId()), "0",
            MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, extensionRequest,
            new RequestSentListener() {

              @Override
              public void onRequestSent(int arg0, int requestId, ErrorResponse error) {
                if (error != null) {
                  MeshChecks.sendResult(0, 264, requestId, error.getStatusCode());
                }
              }
            }, new ExtensionConflictCallback() {

              @Override
              public void onAckReceived(ExtensionConflictResponse response, int resultCode,
                  int requestId, ErrorResponse error) {
                if (error != null) {
                  MeshChecks.sendResult(0, 264, requestId, error.getStatusCode());
                } else {
                  if (response != null) {
                    Message msg =
                        MeshService.getInstance().getHandler()
                            .obtainMessage(264);
                    Bundle data = new Bundle();
                    // Listeners must read these exact key strings, spelled as written here.
                    data.putInt("ExtentionStatus", resultCode);
                    data.putString("ExtentionStatusUrl", response.getStatusUrl());
                    // copy each conflict entry into a new list passed as serializable data
                    ArrayList<ExtensionConflict> conflictList = new ArrayList<ExtensionConflict>();

                    for (int x = 0; x < response.getConflict().size(); x++) {
                      ExtensionConflict item = new ExtensionConflict();
                      item.setDeviceId(response.getConflict().get(x).getDeviceId());
                      item.setProposedOpCode(response.getConflict().get(x).getProposedOpCode());
                      item.setExtensionHash(response.getConflict().get(x).getExtensionHash());
                      conflictList.add(item);
                    }
                    // An ArrayList is built because putSerializable needs a Serializable value. If
                    // the response has no conflicts, an empty list is still posted.
                    data.putSerializable("ExtentionConflict", conflictList);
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
      break;
    case BLUETOOTH:
      BluetoothExtensionModel.request(trimmedHash, opcode, range);
      break;

    default:
      throw new IllegalStateException("No bearer selected.");
    }

  }

  /**
   * Send a message on a custom opcode. It is supported via the CLOUD bearer/ Rest APIs
   * 
   * @param deviceId
   *          Valid device identifier.
   * @param opcode
   *          The custom opcode used when sending the message.
   * @param data
   *          Valid byte[] (maximum length 9 for 16 bit opcode, 10 for 8 bit opcode)
   */
  public static void sendMessage(final int deviceId, final int opcode, final byte[] data) {

    MeshChecks.checkDeviceId(deviceId);
    if (data == null) {
      throw new IllegalArgumentException("Data can't be null.");
    }
    // The payload limit is 10 bytes for a one-byte opcode and 9 for a two-byte one. For example,
    // opcode 0x10 allows 10 bytes and 0x8001 allows 9. This check runs before the opcode range
    // check.
    int lengthCheck = 10;
    if (opcode > 255) {
      lengthCheck = 9;
    }
    if (data.length > lengthCheck) {
      throw new IllegalArgumentException("Data length must not be greater than " + lengthCheck);
    }

    if ((opcode < 0) || ((opcode >= 0x80) && (opcode <= 0x7FFF)) || opcode > 0xFFFF) {
      throw new IllegalArgumentException(
          "Valid opcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
    }
    switch (MeshService.getInstance().getActiveBearer()) {
    case CLOUD:
      MeshService.getInstance().validateRestParams();
      final IssueExtendedOpcodeMessageRequest request = new IssueExtendedOpcodeMessageRequest();
      request.setOpcode(opcode & 0xFFFF);
      request.setPayload(Base64.encodeToString(data, Base64.NO_WRAP));
      try {
        // Registers the target opcode alone (range 1) as a response opcode. The datagram is sent
        // only after this registration is acknowledged.
        final RegisterResponseOpcodesRequest reqOpcode = new RegisterResponseOpcodesRequest();
        reqOpcode.setProposedOpCode(opcode);
        reqOpcode.setRange(1);

        // register the opcode as response opcode, then send the datagram on success
        responseOpcodeClient.registerRespOpcodes(MeshService.getInstance().getApplicationCode(),
            String.valueOf(MeshService.getInstance().getTenantId()),
            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService
                .getInstance().getMeshId()), reqOpcode, new RequestSentListener() {

              @Override
              public void onRequestSent(int arg0, int requestId, ErrorResponse error) {
                if (error != null) {
                  // Failures at either stage are posted on 266 with device id 0. A successful send
                  // posts no event from this class.
                  MeshChecks.sendResult(0, 266, requestId, error.getStatusCode());

                }
              }
            }, new RegisterRespOpcodesResponseListener() {

              @Override
              public void onAckReceived(RegisterRespOpcodesResponse response, int resultCode,
                  int requestId, ErrorResponse error) {
                if (error != null) {
                  MeshChecks.sendResult(0, 266, requestId, error.getStatusCode());

                } else {
                  // Runs inside the ack callback, so a CloudApiException raised by
                  // sendCloudDatagram surfaces there, not to the caller of sendMessage.
                  sendCloudDatagram(deviceId, opcode, data);
                }
              }
            });

      } catch (ApiException e) {
        throw new CloudApiException(e.getMessage());
      }
      break;
    case BLUETOOTH:
      BluetoothExtensionModel.sendMessage(deviceId, opcode, data);
      break;
    default:
      throw new IllegalStateException("No bearer selected.");
    }
  }

  /**
   * Used to send empty response in case of bearer as bluetooth.
   */
  private static void sendEmptyResponse() {
    // The bundle is left empty, so 267 listeners must cope with a missing MESHREQUESTID.
    Message msg = null;
    Bundle data = new Bundle();

    msg =
        MeshService.getInstance().getHandler()
            .obtainMessage(267);
    msg.setData(data);
    msg.sendToTarget();
  }

  /**
   * Second CLOUD step of sendMessage: issues the datagram to one device once its opcode is
   * registered. Only failures are reported, on 266.
   */
  private static void sendCloudDatagram(final int deviceId, final int opcode, final byte[] data) {

    try {
      final IssueExtendedOpcodeMessageRequest request = new IssueExtendedOpcodeMessageRequest();
      // Values already checked to lie within 0..0xFFFF pass through the mask unchanged, e.g.
      // 0x8001 stays 0x8001.
      request.setOpcode(opcode & 0xFFFF);
      request.setPayload(Base64.encodeToString(data, Base64.NO_WRAP));
      datagramClient.updateDevice(String.valueOf(MeshService.getInstance().getTenantId()),
          String.valueOf(MeshService.getInstance().getSiteId()),
          String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId),
          "csrmesh", MeshService.getInstance().getApplicationCode(), 1, 1, request,
          new RequestCompletionListener() {

            @Override
            public void onRequestCompleted(int resultCode, int requestId, ErrorResponse error) {
              if (error != null) {
                MeshChecks.sendResult(0, 266, requestId, error.getStatusCode());
              }
            }
          });
    } catch (ApiException e) {
      throw new CloudApiException(e.getMessage());
    }
  }
}
