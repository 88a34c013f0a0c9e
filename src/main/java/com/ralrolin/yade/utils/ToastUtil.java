/*
 * Shows messages in one shared Toast whose view is inflated from R.layout.toast. The Toast is
 * built once, by init or lazily by getToast from the first non-null context, and kept in static
 * fields. Every show call reuses it, writing the text into messageView and setting duration and
 * placement before show. All public show methods end in showTextAt, directly or through a Layout
 * preset or a string resource.
 */
package com.ralrolin.yade.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolin.yade.R;

public class ToastUtil {

    private static Toast toast;

    private static View toastView;

    private static TextView messageView;

    /**
     * Presets of duration, gravity and vertical offset: the TOP and BOTTOM forms use 64 and the
     * CENTER forms 0. DEFAULT and LONG are aliases for CENTER and CENTER_LONG.
     */
    public static enum Layout {
        TOP(Toast.LENGTH_SHORT, Gravity.TOP, 64),
        CENTER(Toast.LENGTH_SHORT, Gravity.CENTER, 0),
        BOTTOM(Toast.LENGTH_SHORT, Gravity.BOTTOM, 64),
        TOP_LONG(Toast.LENGTH_LONG, Gravity.TOP, 64),
        CENTER_LONG(Toast.LENGTH_LONG, Gravity.CENTER, 0),
        BOTTOM_LONG(Toast.LENGTH_LONG, Gravity.BOTTOM, 64);

        public static final Layout DEFAULT = CENTER;

        public static final Layout LONG = CENTER_LONG;

        public final int duration;

        public final int gravity;

        public final int yOffset;

        private Layout(int duration, int gravity, int yOffset) {
            this.duration = duration;

            this.gravity = gravity;

            this.yOffset = yOffset;
        }

    }

    /**
     * A second call leaves the first toast, its text and its duration in place. The text given to
     * makeText goes into the default view that setView then replaces, so shown messages come only
     * through messageView.
     */
    public static synchronized void init(Context context, String text, int duration) {
        //如果已经初始化, 则退出
        if (toast != null) {
            return;
        }
        toast = Toast.makeText(context, text, duration);

        LayoutInflater inflater = LayoutInflater.from(context);

        toastView = inflater.inflate(R.layout.toast, null);

        messageView = (TextView) toastView.findViewById(R.id.textview_toast);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        params.gravity = Gravity.CENTER;

        toastView.setLayoutParams(params);

        toast.setView(toastView);
    }

    @SuppressLint("ShowToast")
    private static Toast getToast(Context context) {
        if (toast != null) {
            return toast;
        }

        if (context != null) {
            init(context, "", Toast.LENGTH_SHORT);

            return toast;
        }

        return null;
    }

    /**
     * 居中显示
     *
     * @param context
     * @param resId 文本资源id
     */
    public static void showStringRes(Context context, int resId) {
        showStringResWithLayout(context, resId, Layout.DEFAULT);
    }

    /**
     * 显示在屏幕中指定位置
     *
     * @param context
     * @param resId 文本资源id
     * @param duration Toast显示时间长短
     * @param gravity 显示位置
     * @param yOffset 若在顶部或底部, 则可设置距离顶部或底部的偏移量
     */
    public static void showStringResAt(Context context, int resId, int duration, int gravity, int yOffset) {
        // A null context is skipped because getString needs it.
        if (context != null) {
            showTextAt(context, context.getString(resId), duration, gravity, yOffset);
        }
    }

    public static void showStringResWithLayout(Context context, int resId, Layout layout) {
        showStringResAt(context, resId, layout.duration, layout.gravity, layout.yOffset);
    }

    /**
     * 居中显示
     *
     * @param context
     * @param text 文本文字
     */
    public static void showText(Context context, CharSequence text) {
        showTextWithLayout(context, text, Layout.DEFAULT);
    }

    /**
     * 显示在屏幕中指定位置
     *
     * @param context
     * @param text 文本文字
     * @param duration Toast显示时间长短
     * @param gravity 显示位置
     * @param yOffset 若在顶部或底部, 则可设置距离顶部或底部的偏移量
     */
    public static void showTextAt(Context context, CharSequence text, int duration, int gravity, int yOffset) {
        // Null or empty text returns before the toast is built or touched.
        if (text == null || text.length() <= 0) {
            return;
        }

        Toast toast = getToast(context);

        if (toast != null) {
            // messageView belongs to the view set in init, so the text lands in the shared toast
            // that getToast returned.
            messageView.setText(text);

            toast.setDuration(duration);

            // A zero offset skips ScreenUtil.dpToPx. CENTER_HORIZONTAL is always combined with
            // the given gravity.
            if (yOffset != 0) {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | gravity, 0, ScreenUtil.dpToPx(context, yOffset));
            } else {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | gravity, 0, 0);
            }

            toast.show();
        }
    }

    public static void showTextWithLayout(Context context, CharSequence text, Layout layout) {
        showTextAt(context, text, layout.duration, layout.gravity, layout.yOffset);
    }

}
