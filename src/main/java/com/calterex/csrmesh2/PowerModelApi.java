/*
 * Routes power-model requests (read, set, toggle) for one mesh device to whichever bearer
 * MeshService reports as active. On the Bluetooth bearer each call goes straight to PowerModel. On
 * the cloud bearer the REST parameters are validated, the tenant, site, mesh and device ids are
 * sent as strings through a PowerStateApi, and two listeners turn the asynchronous replies into
 * handler messages with code 208. A failed send or an error reply goes through
 * MeshChecks.sendResult instead, and ApiException is rethrown as CloudApiException. Each public
 * method checks the device id first, so an invalid id fails before any bearer is read.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.PowerStateApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerStateResponse;
import com.calterex.internal.mesh.client.api.model.PowerStateResponseListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.PowerModel;

/**
 * Holds only static members, and being final it cannot be subclassed, so callers use it through
 * the class name.
 */
public final class PowerModelApi
{
    /**
     * This class provides the application with the server API for the Mesh Power Model.
     */

    /* modelNumbers */
    public static final int MODEL_NUMBER = 19;

    /**
     * Static cloud client used by setState and toggleState; because it is static, every such call
     * from any thread goes through this one instance.
     */
    private static final PowerStateApi powerCloudApi = new PowerStateApi();

