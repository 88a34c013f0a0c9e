/*
 * Binds the place list screen's RecyclerView into mRecyclerView and nulls it again on unbind; a
 * missing or wrongly typed id throws at bind time, and a second unbind throws because target is
 * already null.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class PlaceManagerActivity_ViewBinding implements Unbinder {
    private PlaceManagerActivity target;

    public PlaceManagerActivity_ViewBinding(PlaceManagerActivity activity, View v) {
        this.target = activity;


        activity.mRecyclerView = Utils.findRequiredViewAsType(v, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);


    }

    @Override
    public void unbind() {
        PlaceManagerActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.mRecyclerView = null;

        }
    }
}
