/*
 * Receives statistics messages as JSON strings, picks a handler by "event_type", and gives that
 * handler the "event_data" object. The handlers read fields with defaults through
 * getStringOrDefault and getIntOrDefault, then call the shared ShwAnalytics tracker. start reads
 * debugMode, siteId and logServer from the inherited paramsObj and sets up the tracker and SDK.
 * setUserInfo passes user info to both the base class and the tracker, so later events get profile
 * fields and a userId fallback.
 */
package app.statistics

import org.json.JSONObject
import statisticsbase.StatisticsBaseHandler

class ShwAnalyticsBridge : StatisticsBaseHandler() {

    override fun getName(): String {
        return "StatisticsShwAnalyticsAccess"
    }

    /**
     * Debug mode is set before initSdk, so it applies from initialisation onward.
     */
    override fun start() {
        ShwAnalytics.tracker.onStart(mContext)
        configureAnalytics()
        ShwAnalytics.tracker.logBlank()
    }

    override fun handleStatisticsData(statisticsData: String) {
        try {
            val jsonObject = JSONObject(statisticsData)
            // Messages missing either key, with an unknown type, or whose JSON or event_data
            // object fails to parse are dropped without error.
            if (jsonObject.has("event_type") && jsonObject.has("event_data")) {
                val eventData = jsonObject.getJSONObject("event_data")
                val eventType = jsonObject.getString("event_type")
                when (eventType) {
                    "search" -> handleSearchEvent(eventData)
                    "video" -> handleVideoEvent(eventData)
                    "praise" -> handlePraiseEvent(eventData)
                    "live" -> handleLiveEvent(eventData)
                    "resourceAccess" -> handleResourceAccessEvent(eventData)
                    "comment" -> handleCommentEvent(eventData)
                    "openPushNotification" -> handleOpenPushNotificationEvent(eventData)
                    "contributeCreate" -> handleContributeCreateEvent(eventData)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Stored in two places: the base class copy feeds the userId fallbacks here, and the tracker
     * copy feeds buildUserProperties.
     */
    override fun setUserInfo(eventData: JSONObject?) {
        super.setUserInfo(eventData)
        ShwAnalytics.tracker.setUserInfo(eventData)
    }

    /**
     * Returns def when the key is absent or getString throws, so callers never see an exception.
     */
    fun getStringOrDefault(obj: JSONObject, key: String, def: String = ""): String {
        var result = def
        try {
            if (obj.has(key)) result = obj.getString(key)
        } catch (_: Exception) {
        }
        return result
    }

    /**
     * Returns def when the key is absent or the value can't be read as an Int.
     */
    fun getIntOrDefault(obj: JSONObject, key: String, def: Int = 0): Int {
        var result = def
        try {
            if (obj.has(key)) result = obj.getInt(key)
        } catch (_: Exception) {
        }
        return result
    }

    private fun configureAnalytics() {
        // 从配置参数中获取 isDebugMode，默认值为 false
        val isDebugMode =
            getStringOrDefault(super.paramsObj, "isDebugMode") == "1" // 默认值为 false

        val siteId = getStringOrDefault(super.paramsObj, "siteId")
        val logServer = getStringOrDefault(super.paramsObj, "logServer")
        // 设置调试模式
        ShwAnalytics.tracker.setDebugMode(isDebugMode)
        // 初始化统计 SDK
        ShwAnalytics.tracker.initSdk(mContext, siteId, logServer)

    }

    private fun handleCommentEvent(eventData: JSONObject) {
        var userId = getStringOrDefault(eventData, "userId")
        val sourceId = getStringOrDefault(eventData, "sourceId")
        val contentUrl = getStringOrDefault(eventData, "contentUrl")
        val contentDetail = getStringOrDefault(eventData, "contentDetail")
        // An event without a userId falls back to a field of the stored user info when that field
        // exists; otherwise the tracker gets an empty id and adds no userId of its own.
        if (userId.isEmpty()) {
            val info = super.userInfo
            if (info != null && info.has("")) userId = info.optString("")
        }
        ShwAnalytics.tracker.trackComment(userId, sourceId, contentUrl, contentDetail)
    }

    /**
     * Each missing field reads as an empty string.
     */
    private fun handleContributeCreateEvent(eventData: JSONObject) {
        val sourceContent = getStringOrDefault(eventData, "sourceContent")
        val sourceId = getStringOrDefault(eventData, "sourceId")
        val sourceTitle = getStringOrDefault(eventData, "sourceTitle")
        val moduleId = getStringOrDefault(eventData, "moduleId")
    }

    private fun handleLiveEvent(eventData: JSONObject) {
        val sourceId = getStringOrDefault(eventData, "sourceId")
        val sourceName = getStringOrDefault(eventData, "sourceName")
        // A missing or non-integer heartbeatLength reads as 60; the other integers default to 0.
        val heartbeatLength = getIntOrDefault(eventData, "heartbeatLength", 60)
        val liveType = getStringOrDefault(eventData, "liveType")
        val totalTime = getIntOrDefault(eventData, "totalTime")
        // The key read is the lowercase "offtime".
        val offTime = getIntOrDefault(eventData, "offtime")

    }

    private fun handleOpenPushNotificationEvent(eventData: JSONObject) {
        // The whole event_data object is passed on as its serialised string.
        ShwAnalytics.tracker.logOpenPushNotification(eventData.toString())
    }

    private fun handlePraiseEvent(eventData: JSONObject) {
        var userId = getStringOrDefault(eventData, "userId")
        val sourceId = getStringOrDefault(eventData, "sourceId")
        val contentUrl = getStringOrDefault(eventData, "contentUrl")
        // Same userId fallback as comment events.
        if (userId.isEmpty()) {
            val info = super.userInfo
            if (info != null && info.has("")) userId = info.optString("")
        }
        ShwAnalytics.tracker.trackPraise(userId, sourceId, contentUrl)
    }

    private fun handleResourceAccessEvent(eventData: JSONObject) {
        // 解析事件数据
        val sourceId = getStringOrDefault(eventData, "sourceId")
        val sourceName = getStringOrDefault(eventData, "sourceName")
        val action = getIntOrDefault(eventData, "action")
        val channelId = getStringOrDefault(eventData, "channelId")
        val timeLength = getIntOrDefault(eventData, "timeLength")
        val sourceType = getStringOrDefault(eventData, "sourceType")
        // Uses the same lowercase "offtime" key as live events.
        val offTime = getIntOrDefault(eventData, "offtime")
    }

    private fun handleVideoEvent(eventData: JSONObject) {
        // 解析事件数据

        val videoId = getStringOrDefault(eventData, "sourceId")
        // Video events use the shared keys "sourceId" and "sourceName" for the id and title.
        val videoTitle = getStringOrDefault(eventData, "sourceName")
        val duration = getIntOrDefault(eventData, "duration", 0)
        // A missing "isComplete" reads as 0.
        val isFinished = getIntOrDefault(eventData, "isComplete")

    }

    /**
     * Search events end here with nothing read or sent.
     */
    private fun handleSearchEvent(eventData: JSONObject) {
    }

}
