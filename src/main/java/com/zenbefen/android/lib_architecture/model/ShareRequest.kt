package com.zenbefen.android.lib_architecture.model

/** Share data of a page; toMap gives the keys ShareHelper reads. */
data class ShareRequest(
    val shareTitle: String? = null,
    val shareUrl: String? = null,
    val shareImageUrl: String? = null,
    val shareDesc: String? = null,
    val operateMenus: List<String>? = null
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "title" to shareTitle, "contentURL" to shareUrl, "imageLink" to shareImageUrl,
        "brief" to shareDesc, "operateMenus" to operateMenus
    )
}

/** Share data that a page sends (webUpdateShareData), with optional posters. */
class MXUShareRequest(
    val request: ShareRequest,
    val posters: List<String>? = null
) {
    fun toMapWithoutPosters(): Map<String, Any?> = request.toMap()
}
