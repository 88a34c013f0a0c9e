package com.calterex.csrmesh2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A deferred model command: the MCP opcode and parameter bytes of one model message, stored by
 * the action model and sent by the device later.
 */
public class MeshAction implements Parcelable {
    private final byte[] bytes;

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
