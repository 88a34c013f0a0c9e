/*
 * Wraps android.util.Log so each message is prefixed with the calling class, method and line.
 * debug and info print only while enabled is true, its starting value; warn and error always
 * print. Every level passes through log, which checks the arguments and finds the caller, then
 * through printLog, which picks the Log method.
 */
package com.ralrolin.yade.utils;

import android.util.Log;

public class LogUtils {

    private enum LOG_LEVEL {V, D, I, W, E;}

    private static boolean enabled = true;

    private static boolean isNotEmpty(String string) {
		return !(string == null || string.isEmpty());

	}

    public static void debug(String tag, String msg) {
        log(LOG_LEVEL.D, tag, msg, enabled);
    }

    private static void printLog(LOG_LEVEL level, String tag, String msg,
                                         StackTraceElement caller) {
        switch (level) {
            case V:
                Log.v(tag, getCallerInfo(caller) + msg);
                break;
            case D:
                Log.d(tag, getCallerInfo(caller) + msg);
                break;
            case I:
                Log.i(tag, getCallerInfo(caller) + msg);
                break;
            case W:
                Log.w(tag, getCallerInfo(caller) + msg);
                break;
            case E:
                Log.e(tag, getCallerInfo(caller) + msg);
                break;
            default:
                break;
        }
    }

    public static void error(String tag, String msg) {
        log(LOG_LEVEL.E, tag, msg, true);
    }

    public static String getCallerInfo(StackTraceElement caller) {
		caller.getFileName();
		return "[ class="
				+ caller.getClassName()
				+ ",method=" + caller.getMethodName() + ",line="
				+ caller.getLineNumber() + " ] ";
	}

    public static void info(String tag, String msg) {
        log(LOG_LEVEL.I, tag, msg, enabled);
    }

    private static boolean areValid(String arg1, String arg2) {
        return (isNotEmpty(arg1)) && (isNotEmpty(arg2));
    }

    /**
     * 设置调试状态
     * @param isEnabled true 开 false 关
     */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * A null or empty tag or message logs a warning under the LogUtils tag instead; any exception
     * here is caught and logged there as an error.
     */
    private static void log(LOG_LEVEL level, String tag, String msg, boolean printIt) {
		if (!printIt) {
			return;
		}
		try {
			if (areValid(tag, msg)) {
				// The fixed index reaches past getStackTrace, log and one public wrapper to that
				// wrapper's caller. log must stay exactly one call below debug, info, warn or
				// error, or a different frame is reported.
				StackTraceElement traceElement = Thread.currentThread().getStackTrace()[4];
				printLog(level, tag, msg, traceElement);
			} else {
				Log.w("LogUtils", "log parameters is error!");
			}
		} catch (Exception e) {
			Log.e("LogUtils", e.getMessage());
		}

	}

    public static void warn(String tag, String msg) {
        log(LOG_LEVEL.W, tag, msg, true);
    }
}
