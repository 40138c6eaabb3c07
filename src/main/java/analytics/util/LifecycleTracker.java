/*
 * Turns activity start and stop callbacks into session and foreground events for one
 * LifecycleCallbacks receiver. That receiver is set by register, which must run before any
 * activity starts, because the callbacks use it without a null check. A counter of started
 * activities marks the 0 to 1 and 1 to 0 transitions, and a weak map of start times gives each
 * stop its duration.
 */
package analytics.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.WeakHashMap;

/**
 * Counts started activities: the first start begins a session and brings the app to the
 * foreground; the last stop sends it to the background and ends the session.
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private int started;
    private LifecycleCallbacks callbacks;
    private Context context;
    /**
     * Weak keys let the entry of a discarded activity be dropped. The times come from
     * elapsedRealtime, so wall-clock changes do not affect durations.
     */
    private final WeakHashMap<Activity, Long> startTimes = new WeakHashMap<>();

    public void register(Application application, LifecycleCallbacks callbacks) {
        this.context = application;
        this.callbacks = callbacks;
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old count, so only the first start opens the session, and it
        // does so before the activity's own start event.
        if (started++ == 0) {
            callbacks.onSessionStart(context);
            callbacks.onForeground(context);
        }
        callbacks.onActivityStarted(activity, new ActivityStartInfo(System.currentTimeMillis()));
        startTimes.put(activity, SystemClock.elapsedRealtime());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Long start = startTimes.remove(activity);
        // A stop with no recorded start, such as for an activity started before register, reports
        // a duration of 0.
        long duration = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        callbacks.onActivityStopped(activity, new ActivityStopInfo(System.currentTimeMillis(), duration));
        // The check keeps the count from going below zero on an unmatched stop. The background and
        // session-end callbacks fire once when the count returns to 0, after this activity's stop
        // event.
        if (started > 0 && --started == 0) {
            callbacks.onBackground(context);
            callbacks.onSessionEnd(context);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    public static class ActivityStartInfo {
        public final long time;

        public ActivityStartInfo(long time) {
            this.time = time;
        }
    }

    public static class ActivityStopInfo {
        public final long time;
        public final long duration;

        public ActivityStopInfo(long time, long duration) {
            this.time = time;
            this.duration = duration;
        }
    }

    public interface LifecycleCallbacks {
        void onActivityStarted(Activity activity, ActivityStartInfo info);

        void onActivityStopped(Activity activity, ActivityStopInfo info);

        void onSessionStart(Context context);

        void onSessionEnd(Context context);

        void onForeground(Context context);

        void onBackground(Context context);
    }
}
