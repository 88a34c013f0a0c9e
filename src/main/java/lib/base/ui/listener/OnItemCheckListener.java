package lib.base.ui.listener;

import android.widget.CompoundButton;

/**
 * Check box of one item of a list changed; position is the item's adapter position.
 */
public interface OnItemCheckListener {
    void onItemCheck(CompoundButton button, int position, boolean isChecked);
}
