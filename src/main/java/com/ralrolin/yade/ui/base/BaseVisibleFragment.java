/*
 * Tracks whether the fragment is currently shown and calls onVisible or onInvisible when that
 * changes through hide/show, pause or resume.
 */
package com.ralrolin.yade.ui.base;

public abstract class BaseVisibleFragment extends BaseFragment {

    protected boolean visible = true;

    public boolean isShown() {
        return visible;
    }

    public void onVisible() {

    }

    public void onInvisible() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the hidden flag actually changes the state and the fragment is attached.
        // For example, visible true with hidden true sets visible to false and calls onInvisible,
        // while a repeated hidden true does nothing.
        if (visible == hidden && isAdded()) {
            visible = !hidden;
            if (visible) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    @Deprecated
    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume fire the hooks only for a fragment that is not hidden, and they leave
        // visible unchanged.
        if (isShown())
            onInvisible();
    }

    @Deprecated
    @Override
    public void onResume() {
        super.onResume();
        if (isShown())
            onVisible();
    }


}
