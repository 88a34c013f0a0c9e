/*
 * Sends Config model requests to one mesh device over whichever bearer MeshService reports as
 * active. On the CLOUD bearer, each method fills a REST request object and calls the shared static
 * ConfigApi with tenant, site, mesh and device ids read from MeshService, after calling
 * validateRestParams. The listeners it passes later post an Android Handler message with a numeric
 * code and a Bundle of reply fields, or hand an error status to MeshChecks.sendResult under the
 * same code. On the BLUETOOTH bearer the same arguments go to McpInfo, and any other bearer throws
 * IllegalStateException. Every public sender checks the device id first, then any other arguments,
 * and only then reads the bearer.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ConfigApi;
import com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierCallback;
import com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierResponse;
import com.calterex.internal.mesh.client.api.model.ConfigGetInfoRequest;
import com.calterex.internal.mesh.client.api.model.ConfigInfo;
import com.calterex.internal.mesh.client.api.model.ConfigInfoAckListener;
import com.calterex.internal.mesh.client.api.model.ConfigInfoResponse;
import com.calterex.internal.mesh.client.api.model.ConfigMessageParams;
import com.calterex.internal.mesh.client.api.model.ConfigMessageParamsAckListener;
import com.calterex.internal.mesh.client.api.model.ConfigMessageParamsResponse;
import com.calterex.internal.mesh.client.api.model.ConfigParameters;
import com.calterex.internal.mesh.client.api.model.ConfigParametersAckListener;
import com.calterex.internal.mesh.client.api.model.ConfigParametersResponse;
import com.calterex.internal.mesh.client.api.model.ConfigResetDeviceRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetDeviceIdentifierRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetParametersRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.ByteUtil;
import com.calterex.internal.mesh_le.KeyStore;
import com.calterex.internal.mesh_le.McpInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class provides access to the mesh service Config model functions.
 * 
 * <br>Overview:<br> The Config model provides access to configuration values
 * required to establish and maintain a mesh.
 */
public class ConfigModelApi {

    // Define model number.
    public static final int MODEL_NUMBER = 1;

    // Config model api object to allow access to model functions.
    private static final ConfigApi api = new ConfigApi();

    /**
     * Utility function to convert a list of integers to a byte array
     */
    private static byte[] toByteArray(List<Integer> list)
    {
        // Sized from the list, so an empty list yields an empty array. The ack listeners use this
        // helper to turn the integer lists in REST replies into bytes before ByteUtil decodes
        // them.
        byte[] arr = new byte[list.size()];

        int i = 0;
        for (Integer value : list)
        {
            // The (byte) cast keeps only the low 8 bits, so 200 becomes -56 and 256 becomes 0. A
            // null element throws NullPointerException when it is unboxed.
            arr[i++] = (byte) value.intValue();
        }

        return arr;
    }

    /**
     * Computes the reset signature by encrypting the nonce with the reset key.
     * @param resetNonce nonce value
     * @param resetKey reset key value
     * @return the signature
     */
    public static byte[] computeResetDeviceSignatureWithDeviceHash(long resetNonce, byte[] resetKey)
    {
        // The nonce always fills exactly 8 bytes, whatever its value, so the input to encrypt has
        // a fixed length.
        byte nonceBytes[] = new byte[8];
        // Writes the 64-bit nonce into bytes 0 to 7 of nonceBytes. The final true is the same
        // byte-order flag this class passes when it reads device hashes back with
        // ByteUtil.bytesToLong.
        ByteUtil.longToBytes(resetNonce, nonceBytes, 0, 8, true);

        byte[] signature = null;

        try
        {
            // Both the packed nonce and the caller's reset key go to KeyStore.encrypt, and its
            // result is returned unchanged as the signature.
            signature = KeyStore.encrypt(nonceBytes, resetKey, 8);
        }
        catch(Exception ex)
        {
            // Any exception from encrypt becomes IllegalArgumentException with a fixed message,
            // and the original is not chained. Because resetDevice computes the signature before
            // it looks at the bearer, a rejected key fails there with nothing sent.
            throw new IllegalArgumentException("Invalid resetKey.");
        }

        return signature;
    }

