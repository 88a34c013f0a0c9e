// Stands in for the bottom dialog of the FlycoDialog library
// (com.flyco.dialog.widget.base.BottomBaseDialog), which no registry serves: a BaseDialog of full
// width held at the bottom of the screen.
package lib.ui.dialog.widget.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    public BottomBaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