    /**
     * Starts a power-state read and returns the int given back by whichever bearer call it
     * chooses; on the cloud bearer the power level itself arrives later as a 208 message, not in
     * the return value.
     */
    public static int getState(final int deviceId)
    {
        /* Check the device ID */
        MeshChecks.checkDeviceId(deviceId);
        
        // The active bearer is read on each call, so a bearer change in MeshService takes effect
        // on the next request; a null bearer makes this enum switch throw NullPointerException.
        switch (MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                // Check the REST parameters
                MeshService.getInstance().validateRestParams();
                /* This request uses its own API instance rather than the shared one */
                final PowerStateApi powerStateApi = new PowerStateApi();
                // Runs once the request has been sent and only reports failure, so a successful
                // send produces no message here and the result comes from the ack listener.
                final RequestSentListener requestSentListener = new RequestSentListener()
                {
                    @Override
                    public void onRequestSent(final int svcStatus, final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 208, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                    }
                };

                // Handles the reply: an error reply is reported through MeshChecks.sendResult and
                // wins over any response, a non-null response becomes a 208 message, and if both
                // are null nothing is sent.
                final PowerStateResponseListener responseListener = new PowerStateResponseListener()
                {
                    @Override
                    public void onAckReceived(final PowerStateResponse response, final int svcStatus,
                                              final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 208, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                        else if (response != null)
                        {
                            final Message message = MeshService.getInstance().getHandler().obtainMessage(
                                    208);
                            final Bundle bundle = new Bundle();
                            bundle.putInt("MESHREQUESTID", sequenceNumber);
                            // Only the first state entry of the response is read, so a reply must
                            // carry at least one; its enum ordinal masked to the low eight bits
                            // becomes the Power value, so an ordinal of 1 is sent as 1.
                            bundle.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
                            /* Get the unsigned power level */
                            bundle.putInt("Power", response.getState().get(0).getState().ordinal() & 0xFF);
                            message.setData(bundle);
                            // sendToTarget delivers the message to the MeshService handler it was
                            // obtained from, so the caller sees the result on that handler's
                            // thread.
                            message.sendToTarget();
                        }
                    }
                };

                try
                {
                    /*
                     * Get the power state of the specified device via the Cloud access
                     * library.
                     */
                    return powerStateApi.getPowerState(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService
                                    .getInstance().getMeshId()), String.valueOf(deviceId), MeshService
                                    .getInstance().getApplicationCode(), "csrmesh", 1, 1, requestSentListener,
                            responseListener);
                }
                catch (final ApiException e)
                {
                    // Only the message of the checked exception is passed on, with no cause
                    // attached here; because this case either returns or throws, it never falls
                    // through into BLUETOOTH.
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // The device id goes to PowerModel unchanged and its return value is passed
                // straight back.
                return PowerModel.getState(deviceId);
            default:
                // Reached for any bearer value other than CLOUD or BLUETOOTH.
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Asks the device to switch to the given state; ackRequired is forwarded to either bearer, and
     * on the cloud bearer a reply arrives as a 208 message carrying the reported power level.
     */
    public static int setState(final int deviceId, final PowerState state, final boolean ackRequired)
    {
        /* Check the device ID */
        MeshChecks.checkDeviceId(deviceId);

        /* State cannot be null */
        if (state == null)
        {
            // A null state is rejected before the bearer is read, so no request is started.
            throw new IllegalStateException("state can't be null.");
        }
        
        switch (MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                // Check the REST parameters
                MeshService.getInstance().validateRestParams();

                final RequestSentListener requestSentListener = new RequestSentListener()
                {
                    @Override
                    public void onRequestSent(final int svcStatus, final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 208, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                    }
                };

                // Same reply handling as in getState, so a set reply and a read reply reach the
                // handler with the same code and bundle keys.
                final PowerStateResponseListener responseListener = new PowerStateResponseListener()
                {
                    @Override
                    public void onAckReceived(final PowerStateResponse response, final int svcStatus,
                                              final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 208, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                        else if (response != null)
                        {
                            final Message message = MeshService.getInstance().getHandler().obtainMessage(
                                    208);
                            final Bundle bundle = new Bundle();
                            bundle.putInt("MESHREQUESTID", sequenceNumber);
                            bundle.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
                            /* Get the unsigned power level */
                            bundle.putInt("Power", response.getState().get(0).getState().ordinal() & 0xFF);
                            message.setData(bundle);
                            message.sendToTarget();
                        }
                    }
                };

                final PowerSetStateRequest request = new PowerSetStateRequest();
                // Maps PowerState to the cloud enum by position: both enums must list their states
                // in the same order, and a PowerState ordinal past the end of the cloud enum
                // throws ArrayIndexOutOfBoundsException before any request is sent; for example,
                // ordinal 1 selects the second cloud constant.
                final PowerSetStateRequest.StateEnum requestState = PowerSetStateRequest.StateEnum.values()[state.ordinal()];
                request.setState(requestState); 
                try
                {
                    /*
                     * Sets the power state of the specified device via the Cloud access
                     * library.
                     */
                    return powerCloudApi.setPowerState(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService
                                    .getInstance().getMeshId()), String.valueOf(deviceId), MeshService
                                    .getInstance().getApplicationCode(), "csrmesh", 1, 1, ackRequired, request,
                            requestSentListener, responseListener);
                }
                catch (final ApiException e)
                {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // The Bluetooth path takes the PowerState itself rather than the cloud enum, with
                // ackRequired passed through unchanged.
                return PowerModel.setState(deviceId, state, ackRequired);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Requests a toggle of the device's power; unlike setState no state or request object is
     * built, only ackRequired is forwarded, and a cloud reply is reported as a 208 message like
     * the other two methods.
     */
    public static int toggleState(final int deviceId, final boolean ackRequired)
    {
        /* Check the device ID */
        MeshChecks.checkDeviceId(deviceId);
        
        switch (MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                /* Check the REST parameters */
                MeshService.getInstance().validateRestParams();

                final RequestSentListener requestSentListener = new RequestSentListener()
                {
                    @Override
                    public void onRequestSent(final int svcStatus, final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 208, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                    }
                };

                final PowerStateResponseListener responseListener = new PowerStateResponseListener()
                {
                    @Override
                    public void onAckReceived(final PowerStateResponse response, final int svcStatus,
                                              final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 208, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                        else if (response != null)
                        {
                            final Message message = MeshService.getInstance().getHandler().obtainMessage(
                                    208);
                            final Bundle bundle = new Bundle();
                            bundle.putInt("MESHREQUESTID", sequenceNumber);
                            bundle.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
                            /* Get the unsigned power level */
                            bundle.putInt("Power", response.getState().get(0).getState().ordinal() & 0xFF);
                            message.setData(bundle);
                            message.sendToTarget();
                        }
                    }
                };

                try
                {
                    /*
                     * Toggles the power state of the specified device via the Cloud access
                     * library.
                     */
                    return powerCloudApi.togglePowerState(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService
                                    .getInstance().getMeshId()), String.valueOf(deviceId), MeshService
                                    .getInstance().getApplicationCode(), "csrmesh", 1, 1, ackRequired,
                            requestSentListener, responseListener);
                }
                catch (final ApiException e)
                {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                return PowerModel.toggleState(deviceId, ackRequired);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }
}
