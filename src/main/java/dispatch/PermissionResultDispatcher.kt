package dispatch

/** Hands system permission results to the listener waiting for that request code. */
object PermissionResultDispatcher {
    private val listeners = HashMap<Int, (Array<String>, IntArray) -> Unit>()

    fun register(requestCode: Int, listener: (Array<String>, IntArray) -> Unit) {
        listeners[requestCode] = listener
    }

    fun dispatch(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        listeners.remove(requestCode)?.invoke(permissions, grantResults)
    }
}
