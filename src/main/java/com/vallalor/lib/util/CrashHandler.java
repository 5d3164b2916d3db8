/*
 * Logs uncaught failures through AppCache.logCrash. After register, thread crashes are logged and
 * then passed to the default handler that was installed before, while RxJava errors routed to
 * RxJavaPlugins are only logged.
 */
package com.vallalor.lib.util;

import com.vallalor.lib.cache.AppCache;

/**
 * 捕获当前APP的crash信息
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static String deviceSerial = "";

    // 默认的对象
    private static Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null)
                    instance = new CrashHandler();
            }
        }
        return instance;
    }

    /**
     * 记录异常信息
     */
    private static void recordException(Throwable e) {
        AppCache.logCrash(e);
    }

    /**
     * 注册Crash捕获类
     */
    public void register() {
        // Saved before being replaced so that uncaughtException can hand crashes on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> {
            recordException(e);
        });
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        recordException(ex);
        if (defaultHandler != null) {
            // Chaining keeps the platform's default crash behaviour, such as ending the process.
            defaultHandler.uncaughtException(thread, ex);
        }
    }

}
