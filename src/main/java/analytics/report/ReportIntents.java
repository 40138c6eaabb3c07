/*
 * Defines three broadcast actions (I/O error, JSON error and suggested next schedule) behind send
 * and register helpers that go through BroadcastUtils, so senders and receivers share the action
 * strings and extra keys. Error broadcasts carry a file's absolute path under "file", and the
 * schedule broadcast carries a millisecond time under "time"; IntentExtras reads both back.
 */
package analytics.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import analytics.util.BroadcastUtils;
import analytics.util.LogUtil;

import java.io.File;
import java.util.Date;

public class ReportIntents {
    private static final String ACTION_IO_ERROR = "com.zhiyun.analytics.report.NOTIF_IO_ERR";
    private static final String ACTION_JSON_ERROR = "com.zhiyun.analytics.report.NOTIF_JSON_ERR";
    private static final String ACTION_NEXT_SCHEDULE = "com.zhiyun.analytics.report.NOTIF_SCHEDULE";

    /**
     * The time is epoch milliseconds; the debug log formats it as a Date only so it is readable.
     */
    public static void sendNextSchedule(Context context, long time) {
        LogUtil.debug("SHWReport", "suggest next schedule: " + new Date(time));
        BroadcastUtils.send(context, new Intent(ACTION_NEXT_SCHEDULE)
                .putExtra("time", time));
    }

    public static void sendIoError(Context context, File file) {
        BroadcastUtils.send(context, new Intent(ACTION_IO_ERROR)
                .putExtra("file", file.getAbsolutePath()));
    }

    public static void sendJsonError(Context context, File file) {
        BroadcastUtils.send(context, new Intent(ACTION_JSON_ERROR)
                .putExtra("file", file.getAbsolutePath()));
    }

    public static void registerIoErrorReceiver(Context context, BroadcastReceiver receiver) {
        BroadcastUtils.register(context, receiver, new IntentFilter(ACTION_IO_ERROR));
    }

    public static void registerJsonErrorReceiver(Context context, BroadcastReceiver receiver) {
        BroadcastUtils.register(context, receiver, new IntentFilter(ACTION_JSON_ERROR));
    }

    public static void registerScheduleReceiver(Context context, BroadcastReceiver receiver) {
        BroadcastUtils.register(context, receiver, new IntentFilter(ACTION_NEXT_SCHEDULE));
    }

    public static class IntentExtras {
        /**
         * Returns null when the intent has no "file" extra, so receivers must check the result
         * before using it.
         */
        public static File getFileExtra(Intent intent) {
            String path = intent.getStringExtra("file");
            return (null == path) ? null : new File(path);
        }

        public static long getTimeExtra(Intent intent) {
            // A missing "time" extra falls back to the current time at the moment of reading.
            return intent.getLongExtra("time", System.currentTimeMillis());
        }
    }
}
