package com.zalnetro.base;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalnetro.retrofit.base.EntApplication;
import com.zalnetro.utils.DeviceInfoManager;

/**
 * The app's Application: keeps the instance the rest of the code reaches through getApp() /
 * getInstance(), and sets up what the code uses later (device info, downloads, video proxy).
 */
public class BaseApplication extends EntApplication {
    private static BaseApplication instance;
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        com.blankj.utilcode.util.Utils.init(this);
        DeviceInfoManager.getInstance().initialize(this);
        FileDownloader.setup(this);
    }

    public static BaseApplication getApp() {
        return instance;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    /**
     * The app's name as the User-Agent carries it: its package name, since header values are ASCII.
     */
    public String getAppName() {
        return getPackageName();
    }

    @Override
    public boolean isLogEnabled() {
        return true;
    }
}
