/*
 * Carries one mesh's id and its gateway UUID list through a Parcel: writeToParcel writes meshId
 * and then the list, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.calterex.csrmesh2.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One mesh of a site: its mesh id and the UUIDs of the gateways that serve it.
 */
public class SiteInfo implements Parcelable {

    public String meshId;
    public List<String> gatewayUuids;

    public SiteInfo(String meshId, List<String> gatewayUuids) {
        this.meshId = meshId;
        this.gatewayUuids = gatewayUuids;
    }

    /**
     * Reads must keep writeToParcel's order, meshId then the list; swapping them would misread the
     * parcel.
     */
    protected SiteInfo(Parcel in) {
        meshId = in.readString();
        // readStringList fills a list it is given instead of returning one, so a fresh list is
        // made first.
        gatewayUuids = new ArrayList<String>();
        in.readStringList(gatewayUuids);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(meshId);
        dest.writeStringList(gatewayUuids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SiteInfo> CREATOR = new Creator<SiteInfo>() {
        @Override
        public SiteInfo createFromParcel(Parcel in) {
            return new SiteInfo(in);
        }

        @Override
        public SiteInfo[] newArray(int size) {
            return new SiteInfo[size];
        }
    };
}
