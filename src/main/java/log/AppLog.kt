package log

import logging.Logger

/** Web module logger: the same job as logging.Logger, under these names. */
object AppLog {
    fun error(tag: String, e: Throwable) = Logger.debugError(tag, e)

    fun info(tag: String, msg: String) = Logger.infoWithTag(tag, msg)

    fun debug(tag: String, msg: String) = Logger.debugWithTag(tag, msg)
}
