package analytics.sink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import analytics.event.SinkProtocols.Priority;

import analytics.util.BroadcastUtils;
import analytics.util.Log;

/**
 * Helper class to send and receive broadcast intents about sinking local events.
 */
public class SinkNotifier {
	private static final String ACTION_SINK_FAILURE = "com.zhiyun.analytics.SINK_FAILURE";
	private static final String ACTION_SINK_UPDATED = "com.zhiyun.analytics.SINK_UPDATED";
	private static final String EXTRA_EVENT_JSON = "eventJson";
	private static final String EXTRA_PRIORITY = "priority";

	/**
	 * Broadcasts events as json string that failed to sink to storage
	 * 
	 * @param context
	 * @param eventStr - events json string
	 */
	public static void sendSinkFailure(Context context, String eventStr) {
		// FileSink passes a whole batch here: JSON objects, each followed by the 0x1F character.
		BroadcastUtils.sendBroadcast(
				context,
				new Intent(ACTION_SINK_FAILURE).putExtra(EXTRA_EVENT_JSON, eventStr));
	}

	/**
	 * Broadcasts that local events on certain level were sunk
	 * @param context
	 * @param level
	 */
	public static void sendSinkUpdated(Context context, Priority level) {
		Log.debug("SinkNotifies", "notifySinkRefreshed(), level=" + level.name());
		// The priority travels as its enum name so that getPriority can rebuild it with valueOf.
		BroadcastUtils.sendBroadcast(
				context, new Intent(ACTION_SINK_UPDATED).putExtra(EXTRA_PRIORITY, level.name()));
	}

	/**
	 * convenient helper class to parse extras from intent
	 */
	public static class SinkIntentParser {
		/**
		 * get failed event json string from action
		 * @param intent
		 */
		public static String getFailedEventJson(Intent intent) {
			// Returns null for any other action, so a receiver may hand every intent it gets to
			// this method.
			if (ACTION_SINK_FAILURE.equals(intent.getAction())) {
				return intent.getStringExtra(EXTRA_EVENT_JSON);
			}
			return null;
		}

		/**
		 * get the priority level from intent, or null if absent
		 */
		public static Priority getPriority(Intent intent) {
			String value = intent.getStringExtra(EXTRA_PRIORITY);
			// A null or empty extra yields null. A non-empty name that matches no Priority
			// constant makes valueOf throw IllegalArgumentException.
			if (value != null && value.length() > 0) {
				return Priority.valueOf(value);
			}
			return null;
		}
	}

	/**
	 * Register broadcast receiver to monitor sinking failures.
	 */
	public static void registerFailureReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(ACTION_SINK_FAILURE);
		BroadcastUtils.registerReceiver(context, receiver, filter);
	}

	/**
	 * Receives only SINK_UPDATED broadcasts; failures need registerFailureReceiver.
	 */
	public static void registerUpdateReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(ACTION_SINK_UPDATED);
		BroadcastUtils.registerReceiver(context, receiver, filter);
	}
}
