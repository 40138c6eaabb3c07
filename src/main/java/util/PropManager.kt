package util

/** Reads Android system properties (as `setprop`/`getprop` see them). */
object PropManager {

    fun get(key: String, def: String): String = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java, String::class.java)
            .invoke(null, key, def) as String
    } catch (e: Exception) {
        def
    }
}
