/*
 * Turns Flutter method calls into tracker events. Each report method reads its arguments by key
 * through the lenient getStringArg and getBoolArg helpers, passes them to ShwAnalytics.tracker,
 * then replies success(null) to the caller. The helpers swallow read errors and fall back to
 * defaults, so a missing or oddly typed argument does not stop the event from being reported.
 */
package analytics.plugin

import app.statistics.ShwAnalytics
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result

class AnalyticsEvents {
  companion object Dispatcher {
    fun reportAccessSource(call: MethodCall, result: Result) {
      val userId = getStringArg(call, "userId")
      val sourceId = getStringArg(call, "sourceId")
      val action = getBoolArg(call, "action")
      val contentUrl = getStringArg(call, "contentUrl")
      // An absent or unrecognised action value reads as false, so it is reported as a leave rather
      // than a come-in.
      if (action) {
        ShwAnalytics.tracker.trackComeIn(userId, sourceId, contentUrl)
      } else {
        ShwAnalytics.tracker.trackLeave(userId, sourceId, contentUrl)
      }
      result.success(null)
    }

    fun reportComment(call: MethodCall, result: Result) {
      val userId = getStringArg(call, "userId")
      val sourceId = getStringArg(call, "sourceId")
      val contentUrl = getStringArg(call, "contentUrl")
      val commentDetail = getStringArg(call, "commentDetail")
      ShwAnalytics.tracker.trackComment(userId, sourceId, contentUrl, commentDetail)
      result.success(null)
    }

    fun reportForward(call: MethodCall, result: Result) {
      val userId = getStringArg(call, "userId")
      val sourceId = getStringArg(call, "sourceId")
      val contentUrl = getStringArg(call, "contentUrl")
      ShwAnalytics.tracker.trackForward(userId, sourceId, contentUrl)
      result.success(null)
    }

    fun reportThumbsUp(call: MethodCall, result: Result) {
      val userId = getStringArg(call, "userId")
      val sourceId = getStringArg(call, "sourceId")
      val contentUrl = getStringArg(call, "contentUrl")
      ShwAnalytics.tracker.trackPraise(userId, sourceId, contentUrl)
      result.success(null)
    }

    /**
     * Int 1, String "1" or "true", and Boolean true give true, and other Int, String and Boolean
     * values give false. Values of any other type, such as Double 1.0, keep defaultValue. An
     * exception while reading the argument is swallowed and also leaves the default.
     */
    fun getBoolArg(call: MethodCall, key: String, defaultValue: Boolean = false): Boolean {
      var result = defaultValue
      try {
        val argument = call.argument<Any>(key)
        when {
          argument == null || argument is Int -> {
            result = (argument) == 1
          }
          argument == null || argument is String -> {
            result = (argument) == "1"
                    || argument == "true"
          }
          argument == null || argument is Boolean -> {
            result = (argument) == true
          }
        }
      } catch (e: Exception) {}
      return result
    }

    /**
     * Numbers become their toString form, so Long 5 gives "5" and Double 2.5 gives "2.5", and
     * Strings pass through unchanged. Null, any other type, or a thrown exception leave
     * defaultValue.
     */
    fun getStringArg(call: MethodCall, key: String, defaultValue: String = ""): String {
      var result = defaultValue
      try {
        val argument = call.argument<Any>(key)
        when {
          argument == null || argument is Int -> {
            result = ((argument))?.toString() ?: defaultValue
          }
          argument == null || argument is String -> {
            result = (argument as String?) ?: defaultValue
          }
          argument == null || argument is Boolean -> {
            // Booleans are passed on as "1" / "0"
            result = (argument as Boolean?)?.let { if (it) "1" else "0" } ?: defaultValue
          }
          argument == null || argument is Long -> {
            result = argument?.toString() ?: defaultValue
          }
          argument == null || argument is Float -> {
            result = ((argument))?.toString() ?: defaultValue
          }
          argument == null || argument is Double -> {
            result = ((argument))?.toString() ?: defaultValue
          }
        }
      } catch (e: Exception) {}
      return result
    }
  }
}
