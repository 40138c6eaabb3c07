package util

import android.app.Activity

/** Registry of floating web windows by unique sign: a new window with a sign closes the older one with that sign. */
class FloatWebManager private constructor() {
    private val windows = LinkedHashMap<Activity, String>()

    fun register(activity: Activity, uniqueSign: String) {
        if (uniqueSign.isNotEmpty()) {
            windows.filter { it.value == uniqueSign && it.key != activity }.keys.forEach { it.finish() }
        }
        windows[activity] = uniqueSign
    }

    fun unregister(activity: Activity) {
        windows.remove(activity)
    }

    companion object {
        private val instance = FloatWebManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
