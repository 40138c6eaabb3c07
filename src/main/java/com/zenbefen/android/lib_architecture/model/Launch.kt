package com.zenbefen.android.lib_architecture.model

/** A splash page: its type ("image" or "video"), its media URL and its settings (time: seconds shown). */
data class Launch(val mtype: String? = null, val url: String? = null, val param: LaunchParam? = null) {
    data class LaunchParam(val time: String? = null)
}