    /**
     * Sends a message to "discover" the device. In response the device will respond with its device hash
     * which will an asynchronous message containing the device id and hash.
     * @param deviceId destination device id
     */
    public static void discoverDevice(final int deviceId) {

        // Check the device id parameter is valid.
        MeshChecks.checkDeviceId(deviceId);

        // The bearer picks the transport. CLOUD sends over REST and returns early, BLUETOOTH
        // breaks out of the switch to the McpInfo call below it, and any other value throws.
        switch(MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                // Called before any MeshService id is read for the request. Every CLOUD branch in
                // this class begins with this call.
                MeshService.getInstance().validateRestParams();
                try {
                    // The first four arguments are the tenant, site, mesh and destination device
                    // ids, each turned into a decimal string with String.valueOf. The first
                    // listener receives the outcome of sending the request, and the second
                    // receives the device's acknowledgement.
                    api.discoverDevice(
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
                                public void onRequestSent(int sequenceNumber, int meshRequestId,
                                                          ErrorResponse error) {
                                    // Only a failed send is reported here, because a successful
                                    // send posts nothing until the acknowledgement arrives. Code
                                    // 202 is also used by the ack path and by setDeviceId, so on
                                    // success the MESHREQUESTID in the bundle, not the code, tells
                                    // replies apart.
                                    if (error!=null) {
                                        MeshChecks.sendResult(deviceId, 202,
                                                meshRequestId, error.getStatusCode());
                                    }

                                }

                            },
                            new ConfigDeviceIdentifierCallback() {

                                @Override
                                public void onAckReceived(
                                        ConfigDeviceIdentifierResponse response,
                                        int sequenceNumber, int meshRequestId,
                                        ErrorResponse error) {
                                    // An error in the acknowledgement takes the same path as a
                                    // send error. When both error and response are null, nothing
                                    // is posted at all.
                                    if (error!=null) {
                                        MeshChecks.sendResult(deviceId, 202,
                                                meshRequestId, error.getStatusCode());
                                    }
                                    else if (response!=null) {

                                        // obtainMessage ties the message to MeshService's handler,
                                        // so sendToTarget below delivers the bundle on that
                                        // handler's thread and not on the thread running this
                                        // callback.
                                        Message msg = MeshService.getInstance().getHandler()
                                                .obtainMessage(202);

                                        Bundle bundle = new Bundle();
                                        // Only the first entry of the identifier list is read, and
                                        // any further entries are ignored. An empty list throws
                                        // IndexOutOfBoundsException inside the callback, so
                                        // nothing is posted.
                                        bundle.putInt("DeviceIdSrc", response
                                                .getDeviceIdentifier().get(0)
                                                .getDeviceId());

                                        // The hash arrives as a list of integers. toByteArray
                                        // narrows each entry to one byte, and bytesToLong joins
                                        // the 8 bytes starting at index 0 into one long. This long
                                        // is the value setDeviceId expects back as deviceHash.
                                        bundle.putLong( "UUIDHASH64",
                                                ByteUtil.bytesToLong(
                                                        toByteArray(response
                                                                .getDeviceIdentifier()
                                                                .get(0)
                                                                .getDeviceHash()), 0,
                                                        8,
                                                        true));
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        msg.setData(bundle);
                                        msg.sendToTarget();

                                    }
                                }

                            });
                }catch (com.calterex.internal.mesh.client.api.ApiException e) {
                    // The checked ApiException becomes the unchecked CloudApiException carrying
                    // only its message, so a REST failure reaches the caller synchronously rather
                    // than through the handler.
                    throw new CloudApiException(e.getMessage());
                }
                return;
            // There is no bearer-specific step here; the call after the switch does the work.
            case BLUETOOTH:
                break;
            default:
                // Throwing here also stops the McpInfo call below from running when no bearer is
                // selected.
                throw new IllegalStateException("No bearer selected.");
        }

