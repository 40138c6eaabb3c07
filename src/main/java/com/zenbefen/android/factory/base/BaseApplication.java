package com.zenbefen.android.factory.base;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenbefen.android.factory.util.ConfigureUtils;

/**
 * The app's Application: holds the instance and loads the configuration shipped in assets.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ConfigureUtils.init(this);
        ARouter.init(this);
    }
}
