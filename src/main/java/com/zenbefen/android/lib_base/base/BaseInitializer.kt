package com.zenbefen.android.lib_base.base

import android.content.Context
import logger.LogUtil

/** A start-up step that the Application runs (see factory.base.BaseApplication). */
abstract class BaseInitializer {
    open fun preInitialize(context: Context) {
        LogUtil.info(logTag(), "preInitialize")
    }

    abstract fun logTag(): String
}
