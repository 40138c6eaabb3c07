package helper

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.WindowManager

/** Window setup of a web screen: the page resizes above the soft keyboard. */
object ActivityHelper {
    @JvmStatic
    fun attach(activity: Activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}

/** Runs a task on the main thread after a delay. */
open class DelayRunner {
    private val handler = Handler(Looper.getMainLooper())

    fun runDelayed(task: () -> Unit, delayMs: Long) {
        handler.postDelayed(task, delayMs)
    }
}

/** Shares a page through the system share sheet: its title and link. */
object ShareHelper {
    fun openShare(activity: Activity, data: Map<String, Any?>) {
        val title = data["title"]?.toString().orEmpty()
        val link = (data["contentURL"] ?: data["webLink"])?.toString().orEmpty()
        val text = listOf(title, data["brief"]?.toString().orEmpty(), link).filter { it.isNotEmpty() }.joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, title))
    }
}
