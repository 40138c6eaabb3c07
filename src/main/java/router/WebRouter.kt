package router

import android.content.Context
import com.zenbefen.android.factory.util.Go2Util

/** Opens a web page in the in-app browser. */
object WebRouter {
    fun open(url: String, context: Context) {
        Go2Util.goTo(context, null, url, null, null)
    }
}
