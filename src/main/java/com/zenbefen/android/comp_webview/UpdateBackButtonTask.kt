/*
 * Wraps the activity's updateBackButton as a no-argument function so it can be run later.
 */
package com.zenbefen.android.comp_webview

class UpdateBackButtonTask(private val activity: OldWebActivity) : () -> Unit {

    override fun invoke() {
        invokeUpdate()
    }

    fun invokeUpdate() {
        activity.updateBackButton()
    }

}
