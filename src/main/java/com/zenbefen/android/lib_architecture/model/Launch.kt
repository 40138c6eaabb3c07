package com.zenbefen.android.lib_architecture.model

import org.json.JSONArray

/** A splash page: its type ("image" or "video"), its media URL and its settings (time: seconds shown). */
data class Launch(val mtype: String? = null, val url: String? = null, val param: LaunchParam? = null) {
    data class LaunchParam(val time: String? = null)

    companion object {
        /** The pages of the configuration's "splash" setting: [{"mtype","url","param":{"time"}}]. */
        @JvmStatic
        fun listFrom(json: String): ArrayList<Launch> {
            val array = JSONArray(json)
            return (0 until array.length()).map { array.getJSONObject(it) }.mapTo(ArrayList()) {
                Launch(it.optString("mtype"), it.optString("url"),
                    it.optJSONObject("param")?.let { p -> LaunchParam(p.optString("time", null)) })
            }
        }
    }
}
