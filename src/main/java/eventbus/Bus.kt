package eventbus

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap

/** An event bus of named channels; a value posted from any thread reaches the channel's observers on the main thread. */
class Bus private constructor() {

    class Channel<T> : MutableLiveData<T>() {
        fun post(value: T) = postValue(value)
    }

    private val channels = ConcurrentHashMap<String, Channel<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> with(key: String, type: Class<T>): Channel<T> =
        channels.getOrPut(key) { Channel<T>() } as Channel<T>

    fun remove(key: String) {
        channels.remove(key)
    }

    companion object {
        @JvmStatic
        val instance = Bus()
    }
}
