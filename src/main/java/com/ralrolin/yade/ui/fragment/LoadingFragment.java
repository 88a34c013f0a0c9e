/*
 * Builds a dialog fragment whose whole content is a bare ProgressBar, made by newInstance.
 */
package com.ralrolin.yade.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * A modal spinner shown while a screen waits for the mesh.
 */
public class LoadingFragment extends DialogFragment {

    public static final String TAG = "LoadingFragment";

    public static LoadingFragment newInstance() {
        LoadingFragment fragment = new LoadingFragment();
        // With cancelable false, back presses and outside taps do not close the dialog, so the
        // host has to dismiss it itself.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ProgressBar(getActivity());
    }
}
