/*
 * Collects app events into prioritized or normal queues of a SinkDispatcher and drives their
 * upload through a ReportScheduler. init must run first: it stores the config, moves state from 0
 * through 10 to 20, builds the file sinks, scheduler and dispatcher, and registers a broadcast
 * receiver, crash handler, lifecycle listener and low-memory callback. Each record method returns
 * silently until state is 20, then builds an Event through EventJson and enqueues it. The
 * lifecycle listener turns session start and end into session events, foreground report scheduling
 * and location updates, and getConfigOrDefault lets every part read settings even before init
 * stores a config.
 */
package analytics.event;

import analytics.location.LocationProvider;
import analytics.report.ReportScheduler;
import analytics.sink.SinkDispatcher;
import analytics.sink.SinkNotifier;
import analytics.util.LifecycleTracker;
import analytics.util.Log;
import analytics.util.LooperUtil;
import analytics.util.NetworkUtil;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Handler;
import android.util.ArrayMap;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class Analytics {
    /**
     * Written only by init; 20 is set only after the sinks, scheduler, dispatcher and callbacks
     * exist, so isInitialized guards every record method against using them early.
     */
    public static volatile int state = 0; // 0: not initialized, 10: initializing, 20: initialized
    public static SinkDispatcher sink;
    public static ReportScheduler reportScheduler;
    /**
     * Held weakly so this static field does not keep the Application alive; getApplication can
     * therefore return null even after init.
     */
    public static WeakReference<Application> applicationRef;
    public static AnalyticsConfig config;
    /**
     * Built once from an untouched Builder; used whenever config is null, including when init is
     * passed null.
     */
    public static final AnalyticsConfig defaultConfig = new AnalyticsConfig.Builder().build();

    /**
     * Throwables always go to the prioritized queue; any failure while building or queuing the
     * event is logged and swallowed, so the crash path cannot throw from here.
     */
    public static void recordThrowable(Throwable throwable) {
        try {
            if (!isInitialized()) {
                return;
            }
            Event event = EventJson.fromThrowable(throwable);
            sink.enqueuePrioritized(event);
        } catch (Throwable e) {
            Log.error("SHWAnalytics", "Unable to record throwable", e);
        }
    }

    /**
     * Chains rather than replaces: the default handler present at install time is captured and
     * invoked by handleCrash after recording. Nothing is installed when lifecycle tracking is off
     * in the active config.
     */
    public static void installCrashHandler() {
        if (getConfigOrDefault().isLifecycleTrackingEnabled()) {
            final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handleCrash(previousHandler, thread, throwable));
        }
    }

    /**
     * Reads config without the default fallback, so it relies on init having set it;
     * captureLocation then runs one second later on the looper from LooperUtil.getLooper(true).
     */
    public static void scheduleGeoLocation(final Context context) {
        if (!config.isSinkEnabled()) return;
        Log.debug("SHWAnalytics", "side by side: geo-locations ...");
        Handler handler = new Handler(LooperUtil.getLooper(true));
        handler.postDelayed(() -> captureLocation(context), 1000);
    }

    public static LifecycleTracker lifecycleTracker = new LifecycleTracker();

    /**
     * Logs at info level on every call that finds the library not yet ready.
     */
    public static boolean isInitialized() {
        boolean inited = state == 20;
        if (!inited) {
            Log.info("SHWAnalytics", "SHWAnalytics is not initialized yet");
        }
        return inited;
    }

    public static Application getApplication() {
        if (!isInitialized()) {
            return null;
        }
        return applicationRef.get();
    }

    /**
     * config is replaced on every call, even a repeated one, because it is set before the state
     * check; only a call that finds state 0 builds anything. Setting 10 at once makes a second
     * call during setup return early.
     */
    public static void init(final Application application, AnalyticsConfig config) {
        if (config != null) {
            Analytics.config = config;
        } else {
            Analytics.config = defaultConfig;
        }
        Log.setConfigProvider(() -> getConfigOrDefault());
        if (state == 0) {
            state = 10;
            Log.debug("SHWAnalytics", "initializing SHWAnalytics ...");
        } else {
            Log.warn("SHWAnalytics", "SHWAnalytics has already been initialized, or in the progress.");
            return;
        }
        applicationRef = new WeakReference<>(application);
        SinkProtocols.createSinks(application, () -> getConfigOrDefault());
        reportScheduler = new ReportScheduler(application, () -> getConfigOrDefault());
        sink = new SinkDispatcher(application, () -> getConfigOrDefault());
        // On a sink refresh, a Wi-Fi connection triggers reporting for either priority, while on
        // other networks only a PRIORITIZED refresh triggers it, through the three-argument
        // requestReporting.
        SinkNotifier.registerUpdateReceiver(application, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Application app = getApplication();
                if (app != null) {
                    SinkProtocols.Priority pri = SinkNotifier.SinkIntentParser.getPriority(intent);
                    Log.debug("SHWAnalytics", "sink-refreshed received, level=" + pri);
                    if (NetworkUtil.isWifiConnected(app)) {
                        getReportScheduler().requestReporting(app, true);
                    } else {
                        if (pri == SinkProtocols.Priority.PRIORITIZED) {
                            getReportScheduler().requestReporting(app, true, true);
                        }
                    }
                }
            }
        });
        installCrashHandler();
        lifecycleTracker.register(application, lifecycleListener);
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {}
            @Override
            public void onLowMemory() {
                getSink().start(false);
            }
        });
        // Set before SinkInitializer starts, so work it triggers already sees the library as
        // initialized.
        state = 20;
        new SinkInitializer(reportScheduler, sink).start(application);
    }

    /**
     * True only when initialized and the lifecycle tracker reports the app in the foreground.
     */
    public static boolean isEnabled() {
        if (!isInitialized()) {
            return false;
        }
        return lifecycleTracker.isForeground();
    }

    public static void handleCrash(Thread.UncaughtExceptionHandler previousHandler, Thread thread, Throwable throwable) {
        recordThrowable(throwable);
        // give the recorded crash a moment to be written before the process dies
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Log.warn("SHWAnalytics", "sleeping before crash is interrupted!");
        }
        // With no earlier handler, the throwable is only recorded and goes no further.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    public static void captureLocation(final Context context) {
        Location loc = LocationProvider.getInstance().getLastLocation(context);
        if (loc != null) {
            recordLocation(loc);
        }
    }

    public static void recordForeground() {
        if (!isInitialized()) return;
        sink.enqueuePrioritized(EventJson.foreground());
    }

    public static void recordBackground() {
        if (!isInitialized()) return;
        sink.enqueuePrioritized(EventJson.background());
    }

    /**
     * quickie selects the prioritized queue over the normal one; a null result from
     * EventJson.customEvent drops the event.
     */
    public static void recordEvent(final String key, final ArrayMap<String, String> args, int page, long clicksince, boolean quickie) {
        if (!isInitialized()) return;
        Event event = EventJson.customEvent(key, args, page, clicksince);
        if (event == null) return;
        if (quickie) {
            sink.enqueuePrioritized(event);
        } else {
            sink.enqueueNormal(event);
        }
    }

    /**
     * Passes -1 for both page and clicksince.
     */
    public static void recordEventNoTiming(final String key, final ArrayMap<String, String> args, boolean quickie) {
        recordEvent(key, args, -1, -1, quickie);
    }

    public static void recordLocation(final Location location) {
        if (!isInitialized()) return;
        sink.enqueueNormal(EventJson.fromLocation(location));
    }

    public static void recordJson(final JSONObject json) {
        if (!isInitialized()) return;
        sink.enqueueNormal(EventJson.fromJson(json));
    }

    public static void recordActivityStart(final String name, final LifecycleTracker.ActivityStartInfo info) {
        if (!isInitialized()) return;
        sink.enqueueNormal(EventJson.activityStart(name, info));
    }

    public static void recordActivityStop(final String name, final LifecycleTracker.ActivityStopInfo info) {
        if (!isInitialized()) return;
        sink.enqueueNormal(EventJson.activityStop(name, info));
    }

    public static void recordSessionStart() {
        if (!isInitialized()) return;
        sink.enqueuePrioritized(EventJson.sessionStart());
    }

    public static void recordSessionEnd() {
        if (!isInitialized()) return;
        sink.enqueuePrioritized(EventJson.sessionEnd());
    }

    public static ReportScheduler getReportScheduler() {
        return reportScheduler;
    }

    public static SinkDispatcher getSink() {
        return sink;
    }

    /**
     * Activity start and stop events are gated by isGeoLocationEnabled and named by the activity's
     * simple class name.
     */
    public static LifecycleTracker.LifecycleCallbacks lifecycleListener = new LifecycleTracker.LifecycleCallbacks() {

        @Override
        public void onActivityStarted(Activity activity, LifecycleTracker.ActivityStartInfo info) {
            if (getActiveConfig().isGeoLocationEnabled()) {
                recordActivityStart(activity.getClass().getSimpleName(), info);
            }
        }

        @Override
        public void onActivityStopped(Activity activity, LifecycleTracker.ActivityStopInfo info) {
            if (getActiveConfig().isGeoLocationEnabled()) {
                recordActivityStop(activity.getClass().getSimpleName(), info);
            }
        }

        // Order: restart the sink, queue the session end, cancel the foreground report, schedule
        // an immediate report when sinks are enabled, request reporting, stop location updates,
        // then schedule one more location capture. getConfig here reads the raw field, which init
        // has set by the time callbacks arrive.
        @Override
        public void onSessionEnd(final Context context) {
            Analytics.getSink().start(false);
            if (getActiveConfig().isAutoTrackEnabled()) {
                Analytics.recordSessionEnd(); //prioritized
            }
            getReportScheduler().cancelForegroundReport();
            if (Analytics.getConfig().isSinkEnabled()) {
                getReportScheduler().scheduleNow(context);
            }
            getReportScheduler().requestReporting(context, true);
            LocationProvider.getInstance().stopUpdates(context);
            Analytics.startGeoLocation(context);
        }

        @Override
        public void onForeground(final Context context) {
            Analytics.recordForeground();//prioritized
        }

        // SessionState is reset before the session-start event is queued; foreground reporting
        // starts with the minimum upload delay (5000 ms by default), and a context event is always
        // queued as prioritized whatever the auto-track setting.
        @Override
        public void onSessionStart(final Context context) {
            SessionState.reset();
            if (getActiveConfig().isAutoTrackEnabled()) {
                Analytics.recordSessionStart(); // prioritized
            }
            getReportScheduler().startForeground(context, getConfig().getMinUploadDelay());
            if (Analytics.getConfig().isSinkEnabled()) {
                LocationProvider.getInstance().startUpdates(context);
            }
            Analytics.getSink().enqueuePrioritized(EventJson.fromContext(context));
            Analytics.startGeoLocation(context);
        }

        @Override
        public void onBackground(final Context context) {
            Analytics.recordBackground(); //prioritized
        }

    };

    public static AnalyticsConfig getActiveConfig() {
        return getConfigOrDefault();
    }

    /**
     * Unlike getActiveConfig, returns null before init.
     */
    public static AnalyticsConfig getConfig() {
        return config;
    }

    public static void startGeoLocation(Context context) {
        scheduleGeoLocation(context);
    }

    public static AnalyticsConfig getConfigOrDefault() {
        return config == null ? defaultConfig : config;
    }

    /**
     * Before init, falls back to the same host AnalyticsConfig.getHost uses for a blank value.
     */
    public static String getHost() {
        return config == null ? "events.analytics.example" : config.getHost();
    }
}
