package lib.base.ui.listener;

import android.view.View;

/**
 * Long click on one item of a list; position is the item's adapter position.
 */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
