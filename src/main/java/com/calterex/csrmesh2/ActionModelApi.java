/*
 * Exposes static calls that read, set and delete scheduled actions on a mesh device, sending each
 * one either through a REST client or over Bluetooth, depending on the active bearer of the
 * MeshService singleton. Callers use 1-based action ids, which are converted to the device's
 * 0-based ids before sending; ids coming back are converted to 1-based again. On the cloud path
 * each call validates the REST parameters, sends through the shared client and returns a mesh
 * request id. Two listeners later either post an error through MeshChecks.sendResult or post a
 * Bundle to the service handler under the same message code.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ActionMessageApi;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ActionActionStatusResponse;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckListener;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionDeleteRequest;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckListener;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionGetRequest;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckListener;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionSetActionRequest;
import com.calterex.internal.mesh.client.api.model.ActionStatusAckListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.ModelBase;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.ActionTime;

public class ActionModelApi {

    /**
     * A single client instance is shared by every call in this class.
     */
    private static final ActionMessageApi apiClient = new ActionMessageApi();

    /** Constant action model number */
    public static final int MODEL_NUMBER = ActionTime.MODEL_NUMBER;
    /**
     * Highest 1-based action id accepted by getAction and setAction, so ids 1 to 32 map to device
     * ids 0 to 31.
     */
    public static final int MAX_ACTION_ID = 32;

    /**
     * These values are stored under "ACTIONTIMETYPE" in the getAction result. getAction derives
     * them as the response time type's ordinal plus 2, so ordinal 0 gives ABSOLUTE and ordinal 3
     * gives RELATIVE_RECURRING.
     */
    public static final class TIME_TYPE {
        public static final int ABSOLUTE = 2;
        public static final int ABSOLUTE_RECURRING = 3;
        public static final int RELATIVE = 4;
        public static final int RELATIVE_RECURRING = 5;
    }

    /**
     * Returns a request id. On the cloud path the result arrives later as a handler message
     * carrying the "ActionIds" value of the first status entry. Bluetooth delegates to ActionTime,
     * and with no bearer an IllegalStateException is thrown.
     */
    public static int getStatus(final int deviceId) {
        MeshChecks.checkDeviceId(deviceId);
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                final int meshRequestId;
                try {
                    // The callbacks report through the captured deviceId and the meshRequestId
                    // they are given, so receivers match results to calls by that id.
                    meshRequestId = apiClient.getActionStatus(String.valueOf(MeshService.getInstance().getTenantId()),
                        String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),
                        String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1,
                        new RequestSentListener() {
                            @Override
                            public void onRequestSent(int index, int meshRequestId, ErrorResponse error) {
                                // The send callback only reports failures; success is reported by
                                // the ack listener, under the same message code.
                                if (error != null) {
                                    MeshChecks.sendResult(deviceId, 237, meshRequestId, error.getStatusCode());
                                }
                            }
                        }, new ActionStatusAckListener() {
                            @Override
                            public void onAckReceived(ActionActionStatusResponse response, int index, int meshRequestId, ErrorResponse error) {
                                if (error != null) {
                                    MeshChecks.sendResult(deviceId, 237, meshRequestId, error.getStatusCode());
                                } else if (response != null) {
                                    Message msg = MeshService.getInstance().getHandler().obtainMessage(237);
                                    Bundle b = new Bundle();
                                    b.putInt("DeviceIdSrc", deviceId);
                                    // Only the first status entry is read, so an empty status list
                                    // would fail here.
                                    b.putInt("ActionIds", response.getActionStatus().get(0).getActionIds());
                                    b.putInt("MESHREQUESTID", meshRequestId);
                                    msg.setData(b);
                                    msg.sendToTarget();
                                }
                            }
                        });
                } catch (ApiException e) {
                    // Turns the ApiException into the model APIs' own CloudApiException. Only the
                    // message is carried over.
                    throw new CloudApiException(e.getMessage());
                }
                // This is the same id that the handler message later carries under
                // "MESHREQUESTID".
                return meshRequestId;
            case BLUETOOTH:
                return ActionTime.getStatus(deviceId);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * actionId is 1-based and checked against 1 to MAX_ACTION_ID before the bearer is consulted.
     */
    public static int getAction(final int deviceId, final int actionId) {
        MeshChecks.checkDeviceId(deviceId);
        if (actionId < 1 || actionId > MAX_ACTION_ID)
            throw new IllegalArgumentException("actionIDs must be between 0 and 32");
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                ActionGetRequest request = new ActionGetRequest();
                // Converts to the device's 0-based id, so actionId 1 is sent as 0.
                request.setActionId(actionId - 1);
                final int meshRequestId;
                try {
                    meshRequestId = apiClient.getActionMessage(String.valueOf(MeshService.getInstance().getTenantId()),
                        String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),
                        String.valueOf(deviceId), "csrmesh", MeshService.getInstance().getApplicationCode(), 1, 1, request, new RequestSentListener() {
                            @Override
                            public void onRequestSent(int index, int meshRequestId, ErrorResponse error) {
                                if (error != null) {
                                    MeshChecks.sendResult(deviceId, 234, meshRequestId, error.getStatusCode());
                                }
                            }
                        }, new ActionGetActionAckListener() {
                            @Override
                            public void onAckReceived(ActionGetActionAckResponse response, int index, int meshRequestId, ErrorResponse error) {
                                if (error != null) {
                                    MeshChecks.sendResult(deviceId, 234, meshRequestId, error.getStatusCode());
                                } else if (response != null) {
                                    Message msg = MeshService.getInstance().getHandler().obtainMessage(234);
                                    Bundle b = new Bundle();
                                    b.putInt("DeviceIdSrc", deviceId);
                                    // Adds one back, so the handler sees the same 1-based id the
                                    // caller passed.
                                    b.putInt("ActionId", response.getSetAction().get(0).getActionId() + 1);
                                    // The target device id is masked to its low 16 bits before the
                                    // MeshAction is built; for example, an all-ones value becomes
                                    // 65535.
                                    b.putParcelable("Action", MeshActionBuilder.toMeshAction((int) (response.getSetAction().get(0).getDeviceId() & 0xffffL),
                                        (ModelBase) response.getSetAction().get(0).getAction()));
                                    // The derived number relies on the response enum's order
                                    // matching TIME_TYPE, which runs from 2 to 5.
                                    int actionType = response.getSetAction().get(0).getTimeType().ordinal() + 2;
                                    b.putInt("ACTIONTIMETYPE", actionType);
                                    long startTime = response.getSetAction().get(0).getStartTime().longValue();
                                    // Absolute start times are converted with
                                    // ActionTime.toUnixTime, while relative ones are passed
                                    // through unchanged.
                                    if (actionType == TIME_TYPE.ABSOLUTE_RECURRING ||
                                        actionType == TIME_TYPE.ABSOLUTE) {
                                        b.putLong("ACTIONSTARTTIME", ActionTime.toUnixTime(startTime));
                                    } else if (actionType == TIME_TYPE.RELATIVE_RECURRING || actionType == TIME_TYPE.RELATIVE) {
                                        b.putLong("ACTIONSTARTTIME", startTime);
                                    }
                                    // Repeat interval and repeat count are added only for the
                                    // recurring types, so receivers find those keys only in that
                                    // case.
                                    if (actionType == TIME_TYPE.ABSOLUTE_RECURRING ||
                                        actionType == TIME_TYPE.RELATIVE_RECURRING) {
                                        b.putLong("ACTIONREPEATTIME", response.getSetAction().get(0).getRepeatInterval());
                                        b.putLong("ACTIONNUMREPEATS", response.getSetAction().get(0).getNumRepeats());
                                    }
                                    b.putInt("MESHREQUESTID", meshRequestId);
                                    msg.setData(b);
                                    msg.sendToTarget();
                                }
                            }
                        });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                return meshRequestId;
            case BLUETOOTH:
                return ActionTime.getAction(deviceId, actionId - 1);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Folds the 1-based ids into one bit mask, with bit n-1 set for id n, so several actions are
     * deleted by a single request on either bearer.
     */
    public static int deleteAction(final int deviceId, int[] actionIDs) {
        int actionIdMask = 0;
        for (int actionID : actionIDs) {
            if (actionID < 1)
                throw new IllegalArgumentException("actionIDs must be higher than 0");
            // Example: ids {1, 3} set bits 0 and 2, giving mask 5. A repeated id sets the same bit
            // again and changes nothing.
            actionIdMask |= (1 << (actionID - 1));
        }
        MeshChecks.checkDeviceId(deviceId);
        // An empty array leaves the mask at zero, which is rejected here.
        if (actionIdMask == 0) {
            throw new IllegalArgumentException("actionIDs must be higher than 0");
        }
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                final ActionDeleteRequest request = new ActionDeleteRequest();
                // The handler message later carries the ack's own "ActionIds" value, not this
                // mask.
                request.setActionIds(actionIdMask);
                final int meshRequestId;
                try {
                    meshRequestId = apiClient.deleteActionMessage(String.valueOf(MeshService.getInstance().getTenantId()),
                        String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),
                        String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, request, new RequestSentListener() {
                            @Override
                            public void onRequestSent(int index, int meshRequestId, ErrorResponse error) {
                                if (error != null) {
                                    MeshChecks.sendResult(deviceId, 236, meshRequestId, error.getStatusCode());
                                }
                            }
                        }, new ActionDeleteAckListener() {
                            @Override
                            public void onAckReceived(ActionDeleteAckResponse response, int index, int meshRequestId, ErrorResponse error) {
                                if (error != null) {
                                    MeshChecks.sendResult(deviceId, 236, meshRequestId, error.getStatusCode());
                                } else if (response != null) {
                                    Message msg = MeshService.getInstance().getHandler().obtainMessage(236);
                                    Bundle b = new Bundle();
                                    b.putInt("DeviceIdSrc", deviceId);
                                    b.putInt("ActionIds", response.getDeleteAck().get(0).getActionIds());
                                    b.putInt("MESHREQUESTID", meshRequestId);
                                    msg.setData(b);
                                    msg.sendToTarget();
                                }
                            }
                        });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                return meshRequestId;
            case BLUETOOTH:
                return ActionTime.deleteAction(deviceId, actionIdMask);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Relative form. It validates the inputs, then either builds a REST request whose start time
     * is relativeSeconds unchanged or calls ActionTime.setActionRelative over Bluetooth. Java
     * picks this overload for an int start value and the absolute one for a long.
     */
    public static int setAction(final int deviceId, int actionId, MeshAction action, int relativeSeconds, int recurringSeconds,
                                int numRepeats) {
        MeshChecks.checkDeviceId(deviceId);
        if (action == null)
            throw new IllegalArgumentException("MeshAction can't be null");
        if ((actionId < 1) || (actionId > MAX_ACTION_ID)) {
            throw new IllegalArgumentException("actionIDs must be between 1 and " + MAX_ACTION_ID);
        }
        if (relativeSeconds < 0)
            throw new IllegalArgumentException("RelativeSeconds can't be negative");
        if (recurringSeconds < 0)
            throw new IllegalArgumentException("RecurringSeconds can't be negative");
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                // The REST support check runs only on the cloud path, so Bluetooth accepts any
                // action.
                if (!action.isRestSupported())
                    throw new IllegalArgumentException("API not supported over REST for action model.");
                final ActionSetActionRequest request = new ActionSetActionRequest();
                request.setStartTime(relativeSeconds);
                request.setActionId(actionId - 1);
                // A recurringSeconds of zero selects the non-repeating type and forces the repeat
                // interval and count to zero, ignoring numRepeats. For example, (10, 0, 5) sends
                // start 10 with no repeats.
                if (recurringSeconds == 0) {
                    request.setTimeType(ActionSetActionRequest.TimeTypeEnum.RELATIVE_NO_REPEAT);
                    request.setRepeatInterval(0);
                    request.setNumRepeats(0);
                } else {
                    request.setTimeType(ActionSetActionRequest.TimeTypeEnum.RELATIVE_REPEAT);
                    request.setRepeatInterval(recurringSeconds);
                    request.setNumRepeats(numRepeats);
                }
                return setActionOverRest(deviceId, action, request);
            case BLUETOOTH:
                return ActionTime.setActionRelative(deviceId, actionId - 1, action, relativeSeconds, recurringSeconds, numRepeats);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Absolute form. The timestamp is passed to ActionTime unchanged over Bluetooth but converted
     * to mesh time for REST. Repeat handling is the same as in the relative form.
     */
    public static int setAction(final int deviceId, int actionId, MeshAction action, long timestamp, int recurringSeconds,
                                int numRepeats) {
        MeshChecks.checkDeviceId(deviceId);
        if (action == null)
            throw new IllegalArgumentException("MeshAction can't be null");
        if ((actionId < 1) || (actionId > MAX_ACTION_ID)) {
            throw new IllegalArgumentException("actionIDs must be between 1 and " + MAX_ACTION_ID);
        }
        // Timestamps below the fixed lower bound named in the message are rejected on both
        // bearers.
        if (timestamp < 1420070400) {
            throw new IllegalArgumentException("Start time cannot be before January 1st 2015 00:00:00.");
        }

        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                if (!action.isRestSupported())
                    throw new IllegalArgumentException("API not supported over REST for action model.");
                final ActionSetActionRequest request = new ActionSetActionRequest();
                // The timestamp is converted with ActionTime.toMeshTime and narrowed to int,
                // because the request field takes an int.
                request.setStartTime((int) ActionTime.toMeshTime(timestamp));
                request.setActionId(actionId - 1);
                if (recurringSeconds == 0) {
                    request.setTimeType(ActionSetActionRequest.TimeTypeEnum.ABSOLUTE_NO_REPEAT);
                    request.setRepeatInterval(0);
                    request.setNumRepeats(0);
                } else {
                    request.setTimeType(ActionSetActionRequest.TimeTypeEnum.ABSOLUTE_REPEAT);
                    request.setRepeatInterval(recurringSeconds);
                    request.setNumRepeats(numRepeats);
                }
                return setActionOverRest(deviceId, action, request);
            case BLUETOOTH:
                return ActionTime.setActionAbsolute(deviceId, actionId - 1, action, timestamp, recurringSeconds, numRepeats);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Shared sender for both setAction forms. The request arrives holding the start time, action
     * id and repeat fields; this method adds the action's target device and its REST message, then
     * sends it.
     */
    private static int setActionOverRest(final int deviceId, MeshAction action, ActionSetActionRequest request) {
        // The action's "deviceID" parameter becomes the request's device id; it can differ from
        // deviceId, the device that stores the schedule.
        if (!action.getParameters().containsKey("deviceID"))
            throw new IllegalArgumentException("Invalid MeshAction object. Couldn't find deviceID");
        request.setDeviceId(action.getParameters().get("deviceID").getIntValue());
        request.setAction(action.getRestModelMessage());
        final int meshRequestId;
        try {
            meshRequestId = apiClient.setActionMessage(String.valueOf(MeshService.getInstance().getTenantId()),
                String.valueOf(MeshService.getInstance().getSiteId()),
                String.valueOf(MeshService.getInstance().getMeshId()),
                String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1,
                request, new RequestSentListener() {
                    @Override
                    public void onRequestSent(int index, int meshRequestId, ErrorResponse error) {
                        if (error != null) {
                            MeshChecks.sendResult(deviceId, 235, meshRequestId, error.getStatusCode());
                        }
                    }
                }, new ActionSetActionAckListener() {
                    @Override
                    public void onAckReceived(ActionSetActionAckResponse response, int index, int meshRequestId, ErrorResponse error) {
                        if (error != null) {
                            MeshChecks.sendResult(deviceId, 235, meshRequestId, error.getStatusCode());
                        } else if (response != null) {
                            Message msg = MeshService.getInstance().getHandler().obtainMessage(235);
                            Bundle b = new Bundle();
                            b.putInt("DeviceIdSrc", deviceId);
                            // The acknowledged id is 0-based and is converted back to 1-based for
                            // the handler.
                            b.putInt("ActionId", response.getSetActionAck().get(0).getActionId() + 1);
                            b.putInt("MESHREQUESTID", meshRequestId);
                            msg.setData(b);
                            msg.sendToTarget();
                        }
                    }
                });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
        return meshRequestId;
    }
}
