package render

/** Aspect ratios of the scroll-rendered components of a news page. */
object ComponentAspects {

    /** The component's configured aspect as written in its data, or "" when it has none. */
    @JvmStatic
    fun configAspect(mark: String, aspect: Any?): String = aspect?.toString() ?: ""
}
