/*
 * Turns user actions (entering, leaving, commenting, forwarding, praising content) into named
 * events and passes them to Analytics.recordEventNoTiming. Most track methods first build a map of
 * profile fields from the stored user info, then add their own arguments and the shared siteId,
 * and hand the map to sendEvent. ShwAnalytics holds the process-wide state that the single tracker
 * instance reads: debug flag, user info, siteId and logServer. initSdk and setUserInfo should run
 * before tracking; until then siteId is empty and no profile fields are added.
 */
package app.statistics

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap
import analytics.event.Analytics
import analytics.event.AnalyticsConfig
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar

object ShwAnalytics {

    private var isDebugMode = false
    /**
     * Kept as the given reference and read again on every buildUserProperties call, so later
     * changes to the object show up in later events.
     */
    private var userInfo: JSONObject? = null
    val tracker = ShwEventTracker()
    /**
     * Copied into every event as "siteId"; it stays empty until initSdk sets it.
     */
    var siteId = ""
    var logServer = ""

    class ShwEventTracker {

        /**
         * The arguments are written after the profile map is built, so they overwrite profile keys
         * of the same name. An empty userId is skipped, which keeps any userId the profile
         * supplied.
         */
        fun trackComeIn(userId: String, sourceId: String, contentUrl: String) {
            val properties = buildUserProperties()
            if (!TextUtils.isEmpty(userId)) {
                properties["userId"] = userId
            }
            properties["targetId"] = sourceId
            properties["url"] = contentUrl
            properties["siteId"] = siteId
            sendEvent("comeIn", properties)
        }

        fun trackComment(userId: String, sourceId: String, contentUrl: String, comment: String) {
            val properties = buildUserProperties()
            if (!TextUtils.isEmpty(userId)) {
                properties["userId"] = userId
            }
            properties["targetId"] = sourceId
            properties["url"] = contentUrl
            properties["siteId"] = siteId
            // The same contentUrl is sent twice, under both "url" and "targetUrl".
            properties["targetUrl"] = contentUrl
            properties["comment"] = comment
            sendEvent("comment", properties)
        }

        fun trackForward(userId: String, sourceId: String, contentUrl: String) {
            val properties = buildUserProperties()
            if (!TextUtils.isEmpty(userId)) {
                properties["userId"] = userId
            }
            properties["targetId"] = sourceId
            properties["url"] = contentUrl
            properties["siteId"] = siteId
            sendEvent("forward", properties)
        }

        /**
         * Builds the map only from fields present in the user info; with no user info the map is
         * empty. The whole body runs in one try, so a failure partway keeps the keys written
         * before it and drops the rest.
         */
        fun buildUserProperties(): ArrayMap<String, String> {
            val properties = ArrayMap<String, String>()
            try {
                val userInfo = getUserInfo()
                if (userInfo != null) {
                    if (userInfo.has("member_sex")) {
                        val sex = userInfo.optString("member_sex")
                        properties[""] = if (sex == "1") {
                            ""
                        } else if (sex == "2") {
                            ""
                        } else {
                            ""
                        }
                    }
                    // Preset to empty so the key exists even when the user info has no
                    // "profession".
                    properties["profession"] = ""
                    if (userInfo.has("profession")) {
                        properties["profession"] = userInfo.optString("profession")
                    }
                    if (userInfo.has("")) {
                        properties["userId"] = userInfo.optString("")
                    }
                    if (userInfo.has("info")) {
                        // "info" holds a JSON string, not a nested object; text that is not valid
                        // JSON throws and ends filling here.
                        val info = JSONObject(userInfo.optString("info"))
                        if (info.has("birthday") && !TextUtils.isEmpty(info.optString("birthday"))) {
                            // Age is the current year minus the parsed year, ignoring month and
                            // day: a birthday 30 calendar years back gives "30" even before the
                            // birthday has passed this year. An unparseable date throws, and no
                            // "age" key is added.
                            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                            val input = SimpleDateFormat("yyyy-MM-DD")
                            val inputCalendar = Calendar.getInstance()
                            inputCalendar.time = input.parse(info.optString("birthday"))
                            val inputYear: Int = inputCalendar.get(Calendar.YEAR)
                            val age = currentYear - inputYear
                            properties["age"] = age.toString()
                        } else {
                            // An empty age is written only when "info" exists but has no usable
                            // birthday; without "info" the key is absent.
                            properties["age"] = ""
                        }
                    }
                    if (userInfo.has("last_login_ip")) {
                        properties[""] = userInfo.optString("last_login_ip")
                    }
                }
            } catch (e: Exception) {
            }
            // Callers always get a map back, never null, even after a caught exception.
            return properties
        }

        fun trackLeave(userId: String, sourceId: String, contentUrl: String) {
            val properties = buildUserProperties()
            if (!TextUtils.isEmpty(userId)) {
                properties["userId"] = userId
            }
            properties["targetId"] = sourceId
            properties["url"] = contentUrl
            properties["siteId"] = siteId
            sendEvent("leave", properties)
        }

        fun trackPraise(userId: String, sourceId: String, contentUrl: String) {
            // This method starts from an empty map, so praise events carry no profile fields, only
            // userId, targetId, url and siteId.
            val properties = ArrayMap<String, String>()
            if (!TextUtils.isEmpty(userId)) {
                properties["userId"] = userId
            }
            properties["targetId"] = sourceId
            properties["url"] = contentUrl
            properties["siteId"] = siteId
            sendEvent("praise", properties)
        }

        fun logOpenPushNotification(params: String) {
            logDebug("执行 onOpenPushNotification方法------$params")
        }

        fun sendEvent(eventCode: String?, properties: ArrayMap<String, String>?) {
            try {
                // Returns only when both inputs are empty. A blank but non-null code that comes
                // with properties still goes through.
                if (eventCode.isNullOrBlank() && (properties == null || properties.isEmpty())) {
                    return
                }
                logDebug("-------------------ShwAnalytics事件数据---------Start-------")
                logDebug("-------------------EventCode====>$eventCode-------properties====>$properties")
                // A null eventCode records nothing, even when properties are present.
                eventCode?.let {
                    Analytics.recordEventNoTiming(it, properties, true)
                }
                logDebug("-------------------ShwAnalytics事件数据---------End-------")
            } catch (_: Exception) {
            }
        }

        /**
         * Stores siteId and logServer before building the config, so the host comes from the
         * stored value, with null turned into "".
         */
        fun initSdk(context: Context, siteId: String, logServer: String?) {
            logDebug("")
            ShwAnalytics.siteId = siteId
            ShwAnalytics.logServer = logServer ?: ""
            val config = AnalyticsConfig.Builder().setHost(ShwAnalytics.logServer).build()
            // The SDK is initialised only when the application context is an Application;
            // otherwise siteId and logServer are still stored.
            if (context.applicationContext is Application) {
                Analytics.init(context.applicationContext as Application, config)
            }
        }

        fun setDebugMode(debugMode: Boolean) {
            isDebugMode = debugMode
        }

        fun getUserInfo(): JSONObject? {
            return userInfo
        }

        fun onStart(context: Context) {
            logDebug("")
        }

        fun logDebug(message: String) {
            if (isDebugMode) {

            }
        }

        fun logBlank() {
            logDebug("")
        }

        /**
         * Replaces the shared user info that every later buildUserProperties call reads; passing
         * null clears it.
         */
        fun setUserInfo(userInfo: JSONObject?) {
            ShwAnalytics.userInfo = userInfo
        }
    }
}
