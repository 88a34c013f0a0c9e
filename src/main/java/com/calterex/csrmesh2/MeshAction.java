package com.calterex.csrmesh2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A deferred model command: the MCP opcode and parameter bytes of one model message, stored by
 * the action model and sent by the device later.
 */
public class MeshAction implements Parcelable {
    /** Target of an action meant for every device of the mesh; above the 16-bit device ids. */
    public static final int DEVICE_ID_ALL = 0x10000;

    private final byte[] bytes;
    /** The factory's arguments by name; "deviceID" names the target. Kept in this process only. */
    private final Map<String, ActionParameter> parameters = new LinkedHashMap<String, ActionParameter>();
    /** The same message as a REST request model, for the cloud bearer. Kept in this process only. */
    private Object restModelMessage;

    public MeshAction(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes.clone();
    }

    protected MeshAction(Parcel in) {
        this.bytes = in.createByteArray();
    }

    /** Opcode followed by the parameters. */
    public byte[] getBytes() {
        return bytes.clone();
    }

    public Map<String, ActionParameter> getParameters() {
        return parameters;
    }

    public void setRestModelMessage(Object restModelMessage) {
        this.restModelMessage = restModelMessage;
    }

    public Object getRestModelMessage() {
        return restModelMessage;
    }

    /** Only actions with a REST request model can be stored over the cloud bearer. */
    public boolean isRestSupported() {
        return restModelMessage != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(bytes);
    }

    public static final Creator<MeshAction> CREATOR = new Creator<MeshAction>() {
        @Override
        public MeshAction createFromParcel(Parcel in) {
            return new MeshAction(in);
        }

        @Override
        public MeshAction[] newArray(int size) {
            return new MeshAction[size];
        }
    };
}
