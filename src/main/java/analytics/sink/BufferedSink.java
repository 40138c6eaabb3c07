/*
 * Batches events on one background thread and persists full batches on a second one through a
 * FileSink. enqueue posts each event to the BufferHandler, which adds it to its EventBuffer. The
 * buffer is rotated when a count or size limit from the config provider is reached, after every
 * event on the prioritized sink, or when flush asks for it. Rotation swaps in a fresh buffer and
 * sends the old one to the PersistHandler. The buffer field is only touched on the buffer thread,
 * and the FileSink is only written on the persist thread.
 */
package analytics.sink;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import analytics.event.AnalyticsConfig;
import analytics.event.Event;
import analytics.event.EventJson;
import analytics.event.SinkProtocols;
import analytics.event.SinkProtocols.Priority;

import analytics.util.Log;
import analytics.util.Provider;

public class BufferedSink {

	public class BufferHandler extends Handler {

		public EventBuffer buffer = new EventBuffer();

		public BufferHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Normal events stay buffered until checkThreshold finds a limit reached.
			case FOUT_NORMAL:
				Event e = (Event)msg.obj;
				Log.debug("SHWSink", "put " + EventJson.toJson(e));
				buffer.offerEvent(e);
				checkThreshold();
				break;
			// Every event on a prioritized sink rotates at once, so each one is persisted as a
			// batch of one.
			case FOUT_PRIOR:
				Event e1 = (Event)msg.obj;
				Log.debug("SHWSink", "put " + EventJson.toJson(e1));
				buffer.offerEvent(e1);
				rotateBuffer();
				break;
			// Sent by flush; it rotates whatever is buffered, even an empty buffer, which the
			// persist side then skips.
			case FOUT_NOW:
				rotateBuffer();
				break;
			}
		}

		/**
		 * Rotates once the event count reaches getMaxBatchEvents() or the summed size reaches
		 * getMaxBatchSize(). For example, a count limit of 3 rotates on the third buffered event.
		 */
		public final void checkThreshold() {
			// Both limits are read from the provider on each call, so a changed config applies
			// from the next buffered event.
			long maxEvents = provider.get().getMaxBatchEvents();
			if (maxEvents <= buffer.size()) {
				rotateBuffer();
				return;
			}

			long maxSize = provider.get().getMaxBatchSize();
			if (maxSize <= buffer.getTotalSize()) {
				rotateBuffer();
				return;
			}
		}

		public final void rotateBuffer() {
			Log.debug("SHWSink", "rotateBufferAndPersist ...");
			// The swap happens before the send, so the persist thread gets sole use of the old
			// buffer while new events go into the fresh one.
			EventBuffer currentBuffer = this.buffer;
			this.buffer = new EventBuffer();
			PersistHandler persistHandler = getPersistHandler(BufferedSink.this);
			persistHandler.sendMessage(persistHandler.obtainMessage(FOUT_NOW, currentBuffer));
		}
	}

	public class PersistHandler extends Handler {

		public PersistHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case FOUT_NOW:
					EventBuffer buffer = (EventBuffer)msg.obj;
					// Empty buffers, as sent by a flush with nothing pending, never reach the
					// file.
					if (buffer.size() > 0) {
						Log.debug("SHWSink", "start persistence in Handler ... " + buffer.size());
						FileSink fileSink = getFileSink(BufferedSink.this);
						fileSink.write(buffer.iterator(), getPriority(BufferedSink.this));
						Log.debug("SHWSink", "end of persistence in Handler");
					}
					break;
			}
		}
	}

	/**
	 * FOUT_NOW means "rotate" on the buffer handler and "persist this buffer" on the persist
	 * handler.
	 */
	private static final int FOUT_NORMAL = 1002;
	private static final int FOUT_PRIOR = 1003;
	private static final int FOUT_NOW = 1001;

	public final PersistHandler persistHandler;
	public final BufferHandler bufferHandler;
	public final Priority priority;
	public final Context context;
	public final Provider<AnalyticsConfig> provider;
	public final FileSink fileSink;

	public BufferedSink(Context context, Priority priority, Provider<AnalyticsConfig> provider, SinkProtocols.Sink storage) {
		this.priority = priority;
		this.context = context;
		this.provider = provider;
		// Each sink gets its own pair of background threads, named after its priority.
		HandlerThread thread = new HandlerThread("Sink-" + priority + "-Buffer", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		bufferHandler = new BufferHandler(thread.getLooper());

		HandlerThread persistThread = new HandlerThread("Sink-" + priority + "-Persist", Process.THREAD_PRIORITY_BACKGROUND);
		persistThread.start();
		persistHandler = new PersistHandler(persistThread.getLooper());
		// The FileSink constructor tries to open its writer right away, on the thread that builds
		// this sink.
		fileSink = new FileSink(context, provider, storage);
	}

	public void enqueue(Event e) {
		// The message type depends on the sink's priority, not on the event.
		if (priority == Priority.PRIORITIZED) {
			bufferHandler.sendMessage(bufferHandler.obtainMessage(FOUT_PRIOR, e));
		} else {
			bufferHandler.sendMessage(bufferHandler.obtainMessage(FOUT_NORMAL, e));
		}
	}

	public void flush() {
		// Going to the front means events still queued behind it go into the next batch; if the
		// front send is refused, a normal send is tried.
		if (!bufferHandler.sendMessageAtFrontOfQueue(bufferHandler.obtainMessage(FOUT_NOW))) {
			bufferHandler.sendEmptyMessage(FOUT_NOW);
		}
	}

	public static Priority getPriority(BufferedSink sink) {
		return sink.priority;
	}

	public static PersistHandler getPersistHandler(BufferedSink sink) {
		return sink.persistHandler;
	}

	public static FileSink getFileSink(BufferedSink sink) {
		return sink.fileSink;
	}

	public static Provider<AnalyticsConfig> getProvider(BufferedSink sink) {
		return sink.provider;
	}
}
