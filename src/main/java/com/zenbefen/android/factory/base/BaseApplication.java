/*
 * Runs the app's start-up once per process in a fixed order: instance, global variables,
 * configuration, statistics, activity tracking, routing and then component initializers.
 */
package com.zenbefen.android.factory.base;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenbefen.android.comp_geyan.GeyanInitializer;
import com.zenbefen.android.lib_base.base.BaseInitializer;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import statisticsbase.StatisticsManager;

import lifecycle.ActivityTracker;
import router.HooAppRouterInterceptor;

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
        // Set first so that getInstance works for code called from the steps below.
        instance = this;
        Variable.init(this);
        ConfigureUtils.init(this);
        // Needs ConfigureUtils.init above, since the statistics setting is read from config_map.
        StatisticsManager.start(this, ConfigureUtils.config_map.get("statistics"));
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        // The interceptor is added before ARouter.init.
        Go2Util.addInterceptor(new HooAppRouterInterceptor());
        ARouter.init(this);
        // Each initializer in this array gets preInitialize after routing is set up.
        for (BaseInitializer initializer : new BaseInitializer[]{new GeyanInitializer()}) {
            initializer.preInitialize(this);
        }
    }
}
