/*
 * Abstract application base that, at process start, sets up logging, leak detection, block
 * monitoring in the main process only, and activity-stack tracking. Subclasses decide through
 * isLogEnabled whether log output is emitted. The logger adapter asks on every call, so the answer
 * can change at runtime. isMainProcess and getProcessName are static helpers that compare the
 * package name with the current process's name.
 */
package com.zalnetro.retrofit.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.PrettyFormatStrategy;

public abstract class EntApplication extends Application {
    /**
     * Set only when the install runs outside the analyzer process; it stays null otherwise.
     */
    private static com.squareup.leakcanary.RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化日志
        initLogger();
        //初始化 LeakCanary
        initLeakCanary();
        //崩溃处理
        initBlockCanary();
        //注册 Activity 生命周期回调
        registerLifecycleCallbacks();
    }

    private void initLogger() {
        // Thread info and stack-method lines are turned off, so each log entry shows only the
        // message under the tag "logger".
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag("logger")
                .build();
        com.orhanobut.logger.Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return isLogEnabled();

            }
        });
    }

    private void initLeakCanary() {
        // LeakCanary runs its heap analysis in a separate process of the same app, so the install
        // is skipped there.
        if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        refWatcher = com.squareup.leakcanary.LeakCanary.install(this);
    }

    private void initBlockCanary() {
        // BlockCanary is installed only in the main process.
        if (isMainProcess(this)) {
            com.github.moduth.blockcanary.BlockCanary.install(this, new AppBlockCanaryContext())
                    .start();
        }
    }

    public abstract boolean isLogEnabled();

    /**
     * 是否主进程
     */
    public static boolean isMainProcess(Context context) {
        boolean isMainProcess;
        if (context != null) {
            isMainProcess = context.getPackageName().equals(getProcessName(context));
        } else {
            isMainProcess = false;
        }
        return isMainProcess;
    }

    /**
     * Polls the running-process list every 100 ms until it finds an entry with this process's pid
     * and a non-empty name. An interruption is printed and the loop keeps going.
     */
    public static final String getProcessName(Context context) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
    }

}
