/*
 * Replaces the process-wide uncaught-exception handler with the single instance built when the
 * class loads. init must run with a context before a crash: it saves the current default handler
 * and installs this one. On a crash, handleException shows a toast from a new looper thread, waits
 * 1.5 s, calls AppManager.exitApp and reports the crash as handled. The saved handler is called
 * only when handleException returns false, which happens only for a null throwable.
 */
package com.ralrolin.yade.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static String marker = ".nativeDataIsRecorded(int, long)";
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    //CrashHandler实例
    private static CrashHandler instance = new CrashHandler();
    //程序的Context对象
    private Context context;
    //用于格式化日期
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
            Locale.getDefault());

    private static String rootPath = Environment.getExternalStorageDirectory() + "/gzlife";


    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {

    }

    /**
     * 获取CrashHandler实例
     *
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化
     *
     */
    public void init(Context ctx) {
        context = ctx;
        // Read before this instance is installed, so uncaughtException can still pass cases it
        // does not handle to the previous handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && defaultHandler != null) {

            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        }


    }

    private boolean handleException(Throwable ex) {
        LogUtils.debug("tracer","handleException1");

        if (ex == null) {
            return false;
        }
        LogUtils.debug("tracer","handleException2");

        //使用Toast提示
        new Thread() {
            @Override
            public void run() {
                // Toast needs a thread with a looper, and the crashing thread is about to stop. So
                // a fresh thread prepares its own looper and then loops to process the toast's
                // messages.
                Looper.prepare();
                Toast.makeText(context, "handleException", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        try {
            // Holds the crashing thread for 1500 ms so the toast has time to appear before the app
            // is closed.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            Log.e("UncaughtCrashHandler", "error : ", e);
        }
        LogUtils.debug("tracer","handleException6");

        AppManager.exitApp();
        LogUtils.debug("tracer","handleException10");

        // Returning true makes uncaughtException skip the saved default handler.
        return true;
    }

}
