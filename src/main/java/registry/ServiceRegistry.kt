package registry

/** The app's services by class: an initializer registers one, callers look it up. */
object ServiceRegistry {
    private val services = LinkedHashMap<Class<*>, Any>()

    @Synchronized
    fun register(service: Any) {
        services[service.javaClass] = service
    }

    @Synchronized
    fun <T> get(type: Class<T>): T? = type.cast(services[type])
}
