package com.zenbefen.android.comp_webview

import android.webkit.PermissionRequest

import permission.PermissionDialog

// Permission grant callback class
internal class PermissionGrantCallback(
    private val request: PermissionRequest,
    private val ss: Array<String>
) : PermissionDialog.Callback {
    override fun onConfirm() {
        request.grant(ss)
    }

    override fun onCancel() {
        request.deny()
    }
}
