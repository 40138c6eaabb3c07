package render

import org.json.JSONObject

/** Optional JSON values. */
object JsonValues {

    /** The value under [key], or null when it is absent or JSON null. */
    @JvmStatic
    fun optValue(json: JSONObject, key: String): Any? =
        json.opt(key)?.takeUnless { it == JSONObject.NULL }
}
