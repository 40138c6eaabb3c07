package logger

import logging.Logger

/** The Kotlin modules' logger: the same job as logging.Logger, under these names. */
object LogUtil {
    private const val TAG = "LogUtil"

    fun log(msg: String) = Logger.debugWithTag(TAG, msg)

    fun debug(tag: String, msg: String) = Logger.debugWithTag(tag, msg)

    fun info(tag: String, msg: String) = Logger.infoWithTag(tag, msg)
}
