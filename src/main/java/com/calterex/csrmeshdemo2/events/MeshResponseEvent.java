package com.calterex.csrmeshdemo2.events;

import android.os.Bundle;

/**
 * A reply or report from the mesh library, posted on App.mainBridge. type says what it is and data
 * holds the Bundle of the library's handler message (DeviceIdSrc, DatagramOctets, MESHREQUESTID,
 * ...).
 */
public class MeshResponseEvent {

    /**
     * Each constant carries the handler message code ("what") the mesh library posts for it; the
     * codes are those its state machines and model APIs obtain their messages with.
     */
    public enum ResponseEvent {
        DEVICE_APPEARANCE(100),
        DEVICE_UUID(101),
        DEVICE_ASSOCIATED(102),
        ASSOCIATION_PROGRESS(106),
        TIMEOUT(201),
        GROUP_NUMBER_OF_MODEL_GROUPIDS(203),
        GROUP_MODEL_GROUPID(204),
        LIGHT_STATE(207),
        POWER_STATE(208),
        CONFIG_INFO(209),
        DATA_RECEIVE_STREAM(213),
        DATA_RECEIVE_BLOCK(214),
        DATA_RECEIVE_STREAM_END(215),
        ERROR(-1);

        private final int code;

        ResponseEvent(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * The constant for a handler message code, or null for a code the app does not follow.
         */
        public static ResponseEvent fromCode(int code) {
            for (ResponseEvent event : values()) {
                if (event.code == code) {
                    return event;
                }
            }
            return null;
        }
    }

    public final ResponseEvent type;
    public final Bundle data;

    public MeshResponseEvent(ResponseEvent type, Bundle data) {
        this.type = type;
        this.data = data;
    }
}
