/*
 * Holds a cloud site and its meshes, each converted to a SiteInfo, and passes it between Android
 * components as a Parcelable. The parcel writes and reads name, id, state and meshes in the same
 * order. A null state survives the round trip as -1.
 */
package com.calterex.csrmesh2.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.csrmesh2.ConfigCloudApi.SiteState;
import com.calterex.internal.mesh.client.api.model.SiteInfoObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A site of a tenant as the cloud reports it: name, id, state and its meshes.
 */
public class Site implements Parcelable {

    private final String name;
    private final String id;
    private final SiteState state;
    /**
     * The public constructor or the parcel constructor fills this list once. getMeshes returns the
     * list itself, so callers can change it.
     */
    private final List<SiteInfo> meshes = new ArrayList<SiteInfo>();

    public Site(String name, String id, SiteState state, List<SiteInfoObject> meshes) {
        this.name = name;
        this.id = id;
        this.state = state;
        // A null mesh list leaves meshes empty. Each SiteInfoObject keeps only its mesh id and
        // gateway UUIDs.
        if (meshes != null) {
            for (SiteInfoObject mesh : meshes) {
                this.meshes.add(new SiteInfo(mesh.getMeshId(), mesh.getGatewaysUuid()));
            }
        }
    }

    protected Site(Parcel in) {
        name = in.readString();
        id = in.readString();
        int state = in.readInt();
        // The -1 written for a null state is read back as null. Any other value indexes
        // SiteState.values().
        this.state = state < 0 ? null : SiteState.values()[state];
        // readTypedList appends into the empty list created at the field declaration.
        in.readTypedList(meshes, SiteInfo.CREATOR);
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public SiteState getState() {
        return state;
    }

    public List<SiteInfo> getMeshes() {
        return meshes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        // Writes -1 for a missing state, because an ordinal is never negative.
        dest.writeInt(state == null ? -1 : state.ordinal());
        dest.writeTypedList(meshes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Site> CREATOR = new Creator<Site>() {
        @Override
        public Site createFromParcel(Parcel in) {
            return new Site(in);
        }

        @Override
        public Site[] newArray(int size) {
            return new Site[size];
        }
    };
}
