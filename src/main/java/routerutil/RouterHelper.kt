package routerutil

import java.net.URLEncoder

object RouterHelper {

    /** The route with the params appended as its query (values URL-encoded, null values left out). */
    @JvmStatic
    fun transUriString(route: String, params: Map<String, *>): String {
        val query = params.entries.filter { it.value != null }
            .joinToString("&") { it.key + "=" + URLEncoder.encode(it.value.toString(), "UTF-8") }
        if (query.isEmpty()) return route
        return route + (if (route.contains('?')) "&" else "?") + query
    }
}
