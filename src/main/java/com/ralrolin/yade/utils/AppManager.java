/*
 * Keeps a static stack of activities that callers register and unregister. finishAllActivities
 * finishes each non-null entry and empties the stack, and exitApp runs it before ending the
 * process. The add, remove and finish methods all lock on the class.
 */
package com.ralrolin.yade.utils;

import android.app.Activity;

import java.util.Stack;

public class AppManager {
    private static final Stack<Activity> activityStack = new Stack<>();

    public static synchronized void addActivity(Activity activity) {

        activityStack.add(activity);
    }

    public static void exitApp() {
        finishAllActivities();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static synchronized void finishAllActivities() {
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    public static synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

}
