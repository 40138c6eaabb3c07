/*
 * Copies launch extras from an OldWebActivity's intent into that activity's fields, as its ARouter
 * ISyringe injector. Each field is read under a key equal to its own name. The field's current
 * value is the fallback, so the defaults declared in the activity stay in place when an extra is
 * absent. Ints and floats go through the Intent's typed getters. Strings go through the extras
 * Bundle, and when the intent has no extras at all the field is left untouched.
 */
package com.zenbefen.android.comp_webview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OldWebActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * Casts target without a check, so anything other than an OldWebActivity throws
     * ClassCastException. Until this runs, the activity's fields hold only their declared
     * defaults.
     */
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as OldWebActivity
        // url is lateinit with no default, so it is assigned only when a non-null "url" string
        // extra exists. Otherwise it stays uninitialized, and the activity's first read of url
        // throws.
        substitute.intent.extras?.getString("url")?.let { substitute.url = it }
        // Numeric extras use the field's current value as the default. For example, with no
        // "widthPercent" extra, widthPercent stays 1.0f and the page fills the screen width.
        substitute.widthPercent = substitute.intent.getFloatExtra(
            "widthPercent", substitute.widthPercent
        )
        substitute.heightPercent = substitute.intent.getFloatExtra(
            "heightPercent", substitute.heightPercent
        )
        substitute.customWidth = substitute.intent.getIntExtra(
            "customWidth", substitute.customWidth
        )
        substitute.customHeight = substitute.intent.getIntExtra(
            "customHeight", substitute.customHeight
        )
        // For string fields, a missing extras Bundle keeps the field as is. Otherwise
        // Bundle.getString with a default returns that default only when the key is missing or
        // maps to null, so an explicit empty string still overwrites the field.
        substitute.customPosition = if (null == substitute.intent.extras) substitute.customPosition
        else substitute.intent.extras!!.getString("customPosition", substitute.customPosition)
        substitute.pageTransition = if (null == substitute.intent.extras) substitute.pageTransition
        else substitute.intent.extras!!.getString("pageTransition", substitute.pageTransition)
        substitute.uniqueSign = if (null == substitute.intent.extras) substitute.uniqueSign
        else substitute.intent.extras!!.getString("uniqueSign", substitute.uniqueSign)
        substitute.title = if (null == substitute.intent.extras) substitute.title
        else substitute.intent.extras!!.getString("title", substitute.title)
        substitute.hiddenTitle = substitute.intent.getIntExtra(
            "hiddenTitle", substitute.hiddenTitle
        )
        substitute.forbiddenLeftSlid = substitute.intent.getIntExtra(
            "forbiddenLeftSlid", substitute.forbiddenLeftSlid
        )
        substitute.hideTopView = substitute.intent.getIntExtra(
            "hideTopView", substitute.hideTopView
        )
        substitute.hiddenFullButton = substitute.intent.getIntExtra(
            "hiddenFullButton", substitute.hiddenFullButton
        )
        substitute.showShareButton = substitute.intent.getIntExtra(
            "showShareButton", substitute.showShareButton
        )
        substitute.showOutlinkMenu = substitute.intent.getIntExtra(
            "showOutlinkMenu", substitute.showOutlinkMenu
        )
        substitute.showProgress = substitute.intent.getIntExtra(
            "showProgress", substitute.showProgress
        )
        substitute.progressColor = if (null == substitute.intent.extras) substitute.progressColor
        else substitute.intent.extras!!.getString("progressColor", substitute.progressColor)
        substitute.hgWebShareTitle = if (null == substitute.intent.extras) substitute.hgWebShareTitle
        else substitute.intent.extras!!.getString("hgWebShareTitle", substitute.hgWebShareTitle)
        substitute.hgWebShareContentUrl = if (null == substitute.intent.extras) substitute.hgWebShareContentUrl
        else substitute.intent.extras!!.getString("hgWebShareContentUrl", substitute.hgWebShareContentUrl)
        substitute.hgWebShareImgUrl = if (null == substitute.intent.extras) substitute.hgWebShareImgUrl
        else substitute.intent.extras!!.getString("hgWebShareImgUrl", substitute.hgWebShareImgUrl)
        substitute.hgWebShareBrief = if (null == substitute.intent.extras) substitute.hgWebShareBrief
        else substitute.intent.extras!!.getString("hgWebShareBrief", substitute.hgWebShareBrief)
        substitute.navBarColor = if (null == substitute.intent.extras) substitute.navBarColor
        else substitute.intent.extras!!.getString("navBarColor", substitute.navBarColor)
        substitute.showStatusBar = substitute.intent.getIntExtra(
            "showStatusBar", substitute.showStatusBar
        )
    }
}
