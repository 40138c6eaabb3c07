package transition

/** Page transitions of the web screens and their window animations. */
enum class PageTransition {
    push, present, presentFloat;

    companion object {
        /** Keys "enterAnim" and "exitAnim" (anim ids) for opening (enter) or closing a page. */
        @JvmStatic
        fun animations(pageTransition: String?, enter: Boolean): Map<String, Any?> {
            val fade = pageTransition == present.name || pageTransition == presentFloat.name
            return if (enter) {
                mapOf("enterAnim" to if (fade) android.R.anim.fade_in else android.R.anim.slide_in_left, "exitAnim" to 0)
            } else {
                mapOf("enterAnim" to 0, "exitAnim" to if (fade) android.R.anim.fade_out else android.R.anim.slide_out_right)
            }
        }
    }
}
