package lib.base.ui.listener;

import android.view.View;

/**
 * Click on one item of a list; position is the item's adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
