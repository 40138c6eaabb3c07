package webutil

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** URL helpers of the web screens. */
object UrlHandler {
    /** The query parameters of a URL. */
    fun parseParams(url: String): Map<String, String> {
        val uri = Uri.parse(url)
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
    }

    /** Opens a non-web link (another app's scheme) in the app that handles it; true when one did. */
    fun handle(activity: Activity, url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivity(intent)
        return true
    }
}
