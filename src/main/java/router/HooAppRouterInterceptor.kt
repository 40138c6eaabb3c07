package router

import android.content.Context
import com.zenbefen.hoosdk.framework.HooSDK
import logging.Logger
import routerapi.Interceptor
import routerutil.RouterHelper

class HooAppRouterInterceptor : Interceptor {
    private val tag = "HooAppRouterInterceptor"
    override fun intercept(
        route: String, context: Context, params: Map<String, *>?
    ): Boolean {
        Logger.debugWithTag(tag, "----intercept------")
        if (route.startsWith("hooapp://")) {
            // With null params the route string is opened unchanged.
            val url = params?.let {
                RouterHelper.transUriString(route, it)
            } ?: route
            HooSDK.getInstance().openHooApp(url)
            return true
        }
        return false
    }

}
