/*
 * Holds immutable metadata about one gateway file and passes it between Android components as a
 * Parcelable.
 */
package com.calterex.csrmesh2.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Metadata of a file stored on the gateway: deletion policy, MIME type, revision and size.
 */
public class GatewayFileInfo implements Parcelable {

    private final String deletePolicy;
    private final String mimeType;
    /**
     * The revision and size fields are boxed so that an absent value stays null instead of
     * becoming 0.
     */
    private final Integer revision;
    private final Integer size;

    public GatewayFileInfo(String deletePolicy, String mimeType, Integer revision, Integer size) {
        this.deletePolicy = deletePolicy;
        this.mimeType = mimeType;
        this.revision = revision;
        this.size = size;
    }

    protected GatewayFileInfo(Parcel in) {
        deletePolicy = in.readString();
        mimeType = in.readString();
        // readValue pairs with writeValue, which writes a type tag before each value, so a null
        // revision or size comes back as null.
        revision = (Integer) in.readValue(Integer.class.getClassLoader());
        size = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getDeletePolicy() {
        return deletePolicy;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Integer getRevision() {
        return revision;
    }

    public Integer getSize() {
        return size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the parcel constructor: the two strings first,
        // then revision, then size.
        dest.writeString(deletePolicy);
        dest.writeString(mimeType);
        dest.writeValue(revision);
        dest.writeValue(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GatewayFileInfo> CREATOR = new Creator<GatewayFileInfo>() {
        @Override
        public GatewayFileInfo createFromParcel(Parcel in) {
            return new GatewayFileInfo(in);
        }

        @Override
        public GatewayFileInfo[] newArray(int size) {
            return new GatewayFileInfo[size];
        }
    };
}
