/*
 * Starts activities and logs launch failures instead of throwing them. startActivitySafely ignores
 * a null context or intent and adds FLAG_ACTIVITY_NEW_TASK so that any context can launch.
 * startActivityForResultSafely needs an Activity to get the result back, and it catches every
 * Exception.
 */
package com.ralrolin.yade.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 用来启动activity的工具类
 *
 */
public class IntentUtil {

    public static void startActivitySafely(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (intent == null) {
            return;
        }

        // NEW_TASK lets a non-Activity context, such as the application context, start an
        // activity. The flag is added to the caller's own Intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("SystemUtil", "Unable start Activity. intent=" + intent, e);
        } catch (SecurityException e) {
            Log.e("", "Unable start Activity. intent=" + intent, e);
            e.printStackTrace();
        }
    }

    //打开其他应用的Activity并返回结果  startActivitySafely不带返回结果
    public static void startActivityForResultSafely(Activity activity, Intent intent,int requestCode) {
        // There are no null checks here; a null activity throws NullPointerException, which the
        // final catch logs.
        try {
            activity.startActivityForResult(intent,requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e("", "Unable start Activity. intent=" + intent, e);
            e.printStackTrace();
        } catch (SecurityException e) {
            Log.e("", "Unable start Activity. intent=" + intent, e);
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("", "Unable start Activity. intent=" + intent, e);
            e.printStackTrace();
        }
    }
}
