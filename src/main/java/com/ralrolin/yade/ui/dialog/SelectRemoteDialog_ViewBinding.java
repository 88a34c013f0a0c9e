/*
 * Wires the five buttons in SelectRemoteDialog's layout to its onClick method and undoes that
 * wiring on unbind. ButterKnife.bind in the dialog finds this class by name and calls the
 * constructor. The constructor looks up each id in the inflated view and gives it a debounced
 * listener. The stored view fields exist only so that unbind can detach those listeners again.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SelectRemoteDialog_ViewBinding implements Unbinder {
    private SelectRemoteDialog target;

    private View btnCancel;
    private View btnSelect1;
    private View btnSelect2;
    private View btnSelect3;
    private View btnSelectScene;

    public SelectRemoteDialog_ViewBinding(final SelectRemoteDialog target, View view) {
        this.target = target;

        View view1;
        // When the id is missing from the layout, findRequiredView raises an error that includes
        // the given description. Every id here must therefore exist in both dialog layouts.
        view1 = Utils.findRequiredView(view, R.id.btn_cancel, "method 'onClick'");
        btnCancel = view1;
        // DebouncingOnClickListener drops a click that arrives right after another debounced
        // click, so a quick double tap does not call onClick twice.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.btn_select1, "method 'onClick'");
        btnSelect1 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.btn_select2, "method 'onClick'");
        btnSelect2 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.btn_select3, "method 'onClick'");
        btnSelect3 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.btn_select_scene, "method 'onClick'");
        btnSelectScene = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Unbind is one-shot, and a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing each listener drops the forwarder that holds the dialog, so the buttons no
        // longer keep it reachable.
        btnCancel.setOnClickListener(null);
        btnCancel = null;
        btnSelect1.setOnClickListener(null);
        btnSelect1 = null;
        btnSelect2.setOnClickListener(null);
        btnSelect2 = null;
        btnSelect3.setOnClickListener(null);
        btnSelect3 = null;
        btnSelectScene.setOnClickListener(null);
        btnSelectScene = null;
    }
}
