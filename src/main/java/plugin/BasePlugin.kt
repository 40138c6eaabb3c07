package plugin

import android.content.Context
import com.zenbefen.android.lib_architecture.model.PayRequest

/** The plug-in contract: a named plug-in that a dispatcher creates, enables and sends requests to. */
abstract class BasePlugin(val name: String) {

    abstract fun onCreate(context: Context, params: Map<String, String>)

    abstract fun setEnabled(enabled: Boolean)

    abstract fun onPayRequest(context: Context, request: PayRequest)

    abstract fun onEvent(context: Context, request: Any)
}
