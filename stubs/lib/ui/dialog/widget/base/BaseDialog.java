// Stands in for the base dialog of the FlycoDialog library (com.flyco.dialog.widget.base.BaseDialog),
// which no registry serves; only the members the app's dialogs use. The subclass builds its view in
// onCreateView(), the window is sized to widthScale/heightScale of the screen (0 = wrap content) and
// setUiBeforeShow() runs when the window is attached, just before it is drawn.
package lib.ui.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context context;
    private float widthScale = 1f;
    private float heightScale = 0f;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A popup-style dialog is placed with showAtLocation; the window wraps its content either way.
     */
    public BaseDialog(Context context, boolean isPopupStyle) {
        this(context);
    }

    public abstract View onCreateView();

    public void setUiBeforeShow() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = widthScale == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : (int) (metrics.widthPixels * widthScale);
        int height = heightScale == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : (int) (metrics.heightPixels * heightScale);
        getWindow().setLayout(width, height);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUiBeforeShow();
    }

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T heightScale(float heightScale) {
        this.heightScale = heightScale;
        return (T) this;
    }

    /**
     * Shows the dialog with its top-left corner at (x, y) of the screen.
     */
    public void showAtLocation(int x, int y) {
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = x;
        params.y = y;
        window.setAttributes(params);
        show();
    }

    public int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
