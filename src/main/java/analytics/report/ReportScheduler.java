/*
 * Decides how and when analytics reports are uploaded. Schedule broadcasts picked up by its
 * ReportNotifier go to dispatchReport. When Analytics is enabled, dispatchReport starts a
 * repeating upload loop on a handler thread; otherwise it schedules a periodic JobScheduler job
 * that runs ReportJobService. Starting the loop cancels that job through the shared strategy. The
 * same lazily created handler also runs one-off emergency uploads, and requestReporting groups
 * ad-hoc requests into upload threads.
 */
package analytics.report;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.analytics.ReportUploader;

import com.shuwen.analytics.report.ReportJobService;

import analytics.util.ComponentUtils;
import analytics.util.LogUtil;
import analytics.util.ValueProvider;

import java.util.concurrent.atomic.AtomicInteger;

import analytics.event.Analytics;
import analytics.event.AnalyticsConfig;

public class ReportScheduler {
    public final ValueProvider<AnalyticsConfig> settings;
    /**
     * The field is volatile and is created at most once by ensureStrategy while holding the
     * instance lock; startForeground skips cancelling while it is still null.
     */
    public volatile SchedulerStrategy strategy;
    // Used for foreground and emergency reporting
    public volatile Handler handler;
    /**
     * Uploads everything and then posts itself again after getMaxUploadDelay, so once posted it
     * repeats until cancelForegroundReport removes it.
     */
    public Runnable reportRunnable;
    /**
     * Counts requestReporting calls since the last upload started, and is set back to 0 when an
     * upload starts.
     */
    public AtomicInteger requestCount = new AtomicInteger(0);

    public ReportScheduler(final Context context, ValueProvider<AnalyticsConfig> settings) {
        this.settings = settings;
        reportRunnable = new Runnable() {
            @Override
            public void run() {
                new ReportUploader(context).reportAll(false);
                // Relies on handler being set, which holds because this runnable is only ever
                // posted through handler.
                getHandler(ReportScheduler.this).postDelayed(this,getSettings(ReportScheduler.this).get().getMaxUploadDelay());
                LogUtil.debug("SHWReport", "report in forground");
            }
        };
        // Building a scheduler registers its broadcast receivers at once, so each instance adds
        // its own set.
        new ReportNotifier(context, new ReportNotifier.ScheduleListener() {
            @Override
            public void onSchedule(long time) {
                dispatchReport(context, time);
            }
        }).register();
    }

    /**
     * When analytics is enabled, the foreground loop starts at once and the suggested time is
     * ignored; otherwise that time becomes the job's start and the configured background interval
     * becomes its period.
     */
    private void dispatchReport(Context context, long time) {
        if (Analytics.isEnabled()) {
            startForeground(context, 0);
        } else {
            long minBackgroundInterval = settings.get().getBackgroundInterval();
            scheduleJob(context, time, minBackgroundInterval);
        }
    }

    /**
     * Passing the current time makes expire in schedule about zero, which is below half of any
     * interval over 1 ms, so a reporting request is also counted.
     */
    public void scheduleNow(Context context) {
        long now = System.currentTimeMillis();
        long minBackgroundInterval = settings
                .get()
                .getBackgroundInterval();
        scheduleJob(context, now, minBackgroundInterval);
    }

    /**
     * Blocking, Onfailure will callback
     */
    public static void runEmergency(Context context, final String content, final Runnable onFailure) {
        // Runs on the calling thread and blocks until reportIfOnline returns; onFailure runs only
        // when that call returns false.
        boolean online = new ReportUploader(context).reportIfOnline(content);
        if (!online && onFailure != null) {
            LogUtil.warn("SHWReport", "emergency reporting failed, do runOnFailure callback");
            onFailure.run();
        }
    }

    public void reportEmergency(Context context, final String content) {
        reportEmergencyAsync(context, content, null);
    }

