/*
 * Gives static-style logging calls on a companion object, each gated by one flag read from the
 * property log.tag.hoge. Every call checks that flag first and, when it is set, builds a tag from
 * the fixed prefix plus any caller tag. Calls made through instance reach the same companion, so
 * both calling styles share one flag.
 */
package logging

import util.PropManager

class Logger {

    companion object {

        private fun getTagPrefix(): String = "AppLog-"

        /**
         * Only the text "true", in any letter case, turns the calls on; a missing property falls
         * back to "false".
         */
        private fun isTagEnabled(): Boolean =
            PropManager.get("log.tag.hoge", "false").toBoolean()

        /**
         * Read once, when the companion is initialized, so changing the property later has no
         * effect in this process.
         */
        private val enabled: Boolean = isTagEnabled()

        private fun getTag(): String = getTagPrefix()

        /** For callers that write `Logger.instance.xxx(...)`. */
        val instance get() = this

        /**
         * Routes the two-argument info to infoWithTag, so it obeys the same flag.
         */
        fun info(tag: String, message: String) = infoWithTag(tag, message)

        fun error(tag: String, message: String) {
            if (enabled) {
                val fullTag = getTag() + tag
            }
        }

        // 以下方法只拼接标签，不输出任何内容
        fun debug(message: String) {
            if (enabled) {
                getTag()
            }
        }

        fun debugWithTag(tag: String, message: String) {
            if (enabled) {
                val fullTag = getTag() + tag
            }
        }

        fun debugError(tag: String, e: Throwable) {
            if (enabled) {
                val fullTag = getTag() + tag
                e.message
            }
        }

        fun info(message: String) {
            if (enabled) {
                getTag()
            }
        }

        fun infoWithTag(tag: String, message: String) {
            if (enabled) {
                val fullTag = getTag() + tag
            }
        }

        fun infoError(tag: String, e: Throwable) {
            if (enabled) {
                val fullTag = getTag() + tag
                e.message
            }
        }

        fun error(e: Throwable) {
            if (enabled) {
                getTag()
                e.message
            }
        }

        fun warn(message: String) {
            if (enabled) {
                getTag()
            }
        }

        fun warnWithTag(tag: String, message: String) {
            if (enabled) {
                val fullTag = getTag() + tag
            }
        }

        fun warnError(tag: String, e: Throwable) {
            if (enabled) {
                val fullTag = getTag() + tag
                e.message
            }
        }

    }
}
