/*
 * Screen size and density helpers. The portrait getters read DisplayMetrics and swap width and
 * height in landscape, so callers always get the short side as width and the long side as height.
 * getScreenSize derives the same pair from the Display, with a 720x1280 fallback.
 * createItemDecoration uses dpToPx on the application instance to build 5 dp grid spacing.
 */
package com.ralrolin.yade.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.ui.view.decoration.GridSpacingItemDecoration;
import com.ralrolin.yade.ui.view.decoration.SpacingItemDecoration;

/**
 * 屏幕操作的工具类
 */
public class ScreenUtil {

    /**
     * 获取竖屏高度，长边
     */
    public static int getPortraitHeight(Context ctx) {
        DisplayMetrics dis = getDisplayMetrics(ctx);
        // In landscape the width is the long side: metrics of 1920x1080 give a portrait height of
        // 1920.
        if (ScreenUtil.isLandscape(ctx)) {
            return dis.widthPixels;
        } else {
            return dis.heightPixels;
        }

    }

    /**
     * 获取竖屏宽度，短边
     */
    public static int getPortraitWidth(Context ctx) {
        DisplayMetrics dis = getDisplayMetrics(ctx);
        if (ScreenUtil.isLandscape(ctx)) {
            return dis.heightPixels;
        } else {
            return dis.widthPixels;
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 创建item 间隔
     * @param spanCount
     * @return
     */
    public static SpacingItemDecoration createItemDecoration( int spanCount) {
        // The same 5 dp pixel value is passed for both spacing arguments of the decoration.
        int dp5 = dpToPx(App.getInstance(), 5.0F);
        return new GridSpacingItemDecoration( spanCount, dp5, dp5);
    }



    public static int[] getScreenSize(Context context) {
        // This default is returned when the context is null or any step throws, so callers always
        // get a two-element array.
        int[] size = {720, 1280};
        try {
            if (context == null) {
                Log.e("ScreenUtil.getScreenWH", "ApplicationContext is null!");
                return size;
            }

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Orientation is judged by comparing the display's sides, not the configuration. The
            // result is [short, long] either way.
            final boolean portrait = display.getWidth() < display.getHeight();
            int shortSide = portrait ? display.getWidth() : display.getHeight();
            int longSide = portrait ? display.getHeight() : display.getWidth();

            size[0] = shortSide;
            size[1] = longSide;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static boolean isLandscape(Context ctx) {
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }



        public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
        // + 0.5 = 8.
        return (int) (dpValue * scale + 0.5f);
    }

}
