/*
 * Registers the geyan login service with the service registry during pre-initialization, after the
 * base initializer's own pre-initialization runs, and supplies the tag used for logging.
 */
package com.zenbefen.android.comp_geyan

import android.content.Context
import com.zenbefen.android.lib_base.base.BaseInitializer
import geyan.GeyanLoginService
import logger.LogUtil
import registry.ServiceRegistry

class GeyanInitializer : BaseInitializer() {
    private val TAG = "GeyanInitializer"
    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        LogUtil.log("注册geyan sdk")
        ServiceRegistry.register(GeyanLoginService)
    }

    override fun logTag(): String {
        return TAG
    }
}
