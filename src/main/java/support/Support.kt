package support

import android.app.Activity
import android.net.Uri
import android.view.View
import helper.ActivityHelper
import ui.view.ViewOutlines
import util.FloatWebManager

/** The hoo web SDK's names for webutil.UrlHandler. */
object UrlHandler {
    @JvmStatic fun getQueryParams(url: String): Map<String, String> = webutil.UrlHandler.parseParams(url)
    @JvmStatic fun handleAppLink(activity: Activity, url: String): Boolean = webutil.UrlHandler.handle(activity, url)
}

object WebViewUtils {
    /** The web screen's own query parameters, which the page is not to see. */
    private val CONTROL_PARAMS = setOf(
        "hgWebShareBrief", "hgWebShareTitle", "showProgress", "hideTopView", "hgWebShareContentUrl", "hiddenTitle",
        "forbiddenLeftSlid", "hgWebShareImgUrl", "hiddenFullButton", "showOutlinkMenu", "progressColor",
        "showStatusBar", "showShareButton", "navBarColor"
    )

    /** The URL without the web screen's control parameters. */
    @JvmStatic
    fun formatUrl(url: String): String {
        val uri = Uri.parse(url)
        if (uri.isOpaque || uri.query == null) return url
        val builder = uri.buildUpon().clearQuery()
        uri.queryParameterNames.filter { it !in CONTROL_PARAMS }.forEach { name ->
            uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
        }
        return builder.build().toString()
    }

    @JvmStatic
    fun setRoundCorner(view: View, radius: Int) = ViewOutlines.applyRoundedClip(view, radius)
}

/** The hoo web SDK's name for helper.ActivityHelper. */
object ActivitySetup {
    @JvmStatic fun init(activity: Activity) = ActivityHelper.attach(activity)
}

/** The hoo web SDK's names for util.FloatWebManager. */
class FloatWindowManager private constructor() {
    fun add(activity: Activity, uniqueSign: String) = FloatWebManager.getInstance().register(activity, uniqueSign)

    fun remove(activity: Activity) = FloatWebManager.getInstance().unregister(activity)

    companion object {
        private val instance = FloatWindowManager()

        @JvmStatic fun getInstance() = instance
    }
}
