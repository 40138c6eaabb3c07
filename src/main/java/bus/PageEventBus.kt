package bus

/** Page events by key: one EventLiveData per key, shared by every page that asks for it. */
object PageEventBus {
    private val buses = HashMap<String, EventLiveData<*>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> get(key: String, type: Class<T>?, initial: T?): EventLiveData<T> =
        buses.getOrPut(key) { EventLiveData<T>().also { if (initial != null) it.setOrPost(initial) } } as EventLiveData<T>
}
