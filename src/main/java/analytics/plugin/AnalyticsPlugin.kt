/*
 * Registers a method channel named "hmas_shw_analytics" when attached to a Flutter engine. It
 * routes each incoming call by method name to the matching AnalyticsEvents.Dispatcher report
 * function, which answers the call itself.
 */
package analytics.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class AnalyticsPlugin: FlutterPlugin, MethodCallHandler {
  private val logTag = "HmasShwAnalyticsPlugin"

  /**
   * Assigned in onAttachedToEngine and read in onDetachedFromEngine, so attaching must come first.
   */
  private lateinit var channel : MethodChannel
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "hmas_shw_analytics")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // Method names must match the Dart side exactly as spelled here, including "addForwoardEvent";
    // any other name gets notImplemented.
    when (call.method) {
      "getPlatformVersion" -> {
        // The reply is the OS release prefixed with "Android ", for example "Android 13".
        result.success("Android ${android.os.Build.VERSION.RELEASE}")
      }
      "addAccessSourceEvent" -> {
        AnalyticsEvents.Dispatcher.reportAccessSource(call, result)
      }
      "addCommentEvent" -> {
        AnalyticsEvents.Dispatcher.reportComment(call, result)
      }
      "addForwoardEvent" -> {
        AnalyticsEvents.Dispatcher.reportForward(call, result)
      }
      "addThumbsUpEvent" -> {
        AnalyticsEvents.Dispatcher.reportThumbsUp(call, result)
      }
      else -> {
        result.notImplemented()
      }
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Clearing the handler stops further channel calls from reaching this instance.
    channel.setMethodCallHandler(null)
  }
}
