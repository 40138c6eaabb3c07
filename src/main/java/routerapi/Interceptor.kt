package routerapi

import android.content.Context

/** A router interceptor: returns true when it has handled the route itself. */
interface Interceptor {
    fun intercept(route: String, context: Context, params: Map<String, *>?): Boolean
}
