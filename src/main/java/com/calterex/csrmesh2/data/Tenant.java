/*
 * Carries a tenant's name, id and state through a Parcel; the constructor reads the fields in the
 * order writeToParcel writes them, and state crosses as an int because TenantState is an enum.
 */
package com.calterex.csrmesh2.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.csrmesh2.ConfigCloudApi.TenantState;

/**
 * A tenant as the cloud reports it: name, id and state.
 */
public class Tenant implements Parcelable {

    private final String name;
    private final String id;
    private final TenantState state;

    public Tenant(String name, String id, TenantState state) {
        this.name = name;
        this.id = id;
        this.state = state;
    }

    protected Tenant(Parcel in) {
        name = in.readString();
        id = in.readString();
        int state = in.readInt();
        // Decodes the int written in writeToParcel: -1 becomes null, and any other value indexes
        // values(), so 0 gives the first TenantState constant.
        this.state = state < 0 ? null : TenantState.values()[state];
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public TenantState getState() {
        return state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        // An ordinal follows TenantState's declaration order, so the writer and the reader must
        // share the same constant order.
        dest.writeInt(state == null ? -1 : state.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tenant> CREATOR = new Creator<Tenant>() {
        @Override
        public Tenant createFromParcel(Parcel in) {
            return new Tenant(in);
        }

        @Override
        public Tenant[] newArray(int size) {
            return new Tenant[size];
        }
    };
}
