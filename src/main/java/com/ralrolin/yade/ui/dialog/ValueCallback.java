package com.ralrolin.yade.ui.dialog;

/**
 * Hands one chosen int back to the caller. It has no cancel signal.
 */
public interface ValueCallback {
    void onValueSelected(int value);
}
