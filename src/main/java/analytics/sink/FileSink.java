/*
 * Appends serialized event batches to a temporary file from a SinkProtocols.Sink and rotates that
 * file. The constructor opens a writer through ensureWriter. write serializes a batch, appends and
 * flushes it, and calls rotateWriter when the write failed, the sink is prioritized, the rotate
 * size is reached or the file is five minutes old; a rotation is followed by an update broadcast.
 * If no writer is available, the batch is broadcast as a failure instead. After a failed open,
 * reopening is tried at most once every 30 seconds, tracked in lastFailureTime.
 */
package analytics.sink;

import android.content.Context;

import analytics.event.AnalyticsConfig;
import analytics.event.Event;
import analytics.event.EventJson;
import analytics.event.SinkProtocols;
import analytics.event.SinkProtocols.Priority;

import analytics.util.Log;
import analytics.util.Provider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

public class FileSink {

	public final Context context;
	public File file;
	public BufferedWriter writer;
	/**
	 * Counts characters appended to the current file, not encoded bytes.
	 */
	public long bytesWritten;
	public Provider<AnalyticsConfig> provider;
	public SinkProtocols.Sink tmpFileManager;

	/**
	 * Zero lets the first reopen happen at once; markWriterOpen and markWriterFailed change it.
	 */
	public long lastFailureTime = 0;

	public FileSink(Context context, Provider<AnalyticsConfig> provider, SinkProtocols.Sink tmpFileManager) {
		this.context = context;
		this.provider = provider;
		this.tmpFileManager = tmpFileManager;
		ensureWriter();
	}

	public static String serialize(Iterator<Event> itr) {
		StringBuilder sb = new StringBuilder();
		while (itr.hasNext()) {
			Event e = itr.next();
			if (e == null) continue;

			JSONObject jobj = EventJson.toJson(e);
			if (jobj == null) continue;

			sb.append(jobj.toString()).append((char)0x1F);
		}
		return sb.toString();
	}

	/**
	 * Closes the writer and hands the file to promoteFile, then opens the returned file for
	 * appending. If that fails, it falls back to a new tmp file. If both fail, writer and file are
	 * left null and the failure time is recorded.
	 */
	public final void rotateWriter() {
		try {
			writer.close();
		} catch (IOException e) {
			try {
				writer.close();
			} catch (IOException e1) {
				Log.error("SHWSink", "[change tmp] closing tmp sink file failed", e);
			}
		}
		// The count restarts for whichever file is opened next.
		bytesWritten = 0L;
		writer = null;

		try {
			Log.debug("SHWSink", "[change tmp] rotating tmp ...");
			file = tmpFileManager.promoteFile(file);
		} catch (Throwable e) {
			Log.error("SHWSink", "[change tmp] failed to rotate tmp file", e);
			file = null;
		}

		if (file != null) {
			try {
				Log.debug("SHWSink", "[change tmp] from rotated tmp ...");
				writer = new BufferedWriter(new FileWriter(file, true));
				markWriterOpen();
				return;
			} catch (Throwable e) {
				Log.error("SHWSink", "[change tmp] failed from rotated tmp", e);
				if (writer != null) {
					try { writer.close(); } catch (IOException e1) { }
				}
			}
		}

		try {
			Log.debug("SHWSink", "[change tmp] from new tmp ...");
			file = tmpFileManager.newTmpFile();
			writer = new BufferedWriter(new FileWriter(file, true));
			markWriterOpen();
		} catch (Throwable e) {
			Log.error("SHWSink", "[change tmp] still failed from new tmp", e);
			markWriterFailed();
			if (writer != null) {
				try { writer.close(); } catch (IOException e1) { }
			}
			writer = null;
			file = null;
		}
	}

	/**
	 * Tries three sources in order: findOrCreateTmpFile, promoteFile on the current file, then
	 * newTmpFile. The first that opens wins. If all fail, writer and file end up null.
	 */
	public final void ensureWriter() {
		try {
			Log.debug("SHWSink", "[ensure writer] from available tmp ...");
			file = tmpFileManager.findOrCreateTmpFile();
			// Existing content counts toward the rotate size, so appending to a leftover file
			// still rotates on time.
			bytesWritten = file.length();
			writer = new BufferedWriter(new FileWriter(file, true));
			markWriterOpen();
		} catch (Throwable e) { // failed, let's rotate tmp
			Log.error("SHWSink", "[ensure writer] failed from available tmp", e);
			try {
				Log.debug("SHWSink", "[ensure writer] after rotating tmp ...");
				file = tmpFileManager.promoteFile(file);
				writer = new BufferedWriter(new FileWriter(file, true));
				markWriterOpen();
			} catch (Throwable e1) {
				Log.error("SHWSink", "[ensure writer] failed after rotating", e1);
				try {
					Log.debug("SHWSink", "[ensure writer] from new tmp ...");
					file = tmpFileManager.newTmpFile();
					writer = new BufferedWriter(new FileWriter(file, true));
					markWriterOpen();
				} catch (Throwable e2) {
					Log.error("SHWSink", "[ensure writer] still failed from new tmp", e2);
					markWriterFailed();
					writer = null;
					file = null;
				}
			}
		}
	}

	public void write(Iterator<Event> itr, Priority priority) {
		// Reopening is attempted only when canRetry allows it.
		if (writer == null) { // try to re-open writer
			if (canRetry()) ensureWriter();
		}

		String line = serialize(itr);
		if (line == null || line.length() <= 0) {
			Log.warn("SHWSink", "events content is empty, skip sinking to storage");
			return;
		}
		// Without a writer, the serialized batch goes out in a failure broadcast.
		if (writer == null) {
			SinkNotifier.sendSinkFailure(context, line);
			return;
		}

		if (line.length() > 0) {
			// Starting true on a prioritized tmp sink forces a rotation after every write.
			boolean error = SinkProtocols.isPrioritized(tmpFileManager.getPriority());
			try {
				writer.write(line);
				writer.flush();
				bytesWritten += line.length();
			} catch (IOException e) {
				error = true;
				Log.error("SHWSink", "writing to tmp sink file failed", e);
				SinkNotifier.sendSinkFailure(context, line);
			}

			long rotateSize = provider.get().getRotateSizeBytes();
			// tmp file names end with "_<creation time in millis>"
			String[] parts = file.getName().split("_");
			long created = 0;
			if (parts != null && parts.length > 1) {
				created = Long.parseLong(parts[parts.length - 1]);
			}
			long age = System.currentTimeMillis() - created;
			// With a rotate size of 1000, writing 60 characters at a count of 950 gives 1010 and
			// rotates; file.length() also counts content written before this writer opened.
			if (error || file.length() >= rotateSize || bytesWritten >= rotateSize
					|| age >= 5 * 60 * 1000) {
				rotateWriter();

				SinkNotifier.sendSinkUpdated(context, priority);
			}
		}
	}

	/**
	 * While a writer is open, lastFailureTime is Long.MAX_VALUE, so the difference is negative and
	 * this is false.
	 */
	public final boolean canRetry() {
		return (System.currentTimeMillis() - lastFailureTime) >= 30 * 1000L;
	}

	public final void markWriterOpen() {
		lastFailureTime = Long.MAX_VALUE;
	}

	public final void markWriterFailed() {
		lastFailureTime = System.currentTimeMillis();
	}
}
