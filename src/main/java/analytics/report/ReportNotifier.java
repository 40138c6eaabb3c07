/*
 * Listens for the error and schedule broadcasts defined in ReportIntents. Each I/O or JSON error
 * for a file adds one to that file's FailCounter entry, and at a count of 10 the file is deleted
 * and its count cleared. A schedule broadcast whose time is not in the past is passed to the
 * optional ScheduleListener. Nothing is received until register is called.
 */
package analytics.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import analytics.util.LogUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class ReportNotifier {
    
    public final Context context;
    public final ScheduleListener listener;
    public final FailCounter failCounter;

    public ReportNotifier(Context context, ScheduleListener scheduleListener) {
        // The application context is kept so that the long-lived receivers do not hold a
        // shorter-lived context.
        this.context = context.getApplicationContext();
        this.failCounter = new FailCounter(this.context);
        this.listener = scheduleListener;
    }

    /**
     * Each call registers three new receivers, and the method returns this so it can be chained
     * after the constructor.
     */
    public ReportNotifier register() {
        ReportIntents.registerJsonErrorReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                File f = ReportIntents.IntentExtras.getFileExtra(intent);
                if (null != f) {
                    // With a step of 1 and a threshold of 10, failures 1 through 9 leave the file
                    // in place and the tenth reported failure deletes it.
                    if (getFailCounter(ReportNotifier.this).incrementFailCount(f, 1, 10)) {
                        LogUtil.debug("SHWReport", "[notf-json] del file " + f.getPath());
                        // deleteQuietly swallows errors, and the count is cleared afterwards so a
                        // later file with the same name starts again from zero.
                        FileUtils.deleteQuietly(f);
                        getFailCounter(ReportNotifier.this).resetFailCount(f);
                    }
                }
            }
        });

        ReportIntents.registerIoErrorReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                File f = ReportIntents.IntentExtras.getFileExtra(intent);
                if (null != f) {
                    // Follows the same rule as JSON errors, and both kinds add to one count per
                    // file name, so six JSON and four I/O failures together reach 10.
                    if (getFailCounter(ReportNotifier.this).incrementFailCount(f, 1, 10)) {
                        LogUtil.debug("SHWReport", "[notf-io] del file " + f.getPath());
                        FileUtils.deleteQuietly(f);
                        getFailCounter(ReportNotifier.this).resetFailCount(f);
                    }
                }
            }
        });

        ReportIntents.registerScheduleReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long time = ReportIntents.IntentExtras.getTimeExtra(intent);
                // Times earlier than now are dropped, so an outdated schedule suggestion does not
                // trigger a report.
                if (time >= System.currentTimeMillis()) {
                    LogUtil.debug("SHWReport", "[notf-sch] next time " + time);
                    // The listener may be null, and then the schedule is only logged.
                    if (getListener(ReportNotifier.this) != null) {
                        getListener(ReportNotifier.this).onSchedule(time);
                    }
                }
            }
        });
        return this;
    }

    public interface ScheduleListener {
        void onSchedule(long time);
    }

    public static FailCounter getFailCounter(ReportNotifier notifier){
        return notifier.failCounter;
    }
    public static ScheduleListener getListener(ReportNotifier notifier){
        return notifier.listener;
    }
}
