package analytics.event;

import android.content.Context;

import analytics.report.ReportScheduler;
import analytics.sink.SinkDispatcher;
import analytics.util.Log;

/**
 * Runs once init is done: points the server URLs at the configured host, flushes the buffers and
 * asks for a report when batches from an earlier run are waiting.
 */
public class SinkInitializer {
    private final ReportScheduler scheduler;
    private final SinkDispatcher dispatcher;

    public SinkInitializer(ReportScheduler scheduler, SinkDispatcher dispatcher) {
        this.scheduler = scheduler;
        this.dispatcher = dispatcher;
    }

    public void start(Context context) {
        ServerUrls.setHost(Analytics.getHost());
        dispatcher.start(false);
        for (SinkProtocols.Sink sink : SinkProtocols.getSinks(context).values()) {
            if (!sink.listBulletFiles().isEmpty()) {
                Log.debug("SHWAnalytics", "stored batches found, requesting a report");
                scheduler.requestReporting(context, false);
                return;
            }
        }
    }
}
