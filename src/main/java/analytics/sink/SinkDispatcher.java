/*
 * Routes events to two BufferedSinks, one normal and one prioritized, each built on its own
 * SinkProtocols storage. Normal events must pass a size check; oversized ones are replaced by an
 * oversize event on the prioritized path. start can start SinkService and schedule its stop five
 * seconds later on the main thread, then flushes both sinks.
 */
package analytics.sink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.shuwen.analytics.sink.SinkService;

import analytics.event.AnalyticsConfig;
import analytics.event.Event;
import analytics.event.EventJson;
import analytics.event.SinkProtocols;
import analytics.event.SinkProtocols.Priority;

import analytics.util.Log;
import analytics.util.Provider;

public class SinkDispatcher {
	public final BufferedSink normalSink;
	public final BufferedSink prioritizedSink;

	/**
	 * Every start posts a delayed message 11; the first one handled clears the rest, so the stop
	 * comes five seconds after the earliest pending start.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 11) {
				removeMessages(11);
				SinkService.stop(context);
			}
		}
	};
	public final Context context;

	public SinkDispatcher(Context context, Provider<AnalyticsConfig> configProvider) {
		this.context = context;
		normalSink = new BufferedSink(context, Priority.NORMAL, configProvider, SinkProtocols.getSink(Priority.NORMAL));
		prioritizedSink = new BufferedSink(context, Priority.PRIORITIZED, configProvider, SinkProtocols.getSink(Priority.PRIORITIZED));
	}

	public final boolean isValid(Event e) {
        if (e == null) return false;

        // The 1000 limit is inclusive: a size 1000 event passes, while a non-exempt size 1001
        // event is logged, replaced by an oversize event on the prioritized sink, and dropped.
        if (e.isSizeExempt() || e.getSize() <= 1000) {
            return true;
        } else {
            Log.warn("SHWSink", String.format("event size too large, id=%d, key=%s", e.getId(), e.getKey()));
        }

        enqueuePrioritized(EventJson.createOversizeEvent(e));
        return false;
	}

	public void start(boolean startService) {
		if (startService) {
			SinkService.start(context);
			handler.sendEmptyMessageDelayed(11, 5 * 1000);
		}
		// The prioritized sink is flushed before the normal one.
		prioritizedSink.flush();
		normalSink.flush();
	}

	public static Context getContext(SinkDispatcher dispatcher) {
		return dispatcher.context;
	}

	public void enqueueNormal(Event e) {
		if (isValid(e))
			normalSink.enqueue(e);
	}

	public void enqueuePrioritized(Event e) {
		if (e != null)
			prioritizedSink.enqueue(e);
	}
}
