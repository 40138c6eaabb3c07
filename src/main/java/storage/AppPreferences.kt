package storage

import android.content.Context
import com.zenbefen.android.factory.base.BaseApplication

/** The preferences the Flutter side writes (file FlutterSharedPreferences; Dart ints are Longs). */
object AppPreferences {

    private fun prefs() = BaseApplication.getInstance()
        .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = prefs().getBoolean(key, def)

    @JvmStatic
    fun getLong(key: String, def: Long): Long = prefs().getLong(key, def)
}
