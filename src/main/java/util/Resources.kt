package util

import android.widget.Toast
import androidx.annotation.StringRes
import com.zenbefen.android.factory.base.BaseApplication

/** String resources of the app. */
object StringResHelper {
    fun getString(@StringRes id: Int): String = BaseApplication.getInstance().getString(id)
}

/** String resources of the app (the login module's name for StringResHelper). */
object ResUtil {
    fun getString(@StringRes id: Int): String = StringResHelper.getString(id)
}

/** Short toasts. */
object Toaster {
    fun show(text: CharSequence) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show()
    }
}

/** Short toasts of a string resource. */
object ToastUtil {
    fun show(@StringRes id: Int) = Toaster.show(StringResHelper.getString(id))
}