        // Issued for the Bluetooth bearer only; the cloud case has returned.
        McpInfo.discoverDevice(deviceId);
    }

    /**
     * Queries the specified device for its model and information
     * @param deviceId destination device id
     * @param infoType the information field to read
     * @return message id: the same as that returned to callback
     */
    public static int getInfo(final int deviceId, final DeviceInfo infoType) {

        // Check the device id parameter is valid.
        MeshChecks.checkDeviceId(deviceId);

        // Check for non-null parameter
        if (infoType == null) {
            // Checked before the bearer switch because both branches index an enum array with
            // infoType.ordinal(), which would throw NullPointerException on null.
            throw new IllegalArgumentException("infoType cannot be null.");
        }

        switch(MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                // This branch builds its request object outside the try, so only the api call
                // itself is covered by the ApiException handler.
                MeshService.getInstance().validateRestParams();
                // Create GetInfo object.
                ConfigGetInfoRequest getInfo = new ConfigGetInfoRequest();
                // The mapping goes by position: DeviceInfo's ordinal selects the InfoEnum constant
                // at the same index. The two enums must therefore list their values in the same
                // order, and InfoEnum needs at least as many constants, or values() indexing
                // throws ArrayIndexOutOfBoundsException.
                getInfo.setInfo(com.calterex.internal.mesh.client.api.model.ConfigGetInfoRequest.InfoEnum.values()[infoType
                        .ordinal()]);
                try {
                    // The try either returns the id from api.getInfo or throws CloudApiException,
                    // so control never falls through into the BLUETOOTH case below.
                    return api.getInfo(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            getInfo,
                            new RequestSentListener() {

                                @Override
                                public void onRequestSent(int sequenceNumber, int meshRequestId,
                                                          ErrorResponse error) {
                                    if (error!=null) {
                                        // A failed send is reported under 209, the same code the
                                        // success message below uses, so one handler case receives
                                        // both outcomes for getInfo.
                                        MeshChecks.sendResult(deviceId, 209,
                                                meshRequestId, error.getStatusCode());
                                    }

                                }

                            }, new ConfigInfoAckListener() {

                                @Override
                                public void onAckReceived(
                                        ConfigInfoResponse response,
                                        int sequenceNumber, int meshRequestId,
                                        ErrorResponse error) {
                                    // When both error and response are null, no message is posted
                                    // for this acknowledgement.
                                    if (error!=null) {
                                        MeshChecks.sendResult(deviceId, 209,
                                                meshRequestId, error.getStatusCode());
                                    }
                                    else if (response!=null) {
                                        Message msg = MeshService.getInstance().getHandler()
                                                .obtainMessage(209);

                                        Bundle bundle = new Bundle();
                                        // The source id comes from the first info entry only. An
                                        // empty info list throws IndexOutOfBoundsException here,
                                        // before any message is sent.
                                        bundle.putInt("DeviceIdSrc", response.getInfo().get(0)
                                                .getDeviceId());
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        // "Info" holds the ordinal of the type named in the reply.
                                        // A receiver can compare it with the DeviceInfo it asked
                                        // for, because the ordinals of the two enums are kept
                                        // aligned.
                                        bundle.putInt("Info", response.getInfo().get(0).getInfo()
                                                .ordinal());

                                        ConfigInfo info = response.getInfo().get(0);
                                        // Each entry of the information list contributes only its
                                        // low 8 bits, so a value such as 300 becomes the byte 44
                                        // before decoding.
                                        byte[] arr = ConfigModelApi.toByteArray(info.getInformation());

                                        // The reply's InfoEnum is converted back to DeviceInfo by
                                        // ordinal, which reverses the mapping made when the
                                        // request was built. A DeviceInfo constant without a case
                                        // here adds no decoded information to the bundle, though
                                        // "Info" is still set.
                                        switch (DeviceInfo.values()[info.getInfo()
                                                .ordinal()]) {
                                            case UUID_LOW:
                                            case UUID_HIGH:
                                            case MODEL_LOW:
                                            case MODEL_HIGH:
                                            case LAST_ETAG:
                                                // All five types share one decode: the 8 bytes from
                                                // index 0 become a single long under "Information",
                                                // so this case expects at least 8 entries.
                                                bundle.putLong("Information",
                                                        ByteUtil.bytesToLong(arr, 0, 8, true));
                                                break;
                                            case VID_PID_VERSION:
                                                // Bytes 0-1 give the vendor id and bytes 2-3 give
                                                // the product id, each as a separate 16-bit value;
                                                // bytes 4-7 are the version.
                                                int vid = ByteUtil.bytesToInt(arr, 0, 2,
                                                        true);
                                                int pid = ByteUtil.bytesToInt(arr, 2, 2,
                                                        true);
                                                byte[] version = new byte[4];
                                                // The copy needs arr to hold at least 8 entries, or
                                                // System.arraycopy throws an
                                                // IndexOutOfBoundsException. The four version bytes
                                                // are passed on raw rather than decoded into a
                                                // number.
                                                System.arraycopy(arr, 4, version, 0, 4);

                                                bundle.putInt("VidInformation", vid);
                                                bundle.putInt("PidInformation", pid);
                                                bundle.putByteArray(
                                                        "VersionInformation", version);
                                                break;
                                            case APPEARANCE:
                                                // Only 3 bytes are read for the appearance value, so
                                                // if the reply carries 8 entries the last 5 are
                                                // ignored.
                                                bundle.putLong("Information",
                                                        ByteUtil.bytesToLong(arr, 0, 3, true));
                                                break;
                                            case CONFORMANCE:
                                                // Decoded the same way as the UUID and model types,
                                                // but stored under its own key rather than
                                                // "Information". STACK_VERSION below does the same
                                                // with "StackVersion".
                                                bundle.putLong("Conformance", ByteUtil.bytesToLong(arr, 0, 8, true));
                                                break;
                                            case STACK_VERSION:
                                                bundle.putLong("StackVersion",  ByteUtil.bytesToLong(arr, 0, 8, true));
                                                break;
                                        }

                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }

                                }

                            });
                }catch (com.calterex.internal.mesh.client.api.ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // Uses the same positional mapping as the cloud path, here into McpInfo.InfoType,
                // and returns McpInfo's id straight to the caller.
                return McpInfo.getInfo(deviceId, McpInfo.InfoType.values()[infoType.ordinal()]);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**

    * Sends a request to the device identified by <code>deviceId</code> to
    * reset. This is used to reset the device
    * so it can be commissioned onto another network.<br><br>
    * 
    * The signature sent to the device is computed from the nonce and the reset key
    * with {@link #computeResetDeviceSignatureWithDeviceHash(long, byte[])}.
     * @param deviceId destination device id
     * @param nonce Nonce from the nonceInd last received from device
     * @param resetKey reset key used to compute the signature
     */

    public static void resetDevice(final int deviceId, long nonce, byte[] resetKey) {
        
        // Check the device id parameter is valid.
        MeshChecks.checkDeviceId(deviceId);

        // Check for non-null parameter
        if (resetKey == null) {
            throw new IllegalArgumentException("resetKey cannot be null.");
        }

        // The signature is computed before the bearer is read. A key that encrypt rejects
        // therefore raises IllegalArgumentException even when no bearer is selected, and nothing
        // is sent.
        byte[] encryptedHash = computeResetDeviceSignatureWithDeviceHash(nonce, resetKey);

        switch(MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    // Create reset device object.
                    Integer[] sig = new Integer[encryptedHash.length];
                    // Each signature byte is widened with sign extension, so the list holds values
                    // from -128 to 127; the byte 0xF0 becomes -16. setDeviceId and
                    // DataModelApi.sendData instead mask their bytes to the range 0 to 255.
                    for (int i=0; i<encryptedHash.length; i++)
                        sig[i] = (int)encryptedHash[i];

                    ConfigResetDeviceRequest resetDevice = new ConfigResetDeviceRequest();
                    // Arrays.asList gives a fixed-size list backed by sig, and that list is what
                    // the request carries as its signature.
                    resetDevice.setSignature(Arrays.asList(sig));

                    // Only a send listener is passed, and the method returns nothing. On this
                    // bearer, the only outcome that reaches the handler is a send error reported
                    // under code 101.
                    api.resetDevice(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            resetDevice,
                            new RequestSentListener() {

                                @Override
                                public void onRequestSent(int sequenceNumber, int meshRequestId,
                                                          ErrorResponse error) {
                                    if (error!=null) {
                                        MeshChecks.sendResult(deviceId, 101,
                                                meshRequestId, error.getStatusCode());
                                    }

                                }

                            });
                }catch (com.calterex.internal.mesh.client.api.ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                break;
            case BLUETOOTH:
                // The Bluetooth path receives the raw signature bytes, not the widened integer
                // list built for REST.
                McpInfo.resetDevice(deviceId, encryptedHash);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

    }

    /**
     * Changes the Device ID of the target device to the new value provided.
     * @param deviceId destination device id
     * @param deviceHash requires the 64-bit device hash value previously obtained using a call to discoverDevice
     * @param newDeviceId the new device id
     * @return message id: the same as that returned to callback
     */
    public static int setDeviceId(final int deviceId, long deviceHash, final int newDeviceId) {

        // Check the device id parameter is valid.
        MeshChecks.checkDeviceId(deviceId);
        
        // The new id must be 1 to 0xFFFF, so zero and anything wider than 16 bits is rejected
        // before the bearer is read.
        if (newDeviceId < 1 || newDeviceId > 0xFFFF) {
            throw new IllegalArgumentException(String.format("Device id out of range. Must be between 0x%4x and 0x%4x.", 1, 0xFFFF));
        }

        switch(MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    // Create set device id object.
                    ConfigSetDeviceIdentifierRequest setDeviceId = new ConfigSetDeviceIdentifierRequest();
                    // The device is addressed by its current deviceId, and the new id travels
                    // inside the request body together with the hash.
                    setDeviceId.setDeviceId(newDeviceId);

                    List<Integer> list = new ArrayList<Integer>();
                    // Splits the hash into 8 list entries, least significant byte first:
                    // 0x0102030405060708 gives [8, 7, 6, 5, 4, 3, 2, 1]. The final & 0xFF keeps
                    // each entry in 0 to 255, including the top byte, where the arithmetic >>
                    // would otherwise extend the sign.
                    for (int i=0; i<8; i++)
                        list.add((int)(((deviceHash & (0xFFL << (8*i)))>>(8*i)) & 0xFF));
                    setDeviceId.setDeviceHash(list);

                    // The try either returns the request id or throws CloudApiException, so
                    // control never falls through into the BLUETOOTH case.
                    return api.setDeviceIdentifier(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            setDeviceId,
                            new RequestSentListener() {

                                @Override
                                public void onRequestSent(int sequenceNumber, int meshRequestId,
                                                          ErrorResponse error) {
                                    if (error!=null) {
                                        // Shares code 202 with discoverDevice, because both return
                                        // a device identifier reply.
                                        MeshChecks.sendResult(deviceId, 202,
                                                meshRequestId, error.getStatusCode());
                                    }

                                }

                            },
                            new ConfigDeviceIdentifierCallback() {

                                @Override
                                public void onAckReceived(
                                        ConfigDeviceIdentifierResponse response,
                                        int sequenceNumber, int meshRequestId,
                                        ErrorResponse error) {
                                    if (error!=null) {
                                        MeshChecks.sendResult(deviceId, 202,
                                                meshRequestId, error.getStatusCode());
                                    }
                                    else if (response!=null) {

                                        Message msg = MeshService.getInstance().getHandler()
                                                .obtainMessage(202);

                                        Bundle bundle = new Bundle();
                                        bundle.putInt("DeviceIdSrc", response
                                                .getDeviceIdentifier().get(0)
                                                .getDeviceId());
                                        // Decoded exactly as in discoverDevice, so a successful id
                                        // change and a discovery reply arrive as identical 202
                                        // messages carrying the reported device id and hash.
                                        bundle.putLong("UUIDHASH64",
                                                ByteUtil.bytesToLong(
                                                        toByteArray(response
                                                                .getDeviceIdentifier()
                                                                .get(0)
                                                                .getDeviceHash()), 0,
                                                        8,
                                                        true));
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }

                                }

                            });
                }catch (com.calterex.internal.mesh.client.api.ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // Over Bluetooth the hash goes to McpInfo as a long, without the byte split that
                // the REST request needs.
                return McpInfo.setDeviceId(deviceId, deviceHash, newDeviceId);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Allows the remote configuration of the device by setting the advertising
     * interval, advertising duration. The scan window duty cycle and transmit
     * power are also set.
     * @param deviceId destination device id
     * @param advInterval advertising interval
     * @param advDuration advertising duration
     * @param scanDutyCycle scan window duty cycle
     * @param transmitPower transmit power
     * @param timeToLive the default TTL for other messages travelling outward from device
     * @return message id: the same as that returned to callback
     * 
     */
    public static int setParameters(final int deviceId, int advInterval,
            int advDuration, int scanDutyCycle, int transmitPower, int timeToLive) {

        // Check the device id parameter is valid.
        MeshChecks.checkDeviceId(deviceId);

        // Both durations are limited to 0 to 0xFFFF, and duty cycle, power and TTL to 0 to 0xFF.
        // Every check runs before the bearer is read, so bad input fails on either bearer. The
        // messages use the REST field names rather than the parameter names.
        if (advInterval < 0 || advInterval > 0xFFFF) {
            throw new IllegalArgumentException("txInterval parameter is out of range.");
        }
        if (advDuration < 0 || advDuration > 0xFFFF) {
            throw new IllegalArgumentException("txDuration parameter is out of range.");
        }
        if (scanDutyCycle < 0 || scanDutyCycle > 0xFF) {
            throw new IllegalArgumentException("rxDutyCycle parameter is out of range.");
        }
        if (transmitPower < 0 || transmitPower > 0xFF) {
            throw new IllegalArgumentException("txPower parameter is out of range.");
        }
        if (timeToLive < 0 || timeToLive > 0xFF) {
            throw new IllegalArgumentException("timeToLive parameter is out of range.");
        }

        switch(MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    // Create set parameter object.
                    ConfigSetParametersRequest setParams = new ConfigSetParametersRequest();
                    // The parameter names map onto REST fields: advInterval to TxInterval,
                    // advDuration to TxDuration, scanDutyCycle to RxDutyCycle, transmitPower to
                    // TxPower.
                    setParams.setTxInterval(advInterval);
                    setParams.setTxDuration(advDuration);
                    setParams.setRxDutyCycle(scanDutyCycle);
                    setParams.setTxPower(transmitPower);
                    setParams.setTimeToLive(timeToLive);
                    // The try either returns the id from the api or throws CloudApiException, so
                    // control never falls through into the BLUETOOTH case.
                    return api.setParameters(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            setParams,
                            new RequestSentListener() {

                                @Override
                                public void onRequestSent(int sequenceNumber, int meshRequestId,
                                                          ErrorResponse error) {
                                    if (error!=null) {
                                        // Code 227 is also used by getParameters, whose reply is
                                        // decoded the same way.
                                        MeshChecks.sendResult(deviceId, 227,
                                                meshRequestId, error.getStatusCode());
                                    }

                                }

                            },
                            new ConfigParametersAckListener() {

                                @Override
                                public void onAckReceived(
                                        ConfigParametersResponse response,
                                        int sequenceNumber, int meshRequestId,
                                        ErrorResponse error) {
                                    if (error!=null) {
                                        MeshChecks.sendResult(deviceId, 227,
                                                meshRequestId, error.getStatusCode());
                                    }
                                    else if (response!=null){
                                        Message msg = MeshService.getInstance().getHandler()
                                                .obtainMessage(227);

                                        Bundle bundle = new Bundle();
                                        // The bundle reports the values carried in the reply, not
                                        // the ones requested, and only the first parameters entry
                                        // is read. An empty list throws IndexOutOfBoundsException
                                        // inside the callback.
                                        ConfigParameters params = response.getParameters().get(0);
                                        bundle.putInt("DeviceIdSrc", params.getDeviceId());
                                        bundle.putInt("TxInterval", params.getTxInterval());
                                        bundle.putInt("TxDuration", params.getTxDuration());
                                        bundle.putInt("RxDutyCycle", params.getRxDutyCycle());
                                        bundle.putInt("TxPower", params.getTxPower());
                                        bundle.putInt("TTL", params.getTtl());
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }

                                }

                            });
                }catch (com.calterex.internal.mesh.client.api.ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                return McpInfo.setParameters(deviceId, advInterval, advDuration, scanDutyCycle, transmitPower, timeToLive);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    
    /**
     * This command queries a remote node to return the advertising interval,
     * advertising duration, the scan window duty cycle and the transmit power
     * it is configured to use.
     * @param deviceId destination device id
     * @return message id: the same as that returned to callback
     * 
     */    
    public static int getParameters(final int deviceId) {
        
        // Check the device id parameter is valid.
        MeshChecks.checkDeviceId(deviceId);

        switch(MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    // Sends no request body. The reply is decoded exactly as in setParameters and
                    // posted under the same code 227.
                    return api.getParameters(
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
                                public void onRequestSent(int sequenceNumber, int meshRequestId,
                                                          ErrorResponse error) {
                                    if (error!=null) {
                                        MeshChecks.sendResult(deviceId, 227,
                                                meshRequestId, error.getStatusCode());
                                    }

                                }

                            },
                            new ConfigParametersAckListener() {

                                @Override
                                public void onAckReceived(
                                        ConfigParametersResponse response,
                                        int sequenceNumber, int meshRequestId,
                                        ErrorResponse error) {
                                    if (error!=null) {
                                        MeshChecks.sendResult(deviceId, 227,
                                                meshRequestId, error.getStatusCode());
                                    }
                                    else if (response!=null) {
                                        Message msg = MeshService.getInstance()
                                                .getHandler()
                                                .obtainMessage(
                                                        227);

                                        Bundle bundle = new Bundle();
                                        // params and response.getParameters().get(0) below refer
                                        // to the same first entry, so DeviceIdSrc also comes from
                                        // it.
                                        ConfigParameters params = response.getParameters().get(0);
                                        bundle.putInt("DeviceIdSrc", response.getParameters().get(0).getDeviceId());
                                        bundle.putInt("TxInterval", params.getTxInterval());
                                        bundle.putInt("TxDuration", params.getTxDuration());
                                        bundle.putInt("RxDutyCycle", params.getRxDutyCycle());
                                        bundle.putInt("TxPower", params.getTxPower());
                                        bundle.putInt("TTL", params.getTtl());
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }

                                }

                            });
                }catch (com.calterex.internal.mesh.client.api.ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            // Reached only for BLUETOOTH, because the cloud try above always returns or throws.
            case BLUETOOTH:
                return McpInfo.getParameters(deviceId);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Configures the queuing parameters used for sending data via the model. The
     * return value is the message id; which can be matched to a response
     * posted via the callback.
     * 
     * @param deviceId
     *            required destination device based on its device id.
     * 
     * @param txQueueSize
     *            transmit queue size.
     *            
     * @param txRelayRepeatCount
     *            relay repeat count.
     *            
     * @param txDeviceRepeatCount
     *            device repeat count.
     * @return The message id.
     * 
     */    
    public static int setMessageParameters(final int deviceId, int txQueueSize, int txRelayRepeatCount, int txDeviceRepeatCount) {
        
        // Check the device id parameter is valid.
        MeshChecks.checkDeviceId(deviceId);

        // A single combined check with one message covers all three counts. Any value outside 0 to
        // 255 fails before the bearer is read.
        if (txQueueSize < 0 || txRelayRepeatCount < 0 || txDeviceRepeatCount < 0
                || txQueueSize > 0xFF || txRelayRepeatCount > 0xFF || txDeviceRepeatCount > 0xFF) {
            throw new IllegalArgumentException("All parameters must be in range 0-255");
        }

        switch(MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                // Create set message params object.
                ConfigSetMessageParamsRequest setMessageParams = new ConfigSetMessageParamsRequest();
                setMessageParams.setTxQueueSize(txQueueSize);
                // The REST fields drop the tx prefix of the parameter names, and the reply bundle
                // below restores it in its keys.
                setMessageParams.setRelayRepeatCount(txRelayRepeatCount);
                setMessageParams.setDeviceRepeatCount(txDeviceRepeatCount);

                try {
                    // The try either returns the request id or throws CloudApiException, so
                    // control never falls through into the BLUETOOTH case.
                    return api.setMessageParams(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            setMessageParams,
                            new RequestSentListener() {

                                @Override
                                public void onRequestSent(int sequenceNumber, int meshRequestId,
                                                          ErrorResponse error) {
                                    if (error!=null) {
                                        // Code 255 is shared with getMessageParameters, and the
                                        // success message below uses it too.
                                        MeshChecks.sendResult(deviceId, 255,
                                                meshRequestId, error.getStatusCode());
                                    }

                                }

                            },
                            new ConfigMessageParamsAckListener() {

                                @Override
                                public void onAckReceived(
                                        ConfigMessageParamsResponse response,
                                        int sequenceNumber, int meshRequestId,
                                        ErrorResponse error) {
                                    if (error!=null) {
                                        MeshChecks.sendResult(deviceId, 255,
                                                meshRequestId, error.getStatusCode());
                                    }
                                    else if (response!=null) {
                                        Message msg = MeshService
                                                .getInstance()
                                                .getHandler()
                                                .obtainMessage(
                                                        255);

                                        Bundle bundle = new Bundle();
                                        // Only the first message-params entry is read, and its
                                        // device id, queue size and both repeat counts go into the
                                        // bundle.
                                        ConfigMessageParams params = response.getMessageParams().get(0);
                                        bundle.putInt("DeviceIdSrc", params.getDeviceId());
                                        bundle.putInt("TxQueueSize", params.getTxQueueSize());
                                        bundle.putInt("TxRelayRepeatCount", params.getRelayRepeatCount());
                                        bundle.putInt("TxDeviceRepeatCount", params.getDeviceRepeatCount());
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }

                                }

                            });
                }catch (com.calterex.internal.mesh.client.api.ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                return McpInfo.setMessageParameters(deviceId, txQueueSize, txRelayRepeatCount, txDeviceRepeatCount);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * This command queries a remote node to return the queuing parameters used
     * for sending data via the model.
     * 
     * @param deviceId
     *            required destination device based on its device id.
     * @return The message id.
     * 
     */
    public static int getMessageParameters(final int deviceId) {
        
        // Check the device id parameter is valid.
        MeshChecks.checkDeviceId(deviceId);

        switch(MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    // Sends no request body, and the reply is decoded into the same keys and code
                    // 255 as in setMessageParameters.
                    return api.getMessageParams(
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
                                public void onRequestSent(int sequenceNumber, int meshRequestId,
                                                          ErrorResponse error) {
                                    if (error!=null) {
                                        MeshChecks.sendResult(deviceId, 255,
                                                meshRequestId, error.getStatusCode());
                                    }

                                }

                            },
                            new ConfigMessageParamsAckListener() {

                                @Override
                                public void onAckReceived(
                                        ConfigMessageParamsResponse response,
                                        int sequenceNumber, int meshRequestId,
                                        ErrorResponse error) {
                                    if (error!=null) {
                                        MeshChecks.sendResult(deviceId, 255,
                                                meshRequestId, error.getStatusCode());
                                    }
                                    else if (response!=null) {
                                        Message msg = MeshService
                                                .getInstance()
                                                .getHandler()
                                                .obtainMessage(
                                                        255);

                                        Bundle bundle = new Bundle();
                                        // Only the first entry is read; an empty list throws
                                        // IndexOutOfBoundsException before the message is sent.
                                        ConfigMessageParams params = response.getMessageParams().get(0);
                                        bundle.putInt("DeviceIdSrc", params.getDeviceId());
                                        bundle.putInt("TxQueueSize", params.getTxQueueSize());
                                        bundle.putInt("TxRelayRepeatCount", params.getRelayRepeatCount());
                                        bundle.putInt("TxDeviceRepeatCount", params.getDeviceRepeatCount());
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }

                                }

                            });
                }catch (com.calterex.internal.mesh.client.api.ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // Reached only for BLUETOOTH, because the cloud try above always returns or
                // throws.
                return McpInfo.getMessageParameters(deviceId);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }
}
