package com.zalnetro.retrofit.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.f.a.h;

/**
 * Application base class; subclasses decide through isLogEnabled whether any log output is
 * produced.
 */
public abstract class EntApplication extends Application {
    private static com.g.a.b_2 refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化日志
        initLogger();
        //初始化 LeakCanary
        initLeakCanary();
        //崩溃处理
        initCrashHandler();
        //注册 Activity 生命周期回调
        registerLifecycleCallbacks();
    }

    private void initLogger() {
        h formatStrategy = h.a()
                .a(false)
                .a(0)
                .b(7)
                .a("logger")
                .a();
        com.f.a.f.a(new com.f.a.a_2(formatStrategy) {
            @Override
            public boolean a(int priority, String tag) {
                // Every log line passes through this check, so isLogEnabled can switch all output
                // off at runtime.
                return isLogEnabled();

            }
        });
    }

    private void initLeakCanary() {
        // When this check is true, setup stops here and refWatcher stays null.
        if (com.g.a.a_2.a((Context) this)) {
            return;
        }
        refWatcher = com.g.a.a_2.a(this);
    }

    private void initCrashHandler() {
        // The crash handler is installed only in the main process.
        if (isMainProcess(this)) {
            com.github.a.a.a_2.a(this, new CrashHandler())
                    .b();
        }
    }

    public abstract boolean isLogEnabled();

    /**
     * 是否主进程
     */
    public static boolean isMainProcess(Context context) {
        boolean isMainProcess;
        // A null context yields false without any lookup.
        if (context != null) {
            isMainProcess = context.getPackageName().equals(getProcessName(context));
        } else {
            isMainProcess = false;
        }
        return isMainProcess;
    }

    public static final String getProcessName(Context context) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Polls every 100 ms until the current pid appears with a non-empty name. This never
        // returns null but can block the caller; an interrupt is printed and polling continues.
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