    /**
     * Report some data now, async in background thread
     */
    public void reportEmergencyAsync(final Context context, final String content, final Runnable onFailure) {
        // Creates the handler with a double check: the volatile field lets the unlocked null check
        // see a handler built by another thread, and the lock lets only one thread start. It
        // shares the handler with startForeground, so an emergency upload waits behind any
        // foreground upload in progress on that looper.
        if (this.handler == null)
            synchronized (this) {
                if (this.handler == null) {
                    HandlerThread thread = new HandlerThread("EmergencyChannel");
                    thread.start();
                    this.handler = new Handler(thread.getLooper());
                }
            }
        // The content and callback are captured and the upload runs later on the handler thread,
        // so this method returns at once.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                runEmergency(context, content, onFailure);
            }
        });
    }

    /**
     * Blocks the caller for the whole upload.
     */
    public static void reportNow(Context context) {
        new ReportUploader(context).reportAll(false);
    }

    /**
     * Starts periodic reporting on the handler thread after the given delay.
     */
    public void startForeground(Context context, long delayMillis) {
        // Uses the same lazy creation as reportEmergencyAsync; whichever method runs first names
        // the thread.
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("forground");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }

        // A pending post of reportRunnable is replaced, so only one report loop runs.
        handler.removeCallbacks(reportRunnable);
        handler.postDelayed(reportRunnable, delayMillis);
        // Foreground reporting replaces the scheduled job
        if (strategy != null) {
            // The cancel goes through the same strategy instance that scheduled the job; with no
            // strategy yet, this instance has scheduled no job.
            strategy.cancel(context);
        }
    }

    /**
     * Only stops the next repeat: an upload already running finishes, and the periodic job is not
     * rescheduled here.
     */
    public void cancelForegroundReport() {
        if (handler != null) {
            handler.removeCallbacks(reportRunnable);
        }
    }

    public void requestReporting(Context context, boolean forced) {
        requestReporting(context, forced, false);
    }

    public void requestReporting(Context context, boolean forced, boolean debug) {
        LogUtil.debug("SHWReport", "requestReporting(), forced=" + forced);
        // Unless forced, report only once enough requests have accumulated
        int requests = requestCount.incrementAndGet();
        // With analytics enabled every request reports; otherwise every third does, so calls 1 and
        // 2 only count and call 3 starts an upload thread.
        int frequencyGap = Analytics.isEnabled() ? 1 : 3;
        if (forced || requests >= frequencyGap) {
            // Each upload gets a new thread, so the caller never blocks, and a forced call also
            // clears the count.
            new Thread(() -> reportNow(context)).start();
            requestCount.set(0);
        }
    }

    /**
     * Non-blocking Call
     */
    public void scheduleJob(Context context, long startMillis, long interval) {
        // ensureStrategy runs first so that strategy is not null when it is used.
        ensureStrategy();
        strategy.schedule(context, startMillis, interval);
    }

    public final void ensureStrategy() {
        // Created lazily, so the same strategy instance handles both schedule and cancel.
        if (strategy == null)
            synchronized (this) {
                if (strategy == null)
                    strategy = new JobSchedulerStrategy();
            }
    }

    public interface SchedulerStrategy {
        void schedule(Context context, long startMillis, long interval);

        void cancel(Context context);
    }

    /**
     * This is an inner (non-static) class so schedule can call the enclosing scheduler's
     * requestReporting.
     */
    public class JobSchedulerStrategy implements SchedulerStrategy {

        @Override
        public void schedule(Context context, long startMillis, long interval) {
            LogUtil.debug("SHWReport", String.format("scheduling job with JobScheduler, s=%d, i=%d", startMillis, interval));
            ComponentName serviceName = new ComponentName(context, ReportJobService.class);
            ComponentUtils.prepareComponent(context, serviceName);

            // The fixed id 1000 must match cancel. Scheduling again with the same id replaces the
            // existing job. The platform may raise a too-short period to its minimum.
            JobInfo jobInfo = new JobInfo.Builder(1000, serviceName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(interval)
                    .build();
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.schedule(jobInfo);
            // Report now if the start time is close
            long expire = startMillis - System.currentTimeMillis();
            // With an interval of 3,600,000 ms and a start 20 minutes away, expire is 1,200,000,
            // which is below 1,800,000, so a request is counted now; a start time in the past
            // gives a negative expire.
            if (expire < (interval / 2)) {
                LogUtil.debug("SHWReport", "specified startMillis is close, request reporting now");
                requestReporting(context, false);
            }
        }

        @Override
        public void cancel(Context context) {
            LogUtil.debug("SHWReport", "canceling job with JobScheduler ...");
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Cancels by the same id, 1000, used in schedule, which removes the job whatever
            // interval it had.
            scheduler.cancel(1000);
        }
    }

    public static ValueProvider<AnalyticsConfig> getSettings(ReportScheduler scheduler){
        return scheduler.settings;
    }
    public static Handler getHandler(ReportScheduler scheduler){
        return scheduler.handler;
    }
}
