/*
 * Keeps at most one LoadingFragment per helper. showLoading adds one only when none is held, and
 * dismissLoading removes it and clears the field.
 */
package com.ralrolin.yade.common;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralrolin.yade.ui.fragment.LoadingFragment;

/**
 * Shows and hides one loading dialog for the screen that owns this helper.
 */
public class FragmentHelper {

    private LoadingFragment loading;

    public void showLoading(FragmentManager fragmentManager) {
        if (loading != null) {
            return;
        }
        loading = LoadingFragment.newInstance();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(loading, LoadingFragment.TAG);
        // Allowing state loss lets the dialog be added after the host has saved its state, where a
        // plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismissAllowingStateLoss();
            loading = null;
        }
    }

    public boolean isDismissed() {
        return loading == null;
    }
}
